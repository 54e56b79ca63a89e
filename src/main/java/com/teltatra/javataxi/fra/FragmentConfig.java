/*
 * A settings screen whose checkboxes mirror boolean flags stored in a private SharedPreferences
 * file, with each toggle written straight back under a fixed key. onCreate opens that file into
 * static fields that the static OnConfig getters also read, so those getters depend on some
 * instance having run onCreate first. onActivityCreated wires styling and listeners, colors a
 * phrase in each description, loads every checkbox from its getter, and then shows or hides the
 * navigation and sound sections by checking the stored center code against lists held in
 * MyApplication.
 */
package com.teltatra.javataxi.fra;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.log.Log;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.ItemCenter;
import com.teltatra.javataxi.util.UI;
import com.brivaza.dao.DAOUser;
import com.google.gson.Gson;

import util.UTILConfig;
import util.UTILString;

public class FragmentConfig extends FragmentRoot implements View.OnClickListener, CheckBox.OnCheckedChangeListener {

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private static final String TAG = "FragmentConfig";

	/**
	 * Shared by every instance and by the static getters; each onCreate reassigns it, so the most
	 * recently created fragment's context decides which file is read.
	 */
	private static SharedPreferences preference;
	private static SharedPreferences.Editor editor;

	public FragmentConfig() {
	}

	/**
	 * Puts param1 into the arguments bundle under ARG_PARAM1, so the value survives the fragment
	 * being recreated by the framework.
	 */
	public static FragmentConfig newInstance(String param1) {
		FragmentConfig fragment = new FragmentConfig();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilds the screen in place: the old children are cleared, a freshly inflated layout is
		// added, and onActivityCreated runs again with null state so text styling, listeners and
		// checkbox states are applied to the new views.
		ViewGroup parentViewGroup = (ViewGroup) getView();
		parentViewGroup.removeAllViewsInLayout();
		parentViewGroup.addView(onCreateView(getActivity().getLayoutInflater(), parentViewGroup, null));
		onActivityCreated(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The file name is the package name plus "_preferences", the same name Android's default
		// shared preferences use, so other code reading defaults sees these values.
		preference = getContext().getSharedPreferences(getContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
		editor = preference.edit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_config, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		UI.bindTypePaceArray(getView(),
				R.id.textViewTitle,
				R.id.buttonPopClose,
				R.id.textConfigRecogSound,
				R.id.textConfigCallOkReject,
				R.id.textConfigCallOkRejectDesc,
				R.id.textConfigCall,
				R.id.textConfigCallDesc,
				R.id.textConfigCallNavi,
				R.id.textConfigCallNaviDesc,
				R.id.buttonConfigSave,
				R.id.textConfigVersion,
				R.id.textSoundBtn,
				R.id.textSoundDesc,
				R.id.textCall_Large,
				R.id.textConfigCall_LargeDesc,
				R.id.textCallPush,
				R.id.textCallPushDesc,
				R.id.textCall_BackKey,
				R.id.textConfigCall_BackKey,
				R.id.textCall_AutoMap,
				R.id.textConfigCall_AutoMapDesc,
				R.id.textCall_NaviType,
				R.id.textConfigCall_NaviType,
				R.id.textNotyBtn,
				R.id.textConfigNotyBtnDesc,
				R.id.textAccept,
				R.id.textAcceptDesc,
				R.id.textCall_CallBtn,
				R.id.textConfigCall_CallBtnDesc
		);
		
		UI.bindText(getView(), R.id.textViewTitle, this.getString(R.string.text_title_system_config));
		
		UI.bindIdsOnClickEvent(getView(), this,
				R.id.buttonPopClose
				);

		// IDs here with no case in onCheckedChanged, such as buttonConfigSave or checkBoxCall,
		// fall through to its empty default and store nothing.
		UI.bindIdsCheckedClickEvent(getView(), this,
				R.id.buttonConfigSave,
				R.id.checkBoxConfiNavi,
				R.id.checkBoxCall,
				R.id.checkBoxConfActRej,
				R.id.checkBoxCall_Large,
				R.id.checkBoxCall_BackKey,
				R.id.checkBoxCall_AutoMap,
				R.id.checkBoxCall_CallBtn,
				R.id.checkBoxNotyBtn,
				R.id.checkBoxCall_NaviType,
				R.id.checkBoxAccept,
				R.id.checkBoxCallPush,
				R.id.checkBoxSound
				);

		// Each call loads the string resource into the TextView and colors the given phrase inside
		// it red; the phrase must appear in that resource text for the color to show.
		doUpdateRedSpanner((TextView) getView().findViewById(R.id.textConfigCallOkRejectDesc), R.string.text_system_config_acceptreject_desc , "수락/거부");
		doUpdateRedSpanner((TextView) getView().findViewById(R.id.textConfigCallNaviDesc),R.string.text_system_config_navi_desc , "내비로 길 안내");
		doUpdateRedSpanner((TextView) getView().findViewById(R.id.textConfigCallDesc),R.string.text_system_config_call_desc , "통화");
		doUpdateRedSpanner((TextView) getView().findViewById(R.id.textConfigCall_LargeDesc),R.string.text_system_call_large_desc , "주소 영역");
		doUpdateRedSpanner((TextView) getView().findViewById(R.id.textConfigCall_BackKey),R.string.text_system_call_backkey_desc , "운행 종료");
		doUpdateRedSpanner((TextView) getView().findViewById(R.id.textConfigCall_AutoMapDesc),R.string.text_system_call_automap_desc , "자동으로 길 안내");
		doUpdateRedSpanner((TextView) getView().findViewById(R.id.textConfigCall_CallBtnDesc),R.string.text_system_call_callbtn_desc , "고객 통화 버튼");
		doUpdateRedSpanner((TextView) getView().findViewById(R.id.textConfigCall_NaviType),R.string.text_system_call_navitype_desc , "내비게이션 종류");
		doUpdateRedSpanner((TextView) getView().findViewById(R.id.textConfigNotyBtnDesc),R.string.text_system_notybtn_desc , "전체");
		doUpdateRedSpanner((TextView) getView().findViewById(R.id.textSoundDesc),R.string.text_system_soundbtn_desc , "콜 지령 알림");
		doUpdateRedSpanner((TextView) getView().findViewById(R.id.textAcceptDesc),R.string.text_system_Accept_desc , "수락 버튼");
		doUpdateRedSpanner((TextView) getView().findViewById(R.id.textCallPushDesc),R.string.text_system_call_push_desc , "자동");

		CheckBox checkBoxBack_Key = (CheckBox) getView().findViewById(R.id.checkBoxCall_BackKey);
		CheckBox checkBoxCall_Large = (CheckBox) getView().findViewById(R.id.checkBoxCall_Large);
		CheckBox checkBoxAuto_Map = (CheckBox) getView().findViewById(R.id.checkBoxCall_AutoMap);
		CheckBox checkBoxCall_Btn = (CheckBox) getView().findViewById(R.id.checkBoxCall_CallBtn);
		CheckBox checkBoxNoty_Btn = (CheckBox) getView().findViewById(R.id.checkBoxNotyBtn);
		CheckBox checkBoxCall_Soung = (CheckBox) getView().findViewById(R.id.checkBoxSound);
		CheckBox checkBox_NavyType = (CheckBox) getView().findViewById(R.id.checkBoxCall_NaviType);
		CheckBox checkBox_Accept = (CheckBox) getView().findViewById(R.id.checkBoxAccept);
		CheckBox checkBox_CallPush = (CheckBox) getView().findViewById(R.id.checkBoxCallPush);

		// Each checkbox starts from the value its getter returns, and that getter reads the key
		// onCheckedChanged writes for the same box, for example checkBoxCall_BackKey with
		// "checkBack_Key".
		checkBoxBack_Key.setChecked(OnConfigCheckBack_Key(getActivity()));
		checkBoxCall_Large.setChecked(OnConfigCheckBoxLarge(getActivity()));
		checkBoxAuto_Map.setChecked(OnConfigCheckAutoMap(getActivity()));
		checkBoxCall_Btn.setChecked(OnConfigCheckCallBtn(getActivity()));
		checkBoxNoty_Btn.setChecked(OnConfigCheckNotyBtn(getActivity()));
		checkBoxCall_Soung.setChecked(OnConfigCallSound(getActivity()));
		checkBox_NavyType.setChecked(OnConfigCheckNaviType(getActivity()));
		checkBox_Accept.setChecked(OnConfigCheckAcceptBtn(getActivity()));
		checkBox_CallPush.setChecked(OnConfigCheckCallPush(getActivity()));

		Log.log(TAG, "!!! 11 OnConfigCheckNotyBtn: " + OnConfigCheckNotyBtn(getActivity()));

		// The center record is stored as JSON and parsed back with Gson; its code decides which
		// optional sections appear.
		String dataJsonString = UTILConfig.ONConfGetDataJsonStringByClassName(getActivity(), ItemCenter.class);
		Gson gson = new Gson();
		ItemCenter mItemCenter = gson.fromJson(dataJsonString, ItemCenter.class);
		// Navigation options are shown only for centers listed in mTmapUse
		LinearLayout naviLayout = (LinearLayout) getView().findViewById(R.id.naviLayout);
		// Hidden first, so the section stays hidden unless an exact contentEquals match is found;
		// for example, a code equal to any entry of mTmapUse stops the loop and shows it.
		naviLayout.setVisibility(View.GONE);
		boolean isNavi = false;
		for (int i = 0; i < MyApplication.mTmapUse.length; i++) {
			if(mItemCenter.getCode().contentEquals(MyApplication.mTmapUse[i])) {
				isNavi = true;
				break;
			}
		}
		if (isNavi) naviLayout.setVisibility(View.VISIBLE);

		// Sound options are shown only for centers listed in mNO_Message
		LinearLayout SoundLayout = (LinearLayout) getView().findViewById(R.id.SoundLayout);
		// The same mNO_Message list also makes OnConfigCheckNotyBtn default to false for these
		// centers.
		SoundLayout.setVisibility(View.GONE);
		boolean isMessage = false;
		for (int i = 0; i < MyApplication.mNO_Message.length; i++) {
			if(mItemCenter.getCode().contentEquals(MyApplication.mNO_Message[i])){
				isMessage = true;
				break;
			}
		}

		if (isMessage) SoundLayout.setVisibility(View.VISIBLE);

		// Shown as "VER " followed by the version name, for example "VER 1.2.3".
		UI.bindText(getView(), R.id.textConfigVersion, String.format("VER %s", MyApplication.getAppVersionName(getContext())));
	}
	

	/**
	 * 0xFFFF0000 is opaque red in ARGB.
	 */
	private void doUpdateRedSpanner(TextView targetTextView, int detailTextResId, String red_spanner_text) {
		final int colorRed = 0xFFFF0000;
		UTILString.doUpdateTextColorSpanner(targetTextView, detailTextResId, red_spanner_text, colorRed);
	}

	/**
	 * The context argument is not read; every getter reads the static preference, defaulting to
	 * true except Auto_Map, which defaults to false.
	 */
	public static boolean OnConfigCheckBack_Key(Context context) {
		return preference.getBoolean("checkBack_Key", true);
	}

	public static boolean OnConfigCheckBoxLarge(Context context) {
		return preference.getBoolean("checkBoxCall_Large", true);
	}

	public static boolean OnConfigCheckAutoMap(Context context) {
		return preference.getBoolean("Auto_Map", false);
	}

	public static boolean OnConfigCheckCallBtn(Context context) {
		return preference.getBoolean("Call_Btn", true);
	}

	public static boolean OnConfigCallSound(Context context) {
		return preference.getBoolean("Call_Soung", true);
	}

	/**
	 * The center code comes from the active DAOUser record here rather than from the stored
	 * ItemCenter JSON read in onActivityCreated.
	 */
	public static boolean OnConfigCheckNotyBtn(Context context) {
		// Default is off for centers listed in mNO_Message, on otherwise
		DAOUser user = DAOUser.queryActivateUser(context);
		// True means the center is not in mNO_Message; a match flips it to false and ends the
		// loop.
		boolean isMessage = true;
		for (int i = 0; i < MyApplication.mNO_Message.length; i++) {
			if(user.getCenterCode().contentEquals(MyApplication.mNO_Message[i])){
				isMessage = false;
				break;
			}
		}

		Log.log(TAG, "!!! 11 isMessageT: " + isMessage);
		// Only the default differs: a listed center with no saved "Noty_Btn" gets false, any other
		// center gets true, and once the box has been toggled the saved value wins in both cases.
		return isMessage ? preference.getBoolean("Noty_Btn", true) : preference.getBoolean("Noty_Btn", false);
	}

	public static boolean OnConfigCheckAcceptBtn(Context context) {
		return preference.getBoolean("checkAcceptBtn", true);
	}
	public static boolean OnConfigCheckNaviType(Context context) {
		return preference.getBoolean("checkNaviType", true);
	}

	public static boolean OnConfigCheckCallPush(Context context) {
		return preference.getBoolean("CheckCallPush", true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Each case writes one key and calls commit, which writes to disk synchronously, so
		// another screen reading through the getters right after sees the new value.
		switch (buttonView.getId()) {
			case R.id.checkBoxCall_Large : {

				editor.putBoolean("checkBoxCall_Large", isChecked);
				editor.commit();

			} break;
			case R.id.checkBoxCall_BackKey : {

				editor.putBoolean("checkBack_Key", isChecked);
				editor.commit();

			} break;
			case R.id.checkBoxCallPush: {

				editor.putBoolean("CheckCallPush", isChecked);
				editor.commit();

			} break;
			case R.id.checkBoxCall_AutoMap : {

				editor.putBoolean("Auto_Map", isChecked);
				editor.commit();

			} break;
			case R.id.checkBoxCall_NaviType : {

				editor.putBoolean("checkNaviType", isChecked);
				editor.commit();

			} break;
			case R.id.checkBoxCall_CallBtn : {

				editor.putBoolean("Call_Btn", isChecked);
				editor.commit();

			} break;
			case R.id.checkBoxAccept : {

				editor.putBoolean("checkAcceptBtn", isChecked);
				editor.commit();

			} break;
			case R.id.checkBoxNotyBtn : {

				editor.putBoolean("Noty_Btn", isChecked);
				editor.commit();

			} break;
			case R.id.checkBoxSound : {

				editor.putBoolean("Call_Soung", isChecked);
				editor.commit();

			} break;

			default : {

			} break;
		}
	}

	@Override
	public void onClick(View v) {
		
		// Only the close button is handled; it goes back through the activity's back handling,
		// which leaves this screen.
		switch(v.getId()) {

		case R.id.buttonPopClose : {
			
			getActivity().onBackPressed();
			
		} break;
		
		default : {
			
		} break;
		
		}
	}

	/**
	 * No handler messages are acted on by this screen.
	 */
	@Override
	public void APPOnHandlerEvent(Message msg) {
	}

	/**
	 * Incoming packets are ignored here, since this screen only reads and writes local settings.
	 */
	@Override
	public void APPOnReceivePacket(byte sessionToken, byte[] data, String errorOrSocketFailed) {
	}
}
