/*
 * Provides a base confirmation dialog that shows a message with an OK button and an optional
 * Cancel button, and reports each click to a listener set from outside. The message goes from the
 * static factory into the fragment arguments under PARAM. onCreate reads it into cmdOrder, and
 * onActivityCreated binds it to the message view once the layout has been inflated.
 * showDialogProgress removes any fragment already shown under the same tag before it shows a new
 * one, so a repeat call replaces the earlier dialog. Subclasses keep this flow and change which
 * buttons are visible and how clicks are handled.
 */
package com.teltatra.javataxi.fra;

import android.log.Log;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.ENUICallCmd;
import com.teltatra.javataxi.util.UI;

import util.Logging;

public class FraDialogConfirm
        extends FragmentDRoot
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        Animation.AnimationListener {

    /**
     * Bundle key that newInstance writes the message under and onCreate reads it back from; every
     * subclass factory uses the same key.
     */
    public static final String PARAM = "calldataparam";
    /**
     * Holds the message text taken from the arguments; it stays null when there are no arguments
     * or reading them threw, and that null is what gets passed to the message view binding.
     */
    String cmdOrder;
    /**
     * Click callback: id is the clicked view's id, and this class always passes null as object.
     */
    public interface FraDialogEventListener {
        public void CrayonEventDialogFra(Fragment frament, View v, int id, Object object);
    }
    FraDialogEventListener fraDialogEventListener;
    public FraDialogEventListener getFraDialogEventListener() {
        return fraDialogEventListener;
    }
    public void setFraDialogEventListener(FraDialogEventListener fraDialogEventListener) {
        this.fraDialogEventListener = fraDialogEventListener;
    }

    public FraDialogConfirm() {
    }


    /**
     * Builds the dialog with the message in its arguments and a title-less dialog theme; the
     * instance is not retained, so after a configuration change it is recreated and reads the
     * message from its arguments again.
     */
    public static FraDialogConfirm newInstance( String param) {
        FraDialogConfirm frag = new FraDialogConfirm();
        frag.setRetainInstance(false);
        Bundle args = new Bundle();
        args.putString(PARAM, param);
        frag.setArguments(args);
        frag.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
        return frag;
    }

    @Override
    public void APPOnReceivePacket(byte Tran_Code, byte[] ba, String packetBodyBlock) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment is made with the public constructor instead of
        // newInstance; in that case, or if reading them throws, the failure is only logged and
        // cmdOrder stays null.
        if (getArguments() != null) {
            try {
                cmdOrder = getArguments().getString(PARAM);
            } catch (Exception e) {
                Logging.TraceLog(getClass(), "Except " + e.getMessage());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_confirm, container, false);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Any animation that reports to this listener closes the dialog when it ends.
        dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }


    @Override
    public ENUICallCmd getDialogDissmissActionCmd() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so getView() returns the inflated layout here; the title is
        // cleared and the stored message is shown.
        UI.bindText(getView(), R.id.textViewTitle, "");
        UI.bindText(getView(), R.id.textViewMsg, cmdOrder);
        UI.bindTypePaceArray(getView(), R.id.textViewMsg,
                R.id.buttonConfirmOK,
                R.id.buttonConfirmCancel);

        UI.bindIdsOnClickEvent(getView(), this
                , R.id.buttonConfirmCancel
                , R.id.buttonConfirmOK
        );
        // Cancel is hidden by default; subclasses that need it set it back to VISIBLE after
        // calling super.
        UI.bindViewVisibility(getView(), R.id.buttonConfirmCancel, View.GONE);

        Log.log(getClass(), "   getParentFragment() FraDialogEventListener");


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Both cases are empty, so the switch changes nothing and every click goes on to the
        // listener below.
        switch (v.getId()) {
            case R.id.buttonConfirmCancel:
                break;
            case R.id.buttonConfirmOK:

                break;
        }

        // The listener is optional; without one the click has no effect here, and only subclass
        // handling after super.onClick runs.
        if (getFraDialogEventListener() != null)
            getFraDialogEventListener().CrayonEventDialogFra(this, v, v.getId(), null);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Shows a new dialog under the tag FraDialogConfirm and returns it, so the caller can attach a
     * listener before the user clicks.
     */
    public static FraDialogConfirm showDialogProgress(FragmentManager manager,
                                        String param) {
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("FraDialogConfirm");
        if (prev != null) {
            ft.remove(prev);
        }
        // The removal is committed on ft; show() runs its own transaction.
        ft.commitAllowingStateLoss();
        // Static factories are not overridden, which is why each subclass declares its own
        // showDialogProgress that calls its own newInstance.
        FraDialogConfirm newFragment = FraDialogConfirm.newInstance(param);
        newFragment.show(manager, "FraDialogConfirm");

        return newFragment;
    }

}
