/*
 * Shows the customer-center menu. It shows the center's phone number, read from stored ItemCenter
 * settings, and each button either places a call, opens the FAQ or inquiry list in the parent's
 * child fragment area, goes back, or sends logs by e-mail. Setup runs in onActivityCreated and is
 * run again by onConfigurationChanged.
 */
package com.teltatra.javataxi.fra;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.ItemCenter;
import com.teltatra.javataxi.util.UI;
import com.google.gson.Gson;

import util.Logging;
import util.SendLog;
import util.UTILConfig;

public class FragmentCusCenter extends FragmentRoot implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * newInstance stores only ARG_PARAM1, so mParam2 stays null for fragments it builds; neither
	 * value is read elsewhere in this class.
	 */
	private String mParam1;
	private String mParam2;
	
	public FragmentCusCenter() {
		// Required empty public constructor
	}
	
	public static FragmentCusCenter newInstance(String param1) {
		FragmentCusCenter fragment = new FragmentCusCenter();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Created in onAttach, before any click can reach onClick, and used only by the btnSendLog
	 * button.
	 */
	private SendLog sendLog;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sendLog = new SendLog(getActivity());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}
	
	/**
	 * Rebuilds the content inside the current root view and reruns onActivityCreated, so the title
	 * and phone number are bound again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ViewGroup group = (ViewGroup) getView();
		group.removeAllViewsInLayout();
		group.addView(onCreateView(getActivity().getLayoutInflater(), group, null));
		onActivityCreated(null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cuscenter, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UI.bindTypePaceArray(getView(),
			R.id.textViewTitle,
			R.id.textViewTitle,
			R.id.buttonCusFaQ,
			R.id.buttonCusBoard,
			R.id.buttonPopClose,
			R.id.textCallGuide,
			R.id.textCallNumber,
			R.id.textViewMenuLeft,
			R.id.btnCallQuest,
			R.id.btnSendLog);
		
		UI.bindText(getView(), R.id.textViewTitle, getString(R.string.text_cus_title));
		if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
			UI.bindText(getView(), R.id.textViewTitle, getString(R.string.text_cus_title));
		} else {
			UI.bindText(getView(), R.id.textViewTitle, getString(R.string.text_cus_title));
		}
		
		UI.bindText(getView(), R.id.textViewTitle, getString(R.string.text_cus_title));
		try {
			// Reads the center data through UTILConfig; a null result leaves textCallNumber as
			// laid out, and a parse failure is only logged.
			String json = UTILConfig.ONConfGetDataJsonStringByClassName(getActivity(), ItemCenter.class);
			Gson gson = new Gson();
			ItemCenter info = gson.fromJson(json, ItemCenter.class);
			if (info != null) {
				UI.bindText(getView(), R.id.textCallNumber, info.getCenterTEL());
			}
		} catch (Exception e) {
			Logging.TraceLog(getClass(), "Except " + e.getMessage());
		}
		UI.bindIdsOnClickEvent(getView(), this,
			R.id.btnCallQuest, R.id.buttonCusFaQ, R.id.buttonCusBoard, R.id.buttonPopClose, R.id.btnSendLog);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	
	/**
	 * Calls the stored center number directly; nothing happens when the data or the number is
	 * missing or empty.
	 */
	private void doCallCenterPhone() {
		try {
			String json = UTILConfig.ONConfGetDataJsonStringByClassName(getActivity(), ItemCenter.class);
			Gson gson = new Gson();
			ItemCenter info = gson.fromJson(json, ItemCenter.class);
			if (info != null) {
				if (!TextUtils.isEmpty(info.getCenterTEL())) {
					// ACTION_CALL dials without asking and needs the CALL_PHONE permission;
					// without it startActivity throws a SecurityException, which the catch only
					// logs.
					Intent local_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.getCenterTEL()));
					local_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(local_intent);
				}
			}
		} catch (Exception e) {
			Logging.TraceLog(getClass(), "Except " + e.getMessage());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnCallQuest: {
				doCallCenterPhone();
			}
			break;
			case R.id.buttonCusFaQ: {
				// Both menu screens replace fragment_cus_root in the parent's child manager and
				// join its back stack, so back returns here.
				getParentFragment().getChildFragmentManager().beginTransaction()
					.replace(R.id.fragment_cus_root, FragmentCusFAQ.newInstance(null))
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.addToBackStack(null)
					.commitAllowingStateLoss();
			}
			break;
			case R.id.buttonCusBoard: {
				getParentFragment().getChildFragmentManager().beginTransaction()
					.replace(R.id.fragment_cus_root, FragmentCusAsk.newInstance(null))
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.addToBackStack(null)
					.commitAllowingStateLoss();
			}
			break;
			case R.id.buttonPopClose: {
				// Closes via the activity's back handling, not by popping the parent's child stack
				// as FragmentCusAsk does.
				getActivity().onBackPressed();
			}
			break;
			
			case R.id.btnSendLog: {
				sendLog.GoEmail();
			}
			break;
		}
	}
	
	/**
	 * No-op: this screen ignores handler messages and packets.
	 */
	@Override
	public void APPOnHandlerEvent(Message msg) {
	}
	
	@Override
	public void APPOnReceivePacket(byte cmd, byte[] data, String IMEI4) {
	}
}
