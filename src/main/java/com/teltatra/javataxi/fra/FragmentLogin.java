/*
 * Runs the driver login screen. When the view is built it prefills credentials from the locally
 * stored active user and asks an HTTP endpoint for the list of centers. If the saved center code
 * matches an entry, that center is selected and a connection to its server is started; if not, the
 * last saved center is used. Login sends a PKCMD44 packet. Replies arrive in APPOnReceivePacket
 * keyed by an order byte and chain 0x11 → 0x39 → 0x42 → 0x13. Handler message 0xF0 then fetches
 * driver info, and 0xFF opens MainActivity once GPS is on. The selected center lives in the tag of
 * textViewChoicdArea, and the active user lives in mDaoUser and the user table; these are shared
 * by the methods below.
 */
package com.teltatra.javataxi.fra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.SQLException;
import android.graphics.Point;
import android.log.Log;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.ActivityRoot;
import com.teltatra.javataxi.MainActivity;
import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.adapter.AdapterCenter;
import com.teltatra.javataxi.item.ItemCenter;
import com.teltatra.javataxi.item.LINKURL;
import com.teltatra.javataxi.item.http.ItemHttpCenters;
import com.teltatra.javataxi.item.http.ItemHttpDriverInfo;
import com.teltatra.javataxi.util.LocalEncrypter;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.brivaza.aidl.service.GPSManager;
import com.brivaza.dao.DAOUser;
import com.brivaza.dao.DatabaseHelper;
import com.brivaza.packet.PKCMD13;
import com.brivaza.packet.PKCMD13CB;
import com.brivaza.packet.PKCMD39;
import com.brivaza.packet.PKCMD39CB;
import com.brivaza.packet.PKCMD42;
import com.brivaza.packet.PKCMD44;
import com.brivaza.packet.PKCMD44CB;
import com.brivaza.packet.data.ENUiSate;
import com.brivaza.packet.data.EnumCarState;
import com.brivaza.packet.data.ItemSateRoot;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import util.Logging;
import util.SendLog;
import util.UTILConfig;
import util.UTILString;

public class FragmentLogin extends FragmentRoot implements View.OnClickListener, View.OnTouchListener, FraDialogConfirm.FraDialogEventListener {
	/**
	 * Static fields, so they hold whatever the most recent onCreate assigned and are shared by
	 * every instance. The editor is committed only in the 0x39 branch of APPOnReceivePacket.
	 */
	private static SharedPreferences preference;
	private static SharedPreferences.Editor editor;
    /**
     * Its tag holds the chosen ItemCenter. Throughout this class a non-null tag is the test for "a
     * center has been selected".
     */
    private TextView textViewChoicdArea;
    private String TAG = FragmentLogin.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int PLUS_ONE_REQUEST_CODE = 0;
    /**
     * Filled from the center-list HTTP response and used as the data source of the center popup in
     * onClick.
     */
    AdapterCenter mAdapter = null;
    /**
     * The active user found in onActivityCreated, or null when the table has none. APPAlertUISate
     * reads it to decide on auto-login.
     */
    DAOUser mDaoUser ;
    private SendLog sendLog;
	/**
	 * Clears the current root, inflates the layout again into it, and reruns
	 * onActivityCreated(null). This rebinds listeners, prefills the user again and sends the
	 * center-list request again against the new views.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.log(getClass(), "orientation: " + newConfig.orientation);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		ViewGroup group = (ViewGroup) getView();
		group.removeAllViewsInLayout();
		View V = onCreateView(getActivity().getLayoutInflater(),group, null);
		group.addView(V);
		onActivityCreated(null);
		
	}
	public static FragmentLogin newInstance( ) {
        return new FragmentLogin();
    }
	/**
	 * A new SendLog is made on every attach. Clicking textIntroForDrive uses it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sendLog = new SendLog(getActivity());
	}
	/**
	 * The preferences file name is the package name plus "_preferences". Because the fields are
	 * static, this rebinds them for all instances.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preference = getContext().getSharedPreferences(getContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
		editor = preference.edit();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fragment_login, container,false);
	}
	/**
	 * Sets the application pause flag here and clears it again in onStop. The adapter is
	 * recreated, so any centers loaded earlier are gone until the new request answers.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyApplication application = (MyApplication) getActivity().getApplicationContext();
		application.setPause(true);
		application.setPPause(false);
		mAdapter = new AdapterCenter(getActivity());
		getView().findViewById(R.id.buttonLogin).setOnClickListener(this);
		UI.bindTextViewUnderLine(getView(), R.id.textViewLoginSignUp);
		UI.bindOnClickEvent(getView(), R.id.textIntroForDrive, this);
		UI.bindOnClickEvent(getView(), R.id.textViewLoginSignUp, this);
		UI.bindOnClickEvent(getView(), R.id.textViewChoicdArea, this);
		UI.bindTypePaceArray(getView(), R.id.textViewChoicdArea, R.id.buttonLogin, R.id.textToggleAutoLogio, R.id.textViewLoginSignUp, R.id.textIntroForDrive, 
				R.id.editTextId, R.id.editTextPassWd);
		textViewChoicdArea = (TextView) getView().findViewById(R.id.textViewChoicdArea);
		// Every stored user is visited. Each active one overwrites mDaoUser, so the last active
		// user in query order wins. Inactive users are rewritten with both active and auto-login
		// off.
		try {
			Dao<DAOUser, Integer> userDao = DatabaseHelper.getHelper(getActivity()).getDaoUser();
			if (userDao != null) {
				Log.log(getClass(), "onActivityCreated USER CNT " + userDao.countOf());
				for (DAOUser user : userDao.queryForAll()) {
					Log.log(getClass(), "onActivityCreated USER " + user.toString() + "\t" +
							"...user.isAutoLogin()" + user.isAutoLogin()+"...user.isActive()" + user.isActive());
					if (user.isActive()) {
						mDaoUser = user;
						UI.bindText(getView(), R.id.editTextId, String.valueOf(user.getUserId()));
						// The password is stored as an int. Zero or a negative value counts as no
						// saved password and leaves the field empty.
						if (user.getUserPass() > 0) {
							UI.bindText(getView(), R.id.editTextPassWd, String.valueOf(user.getUserPass()));
						} else {
							UI.bindText(getView(), R.id.editTextPassWd, "");
						}
						// Without auto-login the password field is emptied even if a password is
						// stored, so the user must type it.
						if (!mDaoUser.isAutoLogin()) {
							UI.bindText(getView(), R.id.editTextPassWd, "");
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									EditText textViewId = (EditText) getView().findViewById(R.id.editTextId);
									EditText textViewPassWd = (EditText) getView().findViewById(R.id.editTextPassWd);
									textViewId.getText().toString();
									textViewPassWd.getText().toString();
								} catch (Exception ex) {
									Logging.TraceLog(getClass(), "onActivityCreated thread Except "
											+ ex.getMessage());
								}

							}
						});
						// The auto-login checkbox mirrors the stored flag. Its state is read back
						// when a successful login is saved.
						CheckBox checkBox = (CheckBox) getView().findViewById(
								R.id.buttonToggleAutoLogio);
						checkBox.setChecked(user.isAutoLogin());
					} else {
						user.setActive(false);
						user.setAutoLogin(false);
						userDao.update(user);
					}
				}
			}
		} catch (Exception ex) {
			// A database failure is only logged. The center request below still runs and can fall
			// back to roadCenter.
			Logging.TraceLog(getClass(),"onActivityCreated USER except " + ex.getMessage());
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// MyVolley is initialised before its request queue is fetched at the end of this
				// runnable.
				MyVolley.init(getActivity());
				StringRequest strrequest = new StringRequest(Request.Method.POST,
						"http://api.taxiservice.example/jvregcenterlist_URL.jsp", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.log(getClass(), "onResponse response " + response);
						try {
							Gson gson = new Gson();
							ItemHttpCenters item = gson.fromJson(response, ItemHttpCenters.class);
							// A null body or missing list leaves the adapter untouched and does
							// not call roadCenter.
							if (item == null || item.getCenterlist() == null) {
								return;
							}
							// Clearing first prevents duplicates when this response is handled
							// again after a configuration change.
							mAdapter.clear();
							for (ItemCenter itemCenter : item.getCenterlist()) {
								mAdapter.add(itemCenter);
							}
							Log.log(getClass(),"onResponse CencterName Count=" + mAdapter.getCount());
							mAdapter.notifyDataSetChanged();
							Log.w(TAG, "mDaoUser: " + mDaoUser);
							// With no stored user there is no saved center code to match, so no
							// center is selected automatically.
							if (mDaoUser == null) {
								return;
							}
							String codeStr = mDaoUser.getCenterCode();
							Log.log(getClass(), "222 codeStr: " + codeStr);
							// The first center whose code equals the user's saved code becomes the
							// selection, starts the connection and is saved as JSON; the return
							// then ends the loop. StringUtils.equals treats two nulls as equal. If
							// nothing matches, the loop ends with no selection and no fallback.
							for (ItemCenter itemCenter : item.getCenterlist()) {
								try {
									if (StringUtils.equals(codeStr, itemCenter.getCode())) {
										textViewChoicdArea.setTag(itemCenter);
										textViewChoicdArea.setText(itemCenter.getCenterName());
										Logging.TraceLog(getClass(), "getCenterName= " + itemCenter.getCenterName());
										Logging.TraceLog(getClass(), "getCode= " + itemCenter.getCode());
										exeConnectCenterServer(itemCenter);
										try {
											String cb = gson.toJson(itemCenter);
											UTILConfig.ONConfSaveDataJsonStringByClassName(getActivity(), ItemCenter.class, cb);
										} catch (Exception ex) {
											// The tag is already set at this point, so roadCenter
											// here only shows failure code 11.
											Logging.TraceLog(getClass(),"onResponse process item except " + ex.getMessage());
											Log.log(getClass(), "111 roadCenter: ");
											roadCenter();
										}
										return;
									} 
								} catch (Exception ex) {
									Logging.TraceLog(getClass(),"onResponse user except " + ex.getMessage());
									Log.log(getClass(), "333 roadCenter: ");
									roadCenter();
								}
							}
						} catch (Exception ex) {
							// A parse failure or any other error falls back to the saved center
							// through roadCenter.
							Log.log(getClass(),"onResponse Except " + ex.getMessage());
							roadCenter();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure also falls back to the last saved center.
						roadCenter();
						Log.log(getClass(), "onActivityCreated onErrorResponse " + error.getMessage());
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						// Sends an encryption flag of "1" and the encrypted device phone number.
						// If reading or encrypting the number throws, the map may hold only the
						// flag.
						Map<String, String> params = new HashMap<String, String>();
						try {
							params.put("encryption", "1");
							String number = UTILString.getDeviceCDMANumber(getActivity());
							params.put("phone", LocalEncrypter.returnEncryptURLCode(number));
						} catch (Exception e) {
							e.printStackTrace();
						}
						Logging.TraceLog(getClass(), "http://api.taxiservice.example/jvregcenterlist_URL.jsp"+ " params: " + params);
						return params;
					}
				};
				MyVolley.getRequestQueue().add(strrequest);
			}
		});
		// Builds a diagnostic text from the display size and density fields. It is shown in
		// textIntroTAXI and also logged.
		Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		int width = point.x;
		int height = point.y;
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(String.format("display w=%d h=%d", width, height));
		DisplayMetrics metrics = new DisplayMetrics();
		float dpi = metrics.density;
		strBuffer.append("---------------------");
		strBuffer.append(String.format("\ndpi %f", dpi));
		strBuffer.append("ldpi (low) ~120dpi\n"
				+ "         mdpi (medium) ~160dpi\n"
				+ "         hdpi (high) ~240dpi\n"
				+ "         xhdpi (extra-high) ~320dpi\n"
				+ "         xxhdpi (extra-extra-high) ~480dpi\n"
				+ "         xxxhdpi (extra-extra-extra-high) ~640dpi");
		int dpis = metrics.densityDpi;
		int widthpi = metrics.widthPixels;
		int heightpi = metrics.heightPixels;
		strBuffer.append(String.format("\n density %d", dpis));
		strBuffer.append(String.format("\n widthPixels %d\t heightPixels %d", widthpi, heightpi));
		UI.bindText(getView(), R.id.textIntroTAXI, strBuffer.toString());
		Log.log(getClass(), "buffer:  " + strBuffer.toString());
		// A touch on the root view hides the keyboard (see onTouch).
		getView().setOnTouchListener(this);
	}
	/**
	 * Fallback used when the live center list can't give a selection. If no center is selected, it
	 * reads the last ItemCenter JSON saved by UTILConfig. When there is none, or it equals the
	 * fixed literal, it shows failure 39. Otherwise it restores that center as the selection and
	 * connects to it. If a center is already selected, it shows failure 11 instead.
	 */
	private void roadCenter() {
		Log.log(getClass(), "444 textViewChoicdArea.getTag(): " + textViewChoicdArea.getTag());
		if (textViewChoicdArea.getTag() == null) {
			String json = UTILConfig.ONConfGetDataJsonStringByClassName(getActivity(), ItemCenter.class);
			Logging.TraceLog(getClass(), "json: " + json);
			Logging.TraceLog(getClass(), "getContext(): " + getContext());
			Log.log(getClass(), "json: " + json);
			if (json == null || json.equalsIgnoreCase("자바택시")) {
				toastMsg(39);
			} else {
				Gson gson = new Gson();
				ItemCenter centerItem = gson.fromJson(json, ItemCenter.class);
				textViewChoicdArea.setTag(centerItem);
				textViewChoicdArea.setText(centerItem.getCenterName());
				exeConnectCenterServer(centerItem);
				Toast.makeText(getContext(), "이전 접속 정보로 접속", Toast.LENGTH_SHORT).show();
			}
		} else {
			toastMsg(11);
		}
	}
	/**
	 * Appends the numeric code to a fixed failure text, for example 39 gives the text followed by
	 * "39". It does nothing when the fragment is detached.
	 */
	private void toastMsg(int erC) {
		if (getContext() != null) {
			Toast.makeText(getContext(), "로그인 실패: " + erC, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Dispatches server replies by order byte. Each handled branch sends the next packet or
	 * handler message, so the login sequence moves forward one reply at a time.
	 */
	@Override
    public void APPOnReceivePacket(byte order, byte[] data, String json) {
		Logging.TraceLog(getClass(), "order: " + order);
		if (order == 0x11) {
			// The id and password are taken from the fields, not from the reply, so the fields
			// must still hold what was sent in PKCMD44.
			final EditText textViewId = (EditText)getView().findViewById(R.id.editTextId);
			final EditText textViewPassWd = (EditText)getView().findViewById(R.id.editTextPassWd);
			String id = textViewId.getText().toString();
			String passwd = textViewPassWd.getText().toString();
			Log.log(getClass(), "APPOnReceivePacket response " + json);
			try {
				DAOUser user = null;
				try {
					// A non-numeric id or a missing stored user leaves user null. A new DAOUser is
					// then created if the login succeeded.
					user = DAOUser.queryActivateUserByID(getActivity(), Integer.parseInt(id));
				} catch (Exception ex) {
					Log.log(getClass(), "APPOnReceivePacket ActivateUserById Exception " + ex.getMessage());
					user = null;
				}
				PKCMD44CB cbData = new Gson().fromJson(json, PKCMD44CB.class);
				// A positive result means success, and the result value is also the driver id
				// stored below and sent in PKCMD39.
				if (cbData != null && cbData.getResult() > 0 ) {
					if ( user == null ) {
						user = new DAOUser(getActivity());
					}
					Log.log(getClass(), "APPOnReceivePacket LOGIN Result=" + cbData.getResult() + ", id=" + id + ", pass=****");
					try {
						CheckBox checkBox = (CheckBox)getView().findViewById(R.id.buttonToggleAutoLogio);
						Log.log(getClass(), "APPOnReceivePacket buttonToggleAutoLogio "
								+ checkBox.isChecked());
						user.setAutoLogin(checkBox.isChecked());
						user.setUserId(Integer.parseInt(id));
						// A non-numeric password throws here. The generic catch below reports it
						// in a toast and nothing is saved.
						user.setUserPass(Integer.parseInt(passwd));
						user.setDriverId(cbData.getResult());
						
						user.setActive(true);
						user.setCode((byte)0x11);
						// Center code "99" is used when no center is selected. The chosen code is
						// also saved through UTILConfig.
						String centerCodePreDefine = "99";
						if (textViewChoicdArea != null && textViewChoicdArea.getTag() != null) {
							ItemCenter itemCenter = (ItemCenter) textViewChoicdArea.getTag();
							itemCenter.getCode();
							user.setCenterCode(itemCenter.getCode());
							centerCodePreDefine = itemCenter.getCode();
						} else {
							user.setCenterCode("99");
						}
						Dao<DAOUser, Integer> userDao = DatabaseHelper.getHelper(getActivity()).getDaoUser();
						if (userDao != null) {
							Log.log(getClass(), "APPOnReceivePacket USER Countof " + userDao.countOf());
							// Every stored row is first marked inactive, including this user's own
							// row if it exists. The later update or create writes this user back
							// as active, so only this user stays active.
							for (DAOUser other : userDao.queryForAll()) {
								other.setActive(false);
								userDao.update(other);
							}
						}
						Log.log(getClass(), "itemCenter.getCode(): " + centerCodePreDefine);
						UTILConfig.ONSaveDataJsonStringByClassName(getActivity(), centerCodePreDefine);
						Log.log(getClass(), "APPOnReceivePacket daoUser  user "
								+ user.isAutoLogin());
						// A positive id means the row already exists and is updated; otherwise a
						// new row is created.
						boolean isCreate = user.getId() > 0;
						if (isCreate) {
							userDao.update(user);
							Log.log(getClass(), "APPOnReceivePacket update user " + user.getUserId());
						} else {
							userDao.create(user);
							Log.log(getClass(), "APPOnReceivePacket create user " + user.getUserId());
						}
						DAOUser vs = DAOUser.queryActivateUser(getActivity());
						Log.log(getClass(),"APPOnReceivePacket LOGIN..DriverId is " + vs.getDriverId() + ", userID is " + vs.getUserId());
						if (userDao != null) {
							Log.log(getClass(),"APPOnReceivePacket USER countof(2) " + userDao.countOf());
							for (DAOUser svs : userDao.queryForAll()) {
								Log.log(getClass(),"APPOnReceivePacket LOGIN..USERS " + svs.getUserId() + "[" + svs.isActive() + "]" + "\t resultid: " + svs.getDriverId() + "]\t 22 CenterCode: " + svs.getCenterCode());
							}
						}
						Logging.TraceLog(getClass(), "getIsAggreeLocationUse= " + cbData.getIsAggreeLocationUse());
						Logging.TraceLog(getClass(), "getIsAggreePrivateInfoUse= " + cbData.getIsAggreePrivateInfoUse());
						Logging.TraceLog(getClass(), "getIsAggreeService= " + cbData.getIsAggreeService());
						// All three agreement flags must equal 1 to continue with PKCMD39.
						// Otherwise the sign-up fragment replaces the container and goes onto the
						// back stack.
						if (cbData.getIsAggreeLocationUse() == 1 && cbData.getIsAggreePrivateInfoUse() == 1
								&& cbData.getIsAggreeService() == 1) {
							PKCMD39 packet39 = new PKCMD39();
							packet39.setDriverId(cbData.getResult());
							// 에이피피 버젼
							String appVer = MyApplication.getAppVersionName(getContext()) + "_" + Build.VERSION.SDK_INT;
							HashMap<String, Object> buffer = new HashMap<>();
							buffer.put("APP_VER", appVer);
							buffer.put("MODEL", appVer);
							byte[] packetBt = packet39.composePacketByOder(getActivity(), buffer);
							int size = packetBt.length;
							for (int i = 0; i < size; i++) {
								String.format("%02x ", packetBt[i] & 0xff);
							}
							// The composed bytes go to the remote service. Its 0x39 reply comes
							// back through this method.
							getRemoteServiceListener().RemoteServiceDirectSend(packetBt);
							Log.log(getClass(), "[send39]");
						} else {
							FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.container, new FragmentSignUp());
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.commit();
						}
					} catch (SQLException e0) {
						Log.log(getClass(), "APPOnReceivePacket SQLExcept " + e0.getMessage());
						Toast.makeText(getActivity(), "오류es..." +  e0.getMessage(), Toast.LENGTH_SHORT).show();
					} catch (Exception e1) {
						Log.log(getClass(), "APPOnReceivePacket inner Except " + e1.getMessage());
						Toast.makeText(getActivity(), "오류..." +  e1.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else if (cbData != null &&  cbData.getResult() <= 0) {
					if (cbData.getMessage() != null && cbData.getMessage().length > 0) {
						try {
							UI.showToast(getActivity(), "", UTILString.getStringEUCKR(cbData.getMessage()), Toast.LENGTH_SHORT);
						} catch (Exception e2) {
							Logging.TraceLog(getClass(), "APPOnReceivePacket showtoast Exception " + e2.getMessage());
						}
					}
				}
			} catch (Exception e) {
				Logging.TraceLog(getClass(),"APPOnReceivePacket order=0x11 except " + e.getMessage());
			}
		} else if (order == 0x39) {
			try {
				Logging.TraceLog(getClass(), "order == 0x39");
				PKCMD39CB packet39CB = new Gson().fromJson(json, PKCMD39CB.class);
				UTILConfig.ONConfSaveDataJsonStringByClassName(getActivity(), PKCMD39CB.class, json);
				Log.log(getClass(), "getAllocwaitinterval: " + packet39CB.getAllocwaitinterval());
				Log.log(getClass(), "getAlloclinenum: " + UTILString.getStringEUCKx67x68x69(packet39CB.getAlloclinenum()));
                DAOUser user = DAOUser.queryActivateUser(getActivity());
				Logging.TraceLog(getClass(), "gAllocwait: " + packet39CB.getAllocwaitavable());
				MainActivity.VALUE_SCHEDULE_REPORT = packet39CB.getCicleempCar() *1000;
				MainActivity.VALUE_SCHEDULE_REPORT_DRIVE = packet39CB.getCiclerealCar() *1000;
				if (MainActivity.VALUE_SCHEDULE_REPORT_DRIVE < 10000 ) {
					MainActivity.VALUE_SCHEDULE_REPORT_WAIT = MainActivity.VALUE_SCHEDULE_REPORT_DRIVE;
				}
				Log.log(getClass(),"VALUE_SCHEDULE_REPORT: " + MainActivity.VALUE_SCHEDULE_REPORT);
				Log.log(getClass(),"VALUE_SCHEDULE_REPORT_DRIVE: " + MainActivity.VALUE_SCHEDULE_REPORT_DRIVE);
				Log.log(getClass(),"VALUE_SCHEDULE_REPORT_WAIT: " + MainActivity.VALUE_SCHEDULE_REPORT_WAIT);
				// An allocwaitavable of 0 skips PKCMD42 and goes straight to fetching driver info
				// via 0xF0, with WAIT_OFF set to true. Otherwise PKCMD42 is sent for the active
				// user, and with no active user nothing further is sent.
				if (packet39CB.getAllocwaitavable() == 0) {
					this.getmHandler().sendEmptyMessage(0xF0);
					editor.putBoolean("WAIT_OFF", true);
				} else {
					if (user != null) {
						PKCMD42 packet42 = new PKCMD42();
						packet42.setDriverId(user.getDriverId());
						byte[] bt = packet42.composePacketByOder(getActivity(), null);
						getRemoteServiceListener().RemoteServiceDirectSend(bt);
						Log.log(getClass(), "[send42]");
					}
					editor.putBoolean("WAIT_OFF", false);
				}
				editor.commit();
				// The wait list bytes are decoded as EUC-KR into a static string on MyApplication.
				MyApplication.strWaitList = UTILString.getStringEUCKR(packet39CB.getWaitList());
				Log.log(getClass(), "strWaitList: " + MyApplication.strWaitList);
			} catch (Exception e) {
				Logging.TraceLog(getClass(), "APPOnReceivePacket order=0x39 except " + e.getMessage());
			}
		} else if (order == 0x42) {
			try {
				DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);
				PKCMD13 packet13 = new PKCMD13();
				byte[] bt = packet13.composePacketByOder(getActivity(), null);
				getRemoteServiceListener().RemoteServiceDirectSend(bt);
				Log.log(getClass(), "[send13]: " + bt);
			} catch (Exception e) {
				Logging.TraceLog(getClass(), "APPOnReceivePacket order=0x42 except " + e.getMessage());
			}
		} else if (order == 0x13) {
			Logging.TraceLog(getClass(), " 0x13");
            DAOUser user = DAOUser.queryActivateUser(getActivity());
			PKCMD13CB packet13CB = new Gson().fromJson(json, PKCMD13CB.class);
			Log.log(getClass(), "APPOnReceivePacket order=0x13 data=" + json
					+ ", userstate(0x01이 아니면 모두 정지유저임)=" + packet13CB.getUserState()
					+ ", AllocIndex=" + packet13CB.getAllocIndex()
					+ ", Carstate=" + packet13CB.getCarstate()
					+ ", 현재 디비에 저장된 카스테이트=" + user.getCarState());
			user.getCarState();
			EnumCarState eCState = EnumCarState.CAR_STATE_TMPCAR;
			for (EnumCarState state : EnumCarState.values()) {
				if (state.getCode() == packet13CB.getCarstate()) {
					Log.log(getClass(), "APPOnReceivePacket order=0x13 state." + state + ":\t" + state.getState());
					if (state.getCode() == EnumCarState.CAR_STATE_TMPCAR.getCode()
							|| state.getCode() == EnumCarState.CAR_STATE_ONDRIVE.getCode()
							|| state.getCode() == EnumCarState.CAR_WAIT.getCode()) {
						DAOUser.queryUpdateCarState(getActivity(), state);
					} else if (state.getCode() == EnumCarState.CAR_STARTOFF.getCode() || state.getCode() == EnumCarState.CAR_LOGOFF.getCode()) {
						DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);
						DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);
					} else {
						DAOUser.queryUpdateCarState(getActivity(), state);
					}
					break;
				}
			}
			// Whether or not a state matched, the flow continues to the driver info request.
			getmHandler().sendEmptyMessage(0xF0);
		}
	}
	/**
	 * Every click first requires a device phone number. Without one, a toast is shown and no
	 * button is handled.
	 */
	@Override
	public void onClick(View v) {
		String number = UTILString.getDeviceCDMANumber(getActivity());
		Log.log(getClass(), "[number]: " + number);
		if (StringUtils.isEmpty(number)) {
			Toast.makeText(getActivity(),"폰번호가 없습니다\n서비스폰만 사용가능 합니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {
		case R.id.textIntroForDrive:
			sendLog.GoEmail();
			break;
		case R.id.buttonLogin:
			this.doRunLoginStart();
			break;
		// The popup opens only when the activity and adapter exist and at least one center is
		// loaded. Picking an entry makes it the selection and starts the connection.
		case R.id.textViewChoicdArea:
			final FragmentActivity activity = getActivity();
			if (activity == null) {
				break;
			}
			if (mAdapter == null) {
				break;
			}
			int cnt = mAdapter.getCount();
			if (cnt <= 0) {
				break;
			}
			final ListPopupWindow popup = new ListPopupWindow(activity);
			AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ItemCenter itemCenter = (ItemCenter) parent
							.getItemAtPosition(position);
					if (getView() == null) {
						return;
					}
					textViewChoicdArea.setText(itemCenter.getCenterName());
					// TextView 에 숨겨놓기 itemCenter.getCode()
					textViewChoicdArea.setTag(itemCenter);
					Logging.TraceLog(getClass(), "itemCenterName= " + itemCenter.getCenterName());
					exeConnectCenterServer(itemCenter);
					popup.dismiss();
				}
			};
			// The popup is anchored to and as wide as the tapped text view. It is modal, so
			// outside touches dismiss it.
			popup.setWidth(v.getWidth());
			popup.setAdapter(mAdapter);
			popup.setModal(true);
			popup.setAnchorView(v);
			popup.setOnItemClickListener(itemClickListener);
			if (popup.getListView() != null) {
				popup.getListView().setDivider(getDrawable(R.drawable.img_line));
			}
			popup.show();
			break;
		case R.id.textViewLoginSignUp:  
	        // The sign-up web page is added over the login view rather than replacing it, so Back
	        // returns here.
	        getActivity().getSupportFragmentManager().beginTransaction()
				.add(R.id.container, FragmentWebLink.newInstance(LINKURL.SIGNUPpage.getUrl(), LINKURL.SIGNUPpage.getTitle()), FragmentWebLink.class.getName())
				.addToBackStack(null)
				.commit();   
			break;
		default:
			break;
		}
	}
	/***
	 * 로그인 루틴 시작하기...
	 */
	private void doRunLoginStart() {
		// Checks in a fixed order: GPS on, id present, password present, center selected. It then
		// builds and sends PKCMD44. The 0x11 reply is handled in APPOnReceivePacket.
		Log.log(getClass(), "doRunLoginStart 로그인시도합니다..");
		if (mDaoUser != null) {
			Log.log(getClass(), "doRunLoginStart mDaoUser.isAutoLogin().." + mDaoUser.isAutoLogin());
		}
		// When GPS is off, a dialog is shown and login stops. The dialog buttons are handled in
		// CrayonEventDialogFra.
		if (doGpsCheck() == false) {
			return;
		}
		Log.log(getClass(), "doRunLoginStart GpsCheck Pass");
		EditText textViewId = (EditText)getView().findViewById(R.id.editTextId);
		EditText textViewPassWd = (EditText)getView().findViewById(R.id.editTextPassWd);
		String textID = textViewId.getText().toString();
		String textPass = textViewPassWd.getText().toString();
		if ( textID == null || "".equals(textID)
				|| textID.length() <= 0 ) {
			UI.toast(getActivity(), getString(R.string.text_login_neeid));
			textViewId.requestFocus();
			return;
		}
		if ( textPass == null || "".equals(textPass)
				|| textPass.length() <= 0 ) {
			UI.toast(getActivity(), getString(R.string.text_login_need_pass));
			return;
		}
		if ( textViewChoicdArea != null && textViewChoicdArea.getTag() != null) {
			// 로그인하기 11
			String gcmKey = ActivityRoot.getRegistrationId(getActivity());
			// An empty or null registration id is sent as an empty key.
			if ( StringUtils.isEmpty(gcmKey) ) {
				gcmKey = "";
			}
			if (gcmKey.contains("NG")) {
				Logging.TraceLog(getClass(), "gcmKey: " + gcmKey);
			}
			// gcmKey 의 NG 를 MG 로 치환
			String GCMKEY = gcmKey.replaceAll("(?i)NG", "MG");
			try {
				PKCMD44 packet44 = new PKCMD44();
				packet44.setGcmkey(GCMKEY.getBytes());
				// The size is the byte length of the key in the platform default charset.
				packet44.setSizeofgcm((short) packet44.getGcmkey().length);
				packet44.setDriverId(0);
				// A non-numeric id or password throws here. The outer catch logs it, nothing is
				// sent and loginAutotry stays unchanged.
				packet44.setUserid(Integer.parseInt(textID));
				packet44.setUserpasswd(Integer.parseInt(textPass));
				if (textViewChoicdArea != null && textViewChoicdArea.getTag() != null) {
					ItemCenter tagItem = (ItemCenter)textViewChoicdArea.getTag();
					tagItem.getCode();
					packet44.setCentercd(tagItem.getCode().getBytes());
					Log.log(getClass(), "google id: " + textID);
					Log.log(getClass(), "google pass: ****");
					Log.log(getClass(), "google getCode(): " + tagItem.getCode());
					// One fixed combination of id, password and center code sets
					// UTILString.GooGle.
					if (textID.equalsIgnoreCase("900900")
							&& textPass.equalsIgnoreCase("900900")
							&& tagItem.getCode().equalsIgnoreCase("99")) {
						UTILString.GooGle = true;
					}
				}
				Logging.TraceLog(getClass(), "LoginStart DriverId=" + packet44.getDriverId()
						+ ", id=" + textID 
						+ ", pass=****");
				byte[] data = packet44.composePacketByOder(getActivity(), null);
				// Composed bytes longer than getDataLen are cut to that length, e.g. 120 bytes
				// with a data length of 100 keep the first 100.
				if ( data.length > packet44.getDataLen() ) {
					Log.log(getClass(), "doRunLoginStart Length(Class:byteArray) : " + packet44.getDataLen()+ ":"+ data.length +", Data : "+ data.toString());
					byte[] data2 = new byte [ data.length ];
					byte[] data3 = data.clone();
					int length = packet44.getDataLen();
					data = new byte [length];
					for ( int i = 0; i < length; i++ ){
						data[i] = data3[i];
					}
				}
				// The send result is only logged. The loading dialog is shown either way.
				if (getRemoteServiceListener().RemoteServiceDirectSend(data)) {
					Log.log(getClass(), "[send11] Sucess (" + data + ")");
				} else {
					Log.log(getClass(), "[send11] Fail (" + data + ")");
				}
				try {
					FraLoginLoading.showDialogProgress(getActivity().getSupportFragmentManager(), (byte)0x11);
				} catch (Exception e) {
					Logging.TraceLog(getClass(), "showDialogProgress Except " + e.getMessage());
				}
				// Once a login packet has been built, APPAlertUISate won't start another automatic
				// login.
				loginAutotry = false;
			} catch (Exception e) {
				Logging.TraceLog(getClass(), "doRunLoginStart Except " + e.getMessage());
			}
			return;
		}
		UI.toast(getActivity(), getString(R.string.text_login_need_center));
	}
	/**
	 * Starts true so the first connect event may trigger auto-login.
	 */
	boolean loginAutotry = true;
	/**
	 * On a connect state event, auto-login runs at most once. It needs a stored user with
	 * auto-login on, the application flag off, and the launch intent not carrying "autologinparam"
	 * as true. Otherwise, for a user without auto-login, the password is cleared on screen and
	 * stored as 0.
	 */
	@Override
	public void APPAlertUISate(String json) {
		super.APPAlertUISate(json);
		//연결시 자동로그인여부 판단
		MyApplication application = (MyApplication) getActivity().getApplicationContext();
		boolean prevLoginHistory = false;
		try {
			Log.log(getClass(), "getflagAutoLogin=" + application.getflagAutoLogin() + ",if=" + (getActivity().getIntent() != null & !application.getflagAutoLogin()));
			// The intent extra is read only while the application's auto-login flag is off;
			// otherwise prevLoginHistory stays false.
			if (getActivity().getIntent() != null & !application.getflagAutoLogin()) {
				Log.log(getClass(),
						"APPAlertUISate prevLoginHistory=" + prevLoginHistory
								+ ", arguments=" + getArguments()
								+ ", getActivity().getIntent().getExtras()="
								+ getActivity().getIntent().getExtras());
				if (getActivity().getIntent().getExtras() != null) {
					Bundle bundle = getActivity().getIntent().getExtras();
					Log.log(getClass(), "APPAlertUISate bundle " + bundle);
					if (bundle != null) {
						prevLoginHistory = bundle.getBoolean("autologinparam");
						Log.log(getClass(), "APPAlertUISate prevLoginHistory " + prevLoginHistory);
					}
				}
			}
			Log.log(getClass(), "APPAlertUISate mDaoUser=" + mDaoUser + ", 접속상=" + json);
			Gson gson = new Gson();
			ItemSateRoot itemSateRoot = gson.fromJson(json, ItemSateRoot.class);
			// Only the connect state acts. Disconnect is logged, and any other state is ignored.
			if (itemSateRoot.getState() == ENUiSate.UISATE_CONNECT.getSateRoot().getState()) {
				Log.log(getClass(), "APPAlertUISate UISATE_CONNECT  " + json);
				if (mDaoUser != null & !application.getflagAutoLogin()) {
					Log.log(getClass(), "APPAlertUISate 자동로그인  mDaoUser=" + mDaoUser
							+ ", isAutoLogin() " + mDaoUser.isAutoLogin());
					if (prevLoginHistory == false && loginAutotry == true) {
						if (mDaoUser.isAutoLogin()) {
							this.doRunLoginStart();
						}
					} else {
						if (mDaoUser.isAutoLogin()) {
							Log.log(getClass(), "mDaoUser.isAutoLogin()");
						} else {
							UI.bindText(getView(), R.id.editTextPassWd, "");
							mDaoUser.setUserPass(0);
							Dao<DAOUser, Integer> userDao = DatabaseHelper.getHelper(getActivity()).getDaoUser();
							userDao.update(mDaoUser);
						}
					}
				}
			} else if (itemSateRoot.getState() == ENUiSate.UISATE_DISCONNECT.getSateRoot().getState()) {
				Log.log(getClass(), "APPAlertUISate UISATE_DISCONNECT  " + json);
			}
		} catch (Exception e) {
			Logging.TraceLog(getClass(), "APPAlertUISate 접속 상태 가져오기 결과 오류" + e.getMessage());
		}
	}
    /**
     * First checks the center's list of forbidden package names against installed apps. A name
     * that isn't installed throws and is skipped. If any are installed, their labels are shown in
     * a dialog, e.g. "A,B," with a trailing comma, and no connection is made. Otherwise the
     * connection starts on the UI thread.
     */
    private void exeConnectCenterServer(ItemCenter itemCenter) {
		String text2 = "";
		List<String> list = new ArrayList<String>();
		// 금지된 앱목록 갖고오는 부분.
		if (itemCenter.getApplist() != null) {
			for (String string : itemCenter.getApplist()) {
				Log.log(getClass(),"exeConnectCenterServer 금지된 앱목록" + string);
				try {
					PackageManager packageManager = getActivity().getPackageManager();
					ApplicationInfo app = packageManager.getPackageInfo(string.trim(), PackageManager.GET_META_DATA).applicationInfo;
					String packageName = app.packageName;
					if ( packageName.equals(string.trim())) {
						Log.log(getClass(),"exeConnectCenterServer 금지된 앱목록 검색 지워야함" + packageName);
						list.add(app.loadLabel(packageManager).toString());
					}
				} catch (Exception ex) {
					Logging.TraceLog(getClass(), "exeConnectCenterServer 지된 앱목록 검색 지워야함 Exept" + ex.getMessage());
				}
			}
			if ( list.size() > 0 ) {
				text2 = "";
				for (String text32 : list) {
					text2 += text32+",";
				}
				text2 = String.format("해당앱[%s]\n 삭제후 이용 가능합니다", text2);
				FraDialogConfirmForddenPackage.showDialogProgress(getActivity().getSupportFragmentManager(), text2).setFraDialogEventListener(this);
				return;
			}
		}
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread( new Runnable() {
			@Override
			public void run() {
				try {
					String centerIP = itemCenter.getCenterIP();
					String centerPort = itemCenter.getcenterPort();
					// The port string must parse as a number. A parse failure is caught, so no
					// connect call is made and the center is not saved.
					double centerPorts = Double.parseDouble(centerPort);
					Log.log(getClass(), "exeConnectCenterServer thread host=" + centerIP + ", port=" + centerPorts);
					Log.log(getClass(), "getRemoteServiceListener="+		getRemoteServiceListener());
					try {
						// Command code 0xFF04 passes the port as the double and the host as the
						// string argument. The center is saved as JSON only after this call
						// returns without throwing.
						getRemoteServiceListener().RemoteServiceGetInter().basicTypes(0xFF04, 0L,
								false, 0.0f, centerPorts, centerIP);
						Gson gson = new Gson();
						String cb = gson.toJson(itemCenter);
						UTILConfig.ONConfSaveDataJsonStringByClassName(getActivity(), ItemCenter.class, cb);
					} catch (Exception e1) {
						Log.log(getClass(), "exeConnectCenterServer thread inner Except " + e1.getMessage());
					}
					
				} catch (Exception e) {
					Logging.TraceLog(getClass(),"exeConnectCenterServer thread Except " + e.getMessage());
				}
			}
		});
    }
    /**
     * Only logs. Database helpers and requests are not released here.
     */
    @Override
	public void onDestroy() {
		super.onDestroy();
		Logging.TraceLog(getClass(), "onDestroy() ");
	}
	/**
	 * Messages are ignored, with a stack trace printed, when the fragment is detached or its
	 * activity is finishing. 0xFF starts MainActivity with CLEAR_TOP and SINGLE_TOP and finishes
	 * the current activity. 0xF0 runs the driver info request on the UI thread.
	 */
	@Override
	public void APPOnHandlerEvent(Message msg) {
		Activity activity = getActivity();
		if ( activity == null ) {
			new Exception().printStackTrace();
			return;
		}
		if (activity.isFinishing()) {
			new Exception().printStackTrace();
			return;
		}
		Log.log(getClass(), "msg.what: " + msg.what);
		switch (msg.what) {
		case 0xFF:
			Logging.TraceLog(getClass(), "startActivity MainActivity 0xFF: ");
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getActivity().startActivity(intent);
			getActivity().finish();
			break;
		case 0xF0:
			Logging.TraceLog(getClass(), "0xF0: ");
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						executeRequestDriverInfoAndSave();
					} catch (Exception e) {
						Log.log(getClass(), "APPOnHandlerEvent getDriverInfo(0xF0) thread Except "
										+ e.getMessage());
					}
				}
			});
		break;
		}
	}
	/**
	 * 운전자 정보를 요청해 사용자 프로필로 저장한다.
	 */
	private void executeRequestDriverInfoAndSave() {
		// Needs an active user; a null user throws, and the 0xF0 runnable catches it. Center code
		// 36 skips the HTTP request and goes straight to the GPS check and 0xFF.
		Log.log(getClass(), "executeRequestDriverInfoAndSave");
		final DAOUser user = DAOUser.queryActivateUser(getActivity());
		RequestQueue requestQueue = MyVolley.getRequestQueue();
		Logging.TraceLog(getClass(), "111 CenterCode: " + user.getCenterCode());
		if (user.getCenterCode().equalsIgnoreCase("36")) {
			boolean gpsCheck = doGpsCheck();
			if(gpsCheck) {
				getmHandler().sendEmptyMessage(0xFF);
			}
			return;
		}
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, "https://api.taxiservice.example/jvregdriverinfo_URL.jsp",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.log(getClass(), "executeRequestDriverInfoAndSave response=" + response);
						try {
							Log.log(getClass(), "222 executeRequestDriverInfoAndSave");
							ItemHttpDriverInfo itemHttpDriverInfo = new Gson().fromJson(response,
									ItemHttpDriverInfo.class);
							// With a profile present, the whole response is stored as the user's
							// profile string before the GPS check opens MainActivity. A missing
							// profile reports 39, a parse error 13 and a network error 14 through
							// isUserFile.
							if (itemHttpDriverInfo != null &&  itemHttpDriverInfo.getProfile() != null) {
								Log.log(getClass(), "executeRequestDriverInfoAndSave item getProfile=" + itemHttpDriverInfo.getProfile());
								user.setUserProfileString(response);
								Dao<DAOUser, Integer> userDao = DatabaseHelper.getHelper(getActivity()).getDaoUser();
								userDao.update(user);
								boolean gpsCheck;
								gpsCheck = doGpsCheck();
								if(gpsCheck) {
									getmHandler().sendEmptyMessage(0xFF);
								}
							}else {
								isUserFile(39);
							}
						} catch (Exception ex) {
							Logging.TraceLog(getClass(),
									"executeRequestDriverInfoAndSave onResponse Except "
									+ ex.getMessage());
							isUserFile(13);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.log(getClass(), "executeRequestDriverInfoAndSave onErrorResponse" + error.getMessage());
						isUserFile(14);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				String number = UTILString.getDeviceCDMANumber(getActivity());
				try {
					// When encryption is on, the phone, driver id and center code are sent
					// encrypted with the encryption flag. If encryption throws, the catch puts
					// plain values under the same keys.
					if (MyApplication.isEncrypt) {
						params.put("encryption", "1");
						params.put("phone",LocalEncrypter.returnEncryptURLCode(number));
						params.put("memidx",LocalEncrypter.returnEncryptURLCode(user.getDriverId()));
						params.put("cenid", LocalEncrypter.returnEncryptURLCode(user.getCenterCode()));
					}else {
						params.put("phone", number);
						params.put("memidx", String.valueOf(user.getDriverId()));
						params.put("cenid", user.getCenterCode());
					}
				} catch (Exception e) {
					params.put("phone", number);
					params.put("memidx", String.valueOf(user.getDriverId()));
					params.put("cenid", user.getCenterCode());
					e.printStackTrace();
				}
				Log.log(getClass(), "params: " + "https://api.taxiservice.example/jvregdriverinfo_URL.jsp" + params);
				return params;
			};
		};
		requestQueue.add(stringRequest);
	}
	/**
	 * Shows an error toast with the code when no profile is stored, or a confirmation toast when
	 * one is. Either way it continues to the GPS check and 0xFF, so MainActivity can open even
	 * after a failed request.
	 */
	private void isUserFile(int errN) {
		if (getActivity() == null) {
			return;
		}
        DAOUser user = DAOUser.queryActivateUser(getActivity());
		String userProfileString = user == null ? null : user.getUserProfileString();
		String errMsg = "";
		String errTitle = "ERR";
		if(userProfileString == null) {
			errMsg = "운전자 정보요청 오류입니다. " + errN;
			UI.showToast(getActivity(), errTitle, errMsg, Toast.LENGTH_SHORT);
		} else {
			if(getActivity() != null ) {
				Toast.makeText(getActivity(), "운전자 정보 확인", Toast.LENGTH_SHORT).show();
			}
		}
		boolean gpsCheck;
		gpsCheck = doGpsCheck();
		if(gpsCheck) {
			getmHandler().sendEmptyMessage(0xFF);
		}
		Logging.TraceLog(getClass(), "111 errN: " + errN);
	}
	
	/**
	 * Returns true when GPS is on. When GPS is off it shows the GPS dialog and returns false, but
	 * returns true if the dialog cannot be shown.
	 */
	private boolean doGpsCheck() {
		Log.log(getClass(), "doGpsCheck");
		if (GPSManager.chkGpsService(getActivity()) == false) {
			Log.log(getClass(), "doGpsCheck in");
			try {
			FraDialogConfirmGps.showDialogProgress(getActivity().getSupportFragmentManager(),
					getString(R.string.text_gps_need_on_message)).setFraDialogEventListener(this);
			return false;
			} catch (Exception e) {
				Logging.TraceLog(getClass(), "doGpsCheck Except 창띄우다가 오류" + e.getMessage());
				return true;
			}
		}
		return true;
	}
	
	/**
	 * Touches on the root ViewGroup hide the keyboard for both input fields. Returning false lets
	 * the touch carry on to other handlers.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.log(getClass(), "onTouch " + v.getId() + " event" + event.toString());
		if ( v instanceof ViewGroup  ) {
			EditText textViewId = (EditText)getView().findViewById(R.id.editTextId);
			EditText textViewPassWd = (EditText)getView().findViewById(R.id.editTextPassWd);
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textViewId.getWindowToken(),0);
			imm.hideSoftInputFromWindow(textViewPassWd.getWindowToken(), 0);
		}
		return false;
	}
	/**
	 * Acts only on FraDialogConfirmGps. Cancel finishes the activity, and OK opens the location
	 * settings screen with request code 0xFF.
	 */
	@Override
	public void CrayonEventDialogFra(Fragment target, View view, int eventID,
			Object e) {
		if(target == null) {
			return;
		}
		if ( target instanceof FraDialogConfirmGps) {
			if ( eventID == R.id.buttonConfirmCancel ){
				getActivity().finish();
			}
			// to gps setting
			else if ( eventID == R.id.buttonConfirmOK ){
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				getActivity().startActivityForResult(intent, 0xFF);
			}
		}
	}
	/**
	 * Clears the pause flag set in onActivityCreated. A detached fragment would throw here, since
	 * getActivity is not checked.
	 */
	@Override
	public void onStop() {
		super.onStop();
		MyApplication application = (MyApplication) getActivity().getApplicationContext();
		application.setPause(false);
	}
}
