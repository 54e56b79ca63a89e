/*
 * Shows a translucent "waiting for acceptance" overlay while a call allocation is pending. Its
 * background darkness follows a saved brightness step. The dialog closes in one of two ways:
 * packets delivered to APPOnReceivePacket, or a 24-second timeout. The timeout records
 * CMD_ALLOC_FAIL, and packet 0xB8 records CMD_ALLOC_SUCCESS through setEnuiCallCmd. onDestroy
 * cancels the pending timeout so it cannot fire later.
 */
package com.teltatra.javataxi.fra;

import android.graphics.Color;
import android.log.Log;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.ENUICallCmd;
import com.teltatra.javataxi.util.UI;

import util.UTILConfig;

public class FraDialogWaitAlloc extends FraDialogLoading implements View.OnClickListener {

	/**
	 * Factory
	 * 
	 * @return
	 */
	static public FraDialogWaitAlloc newInstance() {
		FraDialogWaitAlloc f = new FraDialogWaitAlloc();
		f.setRetainInstance(true);

		f.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dialog_loding_waitalloc, container, false);
	}

	// Complete the work of connect fragment to the activity
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UI.bindTypePaceArray(getView(), R.id.textProgressMsg);

		UI.bindText(getView(), R.id.textProgressMsg, "콜 수락 대기중..");
		Log.w(getClass().getName(), "88888 onActivityCreated");

		RelativeLayout bg_alpha = (RelativeLayout) getView().findViewById(R.id.bg_alpha);
		int step = UTILConfig.getSaveMain_Bright(getContext());
		Log.log(getClass(), "444 step: " + step);
		// Step 0 or below gives alpha 0xcc (darkest), 1 gives 0x88, 2 gives 0x44, and 3 or above
		// gives a fully transparent background.
		if (step < 1) {
			bg_alpha.setBackgroundColor(Color.parseColor("#cc000000"));
		} else if (step < 2) {
			bg_alpha.setBackgroundColor(Color.parseColor("#88000000"));
		} else if (step < 3) {
			bg_alpha.setBackgroundColor(Color.parseColor("#44000000"));
		} else {
			bg_alpha.setBackgroundColor(Color.parseColor("#00000000"));
		}

		// 1000 * 24 = 24000 ms; with no result by then the runnable closes the dialog as
		// CMD_ALLOC_FAIL.
		mHandler.postDelayed(mCloseRunnable, 1000 * 24);
	}

	@Override
	public void onDestroy() {
		// The timeout is removed first, then every remaining callback and message on this handler.
		// This stops the failure result from being set after destroy.
		if (mHandler != null) {
			mHandler.removeCallbacks(mCloseRunnable);
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void APPOnReceivePacket(byte cmd, byte[] recvdata, String packet) {
		switch (cmd) {
		// Both 0x70 and 0xB0 close the dialog without setting a command. The (byte) casts are
		// needed because 0xB0 and 0xB8 exceed 127 as int literals and must match the signed byte
		// values cmd holds.
		case 0x70:
		case (byte) 0xB0:
			dismissAllowingStateLoss();
			break;
		case (byte) 0xB8:
			setEnuiCallCmd(ENUICallCmd.CMD_ALLOC_SUCCESS);
			dismissAllowingStateLoss();
			break;
		}
	}

	/**
	 * Created when the fragment is constructed, bound to the looper of the constructing thread.
	 */
	Handler mHandler = new Handler();

	/**
	 * Posted once from onActivityCreated. Whichever happens first decides the recorded command:
	 * this timeout or packet 0xB8.
	 */
	private Runnable mCloseRunnable = new Runnable() {

		@Override
		public void run() {
			setEnuiCallCmd(ENUICallCmd.CMD_ALLOC_FAIL);
			dismissAllowingStateLoss();
		}
	};

	@Override
	public ENUICallCmd getDialogDissmissActionCmd() {
		return null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
}
