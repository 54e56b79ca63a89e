/*
 * Shows an incoming dispatch call as a full-screen prompt, counts down the time left to accept on
 * the accept button, and sends the driver's answer as a 0xB2 packet. The call arrives as JSON in
 * the PARAM_CMD argument. onCreate parses it into orderCmd when its order code is 0xB7, and
 * onActivityCreated fills the address views through doCallMovePosition67 and starts
 * mRunnableCountDown on mHANDLER. Clicks, the reject confirm dialog and the countdown's timeout
 * become message ids that APPOnHandlerEvent dispatches to exeAcceptCallAlloc or
 * exeRejectCallAlloc. Server packets in APPOnReceivePacket can end the call early, and
 * mRunnableClose, posted from many paths, swaps the screen for FragmentUIMain.
 */
package com.teltatra.javataxi.fra;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.log.Log;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.inter.EVTOnDialogListener;
import com.teltatra.javataxi.item.ENRecogNation;
import com.teltatra.javataxi.item.ENUICallCmd;
import com.teltatra.javataxi.util.UI;
import com.brivaza.dao.DAOUser;
import com.brivaza.packet.PKCMD13CB;
import com.brivaza.packet.PKCMD34;
import com.brivaza.packet.PKCMD39CB;
import com.brivaza.packet.PKCMD77CB;
import com.brivaza.packet.PKCMDB2;
import com.brivaza.packet.PRCMD69;
import com.brivaza.packet.PRCMDB3;
import com.brivaza.packet.PRCMDB7;
import com.brivaza.packet.data.ENUMCallState;
import com.brivaza.packet.data.ENUiSate;
import com.brivaza.packet.data.EnumCarState;
import com.brivaza.packet.data.ItemSateRoot;
import com.google.gson.Gson;

import java.util.Stack;

import util.Logging;
import util.UTILConfig;
import util.UTILString;

	/**
	 * Listens to its own buttons, to the dialogs it opens (wait-for-allocation, call-fail,
	 * reject-confirm) and to packets and handler events delivered through the FragmentRoot hooks
	 * it overrides.
	 */
	public class FragmentCallConfrim extends FragmentRoot implements
	 View.OnClickListener, EVTOnDialogListener, FraDialogConfirm.FraDialogEventListener {
	/**
	 * mHANDLER posts mRunnableClose when it receives this message id, but only while the fragment
	 * still has an activity.
	 */
	static final int EVT_CLOSE = 65281;
	public static final String PARAM_CMD = "paramcommand";
	public static final String TAG = "FragmentCallConfrim";
	private boolean checkMyCallDrive = true;

	/** UI */

	private final int STATE_CALL_COM = 0; // 공통
	private final int STATE_CALL_ACCEPT = 1; // 수락처리
	private final int STATE_CALL_ONDRIVE = 2; // 운전중
	private final int STATE_CALL_ONDRIVE_NODESTION = 3; // 운전중중에 도착지가 없는 경우


	private int STATE_STEP = 0;

	/**
	 * Holds the countdown values. It is filled with 0..n so pop returns them from highest to
	 * lowest, one per tick, and an empty stack means the time to accept has run out.
	 */
	private Stack<Integer> mStackCountDown = new Stack<Integer>();

	private final int MAX_CNT_TIME = 10;

	/**
	 * Sent after the accept packet; APPOnHandlerEvent answers it by opening the FraDialogWaitAlloc
	 * dialog.
	 */
	final int EVT_STEP2_WAIT_ALLCATION = 65280;

	final int EVT_STEP2_WAIT_ALLCATION_SUCCESS = 65281;
	final int EVT_STEP2_WAIT_REPUTATION = 65282;
	/**
	 * Sent when the countdown stack runs empty; APPOnHandlerEvent treats it as a timeout reject.
	 */
	final int EVT_STEP_TIMEOUT_CLOSE = 65283;

	/** 넘어온 커맨드블럭 */

	private String paramCmdStr = ""; // 넘어온 커맨드 JSON
	/**
	 * Set only when the argument JSON carries order code 0xB7. Its allocindex goes into every 0xB2
	 * and 0x34 packet, and each of those sends runs inside a try that logs any exception.
	 */
	private PRCMDB7 orderCmd = null; // 배차지령(0xB7)

	private View inflatedView = null;

	private RelativeLayout confirm_layout;

	private LinearLayout ll_middleAddress; // 중간에 눌러서  처리가능....

	private Button btnButtonAccept = null; // 수락
	private Button btnButtonReject = null; // 거부

	private Button btnButtonReject_le; // 거부

	private Button btn_carState; // 메인 화면 복귀

	/**
	 * Static, so every instance shares the last default SharedPreferences fetched in onCreateView.
	 */
	private static SharedPreferences preference;
	private static SharedPreferences.Editor editor;
	/**
	 * Set by onConfigurationChanged and not cleared in the code shown, so after the first rotation
	 * onActivityCreated skips the countdown restart, the spoken prompt and the hiding of
	 * btn_carState.
	 */
	private boolean isRotate = false;

	/**
	 * Read from the "checkBoxCall_Large" preference (default true). When true, the middle address
	 * block also works as an accept button.
	 */
	private boolean isLarge = true;

	private Context mContext;

	private TextView textViewDestinationAdd, textViewTopAddress, textViewTopDestiNationInfo;

	/**
	 * Builds the fragment with the raw call JSON in its arguments; onCreate parses it later, so
	 * the JSON must be set before the fragment is attached.
	 */
	public static FragmentCallConfrim newInstance(String jsonString) {
		FragmentCallConfrim fragment = new FragmentCallConfrim();
		Bundle args = new Bundle();
		args.putString(PARAM_CMD, jsonString);
		fragment.setArguments(args);
		fragment.setRetainInstance(false);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		inflatedView = inflater.inflate(
				R.layout.fragment_callconfrim, container, false);

		confirm_layout = (RelativeLayout) inflatedView.findViewById(R.id.confirm_layout);
		ll_middleAddress = (LinearLayout) inflatedView.findViewById(R.id.ll_middleAddress);


		btnButtonAccept = (Button) inflatedView


				.findViewById(R.id.sectionButtonAccept);
		btnButtonReject = (Button) inflatedView
				.findViewById(R.id.sectionButtonReject);

		btnButtonReject_le = (Button) inflatedView
				.findViewById(R.id.sectionButtonReject_le);


		btn_carState = (Button) inflatedView.findViewById(R.id.btn_carState);

		// Refetched on every inflate, including the extra inflate done on rotation.
		preference = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		editor = preference.edit();

		isLarge = preference.getBoolean("checkBoxCall_Large", true);

		// Disabling the block when isLarge is false matches onActivityCreated, which binds its
		// click listener only when isLarge is true.
		ll_middleAddress.setEnabled(isLarge);
		btnButtonAccept.setEnabled(true);


		return inflatedView;

	}

	/**
	 * Enables or disables both reject buttons together, because only one is visible at a time.
	 */
	private void setButtonReject(boolean bool){
		btnButtonReject.setEnabled(bool);
		btnButtonReject_le.setEnabled(bool);
	}
	/**
	 * Shows exactly one of the two reject buttons: true shows sectionButtonReject and false shows
	 * sectionButtonReject_le.
	 */
	private void VisibilityBtnReject(boolean bool){

		if(bool) {
			btnButtonReject.setVisibility(View.VISIBLE);
			btnButtonReject_le.setVisibility(View.GONE);
		}else{
			btnButtonReject.setVisibility(View.GONE);
			btnButtonReject_le.setVisibility(View.VISIBLE);
		}

	}
	

	

	/**
	 * On rotation the view is inflated again and onActivityCreated is run again. isRotate is set
	 * first so that pass does not hide btn_carState, restart the countdown or repeat the spoken
	 * "콜 받으시겠습니까?" prompt.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isRotate = true;
		Log.w(TAG, "orientation: " + newConfig.orientation);
		ViewGroup parent = ((ViewGroup) getView());
		// Replaces the old view tree with a freshly inflated one, then reruns onActivityCreated by
		// hand so listeners, fonts and texts are bound to the new views.
		parent.removeAllViewsInLayout();
		parent.addView(onCreateView(getActivity().getLayoutInflater(), parent, null));
		onActivityCreated(null);
	}


	/**
	 * Fragment Callback First Called
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Parses the call before any view exists and decides isRejecPop, which onClick and
		// doCallMovePosition67 read later.
		super.onCreate(savedInstanceState);

		mContext = getContext();

		DAOUser dao = DAOUser.queryActivateUser(getActivity());

		// isRejecPop becomes true when the active user's center code matches any entry of
		// MyApplication.mRejecPop. Such users reject without a confirm dialog and see addresses
		// without region prefixes.
		for(int i=0; i < MyApplication.mRejecPop.length; i++){
			if ( dao.getCenterCode().contentEquals(MyApplication.mRejecPop[i]))
			{
				isRejecPop = true;
				break;
			}
		}

		if (getArguments() != null) {
			paramCmdStr = getArguments().getString(PARAM_CMD);
			Log.log(getClass(), "...onCreate paramCmdStr " + paramCmdStr);
			try {
				PRCMD69 prcmd69 = new Gson().fromJson(paramCmdStr,
						PRCMD69.class);
				int orderCode = prcmd69.getOrderCode();
				// The order code is compared with 0xB7 as a byte sign-extended to int: (byte) 0xB7
				// is -73, which as an int is 0xffffffb7. Any other code leaves orderCmd null.
				if (orderCode == 0xffffffb7) {
					Log.log(getClass(), "...0xB7");
					orderCmd = new Gson().fromJson(paramCmdStr, PRCMDB7.class);
					checkMyCallDrive = true;
				}

			} catch (Exception e) {
				Logging.TraceLog(getClass(), "...onCreate err " + e.getMessage());
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		TextView tvCallArea = (TextView) getView().findViewById(R.id.tv_call_area);

			// In large mode the middle address block gets the same click handling as the accept
			// button and a tinted background with a hint text.
			if (isLarge) {
				UI.bindOnClickEvent(getView(), R.id.ll_middleAddress,
						this);
				ll_middleAddress.setBackgroundColor(Color.parseColor("#aaeeddff"));

				tvCallArea.setText(R.string.text_system_call_area);


			} else {
				ll_middleAddress.setBackgroundColor(Color.parseColor("#FFffffff"));
				tvCallArea.setText("");
			}

		// Both reject ids are bound here, because VisibilityBtnReject decides later which one the
		// driver can see.
		UI.bindIdsOnClickEvent(getView(), this, R.id.btn_carState,
				R.id.sectionButtonAccept, R.id.sectionButtonReject, R.id.sectionButtonReject_le);


		// The main-screen button is hidden at first so an early touch cannot leave the call. The
		// delayed runnable shows it again after 15 s, and it is scheduled again on every rotation.
		if(!isRotate) btn_carState.setVisibility(View.INVISIBLE); // 초기 콜 시 화면 터치 막기 15초
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				btn_carState.setVisibility(View.VISIBLE); // 15초 후에는 화면 터치 가능
			}
		}, 15000);

		textViewTopDestiNationInfo = (TextView) getView().findViewById(R.id.textViewTopDestiNationInfo);


		UI.bindTypePaceArray(getView(), R.id.sectionButtonLoad,
				R.id.sectionButtonAccept, R.id.sectionButtonReject, R.id.sectionButtonReject_le,
				R.id.textViewDestinationAdd, R.id.textViewTopDestiNationInfo, R.id.textViewTopAddress,
				R.id.textViewTopUserDistance, R.id.ll_middleAddress,
				R.id.sectionButtonUnLoad, R.id.buttonCallCancel,
				R.id.textViewToPAllocSuccMsg,

				R.id.textPassengerCall, R.id.textDisplayCallTop,
				R.id.textViewLoadWaitPassengerLocation,
				R.id.textDisplayA3,

				R.id.textViewLoadWaitCustomerDetail2);


		// runOnUiThread runs the block at once when it is called on the UI thread, so the
		// countdown and the address texts are set before this method goes on to the brightness
		// overlay.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// In portrait the "checkAcceptBtn" preference (default true) picks which reject
				// button shows; landscape always uses sectionButtonReject_le.
				boolean checkAcceptBtn = preference.getBoolean("checkAcceptBtn", true);

				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					VisibilityBtnReject(checkAcceptBtn);
				}else{
					VisibilityBtnReject(false);
				}

				/**
				 *  0x39
				 * 	allocwaitinterval: 배차 대기 시간
				 */

				String jsonString = UTILConfig
						.ONConfGetDataJsonStringByClassName(getActivity(), PKCMD39CB.class);

				try {
					PKCMD39CB cmdALL = new Gson().fromJson(jsonString,
							PKCMD39CB.class);
					Log.log(getClass(), "39 data: " + cmdALL);

					// Falls back to 10 seconds when no 0x39 configuration is stored.
					short allocwaitinterval = 10;
					if (cmdALL == null) {
						Logging.TraceLog(getClass(), "..콜은 왔지만 0x39전문이 없습니다 ::");
					} else {
						allocwaitinterval = cmdALL.getAllocwaitinterval();
					}
					if (cmdALL != null) {
						Log.log(getClass(),
								"Alloclinenum: "
										+ UTILString
										.getStringEUCKx67x68x69(cmdALL
												.getAlloclinenum()));
					}
					Log.log(getClass(), "countDown: " + allocwaitinterval);

					/**
					 *  팝업열고 카운트다운 하기..
					 */

					if (!isRotate) {
					// Pushes 0..allocwaitinterval+1, so an interval of 10 gives 12 entries and the
					// button first reads "수락 11". Not refilled after a rotation, so the countdown
					// already running keeps its place.
					mStackCountDown.clear();
                    for (int i = 0; i < allocwaitinterval + 2; i++) {
						mStackCountDown.push(i);
					}
					}

					
					if (cmdALL != null) {
						Log.log(getClass(),
								"Alloclinenum: "
										+ UTILString
												.getStringEUCKx67x68x69(cmdALL
														.getAlloclinenum()));
						Log.log(getClass(), "countDown: "
								+ cmdALL.getAllocwaitinterval());
					}

					// Starts the 1-second countdown. Each later tick is posted by
					// doCountDownAcceptMaxTime itself; after a rotation that countdown goes on.
					if (!isRotate) mHANDLER.post(mRunnableCountDown);

					// Fills the distance, origin, detail and destination texts from the same JSON;
					// this also runs after a rotation, because the views are new.
					doCallMovePosition67(paramCmdStr);

					// The spoken prompt and hiding btn_carState happen only for the first display
					// of a call.
					if (!isRotate) {

						btn_carState.setVisibility(View.GONE);

						String sCallAsk = "콜 받으시겠습니까?";
						getmListener().OnFragmentTTSSpeak(sCallAsk);
						Logging.TraceLog(getClass(), sCallAsk);
					}
				} catch (Exception e) {
					Logging.TraceLog(getClass(),
							"onReceive thread CALL_CONFIRM Except "
									+ e.getMessage());
					
					// On any failure in the block, the way back to the main screen is shown at
					// once instead of after 15 s.
					btn_carState.setVisibility(View.VISIBLE);
					UI.toast(getActivity(), "오류: " + e.getMessage());
					
				}


			}
		});

		RelativeLayout bg_alpha = (RelativeLayout) getView().findViewById(R.id.bg_alpha);

		// Saved brightness step picks the overlay tint: step 0 or lower gives the darkest overlay
		// (#bb000000), 1 and 2 give lighter ones, and 3 or more gives a fully clear one.
		int step = UTILConfig.getSaveMain_Bright(getContext());
		Log.log(getClass(), "111 step: " + step);

		if(step < 1) bg_alpha.setBackgroundColor(Color.parseColor("#bb000000"));
		else if(step < 2) bg_alpha.setBackgroundColor(Color.parseColor("#88000000"));
		else if(step < 3) bg_alpha.setBackgroundColor(Color.parseColor("#44000000"));
		else bg_alpha.setBackgroundColor(Color.parseColor("#00000000"));

	}

	@Override
	public void onDestroy() {
		
		try {
			// Removes every pending tick and close so none of them runs against a destroyed
			// fragment.
			if (mHANDLER != null) {
				mHANDLER.removeCallbacks(mRunnableCountDown);
				mHANDLER.removeCallbacks(mRunnableClose);
				mHANDLER.removeCallbacksAndMessages(null);
			}
			// After this the runnables are null, so the null checks in doCountDownAcceptMaxTime
			// and the accept and reject paths skip removing them.
			if (mRunnableCountDown != null) {
				mRunnableCountDown = null;
			}
			if (mRunnableClose != null) {
				mRunnableClose = null;
			}
		} catch (Exception e) {
			Logging.TraceLog(getClass(), "Except 84" + e.getMessage());
		}
		super.onDestroy();
	}

	/**
	 * <pre>
	 * 콜을 받는 처음 여기서 1초마다 수락시간을 카운트 다운한다...
	 * </pre>
	 */
	Runnable mRunnableCountDown = new Runnable() {

		@Override
		public void run() {

			doCountDownAcceptMaxTime();

		}
	};

	/**
	 * <pre>
	 * 스텍에 쌓인 카운트다운 값을 꺼내서 1초 마다 수락 버튼에 표시한다..
	 * 스텍이 비면 시간초과로 처리한다.
	 * </pre>
	 */
	private void doCountDownAcceptMaxTime() {


        Log.log(getClass(), "444 mStackCountDown: " + mStackCountDown);
        Log.log(getClass(), "444 mStackCountDown.size(): " + mStackCountDown.size());
        Log.log(getClass(), "444 mStackCountDown.isEmpty(): " + mStackCountDown.isEmpty());

		// Schedules the next tick before popping. With 12 entries, ticks at 0..10 s each post the
		// next one 1000 ms later. The tick at 11 s finds one entry, shows "수락 0" and waits 1500
		// ms, and the tick at 12.5 s finds the stack empty.
		if (mStackCountDown != null && mStackCountDown.size() == 1) {
			mHANDLER.postDelayed(mRunnableCountDown, 1500);
		} else if (mStackCountDown == null || mStackCountDown.size() < 0
				|| mStackCountDown.isEmpty()) {
			if (mHANDLER != null && mRunnableCountDown != null) {
				mHANDLER.removeCallbacks(mRunnableCountDown);
				mHANDLER.removeCallbacksAndMessages(null);
			}



			// Ends the countdown with the timeout message id, which APPOnHandlerEvent turns into a
			// STATE_TIMEOVER reject.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					getmHandler().sendEmptyMessage(EVT_STEP_TIMEOUT_CLOSE);
				}
			});
			return;
		} else {
			mHANDLER.postDelayed(mRunnableCountDown, 1000);
		}

		// Every path that reaches this pop has a non-empty stack, because the empty case returns
		// above.
		mCnt = mStackCountDown.pop();
		Log.i(TAG, "444 mCnt: " + mCnt);

		if(mCnt >= 0){
		}

		// 수락
		UI.bindButtonText(getView(), R.id.sectionButtonAccept, "수락 " + mCnt);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * <pre>
	 * 서버 차량 상태가 빈차이고 내 상태가 운전중이면 하차를 보고한다.
	 * </pre>
	 */
	private void doReportCheckUNload(byte packetNum, byte[] data,
			String jsonString) {

		// Compares the car state stored for the active user with the car state carried by the 0x13
		// packet.
		DAOUser dao = DAOUser.queryActivateUser(getActivity());
		PKCMD13CB cmd13 = new Gson().fromJson(jsonString, PKCMD13CB.class);
		Log.log(getClass(), "0x13c....#################################################");
		Log.log(getClass(), "0x13c...[" + jsonString + "]");
		Log.log(getClass(), "0x13c...0x01이 아니면 모두 정지유저임\n[.."
				+ cmd13.getUserState() + "]");
		Log.log(getClass(), "0x13c...getAllocIndex()\t[.." + cmd13.getAllocIndex() + "]");
		Log.log(getClass(), "0x13c...서버에서 내려준상태 cmd.getCarstate()\t[.."
				+ cmd13.getCarstate() + "]");
		Log.log(getClass(), "0x13c...현재 디비에 저장된 카스테이트 \t[.."
				+ dao.getCarState() + "]");

		/*
		 * 내 카스테이트
		 */
		EnumCarState myCar = EnumCarState.CAR_STATE_DEFAULT;
		EnumCarState serverCar = EnumCarState.CAR_STATE_DEFAULT;

		// Both states are mapped to EnumCarState by code; a code that matches no constant stays
		// CAR_STATE_DEFAULT.
		int iClientState = dao.getCarState();
		for (EnumCarState en : EnumCarState.values()) {
			if (en.getCode() == iClientState) {
				myCar = en;
				break;
			}
		}

		for (EnumCarState en : EnumCarState.values()) {
			if (en.getCode() == cmd13.getCarstate()) {
				serverCar = en;
				break;
			}
		}

		Log.log(getClass(), "0x13...내상태 \t[.." + myCar + "]");
		Log.log(getClass(), "0x13...서버상태  \t[.." + serverCar + "]");

		// The server reports an empty car while this device still records driving, so an unload
		// (0x34) is reported. The reverse case, server driving while the device waits to load, is
		// only logged.
		if (serverCar.getCode() == EnumCarState.CAR_STATE_TMPCAR.getCode()) {

			Log.log(getClass(), "...서버가 빈차이고..");
			if (myCar.getCode() == EnumCarState.CAR_STATE_ONDRIVE.getCode()) {

				Log.log(getClass(), "...내가 운전중이면...하차다..");


				
				doReportUnLoad();
			}

		} else if (serverCar.getCode() == EnumCarState.CAR_STATE_ONDRIVE
				.getCode()) {
			if (myCar.getCode() == EnumCarState.CAR_WAIT_LOAD.getCode()) {

				Log.log(getClass(),
						"...내가   승차대기중이고 서버거 승차면 승차한다.");

			}
		}

	}

	@Override
	public void APPOnReceivePacket(byte packetNum, byte[] data,
			String jsonString) {
		
		// 0x13 and 0x31 packets skip this log line; every other packet number is logged.
		if(packetNum != 0x13 && packetNum != 0x31){
			Log.w(getClass(), "APPOnReceivePacket ["
					+ packetNum + "] jsonString "
					+ jsonString);
		}
		
		// Packets that arrive before the view exists or after it is gone are ignored.
		if (getView() == null) {
			return;
		}

		switch (packetNum) {
		case 0x77:

			try {
				PKCMD77CB cmd77 = new Gson()
						.fromJson(jsonString, PKCMD77CB.class);

				// A call result of 0x01 is success; any other value shows a failure toast.
				if (cmd77.getCallresult() == 0x01) {
					Log.log(getClass(), "...전화걸기 성공입니다...");
				} else {
					UI.showToast(getActivity(), "알림", "전화걸기 실패했습니다.",
							Toast.LENGTH_SHORT);
					Logging.TraceLog(getClass(), "...전화걸기 실패입니다....");
				}

			} catch (Exception e) {
				Logging.TraceLog(getClass(), "Except 91" + e.getMessage());
			}

			break;

		case 0x70:
		case (byte) 0xB0:

			/**
			 * <pre>
			 * 배차 실패
			 * </pre>
			 */
			Log.log(getClass(), "msg 0xB0 isAccept: " + isAccept);
			Toast.makeText(getActivity(), "0xB0 배차실패: " + isAccept, Toast.LENGTH_SHORT).show();

			// The allocation failure is shown as a dialog only after the driver has accepted;
			// before that the call is treated as already taken and the screen closes after 1 s.
			if(isAccept){
				try {
					// fCnt keeps a repeated 0xB0 or 0x70 from opening a second FragmentCallFail
					// dialog for the same call.
					if(fCnt > 0){
						break;
					}
					UTILConfig.bringBackForeGroundPower(getActivity());

					FragmentManager fm = getActivity().getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					Fragment prev = fm.findFragmentByTag("FragmentCallFail");

					Log.log(getClass(), "prev: " + prev);
					// Removes a FragmentCallFail dialog already on screen before showing the new
					// one under the same tag.
					if (prev != null) {
						ft.remove(prev);
						ft.commitAllowingStateLoss();
						fm.popBackStack();
					}

					FragmentCallFail fragmentCallFail = FragmentCallFail
							.newInstance(paramCmdStr);
					fragmentCallFail.show(fm, "FragmentCallFail");
					// Dismissing the fail dialog reaches EVTOnDismiss, which closes this screen.
					fragmentCallFail.setEvtOnDialogListener(FragmentCallConfrim.this);

					fCnt++;

				}catch(Exception e){
					Logging.TraceLog(getClass(), "Except 92" + e.getMessage());
				}
			}else{
				Toast.makeText(getActivity(), "배차가 끝난 콜입니다.", Toast.LENGTH_SHORT).show();
				mHANDLER.postDelayed(mRunnableClose, 1000);
			}

			break;

		case 0x67:
			Log.log(getClass(), " ENRecogGroup.CALL_CONFIRM 배차지령 수락저부..");
			break;

		case (byte) 0xB9:
			Log.log(getClass(), "...0xB9");

			break;

		case (byte) 0xB7:
			Log.log(getClass(), " ENRecogGroup.CALL_CONFIRM 배차지령 수락저부..");
			break;

		case (byte) 0xB3:

			// Brings the app forward first; a failure here is only logged, so the cancel message
			// below is still handled.
			try {
				UTILConfig.bringBackForeGroundPower(getActivity());
			} catch (Exception e) {
				Logging.TraceLog(getClass(), "Except 90" + e.getMessage());
			}
			
			try {
				Log.log(getClass(), "...0xB3  배차취소요청(서버 -> 단말)");

				PRCMDB3 cmd3 = new Gson().fromJson(jsonString, PRCMDB3.class);
				// Speaks and shows the cancel text and closes after 1 s; a 0xB3 without a cancel
				// message leaves the screen open.
				if (cmd3.getCancelMessage() != null) {
					String sCannel = UTILString.getStringEUCKR(cmd3
							.getCancelMessage());
					getmListener().OnFragmentTTSSpeak(sCannel);
					UI.toast(getActivity(), sCannel);
					mHANDLER.postDelayed(mRunnableClose, 1000);
				}

			} catch (Exception e) {
				Logging.TraceLog(getClass(), "...0xB3 배차취소요청(서버 -> 단말) 오류 "
						+ e.getMessage());
			}

			break;
		case 0x13:

			// 0x13 carries the server's car state and is checked against the state stored on the
			// device.
			doReportCheckUNload(packetNum, data, jsonString);


			break;
			
		default:
			break;
		}
	}

	/**
	 * 메인 화면으로 돌아간다.
	 */
	private Runnable mRunnableClose = new Runnable() {

		@Override
		public void run() {
			exeCloseFragmentBack();
		}

	};

	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that constructs
	 * the fragment. Countdown ticks, delayed closes and the EVT_CLOSE message all run there.
	 */
	Handler mHANDLER = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == EVT_CLOSE) {
				try {
					if (getActivity() != null) {
						mHANDLER.post(mRunnableClose);
					}
				} catch (Exception e) {
					Logging.TraceLog(getClass(), "Except 89" + e.getMessage());
				}
			}
		}
	};

	/**
	 * <pre>
	 * 수락버튼
	 * 카운트다운값
	 * </pre>
	 */

	private int mCnt = 11;
	/**
	 * Counts FragmentCallFail dialogs shown for this call, so later failure packets are ignored.
	 */
	private int fCnt = 0;
	/**
	 * Set when the driver taps accept; decides how a 0xB0 or 0x70 packet is handled.
	 */
	private boolean isAccept = false;
	/**
	 * Set in onCreate from the user's center code.
	 */
	private boolean isRejecPop = false;


	/**
	 * <pre>
	 * 콜 정보(예상거리, 출발지, 추가정보, 목적지)를 화면에 표시한다.
	 * </pre>
	 */
	private void doCallMovePosition67(String jsonString) {

		Log.log(getClass(), "jsonString: " + jsonString);

		// Parses the same JSON as onCreate, but without checking the order code.
		PRCMDB7 prcmd67 = new Gson().fromJson(jsonString, PRCMDB7.class);


		Log.log(getClass(),
				" prcmd.getAllocationType() "
						+ prcmd67.getAllocationType());

		/*
		 * 내위치에서 승객까지 예상거리 보여주기
		 */


		short dw = prcmd67.getDistanceWithPassenger();

		// A zero distance hides the distance line; the text is still bound below.
		if(dw == 0) {
			UI.bindViewVisibility(getView(), R.id.textViewTopUserDistance,
					View.GONE);
		}

		// Minutes are estimated from the distance in meters: 1..100 m becomes 100 m and 1 min,
		// 101..500 m gives 3 min, and above 500 m it is 3 + dw/500. For example, 1750 m gives 3 +
		// 3 = 6 min.
		int etaMinutes = 0; // 예상 소요 시간(분)
		if(dw == 0){
			etaMinutes = 0;


		}else if(dw >= 1 && dw <= 100){

			dw = 100;
			etaMinutes = 1;
		}else if(dw > 100 && dw <= 500){
			etaMinutes = 3;
		}else if(dw > 500){
			etaMinutes = 3 + (short) (dw / 500);
		}
		// Distances above 1000 m are shown in km with two decimals, so 1750 shows "예상 1.75km /
		// 6분"; shorter ones show in meters.
		if(dw > 1000)
			UI.bindButtonText(getView(), R.id.textViewTopUserDistance, String.format("예상 %.2fkm / %d분", (float) ((float)dw / 1000.0), etaMinutes));
		else
			UI.bindButtonText(getView(), R.id.textViewTopUserDistance, String.format("예상 %dm / %d분", dw, etaMinutes));



		TextView tmAddress = (TextView) getView().findViewById(R.id.textViewTopAddress);
		textViewDestinationAdd = (TextView) getView().findViewById(R.id.textViewDestinationAdd);
		// The tag records whether any destination was found; the two destination branches set it
		// to true.
		textViewDestinationAdd.setTag(false);

		// Base sizes are read before any setTextSize here, so each scale below applies to the
		// layout's size and not to an earlier scaled one.
		float
				fAdd = tmAddress.getTextSize(),
				fDetail = textViewTopDestiNationInfo.getTextSize(),
				fDestinationAdd = textViewDestinationAdd.getTextSize();

		/** 출발지 */
		String placeAdd = "";
		int isSizeAdd = 0;
		if (prcmd67.getPlace() != null) {
			placeAdd = UTILString.getStringEUCKx67x68x69(prcmd67
					.getPlace());

			// Strips these region prefixes so the rest of the address has more room.
			if(isRejecPop){ // 충남, 충청남도, 아산시 문구 삭제
				placeAdd = placeAdd.replace("충남 ", "");
				placeAdd = placeAdd.replace("충청남도 ", "");
				placeAdd = placeAdd.replace("아산시 ", "");
			}

			/*
			 * 출발지 뒤에 붙은 직선거리 문자열은 잘라낸다.
			 */
			int distanceStartIndex = placeAdd.indexOf("직선거리");
			// Cuts off the "직선거리" suffix and everything after it.
			if (0 <= distanceStartIndex) {
				placeAdd = placeAdd.substring(0, distanceStartIndex);
			}
			Log.log(getClass(), "placeCustomer.length(): "
					+ placeAdd.length());
			Logging.TraceLog(getClass(),"출발지: " + placeAdd);


			// Text length picks the index into fArr: up to 10 chars gives index 2 (1.5x), up to 24
			// gives index 1 (1.3x), and longer gives index 0 (1.0x). Empty text shows a fixed
			// placeholder at 1.0x.
			if (placeAdd.length() == 0) {
				placeAdd = "고객 위치입니다.";
				isSizeAdd = 0;
			} else if (placeAdd.length() <= 10) {
				isSizeAdd = 2;
			} else if (placeAdd.length() <= 24) {
				isSizeAdd = 1;
			} else {
				isSizeAdd = 0;
			}



		}

		String placerDetail = "";
		int isSizeDetail=0;
		if (prcmd67.getPlaceDetail() != null) {
			placerDetail = UTILString.getStringEUCKx67x68x69(prcmd67
					.getPlaceDetail());
			Log.log(getClass(), ".PRCMDB7.placeDetail " + placerDetail);
		}

		/** 추가정보 표시 */

		if (placerDetail.length() > 0) {

			textViewTopDestiNationInfo.setText(placerDetail);
			DAOUser dao = DAOUser.queryActivateUser(getActivity());

			// Users of center codes "31" and "99" never see the detail line, even when the call
			// carries detail text.
			if (dao.getCenterCode().contentEquals("31") ||
					dao.getCenterCode().contentEquals("99")) {

				textViewTopDestiNationInfo.setVisibility(View.GONE);
			} else {
				textViewTopDestiNationInfo
						.setVisibility(View.VISIBLE);
			}

			if (placerDetail.length() <= 10) {
				isSizeDetail = 2;
			} else if (placerDetail.length() <= 24) {
				isSizeDetail = 1;
			} else {
				isSizeDetail = 0;
			}
		} else {
			textViewTopDestiNationInfo.setVisibility(View.GONE);
			// Without detail text the origin gets the free space: its size index goes up by one.
			isSizeAdd++;
		}


		/** 목적지표시 */
		String destinationdestination;
		// The destination field is preferred. The target address is used only when that field is
		// null, and in that case its text is set only at the end of this method.
		if (prcmd67.getDestinationdestination() != null) {
			destinationdestination = UTILString
					.getStringEUCKx67x68x69(prcmd67
							.getDestinationdestination());
			Log.log(getClass(), ".PRCMDB7.targetName "
					+ destinationdestination);
			UI.bindButtonText(getView(), R.id.textViewDestinationAdd,
					String.format("%s ",
							destinationdestination));
			textViewDestinationAdd.setTag(true);



		} else if (prcmd67.getTargetAddress() != null) {
			destinationdestination = UTILString.getStringEUCKR(prcmd67
					.getTargetAddress());
			Log.log(getClass(), ".PRCMDB7.getTargetAddress "
					+ destinationdestination);

			textViewDestinationAdd.setTag(true);
		}else{
			destinationdestination = null;
		}



		// The size below is chosen from the text the view holds at this point.
		Boolean isDestination = (Boolean) textViewDestinationAdd.getTag();
		Logging.TraceLog(getClass(), "isDestination: " + isDestination);

		int isSizeDestination = 0;
		if (isDestination) {
			UI.bindViewVisibility(getView(), R.id.llDestinationAdd,
					View.VISIBLE);

			Log.log(getClass(), "PRCMDB7.length "
					+ textViewDestinationAdd.getText().length());

			if (textViewDestinationAdd.getText().length() <= 10) {
				isSizeDestination = 2;
			} else if (textViewDestinationAdd.getText().length() <= 24) {
				isSizeDestination = 1;
			} else {
				isSizeDestination = 0;
			}

		} else {
			UI.bindViewVisibility(getView(), R.id.llDestinationAdd,
					View.GONE);
			// A missing destination also raises the origin's size index, so with no detail and no
			// destination a 20-char origin goes from index 1 to 3.
			isSizeAdd++;
		}





		Logging.TraceLog(getClass(), "placeDetail: " + placerDetail);


		// The highest index reachable is 4 (2 from length plus one for each missing line), so
		// every index stays in range; indexes 2 and above all give 1.5x.
		float[] fArr = {1.0f, 1.3f, 1.5f, 1.5f, 1.5f, 1.5f};

		Log.log(getClass(), "tvSize addSize: " + fArr[isSizeAdd]);
		Log.log(getClass(), "tvSize detailSize: " + fArr[isSizeDetail]);
		Log.log(getClass(), "tvSize targetSize: " + fArr[isSizeDestination]);
		Log.log(getClass(), "fAdd: " + fAdd);
		Log.log(getClass(), "isRejecPop: " + isRejecPop);


		// Sizes are set in pixels, because the base sizes from getTextSize are in pixels.
		tmAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				fAdd * fArr[isSizeAdd]);
		tmAddress.setText(placeAdd);

		textViewTopDestiNationInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				fDetail * fArr[isSizeDetail]);
		textViewTopDestiNationInfo.setText(placerDetail);

		textViewDestinationAdd.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				fDestinationAdd * fArr[isSizeDestination]);
		textViewDestinationAdd.setText(destinationdestination);

		Log.log(getClass(), "Dimens: " + getResources().getDimension(R.dimen.tv_topAddress));
		Log.log(getClass(), "tv_nationInfo: " + getResources().getDimension(R.dimen.tv_nationInfo));


	}

	/**
	 * Builds a 0x34 unload report for orderCmd's allocation and sends it straight through the
	 * remote service.
	 */
	private void doReportUnLoad() {
		try {
			Log.log(getClass(), "..하차보고...");

			PKCMD34 cmdUnload = new PKCMD34();
			cmdUnload.setAllocindex(orderCmd.getAllocindex());
			// Sends the fixed values 1000 and 2000 for drive distance and charge.
			cmdUnload.setDrivedistance(1000);
			cmdUnload.setDrivecharge(2000);
			byte[] byUnload = cmdUnload.composePacketByOder(getActivity(),
					null);
			getRemoteServiceListener().RemoteServiceDirectSend(byUnload);
			Logging.TraceLog(getClass(), "[send34]");

		} catch (Exception e) {
			Logging.TraceLog(getClass(), "..하차알림 오류" + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {

		DAOUser dao = null;
		switch (v.getId()) {


		case R.id.btn_carState:

			// Reads the car state only to write it to the trace log before asking to go back to
			// the main screen.
			dao = DAOUser.queryActivateUser(getActivity());
			Logging.TraceLog(getClass(), "onClick 차량상태확인 0x13...현재 디비에 저장된 카스테이트 \t[.."+ dao.getCarState() + "]");
			String message = "";

			message += "메인으로 돌아가시겠습니까?";

			// The first listener does nothing, so only the second one closes the screen.
			UI.showAlert(mContext, "알림", message,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {



						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mHANDLER.post(mRunnableClose);

						}
					});

			break;
		// Tapping the middle address block counts as accepting, but its click listener exists only
		// in large mode.
		case R.id.ll_middleAddress:
		case R.id.sectionButtonAccept:
			Logging.TraceLog(getClass(), "onClick ..PKCMDB2 sectionButtonAccept 수락  ");


			// isAccept must be set before any 0xB0 arrives, so that a failure after accepting
			// shows the fail dialog instead of closing.
			isAccept = true;
			getmHandler().sendEmptyMessage(ENRecogNation.RECOG_OK.getnId());

			// A fallback close: unless something closes the screen first, it goes back to the main
			// screen 30 s after accepting.
			mHANDLER.postDelayed(mRunnableClose, 30 * 1000); // 30초
			v.setFocusable(false);
			break;

		case R.id.sectionButtonReject:
		case R.id.sectionButtonReject_le:
			Logging.TraceLog(getClass(), "onClick ..PKCMDB2 sectionButtonReject 거절 ");

			// For isRejecPop users a reject is sent at once; everyone else first gets a confirm
			// dialog whose OK arrives in CrayonEventDialogFra.
			if(isRejecPop){
				if(getmListener() != null){
					String sCall = String.format("%s ", "거절 하셨습니다");
					getmListener().OnFragmentTTSSpeak(sCall);
				}
				exeRejectCallAlloc(ENUMCallState.STATE_CALL_REJECT);
				break;
			}

			FraDialogConfirmAllocCancel
					.showDialogProgress(getActivity()
							.getSupportFragmentManager(),
							getString(R.string.text_alert_ask_alloc_reject))
					.setFraDialogEventListener(this);
			v.setFocusable(false);
			break;

		case R.id.textViewToPAllocSuccMsgButtonClose:
			UI.bindViewVisibility(getView(), R.id.textViewToPAllocSuccMsgLayout,
					View.GONE);
			break;



		default:
			break;
		}

	}

	/**
	 * <pre>
	 * 수락처리..
	 * mListener 처리를 한다...
	 * </pre>
	 */
	private void exeAcceptCallAlloc() {
		Log.log(getClass(), "88888 exeAcceptCallAlloc");
		try {

			// Stops the countdown first so a timeout reject cannot follow the accept; the 30 s
			// close that the accept click posted stays.
			if (mHANDLER != null && mRunnableCountDown != null) {
				mHANDLER.removeCallbacks(mRunnableCountDown);
			}
			// Dismisses any FraDialogWaitAlloc still shown before a new one is opened after the
			// accept.
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment fraReport = fm.findFragmentByTag("FraDialogWaitAlloc");
			if (fraReport != null && fraReport instanceof FraDialogWaitAlloc) {
				((FraDialogWaitAlloc) fraReport).dismissAllowingStateLoss();
				ft.remove(fraReport);
				ft.commitAllowingStateLoss();

			}

			Log.log(getClass(), ">>>PKCMDB2 콜들어온거 orderCmd  " + orderCmd);
			Log.log(getClass(), ">>>PKCMDB2 콜들어온거 orderCmd  "
					+ orderCmd.getAllocindex());

			// Sends the accept for orderCmd's allocation index, then asks for the wait dialog with
			// EVT_STEP2_WAIT_ALLCATION.
			PKCMDB2 cmd = new PKCMDB2();
			cmd.setAllocindex(orderCmd.getAllocindex());
			cmd.setCallstate(ENUMCallState.SATE_CALL_OK.getCode()); // 수락..

			byte[] packet = cmd.composePacketByOder(getActivity(), null);
			getRemoteServiceListener().RemoteServiceDirectSend(packet);
			Logging.TraceLog(getClass(), "[sendB2]");

			Log.log(getClass(),
					"...PKCMDB2 send " + new Gson().toJson(cmd));

			getmHandler().sendEmptyMessage(EVT_STEP2_WAIT_ALLCATION);


		} catch (Exception e) {
			Logging.TraceLog(getClass(), ">>> 콜들어온거 수락 오류발생 "
					+ e.getMessage());
		}
		// Runs even when the send failed, so the accept and reject controls can be used only once.
		ll_middleAddress.setEnabled(false);
		btnButtonAccept.setEnabled(false);
		setButtonReject(false);


	}

	/*
	 * 거절처리
	 */
	private void exeRejectCallAlloc(ENUMCallState calltype) {
		Logging.TraceLog(getClass(), "[exeRejectCallAlloc]: " + calltype.getCode());

		try {

			// A wait dialog still shown is closed first, so it cannot outlive the rejected call.
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment fraReport = fm.findFragmentByTag("FraDialogWaitAlloc");

			if (fraReport != null && fraReport instanceof FraDialogWaitAlloc) {

				((FraDialogWaitAlloc) fraReport).dismissAllowingStateLoss();
				ft.remove(fraReport);
				ft.commitAllowingStateLoss();

			}

			Log.log(getClass(), ">>>PKCMDB2 콜들어온거 orderCmd  "
					+ Integer.toHexString(orderCmd.getOrderCode()));
			Log.log(getClass(), ">>>PKCMDB2 콜들어온거 orderCmd  " + orderCmd);
			Log.log(getClass(), ">>>PKCMDB2 콜들어온거 orderCmd  " + orderCmd.getAllocindex());

			// Clears every pending message and callback on mHANDLER, including the 30 s close an
			// accept might have posted, before the close below is scheduled.
			if (mHANDLER != null && mRunnableCountDown != null) {
				mHANDLER.removeCallbacks(mRunnableCountDown);
				mHANDLER.removeCallbacksAndMessages(null);
			}

			PKCMDB2 cmd = new PKCMDB2();
			cmd.setAllocindex(orderCmd.getAllocindex());
			// The state code tells the server how the call ended: STATE_CALL_REJECT for a driver
			// reject, STATE_TIMEOVER when the countdown ran out.
			cmd.setCallstate(calltype.getCode());
			byte[] packet = cmd.composePacketByOder(getActivity(), null);
			getRemoteServiceListener().RemoteServiceDirectSend(packet);
			Logging.TraceLog(getClass(), "...PKCMDB2 reject " + new Gson().toJson(cmd));
		} catch (Exception e) {
			Logging.TraceLog(getClass(), "...PKCMDB2 reject e " + e.getMessage());
		}

		// Goes back to the main screen 100 ms after the reject, whether or not the send succeeded.
		if (getActivity() != null && mHANDLER != null) {
			mHANDLER.postDelayed(mRunnableClose, 100);
		}

		ll_middleAddress.setEnabled(false);
		btnButtonAccept.setEnabled(false);
		setButtonReject(false);

	}

	@Override
	public void APPOnHandlerEvent(Message msg) {
		// Hub for call decisions: RECOG_OK comes from the accept click and RECOG_NO from the
		// reject confirm. The countdown's timeout id also arrives here, so every accept, reject
		// and timeout goes through this method.
		if (msg.what == ENRecogNation.RECOG_OK.getnId()) {
			// 수락
			exeAcceptCallAlloc();
			if(getmListener() != null){
				String sCall = String.format("%s", "수락하셨습니다");
				getmListener().OnFragmentTTSSpeak(sCall);
			}

		} else if (msg.what == ENRecogNation.RECOG_NO.getnId()) {
			// 거절
			if(getmListener() != null){
				String sCall = String.format("%s ", "거절 하셨습니다");
				getmListener().OnFragmentTTSSpeak(sCall);
			}
			exeRejectCallAlloc(ENUMCallState.STATE_CALL_REJECT);
		} else if (msg.what == EVT_STEP_TIMEOUT_CLOSE) {

			// 수락 시간 초과

			if(getmListener() != null){
				String sCall = String.format("%s ", "콜 수락 시간이 초과됐습니다.");
				getmListener().OnFragmentTTSSpeak(sCall);
			}
			exeRejectCallAlloc(ENUMCallState.STATE_TIMEOVER);

		} else if (msg.what == EVT_STEP2_WAIT_ALLCATION) {
			// The wait dialog is shown on the UI thread, and any exception while showing it is
			// only logged.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {

						exeShowDialogWaitCallResult();
					} catch (Exception e) {
						Logging.TraceLog(getClass(),
								"APPOnHandlerEvent thread EVT_STEP2_WAIT_ALLCATION Except "
										+ e.getMessage());
					}
				}
			});

		}
	}

	/**
	 * <pre>
	 * 배차 대기 다이얼로그를 띄운다.
	 * </pre>
	 * 
	 */

	private void exeShowDialogWaitCallResult() {
		FraDialogWaitAlloc fraReport = FraDialogWaitAlloc.newInstance();
		// The dialog cannot be cancelled by the user, so it ends only through its own dismiss
		// path, which EVTOnDismiss handles.
		fraReport.setCancelable(false);
		fraReport.show(getActivity()
				.getSupportFragmentManager(), "FraDialogWaitAlloc");
		fraReport.setEvtOnDialogListener(this);
	}

	/**
	 * <pre>
	 * 프레그먼트를 닫고 메인 화면으로 돌아간다.
	 * </pre>
	 */
	private void exeCloseFragmentBack() {
		// Removes a fragment tagged "FragmentUIMain" if one is found, then puts a new
		// FragmentUIMain in R.id.container, tagged with its class name. commitAllowingStateLoss
		// lets this run even after the activity has saved its state.
		try {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment prev = fm.findFragmentByTag("FragmentUIMain");

			Log.log(getClass(), "prev: " + prev);
			if (prev != null) {
				ft.remove(prev);
				ft.commitAllowingStateLoss();
				fm.popBackStack();
			}
			FragmentManager fm2 = getActivity().getSupportFragmentManager();
			FragmentTransaction ft2 = fm2.beginTransaction();
			FragmentUIMain fragment = FragmentUIMain.newInstance();
			ft2.replace(R.id.container, fragment,
					FragmentUIMain.class.getName()).commitAllowingStateLoss();

			Log.log(getClass(), "..백그라운드로 가서 콜을 받고/혹은 폰락을 걸고 콜을 받고 백그라운드에서 Fragment전환이 허용되지 않기 때문에해당 MainActivity를 새로 띄운다..");

		} catch (Exception e) {
			Logging.TraceLog(getClass(), "닫기 오류: " + e.getMessage());
			// When the transactions throw, the listener's back-press handling is used as the way
			// out instead.
			if (getmListener() != null) {
				getmListener().OnFragmentOnBackPressString();
			}
		}

	}

	/**
	 * <pre>
	 * Dialog -> 닫기
	 * </pre>
	 */

	@Override
	public void EVTOnDismiss(FragmentDRoot frabase, ENUICallCmd callCmd) {

		Log.log(getClass(), "EVTOnDismiss callCmd " + callCmd);

		// A dismissed dialog decides whether this screen closes. Reputation and call-fail dialogs
		// close it at once, a call-cancel dialog closes it only for CMD_CALL_CANCEL_REPORT, and a
		// wait dialog closes it only on failure or a null command.
		if (frabase instanceof FraDialogReputaion) {
			mHANDLER.post(mRunnableClose);
		} else if (frabase instanceof FraDialogCallCancel) {

			if (callCmd != null) {
				Log.log(getClass(), " ENUICallCmd " + callCmd);
				if (callCmd.getnId() == ENUICallCmd.CMD_CALL_CANCEL_CLOSE
						.getnId()) {
				} else if (callCmd.getnId() == ENUICallCmd.CMD_CALL_CANCEL_REPORT
						.getnId()) {
					mHANDLER.post(mRunnableClose);
				}

			}
		} else if (frabase instanceof FraDialogWaitAlloc) {
			Log.log(getClass(), " FraDialogWaitAlloc callCmd " + callCmd);
			if (callCmd != null) {
				Log.log(getClass(), " callCmd.getnId " + callCmd.getnId());
				// On success nothing is scheduled here; the 30 s close posted at accept time is
				// still pending.
				if (callCmd.getnId() == ENUICallCmd.CMD_ALLOC_SUCCESS.getnId()) { // 배차성공
					Log.log(getClass(), "############# CMD_ALLOC_SUCCESS callCmd "
							+ callCmd);
				} else if (callCmd.getnId() == ENUICallCmd.CMD_ALLOC_FAIL
						.getnId()) { // 실패
					Log.log(getClass(), "############# CMD_ALLOC_FAIL callCmd "
							+ callCmd);
					mHANDLER.post(mRunnableClose);
				}
			} else {
				// A wait dialog dismissed without a command closes this screen 15 s later.
				mHANDLER.postDelayed(mRunnableClose, 15000); // 15초 후에 강제로
				// 닫기

			}
		} else if (frabase instanceof FragmentCallFail) {
            mHANDLER.post(mRunnableClose);

		}
	}

	@Override
	public void EVTOnCancel(FragmentDRoot fra) {
		Log.log(getClass(), "....EVTOnCancel..." + fra.toString());

		// Cancelling the reputation dialog goes through the activity's back press, while
		// cancelling the wait dialog closes this screen directly.
		if (fra instanceof FraDialogReputaion) {
			getActivity().onBackPressed();

		} else if (fra instanceof FraDialogWaitAlloc) {

			mHANDLER.post(mRunnableClose);

		}
	}

	@Override
	public void CrayonEventDialogFra(Fragment fra, View btn, int id,
			Object object) {

		// Only the OK button of the reject confirm dialog acts; it sends RECOG_NO, which
		// APPOnHandlerEvent turns into a driver reject. The cancel button leaves the call open and
		// the countdown running.
		if (fra == null)
			return;
		Log.log(getClass(), "..fucker CrayonEventDialogFra " + fra);

		if (fra instanceof FraDialogConfirmAllocCancel) {

			switch (id) {
			case R.id.buttonConfirmCancel:

				break;

			case R.id.buttonConfirmOK:
				getmHandler()
						.sendEmptyMessage(ENRecogNation.RECOG_NO.getnId());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void APPAlertUISate(String json) {
		super.APPAlertUISate(json);

		try {

			Log.log(getClass(), "..APPAlertUISate##################  ");
			Log.log(getClass(), "..접속 상태 가져오기 " + json);
			// The connection state is parsed and logged; neither state changes this screen.
			ItemSateRoot stateRoot = new Gson().fromJson(json, ItemSateRoot.class);
			if (stateRoot.getState() == ENUiSate.UISATE_CONNECT
					.getSateRoot().getState()) {
				Log.log(getClass(), "..UISATE_CONNECT  " + json);
			} else if (stateRoot.getState() == ENUiSate.UISATE_DISCONNECT
					.getSateRoot().getState()) {
				Log.log(getClass(), "..UISATE_DISCONNECT  " + json);
			}

		} catch (Exception e) {
			Logging.TraceLog(getClass(), "..접속 상태 가져오기 결과 오류" + e.getMessage());
		}

	}

	/**
	 * Returns true for every back press, whatever state the call is in.
	 */
	@Override
	public boolean APPOnBackPressed() {
		return true;
	}

	/**
	 * Writes nothing to outState; the call can be rebuilt from the PARAM_CMD argument, which the
	 * fragment keeps in its arguments.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

}
