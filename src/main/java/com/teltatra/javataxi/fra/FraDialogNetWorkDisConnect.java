/*
 * Shows a cancelable, title-less dialog with a spinning image and a network-error message, and
 * closes it when a connection-state update arrives. showDialogProgress removes any earlier dialog
 * under the same tag and shows a new one from newInstance. APPAlertUISate parses each state
 * message as JSON into ItemSateRoot and compares its state with the ENUiSate values.
 * APPOnReceivePacket also closes it on a packet whose command equals cmdOrder. Unlike the loading
 * dialog, the end of the animation does not close it.
 */
package com.teltatra.javataxi.fra;

import android.log.Log;
import android.os.Bundle;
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
import com.teltatra.javataxi.util.UI;
import com.brivaza.packet.data.ENUiSate;
import com.brivaza.packet.data.ItemSateRoot;
import com.google.gson.Gson;

import util.Logging;

public class FraDialogNetWorkDisConnect extends FragmentDRoot implements View.OnClickListener, AdapterView.OnItemClickListener, Animation.AnimationListener {

    public static final String PARAM = "calldataparam";
    /**
     * newInstance stores no byte under PARAM, so onCreate reads the Bundle default 0, and a packet
     * with command 0 closes this dialog.
     */
    byte cmdOrder;

    public static FraDialogNetWorkDisConnect newInstance() {

        FraDialogNetWorkDisConnect f = new FraDialogNetWorkDisConnect();
        f.setRetainInstance(true);
        Bundle b = new Bundle();
        f.setArguments(b);
        // Cancelable lets the user close the dialog with the back button without waiting for a
        // state update.
        f.setCancelable(true);
        f.setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Dialog);
        return f;
    }
    public FraDialogNetWorkDisConnect() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            try {
                cmdOrder = getArguments().getByte(PARAM);
            } catch (Exception e) {
                Logging.TraceLog(getClass(), "Except "+e.getMessage());
            }
        }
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
        an.setFillAfter(true);
        // A repeat count of 100000 keeps the spinner turning through many cycles. onAnimationEnd
        // is empty here, so closing never depends on the animation.
        an.setRepeatCount(100000);
        an.setAnimationListener(this);
        imageLoading.setAnimation(an);
        imageLoading.startAnimation(an);

        // 문구 추가
        UI.bindTypePaceArray(getView(), R.id.textProgressMsg);
        UI.bindText(getView(), R.id.textProgressMsg, getString(R.string.text_network_err_message));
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

        if (pCmd == cmdOrder){
            dismiss();
        }
    }
    /**
     * Same replace-then-show pattern as the loading dialog, under its own tag.
     * commitAllowingStateLoss keeps the removal from throwing after state is saved.
     */
    public static void showDialogProgress(FragmentManager pFragmentManager ){
        FragmentTransaction ft = pFragmentManager.beginTransaction();
        Fragment prev = pFragmentManager.findFragmentByTag("FraDialogNetWorkDisConnect");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commitAllowingStateLoss();
        newInstance().show(pFragmentManager, "FraDialogNetWorkDisConnect");
    }

    @Override
    public void APPAlertUISate(String pMessage) {
        // The base handler runs first, then this one inspects the message.
        super.APPAlertUISate(pMessage);
            try{
                Log.log(getClass(), "..APPAlertUISate##################  ");
                Log.log(getClass(), "..접속 상태 가져오기  "+pMessage);
                // A message that is not valid JSON for ItemSateRoot throws here. An empty message
                // makes Gson return null, and the getState call below then throws. Either way the
                // catch logs the error and the dialog stays open.
                ItemSateRoot itemSateRoot = new Gson().fromJson(pMessage, ItemSateRoot.class);
                // Both the connected and disconnected states close the dialog. Any other state
                // value leaves it showing.
                if (itemSateRoot.getState() == ENUiSate.UISATE_CONNECT.getSateRoot().getState()){
                    Log.log(getClass(), "..UISATE_CONNECT  "+pMessage);
                    dismiss();
                } else if (itemSateRoot.getState() == ENUiSate.UISATE_DISCONNECT.getSateRoot().getState()){
                    Log.log(getClass(), "..UISATE_DISCONNECT  "+pMessage);
                    dismiss();

                }
            }catch (Exception e){
                Logging.TraceLog(getClass(), "..접속 상태 가져오기 결과 오류 "+e.getMessage());
            }

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public ENUICallCmd getDialogDissmissActionCmd() {
        return null;
    }
}
