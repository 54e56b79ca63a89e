/*
 * Shows a translucent loading dialog with a rotating image while it waits for one reply packet.
 * newInstance stores the awaited command byte in the arguments, onCreate copies it to cmdOrder,
 * and APPOnReceivePacket dismisses the dialog when a packet with that order arrives. The end of
 * the rotation animation also dismisses it, so the dialog can close without the packet.
 * showDialogProgress removes any earlier copy under the tag FraLoginLoading before showing a new
 * one.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.ENUICallCmd;

import util.Logging;

public class FraLoginLoading extends FragmentDRoot implements
        View.OnClickListener, AdapterView.OnItemClickListener, Animation.AnimationListener {


	public static final String PARAM = "calldataparam";

	/**
	 * The packet order that closes the dialog; Bundle.getByte returns 0 when the key is missing.
	 */
	byte cmdOrder;

	public FraLoginLoading() {
	}

	public static FraLoginLoading newInstance(byte cmd) {
		FraLoginLoading f = new FraLoginLoading();
		f.setRetainInstance(true);

		Bundle bundle = new Bundle();
		bundle.putByte(PARAM, cmd);
		f.setArguments(bundle);
		f.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
		return f;

	}

	@Override
	public ENUICallCmd getDialogDissmissActionCmd() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w("FraLoginLoading", "!!!!!!!!!!!! FraLoginLoading onCreate()  !!!!!!!!!!!!!");
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			try {
				this.cmdOrder = getArguments().getByte(PARAM);
				Logging.TraceLog(getClass(), " L"+"cmdOrder: " + cmdOrder);
			} catch (Exception e) {
				Logging.TraceLog(getClass(), "Except " + e.getMessage());
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.w("FraLoginLoading", "!!!!!!!!!!!! FraLoginLoading onDestroy()  !!!!!!!!!!!!!");
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_dialog_loading, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ImageView imgView = (ImageView) getView().findViewById(R.id.imageLoading);
		// The rotation runs for 5000 ms and keeps its final frame; this fragment is the listener,
		// so onAnimationEnd dismisses the dialog.
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		anim.setFillAfter(true);
		anim.setDuration(5000);
		anim.setAnimationListener(this);
		anim.setRepeatMode(Animation.RESTART);
		imgView.setAnimation(anim);
		imgView.startAnimation(anim);
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void APPOnReceivePacket(byte order,byte[] data, String mRetStr) {
		Logging.TraceLog(getClass(), " L"+"cmdOrder: " + cmdOrder);
		Logging.TraceLog(getClass(), " L "+ "order: " + order);

		// A packet with any other order is only logged and leaves the dialog up.
		if(order == cmdOrder)
		{
			dismiss();
		}
	}

	/**
	 * Removes a prior fragment with the same tag, committing with state loss allowed, then shows a
	 * new instance that waits for cmdOrder.
	 */
	public static void showDialogProgress(FragmentManager fm, byte cmdOrder) {
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag("FraLoginLoading");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.commitAllowingStateLoss();

		FraLoginLoading newFragment = FraLoginLoading.newInstance(cmdOrder);
		newFragment.show(fm, "FraLoginLoading");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
