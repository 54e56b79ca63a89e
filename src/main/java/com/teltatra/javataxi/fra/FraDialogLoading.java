/*
 * Shows a translucent, title-less loading dialog with a spinning image. It closes when a packet
 * with the awaited command byte arrives or when the rotation animation ends. Callers use
 * showDialogProgress, which replaces any dialog under the same tag and builds a new one through
 * newInstance. The command byte travels in the arguments Bundle, and onCreate copies it into
 * cmdOrder, which APPOnReceivePacket compares with each incoming command.
 */
package com.teltatra.javataxi.fra;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.ENUICallCmd;

import util.Logging;

public class FraDialogLoading extends FragmentDRoot implements View.OnClickListener, AdapterView.OnItemClickListener, Animation.AnimationListener {

    public static final String PARAM = "calldataparam";
    /**
     * Command the dialog waits for. Bundle.getByte returns 0 for a missing key, so without the
     * argument a packet with command 0 closes the dialog.
     */
    byte cmdOrder;
    /**
     * Passing the byte through the arguments lets it survive when the framework recreates the
     * fragment through the empty constructor.
     */
    public static FraDialogLoading newInstance(byte pCmdOrder) {

        FraDialogLoading f = new FraDialogLoading();
        f.setRetainInstance(true);
        Bundle b = new Bundle();
        b.putByte(PARAM, pCmdOrder);
        f.setArguments(b);
        f.setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Translucent_NoTitleBar);
        return f;
    }
    public FraDialogLoading() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.w("FraDialogLoading", "!!!!!!!!!!!! FraDialogLoading onCreate()  !!!!!!!!!!!!!");
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            try {
                cmdOrder = getArguments().getByte(PARAM);
            } catch (Exception e) {
                Logging.TraceLog(getClass(), "Except "+e.getMessage());
            }
        }
    }
    @Override
    public void onDestroy() {
        Log.w("FraDialogLoading", "!!!!!!!!!!!! FraDialogLoading onDestroy()  !!!!!!!!!!!!!");
        super.onDestroy();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_loading, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageView imageLoading = (ImageView) getView().findViewById(R.id.imageLoading);
        Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        // Fill-after keeps the image at its final rotation once the animation stops. The listener
        // set next routes the end event to onAnimationEnd, which dismisses the dialog.
        an.setFillAfter(true);
        an.setAnimationListener(this);
        an.setRepeatMode(Animation.RESTART);
        imageLoading.setAnimation(an);
        imageLoading.startAnimation(an);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void APPOnReceivePacket(byte pCmd, byte[] pData, String pMsg) {

        // Only an exact byte match closes the dialog. With cmdOrder 5, pCmd 5 dismisses it and
        // pCmd 6 does nothing.
        if (pCmd == cmdOrder){
            dismiss();
        }
    }
    /**
     * Removes any fragment already tagged "FraDialogLoading" before the new one is shown under the
     * same tag.
     */
    public static void showDialogProgress(FragmentManager pFragmentManager, byte pCmdOrder){
        FragmentTransaction ft = pFragmentManager.beginTransaction();
        Fragment prev = pFragmentManager.findFragmentByTag("FraDialogLoading");
        if (prev != null) {
            ft.remove(prev);
        }
        // commitAllowingStateLoss lets the removal go through even after the host's state has been
        // saved, where commit would throw.
        ft.commitAllowingStateLoss();
        newInstance(pCmdOrder).show(pFragmentManager, "FraDialogLoading");
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Ending the rotation also closes the dialog, so it can disappear before the awaited
        // packet arrives.
        dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public ENUICallCmd getDialogDissmissActionCmd() {
        return null;
    }
}
