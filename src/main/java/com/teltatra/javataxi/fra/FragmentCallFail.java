/*
 * A dialog fragment that shows the call-fail layout, asks the host listener to speak a
 * text-to-speech string, and then closes either when the OK button is pressed or on its own after
 * five seconds. The timer path runs through three pieces. onActivityCreated posts
 * mRunnableCountDown with a delay, the runnable sends EVT_CLOSE, and mHANDLER dismisses the dialog
 * when it gets that message. onClick and onDestroy both clear the handler's pending work, so the
 * timed close cannot fire after the dialog is already gone.
 */
package com.teltatra.javataxi.fra;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.ENUICallCmd;
import com.teltatra.javataxi.util.UI;

import util.Logging;

public class FragmentCallFail extends FragmentDRoot implements View.OnClickListener
{
    public static final String PARAM_CMD = "paramcommand";

    static final int	EVT_CLOSE = 0xff01;

    private static String TAG = FragmentCallFail.class.getSimpleName();

    /**
     * Applies a no-title style and stores the given string under PARAM_CMD in the arguments bundle
     * before handing the fragment back.
     */
    public static FragmentCallFail newInstance(String mPhoneNo)
    {
        FragmentCallFail fragment = new FragmentCallFail();
        fragment.setStyle(STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar);
        Bundle args = new Bundle();
        args.putString(PARAM_CMD, mPhoneNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_call_fail, container, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
            super.onConfigurationChanged(newConfig);
        // Clears the current children and inflates the layout again into the same root, so
        // resources for the new configuration are used without recreating the fragment.
        ViewGroup parent = (ViewGroup) getView();
        parent.removeAllViewsInLayout();
        parent.addView(onCreateView(getActivity().getLayoutInflater(), parent, null));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        UI.bindOnClickEvent(getView(), R.id.buttonCallFailOk, this);

        UI.bindTypePaceArray(getView(),
                R.id.textViewFailClose5,
                R.id.textViewFailCloseReason,
                R.id.textViewFailCloseReasonTitle,
                R.id.textViewFailCloseReasonFail);

        // getString resolves the resource at this point, so the fragment must already be attached.
        getmListener().OnFragmentTTSSpeak(getString(R.string.tts_speak_call_alloc_fail));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Close the dialog automatically after 5 seconds
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try	{
                    // Posting on the UI thread's handler means the close runs on the main thread
                    // five seconds (5000 ms) after the activity is created.
                    mHANDLER.postDelayed(mRunnableCountDown,5000);
                }	catch(Exception ex)	{
                    Logging.TraceLog(getClass(), "onActivityCreated thread Except "+ex.getMessage());
                }
            }
        });

    }

    /**
     * 핸들러 관련
     */
    Runnable mRunnableCountDown = new Runnable()
    {
        @Override
        public void run()
        {
            mHANDLER.sendEmptyMessage(EVT_CLOSE);
        }
    };

    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that
     * constructs the fragment.
     */
    Handler mHANDLER = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(msg.what == EVT_CLOSE) {
                try {
                    // The state-loss variant lets the dialog close even after the host has saved
                    // its state; an IllegalStateException is only logged.
                    dismissAllowingStateLoss();
                } catch(IllegalStateException ex) {
                    Logging.TraceLog(getClass(), " 왜 죽는 것이냐?? 38");
                }
            }
        }
    };

    @Override
    public void APPOnReceivePacket(byte pCMDIndex, byte[] pBodyPos, String pUUID)
    {
    }

    /**
     * UI
     */
    @Override
    public void onClick(View v)
    {
        if(v.getId() ==  R.id.buttonCallFailOk)
        {
            if(mHANDLER!=null) {
                // Removing the countdown runnable and every queued message stops a later EVT_CLOSE
                // from dismissing an already-closed dialog.
                mHANDLER.removeCallbacks(mRunnableCountDown);
                mHANDLER.removeCallbacksAndMessages(null);
            }

            try {
                dismissAllowingStateLoss();
            } catch(IllegalStateException ex) {
                Logging.TraceLog(getClass(), " 왜 죽는 것이냐?? 37");
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Clears pending callbacks before destruction so the delayed runnable never runs against a
        // destroyed fragment.
        if(mHANDLER!=null) {
            mHANDLER.removeCallbacks(mRunnableCountDown);
            mHANDLER.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    public ENUICallCmd getDialogDissmissActionCmd() {
        // Returns no command, so dismissing this dialog triggers no follow-up action.
        return null;
    }
}
