/*
 * Shows a non-cancelable confirmation dialog with both buttons visible. It closes itself when
 * either button is pressed, or about five seconds after its view is set up. A delayed Runnable
 * sends FDC_CLOSE to a Handler, and handleMessage dismisses the dialog only while isShown is true.
 * onDismiss and onDestroy clear isShown, and onDestroy also drops pending callbacks and messages,
 * so a late timer does not try to dismiss again.
 */
package com.teltatra.javataxi.fra;

import android.content.DialogInterface;
import android.log.Log;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.util.UI;

import util.Logging;

public class FraDialogConfirmAllocCancel extends FraDialogConfirm {
    private static String TAG = "FraDialogConfirmAllocCancel";
    /**
     * Message code for the timed close; handleMessage ignores every other what value.
     */
    static final int FDC_CLOSE = 0xFF05;
    /**
     * True from view setup until dismissal or destruction; every dismissAllowingStateLoss call in
     * this class checks it first.
     */
    private boolean isShown = true;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * fragment.
     */
    Handler mHANDLER = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FDC_CLOSE) {
                Log.w(TAG,"isShown: "+ isShown);
                if (isShown) dismissAllowingStateLoss();
            }
        }
    };
    /**
     * Only sends FDC_CLOSE to the handler; the delay comes from postDelayed, not from this
     * runnable.
     */
    Runnable mRunnableCountDown = new Runnable() {
        @Override
        public void run() {
            mHANDLER.sendEmptyMessage(FDC_CLOSE);
        }
    };

    public static FraDialogConfirmAllocCancel newInstance(String param) {
        FraDialogConfirmAllocCancel frag = new FraDialogConfirmAllocCancel();
        // Retained and non-cancelable: a back press or an outside touch does not close it, only
        // the buttons or the timer.
        frag.setRetainInstance(true);
        Bundle args = new Bundle();
        args.putString(PARAM, param);
        frag.setArguments(args);
        frag.setCancelable(false);
        frag.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);

        return frag;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Undoes the base class's hiding of Cancel and relabels it from a string resource.
        UI.bindViewVisibility(getView(), R.id.buttonConfirmCancel, View.VISIBLE);
        UI.bindText(getView(),R.id.buttonConfirmCancel,getString(R.string.text_call_cancel_confirm_no));

        // closes the dialog automatically after 5 seconds
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 5 * 1000 = 5000 ms before mRunnableCountDown runs and queues FDC_CLOSE.
                    mHANDLER.postDelayed(mRunnableCountDown, 5 * 1000);
                } catch (Exception e) {
                    Logging.TraceLog(getClass(),"onActivityCreated thread Except "+e.getMessage());
                }
            }
        });
        // Reset so that the timed close and the button handlers act for this view setup.
        isShown = true;
    }

    @Override
    public void onDestroy() {
        // The flag is cleared, then removeCallbacksAndMessages(null) removes every pending
        // runnable and message of this handler, including an FDC_CLOSE that is already queued.
        isShown = false;
        if (mHANDLER != null){
            mHANDLER.removeCallbacks(mRunnableCountDown);
            mHANDLER.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The base class reports the click to the listener first, then either button closes the
        // dialog.
        super.onClick(v);
        if (v.getId() == R.id.buttonConfirmOK){
            if (isShown) dismissAllowingStateLoss();
        } else if(v.getId() == R.id.buttonConfirmCancel){
            if (isShown) dismissAllowingStateLoss();
        }
    }

    /**
     * Same replace-then-show flow as the base class, under this class's own tag.
     */
    public static FraDialogConfirmAllocCancel showDialogProgress(FragmentManager manager
            , String param){
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("FraDialogConfirmAllocCancel");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commitAllowingStateLoss();
        FraDialogConfirmAllocCancel newFragment = FraDialogConfirmAllocCancel.newInstance(param);
        newFragment.show(manager, "FraDialogConfirmAllocCancel");

        return newFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers dismissal by any route, so a timed message that arrives later finds the flag
        // false.
        isShown = false;
    }
}
