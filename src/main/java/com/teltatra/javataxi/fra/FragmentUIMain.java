/*
 * Drives the main screen of a taxi driver app: the car-state label, the wait-zone queue panel, a
 * brightness overlay, a hidden message-list child fragment and an end-of-shift slider. Packets
 * from the remote service arrive in APPOnReceivePacket, which writes the car state to the local
 * DAOUser record and redraws the labels. Button taps and the slider write the state locally first
 * and then send PKCMD31, PKCMD41 or PKCMD13 packets back through getRemoteServiceListener. State
 * is shared through the static MyApplication.mCarStae label, oldwaitnumber, the isAutoWait flag
 * and the tag on buttonCallWait, which is non-null while a wait is active. onCreate must run
 * before onActivityCreated, because the static preferences it loads are read there, and every view
 * field is bound in onActivityCreated before any packet handler touches it.
 */
package com.teltatra.javataxi.fra;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.log.Log;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.ActivityIntro;
import com.teltatra.javataxi.MainActivity;
import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.ItemCallColor;
import com.teltatra.javataxi.item.ItemCenter;
import com.teltatra.javataxi.item.ItemWaitZone;
import com.teltatra.javataxi.item.UISateDisplay;
import com.teltatra.javataxi.item.http.ItemHttpDriverInfo;
import com.teltatra.javataxi.item.http.ItemProfile;
import com.teltatra.javataxi.item.http.ItemWaitName;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.teltatra.javataxi.view.DialogFragmentExample;
import com.teltatra.javataxi.view.FraDialogFirst;
import com.brivaza.aidl.service.GPSManager;
import com.brivaza.dao.DAOCalls;
import com.brivaza.dao.DAOUser;
import com.brivaza.dao.DatabaseHelper;
import com.brivaza.packet.PKCMD13;
import com.brivaza.packet.PKCMD13CB;
import com.brivaza.packet.PKCMD31;
import com.brivaza.packet.PKCMD40CB;
import com.brivaza.packet.PKCMD41;
import com.brivaza.packet.PKCMD41CB;
import com.brivaza.packet.PKService;
import com.brivaza.packet.PRCMD75;
import com.brivaza.packet.PRCMD78;
import com.brivaza.packet.data.ENUiSate;
import com.brivaza.packet.data.EnumCarState;
import com.brivaza.packet.data.ItemSateRoot;
import com.google.gson.Gson;
import com.j256.ormlite.stmt.Where;
import com.ncorti.slidetoact.SlideToActView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import util.Logging;
import util.SendLog;
import util.UTILConfig;
import util.UTILString;

public class FragmentUIMain extends FragmentRoot implements View.OnClickListener, View.OnLongClickListener, FragmentMsgList.OnMsgListCloseListener {
	/**
	 * Used as the log tag only in the 0x13 handling; every other log call passes getClass()
	 * instead.
	 */
	private String TAG = FragmentUIMain.class.getName();
	private TextView	textMainState;
	private  Button btnStopInfo;
	private TextView	tv_center_title;
	private ToggleButton buttonCallWait;
	private RelativeLayout rr_waitLayout;
	private TextView tx_waitCnt, tx_waitArea;
	/**
	 * oldwaitnumber holds the last wait number that was drawn, and -1 means none; exitSetWait
	 * beeps only when it is above 0, and the 0x13 handler asks the server for the zone name only
	 * when it is above 0. chkCnt counts how often 0x75 and 0x78 repeat the same number.
	 */
	private int oldwaitnumber = -1, chkCnt = 0, hValue = 0;
	/**
	 * Last wait number seen in a 0x75 or 0x78 packet; a new packet is compared with it to decide
	 * whether chkCnt grows or goes back to 0.
	 */
	private int memIndx = 0;
	private Context mContext;
	private RelativeLayout bg_alpha;
	private SeekBar sb_bright;
	/**
	 * Reset by state codes 0 to 14 and by CAR_PAUSESTOP, and incremented by any other code in
	 * doUpdateStateByCarStae; when it reaches 18 a toast is shown and the count starts again from
	 * 0.
	 */
	private int stateErrCnt = 0; // 연속 유휴 상태체크 서버 요청 실패 회수
	private String  tmpCarStae = "", tmpSp = "";
	/**
	 * Two-step marker for a state change made on the device: a tap on the state label sets "1"
	 * (empty to driving) or "0" (driving to empty), and the next 0x13 reply may append a digit.
	 * Example: a tap while in CAR_STATE_TMPCAR sets "1"; if the server still reports empty while
	 * the local state is driving, "0" is appended, giving "10", which shows the sync toast. The
	 * 0x13 handler clears it every time.
	 */
	private String msrChange = "";
	/**
	 * Set to true by any 0x78 packet. While it is true, exitSetWait skips its toast and does not
	 * reset the state to empty, and tapping the wait button shows a toast instead of releasing the
	 * wait.
	 */
	private boolean isAutoWait = false;
	/**
	 * One timestamp is shared by all buttons routed through onClick, so a tap on any button blocks
	 * every other button for MIN_CLICK_INTERVAL milliseconds.
	 */
	private long mLastClickTime;
	private static final long MIN_CLICK_INTERVAL = 2000;

	/**
	 * Static, so every instance shares the one set by the latest onCreate; the static
	 * OnConfigCheckWait reads it and therefore must not run before onCreate.
	 */
	private static SharedPreferences preference;
	private static SharedPreferences.Editor editor;

	/**
	 * Extra key read by ActivityIntro when the slider relaunches it after the shift ends.
	 */
	public static final String PARAM_AUTOOGIN = "autologinparam";
	public static final String PARAM_AUTOOGIN_BUNDLE= "autologinparam";

	/**
	 * Arguments are left empty; the instance is retained so that it survives an activity rebuild.
	 */
	public static FragmentUIMain newInstance() {
		FragmentUIMain fragment = new FragmentUIMain();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		fragment.setRetainInstance(true); // 장치 회전시 프레그먼트 상태 유지여부...
		return fragment;
	}

	/**
	 * Saves the static car-state label with the instance state; onCreate restores it into
	 * MyApplication.mCarStae.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.log(getClass(), "onSaveInstanceState: "+outState);
		super.onSaveInstanceState(outState);
		outState.putString("CarStae", MyApplication.mCarStae);
	}

	public FragmentUIMain() { }

	/**
	 * Restores the saved label, if there is one, and opens the preferences file named after the
	 * package with the "_preferences" suffix, which is the file PreferenceManager's default
	 * preferences use.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getContext();
		if(savedInstanceState != null) {
			MyApplication.mCarStae = savedInstanceState.getString("CarStae");
		}
		setRetainInstance(true);
		preference = getContext().getSharedPreferences(getContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
		editor = preference.edit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_uimain, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Rebuilds the screen in place instead of letting the activity recreate it. The root is
	 * emptied, the layout is inflated again into it, and onActivityCreated(null) runs again. The
	 * null argument makes that method replace and hide the message list again and rebind every
	 * listener and field to the new views; without it the fields would still point at the views
	 * that were removed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.log(getClass(), "orientation: "+newConfig.orientation);
		ViewGroup vg = (ViewGroup) getView();
		vg.removeAllViewsInLayout();
		View v = onCreateView(getActivity().getLayoutInflater(), vg, null);
		vg.addView(v);
		onActivityCreated(null);
	}

	private FraDialogFirst mFraDialogEdit;
	private final Handler handler = new Handler();

	/**
	 * Binds every view, listener and the first display. It is called again by
	 * onConfigurationChanged after each rotation, so everything here must be safe to repeat.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only on a fresh start, or on the rebuild after rotation, is the message list put into
		// its container; after a real restore the child manager brings it back on its own.
		if (savedInstanceState == null) {
			FragmentMsgList fragmentMsgList = FragmentMsgList.newInstance();
			fragmentMsgList.setOnMsgListCloseListener(this);
			getChildFragmentManager().beginTransaction().replace(R.id.fragment_msg_gongi, fragmentMsgList).commitAllowingStateLoss();

			// A second transaction hides the list, so it starts out hidden until the top-right
			// button or exeDhowMsgList shows it.
			getChildFragmentManager().beginTransaction().hide(fragmentMsgList).commitAllowingStateLoss(); // 초기에 감춤.

		}
		UI.bindOnClickEvent(getView(), R.id.buttonCallWait, this);


		UI.bindIdsOnClickEvent(getView(), this,
				R.id.buttonTopRight,
				R.id.textViewMenuLeft,
				R.id.btnStopInfo);

		UI.bindTypePaceArray(getView(), R.id.textViewMenuLeft,
				R.id.btnStopInfo,
				R.id.buttonTopRight,
				R.id.btnCallStop
				); /// 자간을 늘린다.
		UI.bindButtonText(getView(), R.id.buttonDriverInfo, null);
		UI.bindTypePaceArray(getView(), R.id.textMainState,
				R.id.textDriverCarKind,
				R.id.buttonDriverInfo); /// 메인 차량상태 

		rr_waitLayout = (RelativeLayout)getView().findViewById(R.id.rr_waitLayout);
		tv_center_title = (TextView)getView().findViewById(R.id.tv_center_title);
		tx_waitCnt= (TextView)getView().findViewById(R.id.tx_waitCnt);
		tx_waitArea= (TextView)getView().findViewById(R.id.tx_waitArea);
		textMainState = (TextView)getView().findViewById(R.id.textMainState);
		// The long-press hook on the state label opens the test coordinate dialog, and it is
		// attached only in debug builds.
		if (Log.isDebug()) {
			textMainState.setOnLongClickListener(this);
		}
		buttonCallWait = (ToggleButton)getView().findViewById(R.id.buttonCallWait);

		UI.bindOnClickEvent(getView(), R.id.textMainState, this);

		bg_alpha = (RelativeLayout) getView().findViewById(R.id.bg_alpha);

		sb_bright = (SeekBar)getView().findViewById(R.id.sb_bright);
		// Snaps the slider to four steps and darkens the overlay to match; the step is saved only
		// when the finger lifts.
		sb_bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Step from progress: 0 gives 0, 33 gives 1, 67 gives 2 and 100 gives 4, because
				// 100/25 is 4.
				int step=	seekBar.getProgress()/25;
				Log.log(getClass(), "step: "+step);
				UTILConfig.ONSaveMain_Bright(getContext(), step);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
				// Calling setProgress inside the callback fires it again, but the snapped value
				// falls in the same bucket (for example 40 snaps to 33, and 33 is still below 50),
				// so the value stays where it is. A higher alpha in the colour string gives a
				// darker overlay, and 100 leaves it fully transparent.
				if(progress < 25) {
					seekBar.setProgress(0);
					bg_alpha.setBackgroundColor(Color.parseColor("#bb000000"));
				}
				else if(progress < 50) {
					seekBar.setProgress(33);
					bg_alpha.setBackgroundColor(Color.parseColor("#88000000"));
				}
				else if(progress < 75) {
					seekBar.setProgress(67);
					bg_alpha.setBackgroundColor(Color.parseColor("#44000000"));
				}
				else {
					seekBar.setProgress(100);
					bg_alpha.setBackgroundColor(Color.parseColor("#00000000"));
				}
			}

		});
		int step = UTILConfig.getSaveMain_Bright(getContext());
		// Restores the saved step as progress: step 2 gives 66, which is in the 50 to 74 bucket
		// and snaps to 67; step 4 gives 132, which is in the top bucket and snaps to 100.
		sb_bright.setProgress(step*33);
		Logging.TraceLog(getClass(), "step: "+step);

		SlideToActView stdrive = (SlideToActView) getView().findViewById(R.id.st_Stopdrive);
		stdrive.setTypeFace(1);
		// Ends the shift. The driver is told by speech, the state is written as CAR_LOGOFF and
		// sent as PKCMD31, the app is paused, reporting stops, a wait release (PKCMD41) is sent,
		// and the intro screen is relaunched 700 ms later. Any exception stops the remaining steps
		// and is only logged.
		stdrive.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {

			@Override
			public void onSlideComplete(SlideToActView slideToActView) {
				Log.log(getClass(), "Complete: "+slideToActView.isCompleted());
				getmListener().OnFragmentTTSSpeak("운행을 종료합니다.");
				try{
					DAOUser daoUser = DAOUser.queryActivateUser(getActivity());
					daoUser = DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_LOGOFF);
					byte[] packet = new PKCMD31().composePacketByOder(getActivity(), null);/// 로그인 OFF 연산
					MyApplication	myApplication = (MyApplication)getActivity().getApplicationContext();
					// While the pause flag is set, doChangeHolyDay does not send its driving
					// packet.
					myApplication.setPPause(true);
					getRemoteServiceListener().RemoteServiceDirectSend(packet);
					// With CAR_LOGOFF, doUpdateStateByCarStae breaks out before touching the label
					// (unless the driver is flagged bad), so only the stored state changes.
					doUpdateStateByCarStae(EnumCarState.CAR_LOGOFF, daoUser, false); // 운행종료시 로컬에서만 로그오프로 변경해준다.
					MainActivity.isReport = false;
					Log.log(getClass(), "onDestroy order=0x41 로그오프일 때 끝");
					byte[] pk41 = new PKCMD41().composePacketByOder(getActivity(), null);//대기해제
					getRemoteServiceListener().RemoteServiceDirectSend(pk41);

					// The tag is non-null only while a wait is drawn; exeWaitReleasAnyWaay then
					// acts only if the stored state is wait, holiday or driving.
					if(buttonCallWait != null && buttonCallWait.getTag() != null){// 대기버튼이 눌러져 있을 경우
						exeWaitReleasAnyWaay(daoUser);
					}
					// Runs on the base class handler after the packets above have been passed to
					// the service. The state is set back to CAR_STATE_TMPCAR, and the intro
					// activity is started on a cleared task with the auto-login flag, then this
					// activity finishes.
					getmHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try{
								DAOUser	daoUser = DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);
								Intent i = new Intent(getActivity(), ActivityIntro.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								Bundle bundle = new Bundle();
								bundle.putBoolean("autologinparam",true);
								i.putExtra(PARAM_AUTOOGIN_BUNDLE, bundle);
								i.putExtra(PARAM_AUTOOGIN, true);
								getActivity().startActivity(i);
								getActivity().finish();

							} catch (Exception e) {
								Logging.TraceLog(getClass(),"Except 57"+e.getMessage());
							}
						}
					},700);

				}catch(Exception e){
					Logging.TraceLog(getClass(),"Except 58"+e.getMessage());
				}
			}
		});

		stdrive.setOnSlideResetListener(new SlideToActView.OnSlideResetListener() {

			@Override
			public void onSlideReset(SlideToActView slideToActView) {
				Log.log(getClass(), "Reset: "+slideToActView.isCompleted());
			}
		});

		// Reads the stored center settings as JSON. The title shows the center name with all
		// spaces removed ("A B" becomes "AB"). textDriverCarKind becomes clickable only when the
		// center code appears in MyApplication.mCarNum, and the call-stop button appears only for
		// codes 31 and 97. A missing or unreadable config is only logged and leaves the layout
		// defaults.
		try{
			String strCenter = UTILConfig.ONConfGetDataJsonStringByClassName(getActivity(), ItemCenter.class);
			Gson gson = new Gson();
			final ItemCenter itemCenter = gson.fromJson(strCenter, ItemCenter.class);
			if (itemCenter != null) {
				if (!TextUtils.isEmpty(itemCenter.getCenterName())) {
					String centerStr = itemCenter.getCenterName();
					centerStr = centerStr.replace(" ","");
					tv_center_title.setText(centerStr);
					Log.log(getClass(), "CenterName: "+itemCenter.getCenterName());

					for(int i=0; i < MyApplication.mCarNum.length; i++){

						if(itemCenter.getCode().contentEquals(MyApplication.mCarNum[i])){

							UI.bindOnClickEvent(getView(), R.id.textDriverCarKind, this);
							break;
						}
					}

					Button btnCallStop =(Button)getView().findViewById(R.id.btnCallStop);
					Log.log(getClass(),"getCode: "+itemCenter.getCode());
					Log.log(getClass(),"getCenterName: "+itemCenter.getCenterName());
					if (itemCenter.getCode().equalsIgnoreCase("31") || itemCenter.getCode().equalsIgnoreCase("97")) {
						btnCallStop.setOnClickListener(this);
						btnCallStop.setVisibility(View.VISIBLE);
					} else {
						btnCallStop.setVisibility(View.GONE);
					}
				}
			}
		} catch(Exception e){
			Logging.TraceLog(getClass(),"Except 55"+e.getMessage());
		}

		// The wait panel is shown only when the stored state is CAR_WAIT; in that case
		// doLocalWaitState redraws the saved queue number.
		DAOUser daoUser = DAOUser.queryActivateUser(getActivity());
		if(daoUser.getCarState() != EnumCarState.CAR_WAIT.getCode()){
			rr_waitLayout.setVisibility(View.GONE);
		}else{
			doLocalWaitState();
		}

		// Called from the main thread, so runOnUiThread runs this at once; it makes sure the
		// message list starts hidden after a rebuild.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					exeFindFragmentMsgListChild(false);
				}catch (Exception e){
					Logging.TraceLog(getClass(), "onActivityCreated thread exeFindFragmentMsgListChild Except "+e.getMessage());
				}

			}});

		/***  특수조치시 로그 보내기 ***/
		if(daoUser.getCenterCode().equalsIgnoreCase("36")){
			// For center code 36 only, a long press on the left menu sends the app log through
			// SendLog.GoEmail.
			getView().findViewById(R.id.textViewMenuLeft).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Log.log(getClass(), "textViewMenuLeft v: "+v);
					SendLog sendLog = new SendLog(getActivity());
					sendLog.GoEmail();
					return true;
				}
			});
		}
		Logging.TraceLog(getClass(), "onActivityCreated 에서 나의 상태: "+ daoUser.getCarState());

		// When the app is already exempt from battery optimisation, the notice popup opens at
		// once. Otherwise the user is asked first, and both answers still lead to checkNotiPopUp,
		// so the notice shows either way.
		if (checkWhite()) {
			checkNotiPopUp();
		} else {
			new AlertDialog.Builder(getContext())
					.setTitle(getString(R.string.permission_request))
					.setMessage(getString(R.string.text_system_battery))
					.setPositiveButton("예", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
							intent.setData(Uri.parse("package:" + getContext().getPackageName()));
							startActivityForResult(intent, 0x027);
							Logging.TraceLog(getClass(),"백그라운드 권한 추가");
							checkNotiPopUp();
						}
					}).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					Toast.makeText(getContext(),"권한 설정을 취소했습니다.",Toast.LENGTH_SHORT).show();
					checkNotiPopUp();
				}
			}).create().show();
		}
		// Center 36 gets two fixed labels; every other center shows data from the stored driver
		// profile.
		if(daoUser.getCenterCode().equalsIgnoreCase("36")){
			UI.bindText(getView(), R.id.buttonDriverInfo, "기사님");
			UI.bindText(getView(), R.id.textDriverCarKind, "안전운전 하세요");
		}else{
			// Parses the profile JSON kept on DAOUser. Toast 11 means the reply had no message,
			// and toast 12 means there was a message but no profile. The name fills
			// buttonDriverInfo; the driver number fills textDriverCarKind, and only when the
			// driver type is non-empty.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DAOUser daoUser = DAOUser.queryActivateUser(getActivity());

					String userProfileString = daoUser.getUserProfileString();
					Gson gson = new Gson();
					ItemHttpDriverInfo itemHttpDriverInfo = gson.fromJson(userProfileString, ItemHttpDriverInfo.class);

					Log.log(getClass(), "itemHttpDriverInfo: "+itemHttpDriverInfo);
					if (itemHttpDriverInfo != null && itemHttpDriverInfo.getMessage() != null && !itemHttpDriverInfo.getMessage().isEmpty()) {

						ItemProfile itemProfile = itemHttpDriverInfo.getProfile();

						Log.log(getClass(), "itemProfile: "+itemProfile);
						if (itemProfile == null) {
							Toast.makeText(getContext(), "기사님의 정보를 읽을수 없습니다. 기사님이 사용하는 단말기가 맞는지 확인해 주시고 재로그인 부탁드립니다. 12", Toast.LENGTH_SHORT).show();
						} else {
							if (!TextUtils.isEmpty(itemProfile.getDriverName())) {
								UI.bindText(getView(), R.id.buttonDriverInfo, itemProfile.getDriverName());
							}
							if (!TextUtils.isEmpty(itemProfile.getDriverType())) {
								UI.bindText(getView(), R.id.textDriverCarKind, itemProfile.getDriverNumber());
							}
						}
					} else {
						Toast.makeText(getContext(), "기사님의 정보를 읽을수 없습니다. 기사님이 사용하는 단말기가 맞는지 확인해 주시고 재로그인 부탁드립니다. 11", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		// WAIT_OFF defaults to true, so the wait button stays hidden unless that preference has
		// been stored as false.
		if(OnConfigCheckWait(mContext)){
			buttonCallWait.setVisibility(View.GONE);
		}
	}

	/**
	 * The context argument is not read; the result comes from the static preferences loaded in
	 * onCreate.
	 */
	private static boolean OnConfigCheckWait(Context context) { /**** 대기컬 기능 사용 여부 체크 ****/
		return preference.getBoolean("WAIT_OFF", true);
	}

	/**
	 * Shows or hides the message list with animations. Showing in portrait drops it down; showing
	 * in landscape slides it in from the side; hiding always uses the raise and drop pair. It
	 * returns null on every path, and a failure is only logged.
	 */
	private Fragment exeFindFragmentMsgListChild(boolean show) {
		if (getChildFragmentManager().getFragments() == null) return null;
		try {
			FragmentMsgList fragmentMsgList = (FragmentMsgList)getChildFragmentManager().findFragmentById(R.id.fragment_msg_gongi);
			if (fragmentMsgList != null) {
				if (show) {
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
						getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.dropdown, R.anim.raseup).show(fragmentMsgList).commitAllowingStateLoss();
					}else{
						getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.leftoff, R.anim.lefton).show(fragmentMsgList).commitAllowingStateLoss();
					}
				} else {
					getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.raseup, R.anim.dropdown).hide(fragmentMsgList).commitAllowingStateLoss();
				}
			}
		}catch (Exception e){
			Logging.TraceLog(getClass(), "Except 56"+e.getMessage());
		}
		return null;
	}

	/**
	 * Turns reporting back on each time the screen resumes; the end-of-shift slider turns it off.
	 */
	@Override
	public void onResume() {
		Log.w(getClass(), "UIMain onResume");

		MainActivity.isReport = true;
		super.onResume();
	}

	/**
	 * Shows the first-run notice at most once per fragment instance: the saved flag must be set
	 * and mFraDialogEdit still null, and after the first show the field is no longer null.
	 */
	private void checkNotiPopUp(){

		Log.log(getClass(), "mFraDialogEdit: "+mFraDialogEdit);
		try{
			if (UTILConfig.getSaveCallLarge(getActivity()) && mFraDialogEdit ==null) {
				mFraDialogEdit = FraDialogFirst.newInstance(getString(R.string.text_first_noty), getString(R.string.text_first_patch));
				mFraDialogEdit.show(getParentFragmentManager(), "FraDialogFirst");
			}
		}catch ( Exception resExcetion){
			Logging.TraceLog(getClass(), "Except checkNotiPopUp: "+resExcetion.getMessage());
		}
	}

	/**
	 * Before Android 6.0 there is no battery optimisation to opt out of, so the method reports
	 * true.
	 */
	private boolean checkWhite() {
		PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
		boolean isWhiteListing = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 마쉬멜로 이상에서만 사용 가능
			isWhiteListing = powerManager.isIgnoringBatteryOptimizations(getActivity().getPackageName());
		}
		Log.log(getClass(), "isWhiteListing: "+isWhiteListing);
		return isWhiteListing;
	}

	/**
	 * Toggles between driving and empty when the state label is tapped. Bad drivers and the break
	 * and wait states are refused, and only CAR_STATE_ONDRIVE or CAR_STATE_TMPCAR go on. With
	 * isUseUtilize the passed isChecked is replaced: empty becomes a driving request and driving
	 * becomes an empty request.
	 */
	private void doChangeHolyDay(View v, boolean isChecked, boolean isUseUtilize){
		if(v==null)return ;

		DAOUser	user = DAOUser.queryActivateUser(getActivity());// 차상태 체크해야 한다.
		if(user.isBadDriver() || (byte)user.getCarState()==EnumCarState.CAR_BREAK.getCode()
				|| user.getCarState() == EnumCarState.CAR_WAIT.getCode()){
			return;
		}else if (user.getCarState() == EnumCarState.CAR_STATE_ONDRIVE.getCode()
				|| user.getCarState() == EnumCarState.CAR_STATE_TMPCAR.getCode()
			|| user.getCarState() == EnumCarState.CAR_WAIT.getCode()) {

		} else {
			return;
		}
		// Example: a stored state of CAR_STATE_TMPCAR gives isChecked true and msrChange "1", so
		// the driving branch below runs.
		if (isUseUtilize) {
			if (user.getCarState() == EnumCarState.CAR_STATE_TMPCAR.getCode()) {
				isChecked = true;
				msrChange = "1";
			}else{
				isChecked = false;
				msrChange = "0";
			}

		}
		Log.log(getClass(), "isChecked: "+isChecked);

		// Driving branch: it sets the holiday flag, releases any drawn wait, shows the loading
		// dialog for order 0x31, writes CAR_STATE_ONDRIVE and sends PKCMD31. The send is skipped
		// while the app is paused after the shift ends.
		if(isChecked){/**일반주행**/
			Log.log(getClass(), "doChangeHolyDay 주행(휴무)을 신청합니다.");
			try{
				UTILConfig.OnSetStateHolyDayValue(getActivity(), true);


				if(buttonCallWait != null && buttonCallWait.getTag() != null){// 대기버튼이 눌러져 있을 경우
					exeWaitReleasAnyWaay(user);
				}
				FraDialogLoading.showDialogProgress(getActivity().getSupportFragmentManager(), (byte) 0x31);
				DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_ONDRIVE);
				byte[] packet = new PKCMD31().composePacketByOderByStringCarState(getActivity(), (EnumCarState.CAR_STATE_ONDRIVE).getCode(), PKService.PK31REQ);
				MyApplication	myApplication = (MyApplication)getActivity().getApplicationContext();
				if (getRemoteServiceListener() != null && !myApplication.getPause()) {
					getRemoteServiceListener().RemoteServiceDirectSend(packet);
					Logging.TraceLog(getClass(), "[send31]-UI1");
				}

			}catch (Exception e){
				Logging.TraceLog(getClass(), "doChangeHolyDay 주행 신청 Except "+e.getMessage());
			}

		}else{/**빈차전환**/
			Logging.TraceLog(getClass(), "doChangeHolyDay 주행 전환 빈차로 신청합니다.");
			try{
				UTILConfig.OnSetStateHolyDayValue(getActivity(), false);
				if(buttonCallWait != null && buttonCallWait.getTag() != null){// 대기버튼이 눌러져 있을 경우
					exeWaitReleasAnyWaay(user);
				}
				FraDialogLoading.showDialogProgress(getActivity().getSupportFragmentManager(), (byte) 0x31);
				DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);
				PKCMD31 pkcmd31 = new PKCMD31();
				pkcmd31.setCarstate(EnumCarState.CAR_STATE_TMPCAR.getCode());
				byte[] packet = pkcmd31.composePacketByOderByStringCarState(getActivity(),EnumCarState.CAR_STATE_TMPCAR.getCode(), PKService.PK31REQ);
				if (getRemoteServiceListener() != null) {
					getRemoteServiceListener().RemoteServiceDirectSend(packet);
					Logging.TraceLog(getClass(), "[send31]-2");
				}
			}catch (Exception e){
				Logging.TraceLog(getClass(), "doChangeHolyDay 주행 전환 빈차로 신청 Except "+e.getMessage());
			}
		}
	}



	/**
	 * Drops any click that comes within 2000 ms of the last accepted one. Example: accepted at
	 * 10000, then a tap at 11500 (elapsed 1500) is ignored and the stamp stays at 10000, so a tap
	 * at 12001 goes through.
	 */
	@Override
	public void onClick(View v){
		long currentClickTime = SystemClock.uptimeMillis();
		long elapsedTime = currentClickTime - mLastClickTime;

	// preventing double, using threshold of 2000 ms
		if (elapsedTime <= MIN_CLICK_INTERVAL){
			return;
		}
		mLastClickTime = currentClickTime;
		Log.log(getClass(), "elapsedTime: "+elapsedTime);

		switch(v.getId()){
			// Shows or hides the message list depending on whether it is currently hidden, with
			// the same orientation-based animations as exeFindFragmentMsgListChild.
			case R.id.buttonTopRight:
				Logging.TraceLog(getClass(), "onClick buttonTopRight");
				if (getChildFragmentManager().getFragments() == null) return;
				else {
					FragmentMsgList	fragmentMsgList = (FragmentMsgList)getChildFragmentManager().findFragmentById(R.id.fragment_msg_gongi);
					if (fragmentMsgList != null) {
						if (fragmentMsgList.isHidden()) {
							if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
								getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.dropdown, R.anim.raseup).show(fragmentMsgList).commitAllowingStateLoss();
							}else{
								getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.leftoff, R.anim.lefton).show(fragmentMsgList).commitAllowingStateLoss();
							}
						} else {
							getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.raseup, R.anim.dropdown).hide(fragmentMsgList).commitAllowingStateLoss();
						}
					}
				}
			//메세지수신방

				break;
			case R.id.textViewMenuLeft:
				Logging.TraceLog(getClass(), "onClick textViewMenuLeft");
				// Refreshes the notice count in the drawer before it opens, so the menu shows the
				// current number.
				if (getNavigationDrawerCallbacks() != null) {/// 서브 메뉴 숫자 변경
					Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
					if(fragment instanceof NavigationDrawerFragment)
					((NavigationDrawerFragment)fragment).exeUpdateNoticeCount();

					getNavigationDrawerCallbacks().GetDrawerLayout(Gravity.LEFT);
				}
				break;
			// Opens the profile edit form with the stored profile serialised back to JSON; Gson
			// writes the text "null" when the profile itself is missing.
			case R.id.textDriverCarKind: {/// 내정보
				Logging.TraceLog(getClass(), "onClick textDriverCarKind");

				DAOUser daoUser = DAOUser.queryActivateUser(getActivity());

				String userProfileString = daoUser.getUserProfileString();
				Gson gson = new Gson();
				ItemHttpDriverInfo itemHttpDriverInfo = gson.fromJson(userProfileString, ItemHttpDriverInfo.class);
				if (itemHttpDriverInfo == null) break; // no profile stored yet
				ItemProfile itemProfile = itemHttpDriverInfo.getProfile();

				Gson gsons = new Gson();
				String param = gsons.toJson(itemProfile);
				Log.log(getClass(), "...param: "+param);

				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, FragmentMyInfoUpdateForm.newInstance(param), FragmentMyInfoUpdateForm.class.getName()).addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
				break;
			}

			case R.id.textMainState:
				doChangeHolyDay(v, true, true);
				break;

			case R.id.buttonCallWait:// 대기컬
				doReQeustWaitCalllist(v);
				break;

			// Refused while waiting. Otherwise it flips between CAR_PAUSESTOP and
			// CAR_STATE_TMPCAR, changes the button text, and sends PKCMD31 after the new state is
			// written locally.
			case  R.id.btnCallStop: { /// 콜중지
				Logging.TraceLog(getClass(), "onClick btnStopInfo");

				DAOUser daoUser = DAOUser.queryActivateUser(getActivity());
				if(daoUser.getCarState() == EnumCarState.CAR_WAIT.getCode()){
					UI.toast(getActivity(), "대기 상태입니다.\n먼저 대기해제를 해주세요.");
					break;
				}else{
					Button btn = (Button) getView().findViewById(R.id.btnCallStop);
					if(daoUser.getCarState() == EnumCarState.CAR_PAUSESTOP.getCode()){
						daoUser = DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);
						doUpdateStateByCarStae(EnumCarState.CAR_STATE_TMPCAR, daoUser, false);
						btn.setText("콜 멈춤");
					}else{
						daoUser = DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_PAUSESTOP);
						doUpdateStateByCarStae(EnumCarState.CAR_PAUSESTOP, daoUser, false);
						btn.setText("콜 받기");
					}
					byte[] packet = new PKCMD31().composePacketByOder(getActivity(), null);
					getRemoteServiceListener().RemoteServiceDirectSend(packet);
					break;
				}
			}
			// Opens the dialler with the center number; ACTION_DIAL only fills in the number and
			// does not place the call.
			case  R.id.btnStopInfo: /// 전화걸기
				Logging.TraceLog(getClass(), "onClick btnStopInfo");
				doCallCenterPhone();
				break;


			default:
				break;
		}

	}

	/**
	 * Does nothing when no center config or no phone number is stored; errors are only logged.
	 */
	private void doCallCenterPhone() {
		try {
			String strCenter = UTILConfig.ONConfGetDataJsonStringByClassName(getActivity(), ItemCenter.class);
			Gson gson = new Gson();
			final ItemCenter itemCenter = gson.fromJson(strCenter, ItemCenter.class);
			if (itemCenter != null) {
				if (!TextUtils.isEmpty(itemCenter.getCenterTEL())) {
					Intent intent = new Intent( Intent.ACTION_DIAL, Uri.parse("tel:" + itemCenter.getCenterTEL())); // 다이얼 화면으로 처리
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}catch (Exception e){
			Logging.TraceLog(getClass(), "Except 59"+e.getMessage());
		}
	}

	/**
	 * 대기 상태일 때 두번째 라인(대기 영역) 표시 처리
	 * @param state
	 */
	private void doUpdateStateSecondLine(EnumCarState state){
		// Shows the wait panel and fills it from the saved wait zone. An empty zone name keeps
		// whatever area text is already shown, while the count is always rewritten from the zone's
		// number.
		rr_waitLayout.setVisibility(View.VISIBLE);
		UI.bindText(getActivity(), R.id.textMainStateTail, getString(R.string.text_uimani_message_tail_wait));
		try{
			ItemWaitZone item = UTILConfig.OnGetSelectedWaitZone(getContext());
			Log.log(getClass(), "...item: "+item);
			if (item != null) {
				Log.log(getClass(), "...getName: "+item.getName());
				if (item.getName().isEmpty()) {
					Logging.TraceLog(getClass(), "item.getName().isEmpty() = null");
				}else
					tx_waitArea.setText(item.getName());
				UI.bindText(getActivity(), R.id.tx_waitCnt, String.valueOf(item.getAllocWaitNumber()));
			}else {
				Logging.TraceLog(getClass(), "ItemWaitZone item = null");
			}
		}catch(Exception e){
			Logging.TraceLog(getClass(), "Except 60"+e.getMessage());
		}
	}

	/**
	 * 차량 상태에 따라 메인 상태 표시를 갱신한다.
	 * @param state
	 */
	private void doUpdateStateByCarStae(EnumCarState state, final DAOUser daoUser, boolean diaplayUpdate) {
		// Redraws the state label for the given state. It finds the UISateDisplay entry with the
		// same code and takes its colour, and a bad-driver flag overrides the label with a stop
		// text and shows the stop button. CAR_LOGOFF leaves the display untouched. When no entry
		// matches, only the error counter changes.
		if(state == null)return;

		boolean adBool = daoUser.isFreeDriver(getActivity());// 무면허 기사냐?
		boolean badBool = daoUser.isBadDriver();// 불량기사냐?
		Log.log(getClass(), "getCode: "+state.getCode());
		// Codes 0 to 14 and CAR_PAUSESTOP count as a valid reply; any other code counts toward the
		// 18-reply toast below.
		if (state.getCode()>= 0 && state.getCode() <15)
			stateErrCnt = 0;
		else if (state.getCode() == EnumCarState.CAR_PAUSESTOP.getCode()) {
			stateErrCnt = 0;
		}else {
			stateErrCnt++;
		}
		Log.log(getClass(), "서버 상태 값: "+state.getState());
		for (UISateDisplay itsd : UISateDisplay.values()) {
			if (itsd.getCarState().getCode() == state.getCode()) {

				btnStopInfo = (Button) getView().findViewById(R.id.btnStopInfo);
				int colorBackground = getColor(R.color.font_color_plack);
				int color = 0;
				if (badBool) {//불량기사냐?

					MyApplication.mCarStae = "정지";
					btnStopInfo.setVisibility(View.VISIBLE);
					color = getColor(R.color.font_color_redstop);

				}
				else if (state.getCode() == EnumCarState.CAR_LOGOFF.getCode()) {
					Logging.TraceLog(getClass(), "UpdateState 로그오프");
					break;
				}

				else if (state.getCode() == EnumCarState.CAR_WAIT_LOAD.getCode()) {
					Log.log(getClass(), "doChangeHolyDay 승차대기");
					MyApplication.mCarStae = "승차대기";
					color = getColor(itsd.getDisplayA().getTexts()[0].getColor());

				} else {
					MyApplication.mCarStae = state.getState();
					if (state.getCode() == EnumCarState.CAR_PRIVATEREG.getCode()) {// 개인예약이면
						Log.log(getClass(), "doChangeHolyDay 개인예약");
						MyApplication.mCarStae = "예약";
						colorBackground = getColor(itsd.getDisplayA().getTexts()[1].getColor());

					} else if (state.getCode() == EnumCarState.CAR_PAUSESTOP.getCode()) {
						Log.log(getClass(), "doChangeHolyDay 콜 멈춤");
						MyApplication.mCarStae = "콜 멈춤";
					} else if (state.getCode() == EnumCarState.CAR_STATE_TMPCAR.getCode()) {
						Log.log(getClass(), "doChangeHolyDay 빈차");
					} else if (state.getCode() == EnumCarState.CAR_STATE_ONDRIVE.getCode()) {
						Log.log(getClass(), "doChangeHolyDay 승차");
					} else if (state.getCode() == EnumCarState.CAR_WAIT_LOAD.getCode()) {
						Log.log(getClass(), "doChangeHolyDay 승차대기");
					} else if (state.getCode() == EnumCarState.CAR_WAIT.getCode()) {
						Log.log(getClass(), "doChangeHolyDay 대기");
					}
					btnStopInfo.setVisibility(View.GONE);
					color = getColor(itsd.getDisplayA().getTexts()[0].getColor());
				}

				// The scale is picked by the length of the text shown before this update, so the
				// size matches the previous label. Example: a 4-character text gives 0.6 times the
				// base size. The base size is captured only once, so repeated calls do not shrink
				// the text further.
				float[] floats={1,1.3f,1,0.8f,0.6f,0.5f,0.5f};
				if(fAdd == 0.0f)
				fAdd = textMainState.getTextSize();
				int sz = (textMainState.getText().toString()).length();
				Log.log(getClass(), "mCarStae size: "+sz);
				textMainState.setTextSize(TypedValue.COMPLEX_UNIT_PX, fAdd*floats[sz]);
				textMainState.setTextColor(color);

				// An empty label falls back to the fixed empty-car text.
				if(StringUtils.isEmpty(MyApplication.mCarStae)){
					MyApplication.mCarStae = "빈차";
					
				}
				textMainState.setText(MyApplication.mCarStae);
				Log.log(getClass(), "mCarStae: "+MyApplication.mCarStae);
				break;
			}
		}

		if (stateErrCnt >= 18) {
			UI.toast(getActivity(), "서버에서 상태 값을 조회하는데 실패하였습니다.");
			stateErrCnt = 0;
		}

	}

	/**
	 * Base text size of the state label, captured on the first redraw; 0 means it has not been
	 * captured yet.
	 */
	private float fAdd = 0.0f;

	/**
	 * Shows the message list, reattaches the close listener and reloads its items.
	 */
	public void exeDhowMsgList() {
		try {
			exeFindFragmentMsgListChild(true);
			FragmentMsgList fragmentMsgList = (FragmentMsgList)getChildFragmentManager().findFragmentById(R.id.fragment_msg_gongi);
			if (fragmentMsgList != null) {
				fragmentMsgList.setOnMsgListCloseListener(this);
				fragmentMsgList.doLoadList();
			}
		}catch (Exception e){
			Logging.TraceLog(getClass(), "Except 42"+e.getMessage());
		}

	}

	/**
	 * Draws a wait that the server assigned automatically. MyApplication.strWaitList is split on
	 * commas and areaNum indexes it: with "A,B,C" and areaNum 1 the zone is "B". The zone and
	 * number are saved, then drawn. An index outside the list throws, so nothing is saved or
	 * drawn.
	 */
	private void exeSetWaitData78(int waitNumber, int areaNum){



		oldwaitnumber = waitNumber;
		try{
			String[] tmp = MyApplication.strWaitList.split(",");
			Log.log(getClass(), "WaitData78 areaNum: "+tmp[areaNum]);
			ItemWaitZone item = new ItemWaitZone(tmp[areaNum], waitNumber);
			UTILConfig.OnSaveWaitZoneInfo(getActivity(), item);
			drawWait(waitNumber);
		}catch (Exception e){
			Logging.TraceLog(getClass(), "Except 78"+e.getMessage());
		}
	}

	/**
	 * Ends the displayed wait. A real number (above 0) gives a beep, and a toast unless the wait
	 * was automatic, and resets oldwaitnumber to -1. Without auto-wait, the state returns to
	 * CAR_STATE_TMPCAR. The tag, panel, button text and tail text are always reset.
	 */
	private void exitSetWait() {
		Log.log(getClass(), "exitSetWait(): "+oldwaitnumber);
		if (oldwaitnumber > 0) {

			if (!isAutoWait)
				UI.showToast(getActivity(), "테스트", getString(R.string.text_message_wait_clear_outof_area), Toast.LENGTH_SHORT);

		    doPlayBeep();
			oldwaitnumber = -1;
		}
		if (!isAutoWait) {
			DAOUser daoUser = DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);
			doUpdateStateByCarStae(EnumCarState.CAR_STATE_TMPCAR, daoUser, true);
		}
		buttonCallWait.setTag(null);
		rr_waitLayout.setVisibility(View.GONE);
		UI.bindButtonText(getView(), R.id.buttonCallWait, getString(R.string.button_waitzone_wait_select));
		UI.bindText(getActivity(), R.id.textMainStateTail, getString(R.string.text_uimani_message_tail));
	}

	/**
	 * 대기리스트 콜넘버 와 활성화된 버튼에 반영
	 * @param waitNumber
	 */
	private void exeSetWaitData(int waitNumber) {



		// Saves the new number into the selected wait zone, then draws it. Any failure, such as a
		// missing zone, is only logged and nothing is drawn.
		oldwaitnumber = waitNumber;
		try{
			ItemWaitZone item = UTILConfig.OnGetSelectedWaitZone(getActivity());
			item.setAllocWaitNumber(waitNumber);
			UTILConfig.OnSaveWaitZoneInfo(getActivity(), item);
			drawWait(waitNumber);
		}catch (Exception e){
			Logging.TraceLog(getClass(), "Except 43"+e.getMessage());
		}
	}

	private void drawWait(int waitNumber) {
		// Stores CAR_WAIT and sets the button tag to the number; the non-null tag is what the
		// other methods test to see that a wait is active.
		DAOUser daoUser = DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_WAIT);
		UI.bindButtonText(getView(), R.id.buttonCallWait, getString(R.string.button_waitzone_wait_clear));
		buttonCallWait.setTag(waitNumber);
		ArrayList<ItemCallColor> list = new ArrayList<ItemCallColor>();
		list.add(new ItemCallColor(String.valueOf(waitNumber), R.color.de_main_wa));
		Logging.TraceLog(getClass(), "exeSetWaitData 대기콜.exeSetWaitData 순번 waitNumber "+waitNumber);

		doUpdateStateSecondLine(EnumCarState.CAR_WAIT);
		doUpdateStateByCarStae(EnumCarState.CAR_WAIT, daoUser, true);
	}

	/** 대기리스트에 해당 정류장 이름 요청 **/
	private void checkServerWaitName() {
		// Asks the server by POST for the name of the current wait stop, sending the center code,
		// phone number and driver id. When success is "0" and the sector is non-empty, the area
		// label is updated; any other reply ends the wait through exitSetWait. Parse and network
		// errors are only logged.
		Log.log(getClass(), "checkServerWaitName(): ");
		try{
			MyVolley.init(getActivity());

			StringRequest request = new StringRequest(Request.Method.POST, "https://taxi-server.example/jvregdriver_waitname.jsp",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Log.log(getClass(), "WaitName response "+response);
								Gson gson = new Gson();
								ItemWaitName item = gson.fromJson(response, ItemWaitName.class);
								if (StringUtils.equals("0", item.getSuccess())) {
									if (item != null && !item.getstc_gps_sector().isEmpty()) {
										Logging.TraceLog(getClass(), "309 ...대기 명칭: "+item.getstc_gps_sector() );
										UI.bindText(getActivity(), R.id.tx_waitArea,  item.getstc_gps_sector());
									}else{// 사업장 설정은 안된 상태면 정지 시켜버린다.
										Logging.TraceLog(getClass(), "303 ...대기 명칭 없음:  ");
										exitSetWait();
									}

								}else{// 사업장 설정은 안된 상태면 정지 시켜버린다.
									Logging.TraceLog(getClass(), "304 ...대기 명칭 없음:  ");
									exitSetWait();
								}
							} catch (Exception exception) {
								Logging.TraceLog(getClass(), "305 ...대기 명칭 오류:  ");
							}

						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Logging.TraceLog(getClass(), "306 ...대기 명칭 오류:  e:"+error.getMessage() );
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					try{
						DAOUser daoUser = DAOUser.queryActivateUser(getActivity());
						Log.log(getClass(), "daoUser.getCenterCode(): "+daoUser.getCenterCode());
						Log.log(getClass(), "daoUser.getDriverId(): "+daoUser.getDriverId());
						params.put("cenid", daoUser.getCenterCode());		//** 필수
						params.put("phone", UTILString.getDeviceCDMANumber(getActivity())); //** 필수
						params.put("mem_idx", ""+daoUser.getDriverId());
					}catch (Exception e){
						Logging.TraceLog(getClass(), "checkServerWaitName getParams Except "+e.getMessage());
					}
					Log.log(getClass(), "version params: "+params);
					return params;
				}
			};

			MyVolley.getRequestQueue().add(request);// 요청큐에 등록

		}catch (Exception e){
			Logging.TraceLog(getClass(), "checkServerWaitName Except "+e.getMessage());
		}
	}

	/**
	 * Dispatches on the order byte. 0x13 syncs the car state, 0x40, 0x75 and 0x78 carry wait
	 * numbers, and 0x41 confirms a wait release; the other listed orders are only logged.
	 */
	@Override
	public void APPOnReceivePacket(byte cmdOrder, byte[] recvPayload, String jsonStringPayload) {
		DAOUser daoUser = DAOUser.queryActivateUser(getActivity());
		Log.log(getClass(), "UIMain APPOnReceivePacket: "+daoUser.getCarState());
		Log.log(getClass(), "UIMain cmdOrder: "+String.format("%02X%n",cmdOrder)+"\tAPPOnReceivePacket: "+jsonStringPayload);
		switch(cmdOrder){
		case (byte) 0x13:
			try{
				daoUser= DAOUser.queryActivateUser(getActivity());
				// Both codes are mapped to EnumCarState, falling back to CAR_STATE_DEFAULT when no
				// entry matches.
				PKCMD13CB itemCMD = new Gson().fromJson(jsonStringPayload, PKCMD13CB.class);
				EnumCarState localStateRequest=EnumCarState.CAR_STATE_DEFAULT, serverStateRequest=EnumCarState.CAR_STATE_DEFAULT;
				int localCarState = daoUser.getCarState();
				for (EnumCarState t : EnumCarState.values()) {
					if (t.getCode() == localCarState) {/// 현재 내차량 상태 얻기
						localStateRequest = t;
						break;
					}
				}
				for (EnumCarState t : EnumCarState.values()) {
					if (t.getCode() == itemCMD.getCarstate()) {/// 서버에서 내려온 상태 값 얻기
						serverStateRequest = t;
						break;
					}
				}
				Logging.TraceLog(getClass(),  "0x13...내상태 [.."+localStateRequest+"] \t..서버상태 ["+".."+serverStateRequest+"]");
				Log.log(getClass(), "stateServerRequest: "+serverStateRequest.getCode());

				// A server wait or holiday is replaced by the local state, and a server logoff
				// becomes empty. Example: local CAR_WAIT with server CAR_WAIT resolves to wait and
				// redraws the queue. Local CAR_LOGOFF with server CAR_WAIT resolves to logoff and
				// takes the logoff branch below.
				if(serverStateRequest.getCode() == EnumCarState.CAR_WAIT.getCode()
						|| serverStateRequest.getCode() == EnumCarState.CAR_HOLYDAY.getCode()){
					serverStateRequest = localStateRequest;// 서버에서 대기 라면 현재 로컬 상태값을 유지시킨다.
				}
				else if (serverStateRequest.getCode() == EnumCarState.CAR_LOGOFF.getCode()) {
					daoUser = DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);
					serverStateRequest = EnumCarState.CAR_STATE_TMPCAR; // 로그오프면 빈차로 바꾼다.
				}
				Log.log(getClass(), "getUserState "+itemCMD.getUserState());
				// A user state of 1 clears the bad-driver flag; any other value sets it, which
				// also releases the wait through exeWaitReleasAnyWaay.
				if(itemCMD.getUserState() ==0x01) {
					daoUser = DAOUser.queryUpdateDriveState(getActivity(), false);
					daoUser.setBadDriver(false);
					doUpdateStateByCarStae(serverStateRequest, daoUser, true);
				}else {
					daoUser = DAOUser.queryUpdateDriveState(getActivity(), true);
					daoUser.setBadDriver(true);
					doUpdateStateByCarStae(serverStateRequest, daoUser, true);
					exeWaitReleasAnyWaay(daoUser); // 불량기사는 대기를 풀어준다.
				}

				if(serverStateRequest.getCode() ==  EnumCarState.CAR_WAIT.getCode()){

					if (localStateRequest.getCode() == EnumCarState.CAR_WAIT.getCode()) {
							doLocalWaitState();
					}

				}else if(serverStateRequest.getCode() == EnumCarState.CAR_LOGOFF.getCode()){
					daoUser = DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);
					doUpdateStateByCarStae(serverStateRequest, daoUser, true);

				}else if (serverStateRequest.getCode() == EnumCarState.CAR_STATE_TMPCAR.getCode()) {// 빈차 라면
					if (localStateRequest.getCode() == EnumCarState.CAR_WAIT.getCode()) {// 로컬 상태가 대기면
						doLocalWaitState();

					}else if (localStateRequest.getCode() == EnumCarState.CAR_HOLYDAY.getCode()) {// 로컬 상태가 휴무라면
						doUpdateStateByCarStae(localStateRequest, daoUser, true);

					}else if (localStateRequest.getCode() == EnumCarState.CAR_STATE_ONDRIVE.getCode()) {// 로컬 상태가 승차면

						msrChange+="0";
						DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);
						doUpdateStateByCarStae(EnumCarState.CAR_STATE_TMPCAR, daoUser, true);

					}else if (localStateRequest.getCode() == EnumCarState.CAR_STATE_TMPCAR.getCode()) {// 로컬 상태가 빈차면
						buttonCallWait.setTag(null);
						rr_waitLayout.setVisibility(View.GONE);
						UI.bindButtonText(getView(), R.id.buttonCallWait, getString(R.string.button_waitzone_wait_select));
						UI.bindText(getActivity(), R.id.textMainStateTail, getString(R.string.text_uimani_message_tail));
					}
				}else if(serverStateRequest.getCode() == EnumCarState.CAR_STATE_ONDRIVE.getCode()){ // 서버에서 승차 면은...
					// Server driving is always written locally. A local wait is released without
					// changing the state, so the later 0x41 reply keeps driving; local empty adds
					// "1" to msrChange.
					daoUser = DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_ONDRIVE);
					if (localStateRequest.getCode() == EnumCarState.CAR_WAIT.getCode()) {// 로컬 상태가 대기면
						exeWaitRelaseOnDriveOnly();
					}else if (localStateRequest.getCode() == EnumCarState.CAR_STATE_TMPCAR.getCode()) {// 로컬 상태가 빈차면
						msrChange+="1";
					}
				}else if(serverStateRequest.getCode() == EnumCarState.CAR_WAIT_LOAD.getCode()){ // 서버에서 승차 대기 면은...
					Logging.TraceLog(getClass(), "APPOnReceivePacket order=0x13 서버에서 승차대기.... ");
					Log.log(getClass(), "999 getUserState: "+daoUser.getCarState());
					// Server boarding-wait: 500 ms later the local state becomes empty and a
					// PKCMD13 is sent.
					getmHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try{
								DAOUser	daoUser = DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);
								byte	pk13[] = new PKCMD13().composePacketByOder(getActivity(), null);/// 운행GPS 전송
								getRemoteServiceListener().RemoteServiceDirectSend(pk13);
								Log.log(getClass(), "[send13]: "+pk13);

							} catch (Exception e) {
								Logging.TraceLog(getClass(),"APPOnReceivePacket order=0x42 except "+e.getMessage());
							}
						}
					},500);
				}else if(serverStateRequest.getCode() == EnumCarState.CAR_HOLYDAY.getCode()){ // 서버에서 휴무 면은 처리하지 않는다.
				}else if(serverStateRequest.getCode() == EnumCarState.CAR_STARTOFF.getCode()){
					// Server start-off shows the driving label without writing it to the database.
					Log.log(getClass(), "CAR_STARTOFF else: "+serverStateRequest.getCode());
					doUpdateStateByCarStae(EnumCarState.CAR_STATE_ONDRIVE, daoUser, false); // 승차 표출만 해준다.
					Log.log(getClass(), "localStateRequest: "+localStateRequest.getCode());
				}
				else{//서버 에서 보내온 값이 상태값이 기타 값일 경우
					doUpdateStateByCarStae(serverStateRequest, daoUser, true); /// 상태 라벨 변경
				}
				Log.log(TAG, "msrChange: "+msrChange);
				// Only "01" or "10", meaning a device change followed by an opposite server
				// report, shows the sync toast.
				if(msrChange != null){
					if(msrChange.equalsIgnoreCase("01") || msrChange.equalsIgnoreCase("10")){
						Toast.makeText(getActivity(),"단말 동기화", Toast.LENGTH_SHORT).show();
					}
				}

				msrChange = "";
				// With an allocation index while driving or in boarding-wait, the matching
				// DAOCalls row is looked up and only logged.
				if(itemCMD.getAllocIndex() > 0){
					if(itemCMD.getCarstate() == EnumCarState.CAR_STATE_ONDRIVE.getCode() || itemCMD.getCarstate() == EnumCarState.CAR_WAIT_LOAD.getCode()){
						Logging.TraceLog(getClass(), "APPOnReceivePacket order=0x13 콜인덱스가있고 주행주일때="+itemCMD.getCarstate());
						Where<DAOCalls, Integer> where = DatabaseHelper.getHelper(getActivity()).getDaoCall().queryBuilder().where();
						where.eq("allocIndex", itemCMD.getAllocIndex());
						DAOCalls	daoCalls = where.queryForFirst();
						Log.i(getClass().getName(), "##### daoCalls: "+daoCalls);
					}

				}else {
					Log.log(getClass(), "상태  X="+itemCMD.getUserState()+"\t"+"stateCnt.."+serverStateRequest);
				}

				Log.log(TAG, "0x31 getCenterCode: "+daoUser.getCenterCode());
				// While a real wait number is held, the zone name is fetched again from the
				// server, which may also end the wait.
				if(serverStateRequest.getCode() == EnumCarState.CAR_WAIT.getCode() || localStateRequest.getCode() == EnumCarState.CAR_WAIT.getCode()){// 대기면
					if(oldwaitnumber > 0){// 실제 대기 상태면
						String waitAreaText = tx_waitArea.getText().toString();
						Logging.TraceLog(getClass(), "tA: "+waitAreaText );
						checkServerWaitName();
					}
				}
			}catch (Exception e){
				Logging.TraceLog(getClass(),"APPOnReceivePacket Except "+e.getMessage());
			}
			break;

		case (byte) 0x31:
			Logging.TraceLog(getClass(), "APPOnReceivePacket order=0x31 ");
			break;

		case (byte) 0x67:
			Logging.TraceLog(getClass(), "APPOnReceivePacket order=0x67 대기  임시로 처리");
			break;

		// A number above 0 is saved and drawn, while 0 or less ends the wait; the beep plays in
		// both cases.
		case (byte) 0x40:
			try{
				PKCMD40CB pkcmd40 = new Gson().fromJson(jsonStringPayload, PKCMD40CB.class);
				Logging.TraceLog(getClass(), "APPOnReceivePacket order=0x40 pkcmd40.getAllicwaitnumber() "+pkcmd40.getAllicwaitnumber());
				if (pkcmd40.getAllicwaitnumber() > 0) {
					exeSetWaitData(pkcmd40.getAllicwaitnumber());
				}else{
					exitSetWait();
				}
				doPlayBeep();
			}catch (Exception e){
				Logging.TraceLog(getClass(),"Except 45"+e.getMessage());
			}
			break;

		// Clears the wait controls and beeps. It stops at CAR_LOGOFF so the end-of-shift flow
		// keeps its state; otherwise driving stays driving and every other state becomes empty.
		// Only an isSuccess of 1 sends PKCMD31 and shows the cleared message.
		case (byte) 0x41:// 대기요청 취소 결과
			Logging.TraceLog(getClass(), "APPOnReceivePacket order=0x41  대기요청 취소 결과 전문 ");
			try{
				doPlayBeep();
				buttonCallWait.setTag(null);
				rr_waitLayout.setVisibility(View.GONE);
				UI.bindButtonText(getView(), R.id.buttonCallWait, getString(R.string.button_waitzone_wait_select));
				UI.bindText(getActivity(), R.id.textMainStateTail, getString(R.string.text_uimani_message_tail));
				DAOUser curUser = DAOUser.queryActivateUser(getActivity());
				Log.log(getClass(), "daoUser.getCarState(): "+curUser.getCarState());
				if(curUser.getCarState() == EnumCarState.CAR_LOGOFF.getCode()){
					Log.log(getClass(), "APPOnReceivePacket order=0x41 로그오프일 때 끝");
					return;
				}
				if(curUser.getCarState() == EnumCarState.CAR_STATE_ONDRIVE.getCode()){
					Log.log(getClass(), "APPOnReceivePacket order=0x41 대기콜일 중일 때 서버가 일반주행을 내려주면.대기콜을 풀로 일반주행을 바꾼다.");
					DAOUser stateUser = DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_ONDRIVE);
					doUpdateStateByCarStae(EnumCarState.CAR_STATE_ONDRIVE, stateUser, true);
				}else{
					DAOUser stateUser = DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);
					doUpdateStateByCarStae(EnumCarState.CAR_STATE_TMPCAR, stateUser, true);
				}
				if(new Gson().fromJson(jsonStringPayload, PKCMD41CB.class).getIsSuccess() == 1){
					byte[] packet = new PKCMD31().composePacketByOder(getActivity(), null);
					getRemoteServiceListener().RemoteServiceDirectSend(packet);
					UI.showToast(getActivity(), "", getString(R.string.text_message_wait_clear_alertmsg), Toast.LENGTH_SHORT);
					Log.log(getClass(), "[send31]");
				}
			}catch (Exception e){
				Logging.TraceLog(getClass(), "APPOnReceivePacket order=0x41 Except "+e.getMessage());
			}
			break;

			case (byte) 0x75:
			      try{
					  Log.log(getClass(), "0x75 getCarState: "+daoUser.getCarState());
					  try{
						PRCMD75 itemCMD75 = new Gson().fromJson(jsonStringPayload, PRCMD75.class);

						// Repeat tracking: chkCnt grows while the same number repeats and goes
						// back to 0 on a change.
						if(memIndx == itemCMD75.getAllicwaitnumber()){
							chkCnt += 1;
						}else{
							chkCnt = 0;
						}
						memIndx =  itemCMD75.getAllicwaitnumber();

						Logging.TraceLog(this.getClass(),"0x75  대기순번응답 "+"Allicwaitnumber= "+itemCMD75.getAllicwaitnumber()+",oldwaitnumber="+oldwaitnumber);

						// Beeps only when the number differs from the drawn one. Example: drawn 3,
						// received 2, so it beeps and draws 2; another 2 draws again without a
						// beep. 0 or less ends the wait.
						if (itemCMD75.getAllicwaitnumber() > 0) {
							if(itemCMD75.getAllicwaitnumber() != oldwaitnumber){
								doPlayBeep();
							}
							chkCnt = 0;
							exeSetWaitData(itemCMD75.getAllicwaitnumber());
						}else{
							exitSetWait();
						}
					  }catch (Exception e){
						  Logging.TraceLog(this.getClass(),"Except 45"+e.getMessage());
					  }
				}catch (Exception e){
			          Logging.TraceLog(this.getClass(),"Except 44"+e.getMessage());
				}
				break;

		case (byte) 0x76:

			Logging.TraceLog(this.getClass(),"APPOnReceivePacket order=0x76 대기콜 리스트 요청 결과");
			break;

		case (byte) 0x78:
			try{
				// From now on this fragment treats the wait as automatic, which changes
				// exitSetWait and the wait button.
				isAutoWait = true; // 대기를 자동으로 해제 했나..
				Log.log(getClass(), "0x78 getCarState: "+daoUser.getCarState());
 			PRCMD78 pkcmd78 = new Gson().fromJson(jsonStringPayload, PRCMD78.class);
				Logging.TraceLog(this.getClass(),"0x78 Areawait="+pkcmd78.getAreawaitnumber()+ "waitnumber="+pkcmd78.getAllicwaitnumber()+",oldnumber="+oldwaitnumber  );

				if(memIndx == pkcmd78.getAllicwaitnumber()){
					chkCnt += 1;
				}else{
					chkCnt = 0;
				}
				memIndx =  pkcmd78.getAllicwaitnumber();

				// Beeps only when the number differs from the drawn one and chkCnt is 0, that is,
				// when it also differs from the last 0x75 or 0x78 number. A PKCMD13 is sent
				// afterwards in either case.
				if (pkcmd78.getAllicwaitnumber() > 0) {
					if(oldwaitnumber != pkcmd78.getAllicwaitnumber()){
						if(chkCnt < 1)doPlayBeep();
					}
					chkCnt = 0;

					exeSetWaitData78(pkcmd78.getAllicwaitnumber(), pkcmd78.getAreawaitnumber());
				}else{
					exitSetWait();
				}


				try{
					byte[] pk = new PKCMD13().composePacketByOder(getActivity(), null);/// 대기78 일때  GPS 전송
					getRemoteServiceListener().RemoteServiceDirectSend(pk);
					Log.log(getClass(), "[78 send78]: "+pk);
				} catch (Exception e) {
					Logging.TraceLog(getClass(),"APPOnReceivePacket order=0x78 except "+e.getMessage());
				}
			} catch (Exception e){
				Logging.TraceLog(this.getClass(),"Except 44"+e.getMessage());
			}
			break;

		case (byte) 0xB7:
			Logging.TraceLog(getClass(), "APPOnReceivePacket order=0xB7 ");
			break;

		case (byte) 0xB8:
			Logging.TraceLog(getClass(), "APPOnReceivePacket order=0xB8 ");
			break;

		case (byte) 0xB9:
			Logging.TraceLog(getClass(), "APPOnReceivePacket order=0xB9 ");
			break;

		default:
			break;
				}// END	switch
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Each time visibility changes, the base class decides again whether the side menu may
		// open.
		super.onHiddenChanged(hidden);
		Log.log(getClass(), "##### hidden: "+hidden);
		isCanSideMenuOpen();
	}

	/**
	 * Plays the default notification sound once; a missing ringtone throws inside the try and is
	 * only logged.
	 */
	private void doPlayBeep() {

		try{
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
			r.play();
		}catch (Exception e){
			Logging.TraceLog(getClass(), "Except 51"+e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void APPOnHandlerEvent(Message msg) {

	}

	/**
	 * 진입시 자동 대기
	 */
	private void doLocalWaitState(){
		// Redraws the wait saved in the wait-zone config when the screen opens; a missing zone or
		// a number of 0 leaves the wait controls unchanged.
		try{
			int waitNumber = 0;
			ItemWaitZone item = UTILConfig.OnGetSelectedWaitZone(getActivity());
			if(item!=null){
				Logging.TraceLog(getClass(), "doLocalWaitState itemWaitZone.getCount="+item.getCount() +", getName="+item.getName()+", getAllocWaitNumber="+ item.getAllocWaitNumber());
				try{
					waitNumber = item.getAllocWaitNumber();// 대기콜 번호
				}catch(Exception e){
					Logging.TraceLog(getClass(), "doLocalWaitState 대기콜 설정 오류 Except "+e.getMessage());
				}
			}
			Logging.TraceLog(getClass(),"대기콜 설정11 waitNumber " +waitNumber);
			if(waitNumber > 0){
				exeSetWaitData(waitNumber);
				if(buttonCallWait != null){
					buttonCallWait.setTag(waitNumber);
				}
			}
		}catch(Exception e){
			Logging.TraceLog(getClass(), "Except 52"+e.getMessage());
		}
	}

	/**
	 * Acts only when the stored state is wait, holiday or driving: it hides the wait panel, writes
	 * CAR_STATE_TMPCAR, shows the loading dialog for order 0x41 and sends PKCMD41. Any other
	 * state, or null, does nothing, and the tag is left for the 0x41 reply to clear.
	 */
	private void exeWaitReleasAnyWaay(DAOUser user){

		if(user == null){
			return;
		}
		if(   user.getCarState() ==EnumCarState.CAR_WAIT.getCode()
				||user.getCarState() ==EnumCarState.CAR_HOLYDAY.getCode()
				||user.getCarState() ==EnumCarState.CAR_STATE_ONDRIVE.getCode()
				){
			try{
				UI.bindText(getActivity(), R.id.textMainStateTail, getString(R.string.text_uimani_message_tail));
				rr_waitLayout.setVisibility(View.GONE);

				DAOUser daoCarState = DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);
				doUpdateStateByCarStae(EnumCarState.CAR_STATE_TMPCAR, daoCarState,false);
				FraDialogLoading.showDialogProgress(getActivity().getSupportFragmentManager(), (byte) 0x41);
				byte[] pk41 = new PKCMD41().composePacketByOder(getActivity(), null);//대기해제
			getRemoteServiceListener().RemoteServiceDirectSend(pk41);
				Logging.TraceLog(getClass(), "[send41]");
			} catch (Exception e) {
				Logging.TraceLog(getClass(),"exeWaitReleasAnyWaay 대기요청 오류 Except "+e.getMessage());
			}
		}
	}

	/**
	 * Clears the wait button and sends PKCMD41 without touching the stored state or showing a
	 * dialog, so the driving state written by the 0x13 handler survives the 0x41 reply.
	 */
	private void exeWaitRelaseOnDriveOnly() {
		try{
			buttonCallWait.setTag(null);
			UI.bindButtonText(getView(), R.id.buttonCallWait, getString(R.string.button_waitzone_wait_select));
			byte[] pk41 = new PKCMD41().composePacketByOder(getActivity(), null);//대기해제
			getRemoteServiceListener().RemoteServiceDirectSend(pk41);
			Logging.TraceLog(getClass(),"[send41]");
		}catch(Exception e){
			Logging.TraceLog(getClass(),"Except 54"+e.getMessage());
		}
	}

	/**
	 * Wait-button logic. Holiday, bad-driver stop, driving and boarding-wait are refused with a
	 * toast, and a bad driver is refused silently; both clear the tag. With no tag, the zone
	 * picker opens; with a tag, the wait is released unless it was set automatically.
	 */
	private void doReQeustWaitCalllist(View v) {
		DAOUser user = DAOUser.queryActivateUser(getActivity());
		if (user == null || user.getCarState() == EnumCarState.CAR_HOLYDAY.getCode()
				|| user.getCarState() == EnumCarState.CAR_BASDRIVERSTOP.getCode()
				|| user.getCarState() == EnumCarState.CAR_STATE_ONDRIVE.getCode()
				|| user.getCarState() == EnumCarState.CAR_WAIT_LOAD.getCode()
		) {// 대기 요청을 할 수 없는 상태
			UI.showToast(getActivity(), getString(R.string.text_message_wait_notpermmit_causeholyday));
			v.setTag(null);
			return;
		}
		if (user.isBadDriver()) {
			v.setTag(null);
			return;
		}

		if (v.getTag() == null) { //
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FraDialogWaitZone fraDialogWaitZone = FraDialogWaitZone.newInstance();
			fraDialogWaitZone.show(fm, "FraDialogWaitZone");
		}else{
			if(isAutoWait){ //자동 대기
				Toast.makeText(getContext(), "자동 대기", Toast.LENGTH_LONG).show();
			}else{
				exeWaitReleasAnyWaay(user); // 대기해제
			}
		}

	}

	/**
	 * Only logs connect and disconnect; nothing on screen changes.
	 */
	@Override
	public void APPAlertUISate(String sate) {
		super.APPAlertUISate(sate);

		try{
			Logging.TraceLog(getClass(), "APPAlertUISate 접속 상태 가져오기"+ sate);
			Gson gson = new Gson();
			ItemSateRoot sateRoot = gson.fromJson(sate, ItemSateRoot.class);
			if(sateRoot.getState() == ENUiSate.UISATE_CONNECT.getSateRoot().getState()){ // 접속
				Logging.TraceLog(getClass(), "APPAlertUISate UISATE_CONNECT  "+  sate);
			}else if(sateRoot.getState() == ENUiSate.UISATE_DISCONNECT.getSateRoot().getState()){ // 접속 끊김
				Logging.TraceLog(getClass(), "APPAlertUISate UISATE_DISCONNECT  "+  sate);
			}

		}catch (Exception e){
			Logging.TraceLog(getClass(), "APPAlertUISate 접속 상태 가져오기 결과 Except "+e.getMessage());
		}
	}

	/**
	 * The list's close callback hides it again through the animated hide path.
	 */
	@Override
	public void OnMsgListClose(View vMsgList) {
		exeFindFragmentMsgListChild(false);
	}

	/**
	 * Registered only in debug builds; it opens the coordinate input dialog.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.textMainState:
				testOneNavi();
				break;
		}
		return true;
	}

	void testOneNavi() {
		DialogFragmentExample dialog = new DialogFragmentExample();
		dialog.setOnItemClickListener(mListen);
		dialog.show(getFragmentManager(), "testOneNavi");
	}

	/**
	 * Debug navigation launch. The typed longitude and latitude are parsed, and text that is not a
	 * number throws before anything starts. The array holds the current longitude and latitude
	 * followed by the target ones. If no activity takes the intent it is sent as a broadcast
	 * instead, and the spoken notice plays in either case.
	 */
	private DialogFragmentExample.OnCompleteListener mListen = new DialogFragmentExample.OnCompleteListener(){
		@Override
		public void onInputedData(String lngText, String latText) {
			Log.log(getClass(), "onInputedData: "+lngText);
			Log.log(getClass(), "onInputedData: "+latText);
			try {
				final GPSManager gpsManager = GPSManager.newInstance(getActivity());
				final double lng = Double.parseDouble(lngText);
				final double lat = Double.parseDouble(latText);
				final double[]  lgULocation = {gpsManager.getLongitude(), gpsManager.getLatitude(), lng, lat };
				Logging.TraceLog(getClass(), "좌표: xxx: "+ lng + " yyy: "+ lat);


				new AsyncTask<Void, Void, String>() {
					protected String doInBackground(Void... unused) {
						Intent intent = new Intent();

						intent.setPackage("kt.navi");
						Logging.TraceLog(getClass(), "KT(SKT) Navi Play");

						// Intent.FLAG_INCLUDE_STOPPED_PACKAGES lets a stopped navigation app
						// receive the intent.
						intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						intent.setAction(KT_Package + ACTION_NAVI_EXTERNAL_SERVICE);
						intent.putExtra(KT_Package + ACTION_NAVI_EXTERNAL_EXTRA_KIND, "lonlat"); // 네비 실행 방식을 결정합니다.
						intent.putExtra(KT_Package + ACTION_NAVI_EXTERNAL_EXTRA_VALUE, lgULocation);

						Logging.TraceLog(getClass(), "!!! Navi Play !!!");
						try {
							mContext.startActivity(intent);
						} catch (ActivityNotFoundException ex) {

							mContext.sendBroadcast(intent);
						} finally {
							if (getmListener() != null) {
								String text = String.format("%s ", "내비게이션을 실행합니다.");
								getmListener().OnFragmentTTSSpeak(text);
							}
						}
						return null;
					}
					protected void onPostExecute(String stream) {}
				}.execute(new Void[] { null, null, null });
			} catch (final Exception e) {
				Logging.TraceLog(getClass(), "exeBindAlleNavi exception "+e.getMessage());
			}
		}
	};

	/**
	 * The prefix is put in front of each action and extra suffix below to form the full names used
	 * on the navigation intent.
	 */
	private static final String KT_Package = "one.navi.";
	private static final String LG_Package = "com.lguplus.navi.";
	private static final String ACTION_NAVI_EXTERNAL_SERVICE = "action.NAVI_EXTERNAL_SERVICE";
	private static final String ACTION_NAVI_EXTERNAL_EXTRA_KIND = "extra.NAVI_EXTRA_KIND";
	private static final String ACTION_NAVI_EXTERNAL_EXTRA_VALUE = "extra.NAVI_EXTRA_VALUE";

	private static final String ACTION_NAVI_CANCEL				= "action.CANCEL_NAVIGATION";
	private static final String ACTION_NAVI_EXIT				= "action.EXIT_REQ";
}
