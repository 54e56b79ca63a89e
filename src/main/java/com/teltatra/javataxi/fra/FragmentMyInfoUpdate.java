/*
 * Lets a driver edit one field of their profile (car type, car number or greeting) and send it to
 * the server. newInstance packs a JSON profile into the arguments, onCreate parses it, and
 * onActivityCreated uses it to fill the title, the editor text and its length limit. The Update
 * button's tag carries the profile type, which onClick passes with the typed text to
 * executeUpdateInfo. That method merges the value into the stored profile and POSTs it with
 * Volley. A successful reply is saved back to the user record, and the screen closes once any
 * reply is handled.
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
import com.brivaza.dao.DAOUser;
import com.brivaza.dao.DatabaseHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import util.Logging;
import util.UTILString;

public class FragmentMyInfoUpdate extends FragmentRoot implements View.OnClickListener {
	/**
	 * Argument key under which newInstance stores the profile JSON and onCreate reads it back.
	 */
	public static final String PARAM = "userprofiledata";

	/**
	 * Active user loaded in onActivityCreated; while it is null, onClick ignores every button.
	 */
	DAOUser mUser;
	ItemProfile itemProfile;

	/**
	 * Expects ItemProfile serialized as JSON; the string is stored unparsed and decoded in
	 * onCreate.
	 */
	public static FragmentMyInfoUpdate newInstance(String edittext) {
		FragmentMyInfoUpdate fra = new FragmentMyInfoUpdate();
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
				// If parsing throws, itemProfile keeps its previous value (null on first
				// creation), and onActivityCreated dereferences it without a check.
				itemProfile = gson.fromJson(param, ItemProfile.class);
			} catch (Exception except) {
				Logging.TraceLog(getClass(), "onCreate Except " + except.getMessage());
			}
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_myprofile_update, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mUser = DAOUser.queryActivateUser(getActivity());
		UI.bindIdsOnClickEvent(getView(), this, 
				R.id.buttonPopClose,
				R.id.buttonModGreeting,
				R.id.buttonBackMod,
				R.id.buttonModCarNum,
				R.id.buttonModCarType,
				R.id.buttonProfileUpdate,
				R.id.buttonCallPhone);

		UI.bindTypePaceArray(getView(), 
				R.id.textViewTitle,
				R.id.buttonPopClose,
				R.id.textDriverName,
				R.id.textViewTitleNumber,
				R.id.editTextTitleNumber,
				R.id.textViewCarType,
				R.id.editTextViewCarType,
				R.id.editTextCarKind,
				R.id.textViewCarKind,
				R.id.textViewGreetEdit,
				R.id.textViewGreetTitle,
				R.id.buttonModGreeting,
				R.id.buttonBackMod,
				R.id.buttonModCarNum,
				R.id.buttonModCarType,
				R.id.buttonProfileUpdate,
				R.id.textTitleCallcenterGuide);

		UI.bindText(getView(), R.id.textViewTitle, getString(R.string.button_cus_myprofile));
		UI.bindText(getView(), R.id.textViewTitleModify, itemProfile.getTitle());
		UI.bindText(getView(), R.id.textViewTitleEdit, itemProfile.getUpdate());
		// The profile type rides on the button so onClick can later choose which field
		// executeUpdateInfo overwrites.
		getView().findViewById(R.id.buttonProfileUpdate).setTag(itemProfile.getType());

		// 소프트키 보이게 하기
		EditText editor = (EditText) getView().findViewById(R.id.textViewTitleEdit);
		if (editor != null) {
			// 제한글자 설정
			int maxLength = itemProfile.getMaxEditLength();
			InputFilter[] fa = new InputFilter[1];
			fa[0] = new InputFilter.LengthFilter(maxLength);
			editor.setFilters(fa);
			// Focus must be on the editor before showSoftInput, which targets the focused view.
			editor.requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editor, 0);
		}
	}

	@Override
	public void onClick(View view) {
		if (mUser == null) return;

		switch (view.getId()) {
		case R.id.buttonBackMod:
		case R.id.buttonPopClose:
			// 소프트키 숨기기
			EditText editor = (EditText) getView().findViewById(R.id.textViewTitleEdit);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden while the editor is still attached, since its window token is
			// needed.
			imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
			
			// The fragment lives in the parent's child back stack, so popping there removes this
			// screen.
			getParentFragment().getChildFragmentManager().popBackStack();
			break;

		case R.id.buttonProfileUpdate: {
			// The tag set in onActivityCreated; with no tag there is no field to update, so
			// nothing is sent.
			String type = (String) getView().findViewById(R.id.buttonProfileUpdate).getTag();
			if (type == null) return;
			EditText value = (EditText) getView().findViewById(R.id.textViewTitleEdit);
			String update_value = value.getText().toString();
			Logging.TraceLog(getClass(), "onClick buttonProfileUpdate value " + update_value);
			// Empty text is not submitted, so a field cannot be cleared from here.
			if (update_value == null || TextUtils.isEmpty(update_value)) {
				return;
			}
			executeUpdateInfo(type, update_value);
			break;
		}
		}
	}

	
	/**
	 * Starts from the stored profile JSON on the user record, not the itemProfile field (shadowed
	 * below). Only the field named by tag changes, and the other two are re-sent as stored.
	 * Returns silently when the stored profile cannot be parsed.
	 */
	private void executeUpdateInfo(final String tag, final String value) {
		Logging.TraceLog(getClass(), "executeUpdateInfo tag="+tag+", value="+value);
		// prepare http
		String profileString = mUser.getUserProfileString();
		Gson gson = new Gson();
		ItemHttpDriverInfo driver_info = gson.fromJson(profileString, ItemHttpDriverInfo.class);
		if (driver_info == null || driver_info.getProfile() == null) return;
		ItemProfile itemProfile = driver_info.getProfile();
		// Nulls become empty strings so every request parameter carries a value.
		if (itemProfile.getDriverNumber() == null) itemProfile.setDriverNumber("");
		if (itemProfile.getDriverType() == null) itemProfile.setDriverType("");
		if (itemProfile.getDriverGreeting() == null) itemProfile.setDriverGreeting("");
		
		// Only "cartype", "carnumber" and "cargreet" change a field; any other tag sends the
		// stored values unchanged.
		if (TextUtils.equals(tag, "cartype")) {
			itemProfile.setDriverType(value);
		}
		else if (TextUtils.equals(tag, "carnumber")) {
			itemProfile.setDriverNumber(value);
		}
		else if (TextUtils.equals(tag, "cargreet")) {
			itemProfile.setDriverGreeting(value);
		}

		// 정보 수정에 필요한 파라미터 넣기
		final Map<String,String> params = new HashMap<String,String>();
		try {
			Logging.TraceLog(getClass(), "executeUpdateInfo itemProfile getDriverNumber=" + itemProfile.getDriverNumber() + ", getDriverType="
					+ itemProfile.getDriverType() + ", getDriverGreeting=" + itemProfile.getDriverGreeting());
			// With encryption on, each value except greet goes through LocalEncrypter and the
			// "encryption" flag is added.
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
							// These early returns still run the finally block, so the screen
							// closes even when the reply is unusable.
							if (response == null) return;
							Gson gson = new Gson();
							ItemHttpDriverInfo driver_profile = gson.fromJson(response, ItemHttpDriverInfo.class);
							if (driver_profile == null || driver_profile.getProfile() == null) return;

							Logging.TraceLog(getClass(), "executeUpdateInfo onResponse getProfile=" + driver_profile.getProfile());

							// The whole reply replaces the stored profile string, so the next edit
							// starts from the server's copy.
							mUser.setUserProfileString(response);
							DatabaseHelper.getHelper(getActivity()).getDaoUser().update(mUser);
							UI.showToast(getActivity(), "", "운전자 정보를 수정완료했습니다", Toast.LENGTH_SHORT);
						}
						catch (Exception err) {
							Logging.TraceLog(getClass(), "onResponse Except " + err.getMessage());
							UI.showToast(getActivity(), "ERR", "운전자 정보요청 오류입니다", Toast.LENGTH_SHORT);
						}
						finally {
							// isAdded guards against the fragment having been removed while the
							// request was in flight.
							if (isAdded()) getParentFragment().getChildFragmentManager().popBackStack();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or HTTP error the screen stays open so the user can retry.
						UI.showToast(getActivity(), "", "ERR" + error.getMessage(), Toast.LENGTH_SHORT);
						Logging.TraceLog(getClass(), "executeUpdateInfo onErrorResponse " + error.getMessage());
					}
				}) {
			// Volley reads the map captured above when it builds the POST body.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};

		// Adding request to request queue
		MyVolley.getRequestQueue().add(jsonObjReq);
	}

	/**
	 * Both app event hooks from FragmentRoot are left empty; this screen ignores handler messages
	 * and packets.
	 */
	@Override
	public void APPOnHandlerEvent(Message msg) {
	}
	
	@Override
	public void APPOnReceivePacket(byte type_code, byte[] data, final String text) {
	}
}
