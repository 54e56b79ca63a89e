/*
 * Edits a vehicle plate number split into four parts and sends the whole plate to the server.
 * onActivityCreated takes the driver number from the profile passed through the arguments and
 * forces it to nine characters, padding from a default plate when shorter. It then splits that
 * into region text, region digits, class character and serial. The region and class parts are
 * picked from string-array dialogs, the other two are typed. On submit, executeUpdateInfo joins
 * the four parts, puts them into the stored profile and POSTs it the same way as the single-field
 * editor. It saves a successful reply and closes via the activity's back action.
 */
package com.teltatra.javataxi.fra;

import android.content.Context;
import android.log.Log;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.http.ItemHttpDriverInfo;
import com.teltatra.javataxi.item.http.ItemProfile;
import com.teltatra.javataxi.util.LocalEncrypter;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.teltatra.javataxi.view.DialogChange;
import com.brivaza.dao.DAOUser;
import com.brivaza.dao.DatabaseHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import util.Logging;
import util.UTILString;

public class FragmentMyInfoUpdateForm extends FragmentRoot implements View.OnClickListener {
	/**
	 * Argument key shared with newInstance and onCreate for the profile JSON.
	 */
	public static final String PARAM = "userprofiledata";

	/**
	 * Active user; when null, onClick ignores every button.
	 */
	private DAOUser mUser;
	ItemProfile itemProfile;

	public static FragmentMyInfoUpdateForm newInstance(String edittext) {
		FragmentMyInfoUpdateForm fra = new FragmentMyInfoUpdateForm();
		Bundle args = new Bundle();
		args.putString(PARAM, edittext);
		fra.setArguments(args);
		return fra;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
			String param = getArguments().getString(PARAM);
			Log.log(getClass(), "...param " + param);
			try {
				Gson gson = new Gson();
				itemProfile = gson.fromJson(param, ItemProfile.class);
				Log.log(getClass(), "...itemProfile " + itemProfile);
			} catch (Exception except) {
				Logging.TraceLog(getClass(), "onCreate Except " + except.getMessage());
			}
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_myprofile_update_form, container, false);
	}

	/**
	 * Default nine-character plate; its leading characters pad a short driver number in
	 * onActivityCreated.
	 */
	private String mCarNum = "서울32바1234";

	/**
	 * The four plate parts, from position 0: two characters, two, one, and the rest. Dialogs and
	 * the text fields update them, and executeUpdateInfo joins them in this order.
	 */
	private String mCN1;
	private String mCN2;
	private String mCN3;
	private String mCN4;

	private TextView tv_driver_city; // 지역
	private EditText et_driver_cityN; // 지역 숫자
	private TextView tv_driver_ba; // 차량 종류 문자
	private EditText et_driver_num; // 차량 번호
	
	/**
	 * Holds whichever string array the last chooser dialog was built from.
	 */
	private String[] array;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mUser = DAOUser.queryActivateUser(getActivity());
		UI.bindIdsOnClickEvent(getView(), this, 
				R.id.buttonPopClose,
				R.id.buttonProfileUpdate,
				R.id.tv_driver_city,
				R.id.tv_driver_ba
				);

		UI.bindTypePaceArray(getView(), 
				R.id.textViewTitle,
				R.id.buttonPopClose,
				R.id.buttonProfileUpdate);

		UI.bindText(getView(), R.id.textViewTitle, "차량번호");
		Log.log(getClass(), "...getUpdate " + itemProfile.getUpdate());
		Log.log(getClass(), "...getDriverNumber " + itemProfile.getDriverNumber());
		
		// The tag is set but onClick never reads it, since this form always updates the car
		// number.
		getView().findViewById(R.id.buttonProfileUpdate).setTag(itemProfile.getType());

		String driverNumber = itemProfile.getDriverNumber();
		if (driverNumber == null) driverNumber = "";
		// Keeps the last nine characters, e.g. "XXAB12C3456" (11 chars) becomes "AB12C3456".
		if (driverNumber.length() >= 9) {
			mCarNum = driverNumber.substring(driverNumber.length()-9);
		} else { // 9자리보다 짧으면 기본값 앞부분으로 채우기
			// A shorter number is right-aligned over the default, e.g. a 7-character number gets
			// the default's first 2 characters in front. An empty number yields the whole default.
			mCarNum = mCarNum.substring(0, 9 - driverNumber.length()) + driverNumber;
		}
		
		Log.log(getClass(), "...mCarNum " + mCarNum);

		// The split assumes exactly nine characters, e.g. "AB12C3456" gives "AB", "12", "C",
		// "3456".
		mCN1 = mCarNum.substring(0, 2);
		mCN2 = mCarNum.substring(2, 4);
		mCN3 = mCarNum.substring(4, 5);
		mCN4 = mCarNum.substring(5);

		tv_driver_city = (TextView) getView().findViewById(R.id.tv_driver_city);
		et_driver_cityN = (EditText) getView().findViewById(R.id.et_driver_cityN); // 지역 숫자
		tv_driver_ba = (TextView) getView().findViewById(R.id.tv_driver_ba);
		et_driver_num = (EditText) getView().findViewById(R.id.et_driver_num); // 차량 번호

		tv_driver_city.setText(mCN1);
		et_driver_cityN.setText(mCN2);
		tv_driver_ba.setText(mCN3);
		et_driver_num.setText(mCN4);

		// Limits match the split: two region digits and four serial characters.
		et_driver_cityN.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
		et_driver_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
	}

	@Override
	public void onClick(View view) {
		if (mUser == null) return;

		switch (view.getId()) {
		case R.id.buttonBackMod:
		case R.id.buttonPopClose:
			// 소프트키 숨기기
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_driver_num.getWindowToken(), 0);
			
			// Closes through the activity's back action rather than a child fragment manager.
			getActivity().onBackPressed();
			break;
		case R.id.tv_driver_city: {  // 지역 선택
				Log.log(getClass(), "...tv_driver_city " + mCarNum);
				// The selected entry's text replaces the region part and its label; the typed
				// parts are untouched.
				array = getResources().getStringArray(R.array.city_type);

				DialogChange.newInstance(new DialogChange.DlgAskListener() {@Override public void onDialogAsk(int position, String contents) {
							Log.log(getClass(), "showDialog position: " + position);
							Log.log(getClass(), "111 Contents: " + contents);
							mCN1 = contents;
							tv_driver_city.setText(mCN1);
						}
					}, 0, array).show(getParentFragmentManager(), "DialogChange");
			}
			break;
		case R.id.tv_driver_ba: {  // 차량종류 선택
				Log.log(getClass(), "...tv_driver_ba " + mCarNum);
				// Same flow as the region chooser, but it replaces the single class character from
				// the ba_type array.
				array = getResources().getStringArray(R.array.ba_type);

				DialogChange.newInstance(new DialogChange.DlgAskListener() {@Override public void onDialogAsk(int position, String contents) {
							Log.log(getClass(), "showDialog position: " + position);
							Log.log(getClass(), "111 Contents: " + contents);
							mCN3 = contents;
							tv_driver_ba.setText(mCN3);
						}
					}, 0, array).show(getParentFragmentManager(), "DialogChange");
			}
			break;
		case R.id.buttonProfileUpdate: {
			Logging.TraceLog(getClass(), "onClick buttonProfileUpdate value " + mCarNum);
			// After onActivityCreated, mCarNum always holds the padded plate, so this only stops a
			// call made before setup.
			if (mCarNum == null || TextUtils.isEmpty(mCarNum)) {
				return;
			}
			executeUpdateInfo();
			break;
		}
		}
	}

	
	/**
	 * Reads the typed parts only now, at submit time; the dialog-chosen parts are already in mCN1
	 * and mCN3. Only carnum changes, and cartype and greet are re-sent as stored, including any
	 * null.
	 */
	private void executeUpdateInfo() {
		Logging.TraceLog(getClass(), "executeUpdateInfo tag=");
		// prepare http
		
		mCN2 = et_driver_cityN.getText().toString(); // 지역번호
		// The fields may hold fewer characters than their limits, so the joined plate can be
		// shorter than nine.
		mCN4 = et_driver_num.getText().toString(); // 차량번호
		
		String profileString = mUser.getUserProfileString();
		Gson gson = new Gson();
		ItemHttpDriverInfo driver_info = gson.fromJson(profileString, ItemHttpDriverInfo.class);
		if (driver_info == null || driver_info.getProfile() == null) return;
		ItemProfile itemProfile = driver_info.getProfile();
		if (itemProfile.getDriverNumber() == null) itemProfile.setDriverNumber("");
		
		// Joins in split order, e.g. "AB"+"12"+"C"+"3456" gives "AB12C3456"; this also becomes the
		// value shown if the form reopens.
		mCarNum = mCN1+mCN2+mCN3+mCN4;

		itemProfile.setDriverNumber(mCarNum);

		// 정보 수정에 필요한 파라미터 넣기
		final Map<String,String> params = new HashMap<String,String>();
		try {
			Logging.TraceLog(getClass(), "executeUpdateInfo itemProfile getDriverNumber=" + itemProfile.getDriverNumber() + ", getDriverType="
					+ itemProfile.getDriverType() + ", getDriverGreeting=" + itemProfile.getDriverGreeting());
			// greet is the one value put without LocalEncrypter; the catch below falls back to an
			// all-plain map.
			if (MyApplication.isEncrypt) {
				params.put("encryption", "1");
				params.put("phone", LocalEncrypter.returnEncryptURLCode(UTILString.getDeviceCDMANumber(getActivity())));
				params.put("memidx", LocalEncrypter.returnEncryptURLCode(mUser.getDriverId()));
				params.put("carnum", LocalEncrypter.returnEncryptURLCode(itemProfile.getDriverNumber()));
				params.put("cartype", LocalEncrypter.returnEncryptURLCode(itemProfile.getDriverType()));
				params.put("cenid", LocalEncrypter.returnEncryptURLCode(mUser.getCenterCode()));
				params.put("greet", itemProfile.getDriverGreeting());
			} else {
				params.clear();
				params.put("phone", UTILString.getDeviceCDMANumber(getActivity()));
				params.put("memidx", Integer.toString(mUser.getDriverId()));
				params.put("carnum", itemProfile.getDriverNumber());
				params.put("cartype", itemProfile.getDriverType());
				params.put("cenid", mUser.getCenterCode());
				params.put("greet", itemProfile.getDriverGreeting());
			}
			Logging.TraceLog(getClass(), "executeUpdateInfo URL " + "https://taxi-api.example/jvregdriverinfomod_URL.jsp");
			Logging.TraceLog(getClass(), "executeUpdateInfo data ask " + gson.toJson(params));
		}
		catch(Exception err) {
			Logging.TraceLog(getClass(), "executeUpdateInfo Except.2 " + err.getMessage());
			params.clear();
			params.put("phone", UTILString.getDeviceCDMANumber(getActivity()));
			params.put("memidx", Integer.toString(mUser.getDriverId()));
			params.put("carnum", itemProfile.getDriverNumber());
			params.put("cartype", itemProfile.getDriverType());
			params.put("cenid", mUser.getCenterCode());
			params.put("greet", itemProfile.getDriverGreeting());
		}

		Logging.TraceLog(getClass(), "https://taxi-api.example/jvregdriverinfomod_URL.jsp" + " params: " + params);

		// HTTP REQUEST
		MyVolley.init(getActivity());
		StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://taxi-api.example/jvregdriverinfomod_URL.jsp",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logging.TraceLog(getClass(), "executeUpdateInfo onResponse=" + response);
						try {
							// The finally block still runs after these returns, so the form closes
							// on any reply.
							if (response == null) return;
							Gson gson = new Gson();
							ItemHttpDriverInfo driver_profile = gson.fromJson(response, ItemHttpDriverInfo.class);
							if (driver_profile == null || driver_profile.getProfile() == null) return;

							Logging.TraceLog(getClass(), "executeUpdateInfo onResponse getProfile=" + driver_profile.getProfile());

							// The server's reply becomes the stored profile, which later edits
							// start from.
							mUser.setUserProfileString(response);
							DatabaseHelper.getHelper(getActivity()).getDaoUser().update(mUser);
							UI.showToast(getActivity(), "", "운전자 정보를 수정완료했습니다", Toast.LENGTH_SHORT);
						}
						catch (Exception err) {
							Logging.TraceLog(getClass(), "onResponse Except " + err.getMessage());
							UI.showToast(getActivity(), "ERR", "운전자 정보요청 오류입니다", Toast.LENGTH_SHORT);
						}
						finally {
							// Skipped once the fragment is detached, so a late reply does not
							// trigger back navigation.
							if (isAdded()) getActivity().onBackPressed();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors only show a toast, leaving the form open with the edited parts
						// intact.
						UI.showToast(getActivity(), "", "ERR" + error.getMessage(), Toast.LENGTH_SHORT);
						Logging.TraceLog(getClass(), "executeUpdateInfo onErrorResponse " + error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};

		// Adding request to request queue
		MyVolley.getRequestQueue().add(jsonObjReq);
	}

	/**
	 * Empty FragmentRoot hooks; handler messages and packets are not used by this form.
	 */
	@Override
	public void APPOnHandlerEvent(Message msg) {
	}
	
	@Override
	public void APPOnReceivePacket(byte type_code, byte[] data, final String text) {
	}
}
