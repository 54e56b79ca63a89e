/*
 * Base dialog fragment that wires itself to its host activity. onAttach requires the host to be an
 * OnFragmentInteractionListener and also takes it as the remote-service and dialog-event listener
 * when it implements those. Dismiss and cancel are reported to the dialog-event listener, and the
 * command set through setEnuiCallCmd is passed along on dismiss. Messages posted to mHandler go to
 * APPOnHandlerEvent, which subclasses override along with the other empty APP hooks.
 */
package com.teltatra.javataxi.fra;

import android.app.Activity;
import android.content.DialogInterface;
import android.log.Log;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltatra.javataxi.inter.EVTOnDialogListener;
import com.teltatra.javataxi.item.ENUICallCmd;
import com.brivaza.aidl.OnRemoteServiceListener;

import util.Logging;

public class FragmentDRoot extends FragmentDAbs {

    private OnRemoteServiceListener remoteServiceListener;

    public OnRemoteServiceListener getRemoteServiceListener() {
        return remoteServiceListener;
    }

    public OnFragmentInteractionListener getmListener() {
        return mListener;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    private EVTOnDialogListener evtOnDialogListener;
    private OnFragmentInteractionListener mListener;

    public FragmentDRoot() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not an OnFragmentInteractionListener makes attaching fail with a
            // ClassCastException naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            Logging.TraceLog(getClass(), "Except " + e.getMessage());
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        try {
            // This listener is optional. A failed cast is only logged, and the field stays as it
            // was.
            remoteServiceListener = (OnRemoteServiceListener) activity;
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "Except " + e.getMessage());
        }

        try {
            // Because of the instanceof check, a host that is not an EVTOnDialogListener keeps any
            // listener set earlier through setEvtOnDialogListener.
            if (activity instanceof EVTOnDialogListener) {
                evtOnDialogListener = (EVTOnDialogListener) activity;
            }
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "Except " + e.getMessage());
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public EVTOnDialogListener getEvtOnDialogListener() {
        return evtOnDialogListener;
    }

    /**
     * 액티비티가 파괴시 리스너 해제 시 킨다.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        remoteServiceListener = null;
    }

    @Override
    public void APPAlertUISate(String resDesp) {

    }

    public void APPOnHandlerEvent(Message msg) {

    }

    @Override
    public void APPOnReceivePacket(byte op, byte[] vPacket, String jsonString) {

    }

    @Override
    public boolean APPOnBackPressed() {

        return false;
    }

    /**
     * Adds the dialog with commitAllowingStateLoss, so showing it after the host has saved its
     * state does not throw. Any IllegalStateException raised here is logged and swallowed.
     */
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {

            Log.e(getClass(), "Exception", e);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. Each
     * message it receives is handed to APPOnHandlerEvent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            APPOnHandlerEvent(msg);
        }
    };
    /**
     * Command handed to EVTOnDismiss when the dialog is dismissed. It stays null unless set.
     */
    ENUICallCmd enuiCallCmd = null;

    public ENUICallCmd getEnuiCallCmd() {
        return enuiCallCmd;
    }

    public void setEnuiCallCmd(ENUICallCmd enuiCallCmd) {
        this.enuiCallCmd = enuiCallCmd;
    }

    @Override
    public ENUICallCmd getDialogDissmissActionCmd() {

        return null;
    }

    public void setEvtOnDialogListener(EVTOnDialogListener evtOnDialogListener) {
        this.evtOnDialogListener = evtOnDialogListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is told after the superclass has handled the dismissal. Cancel reaches
        // EVTOnCancel without a command.
        if (getEvtOnDialogListener() != null) {
            getEvtOnDialogListener().EVTOnDismiss(this, getEnuiCallCmd());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (getEvtOnDialogListener() != null) {
            getEvtOnDialogListener().EVTOnCancel(this);
        }
    }

}// end of class
