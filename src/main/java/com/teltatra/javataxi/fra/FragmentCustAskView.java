/*
 * Shows one 1:1 inquiry in detail. The inquiry arrives as a JSON argument and its text fills the
 * view form, while a POST fetches the category list so the label can show the inquiry's category
 * name. The parsed inquiry (mItemASK) is shared by the network callback, the rule for showing the
 * update button and exeAskUpdateForm, and both of the last two treat category "1" as not editable.
 * Both close buttons pop the parent's child back stack, and the update button swaps this view for
 * the entry form, passing the same JSON.
 */
package com.teltatra.javataxi.fra;

import android.log.Log;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.adapter.AdapterCusAsk;
import com.teltatra.javataxi.item.http.ItemASK;
import com.teltatra.javataxi.item.http.ItemASKData;
import com.teltatra.javataxi.item.http.ItemASKGroup;
import com.teltatra.javataxi.util.LocalEncrypter;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.brivaza.dao.DAOUser;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import util.Logging;

/**********************************************
 * 1:1 문의 - 상세보기
 */
public class FragmentCustAskView extends FragmentRoot implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	AdapterCusAsk mAdapter = null;

	ItemASKData mItemASK = null;

	public FragmentCustAskView() {
	}

	/**
	 * Only param1 is stored. onCreate parses it as ItemASKData JSON, and exeAskUpdateForm hands
	 * the same string unchanged to FragmentCustAskForm.
	 */
	public static FragmentCustAskView newInstance(String param1) {
		FragmentCustAskView fragment = new FragmentCustAskView();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);

			if (mParam1 != null && !TextUtils.isEmpty(mParam1)) {
				Log.log(getClass(), " 넘어온 인자 확인 " + mParam1);
				try {
					// A parse failure is only logged and leaves mItemASK null. The screen then
					// shows no detail text, keeps the update button visible, matches no category,
					// and exeAskUpdateForm does nothing.
					mItemASK = new Gson().fromJson(mParam1,
							ItemASKData.class);
				} catch (Exception e) {
					Log.log(getClass(), " 넘어온 인자 확인  err " + e.getMessage());
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cust_viewform, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UI.bindTypePaceArray(getView(), R.id.textViewTitle, R.id.buttonPopClose, R.id.buttonCallPhone,
				R.id.buttonCusFaQ, R.id.buttonCusBoard, R.id.buttonPopClose, R.id.textCallGuide, R.id.textCallNumber,
				R.id.textCusFaQKind, R.id.buttonAskMyBoard, R.id.buttonAskUpdate, R.id.buttonAskClose,
				R.id.editTextViewForm);

		UI.bindIdsOnClickEvent(getView(), this, R.id.buttonCallPhone,
				R.id.buttonCusFaQ, R.id.buttonCusBoard, R.id.buttonPopClose,
				R.id.textCusFaQKind, R.id.buttonAskMyBoard, R.id.buttonAskUpdate, R.id.buttonAskClose);

		// The adapter is created before the request is queued, so the response callback has a list
		// to clear and fill.
		mAdapter = new AdapterCusAsk(getActivity());

		// 구글 요청 큐 생성 시킨다
		MyVolley.init(getActivity());

		final String url = "http://api.service.example/jvregdrivercomplaintdiv_URL.jsp";

		Log.log(getClass(), " url " + url);

		// The response callback and the error callback both run after onActivityCreated has
		// returned, so the view state set below is in place before any category arrives.
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonString) {
						if (jsonString == null) {
							Log.log(getClass(), "222 ...응답 .. null");
						} else {
							Log.log(getClass(),
									"222 ...응답 .. " + jsonString.length());
							jsonString = StringUtils.trim(jsonString);
						}

						Log.log(getClass(), "222 ...응답 .. " + jsonString);

						try {

							// Clearing first keeps a repeated response from duplicating categories
							// in the adapter.
							mAdapter.clear();

							ItemASKGroup asks = new Gson().fromJson(
									jsonString, ItemASKGroup.class);
							
							// The label is reset to the prompt text with a null tag before
							// matching, so when no category code matches, it keeps the prompt and
							// a null tag.
							TextView textCustKind = UI.bindText(getView(), R.id.textCusFaQKind, 
									getString(R.string.text_custype_category_need));
							textCustKind.setTag(null);
							for (ItemASK item : asks.getCategory()) {
								mAdapter.add(item);

								Log.log(getClass(),
										"...item " + item.getContents());
								
								// Example: if the inquiry's categorycode is "03" and the response
								// lists "01" then "03", the second item becomes the tag and its
								// contents become the label text. An empty inquiry code never
								// matches.
								if ( mItemASK != null &&
										( ! TextUtils.isEmpty(mItemASK.getCategorycode())) &&
										 TextUtils.equals(mItemASK.getCategorycode(), item.getCategorycode()) ){
									textCustKind.setTag(item);
									UI.bindText(getView(), R.id.textCusFaQKind, item.getContents()); 
									
								}
							}
						} catch (Exception e) {
							// A null body makes Gson return null, so the loop throws and lands
							// here after the adapter has been cleared and the label reset.
							Log.log(getClass(), "...item e " + e.getMessage());
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.log(getClass(),
								"onActivityCreated ...응답 .error. "
										+ error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				// getParams runs when Volley builds the request body, so the active user is looked
				// up at send time, not when the request is created.
				DAOUser foundDaoUser = DAOUser
						.queryActivateUser(getActivity());

				try {
					// With encryption on, the driver id is sent encrypted along with encryption=1.
					// If encrypting throws, the catch puts the plain id under memidx.
					if (MyApplication.isEncrypt) {
						params.put("encryption", "1");
						params.put("memidx", LocalEncrypter
								.returnEncryptURLCode(foundDaoUser.getDriverId()));
					} else {
						params.put("memidx",
								String.valueOf(foundDaoUser.getDriverId()));
					}

				} catch (Exception e) {

					params.put("memidx", String.valueOf(foundDaoUser.getDriverId()));
					e.printStackTrace();
				}

				Logging.TraceLog(getClass(), "http://api.service.example/jvregdrivercomplaintdiv_URL.jsp params: "
						+ params);

				return params;
			}
		};

		MyVolley.getRequestQueue().add(postRequest);

		UI.bindText(getView(), R.id.textViewTitle, getString(R.string.text_cust_view_answer));
		// Detail text is filled only when the argument parsed.
		if (mItemASK != null) {
			UI.bindText(getView(), R.id.editTextViewForm, mItemASK.getDetailcontents());
		}
        
        // Category "1" hides the update button, and exeAskUpdateForm repeats the same check, so
        // such an inquiry never opens the form.
        if ( mItemASK != null && TextUtils.equals("1", mItemASK.getCategory())){
        	UI.bindViewVisibility(getView(), R.id.buttonAskUpdate, View.GONE);
        } else {
        	UI.bindViewVisibility(getView(), R.id.buttonAskUpdate, View.VISIBLE);	
        }
        
        UI.bindViewVisibility(getView(), R.id.buttonAskClose, View.VISIBLE);
	}

	/**
	 * Opens the edit form for the current inquiry. It returns without effect when nothing parsed
	 * or the category is "1".
	 */
	private void exeAskUpdateForm(){
		
		if (  mItemASK == null || TextUtils.equals("1", mItemASK.getCategory())){
			return ;
		}
		
		// The pop is queued before the replace, so this view's back-stack entry is undone before
		// the form is pushed with its own entry.
		getParentFragment().getChildFragmentManager()
                .popBackStack();
		getParentFragment().getChildFragmentManager()
         		   .beginTransaction()
         		   .replace(R.id.fragment_cus_root, FragmentCustAskForm.newInstance(mParam1))
        		   .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        		   .addToBackStack(null).commitAllowingStateLoss();
	}
	
	@Override
	public void onClick(View v) {

		 // Only the two close buttons and the update button act here. The other ids registered for
		 // clicks fall through the switch.
		 switch( v.getId()){
	        case R.id.buttonPopClose : {
	            getParentFragment().getChildFragmentManager()
                                   .popBackStack();
	        } break ;
	        case R.id.buttonAskUpdate : {
	        	exeAskUpdateForm();
	        } break ;
	        case R.id.buttonAskClose : {
	        	getParentFragment().getChildFragmentManager()
                .popBackStack();
	        } break ;
        
		 }
		
	}

	/**
	 * These hooks are empty: this screen reacts to no packets, handler messages or check changes.
	 */
	@Override
	public void APPOnReceivePacket(byte op, byte[] vPacket, String jsonString) {

	}

	public void APPOnHandlerEvent(Message msg) {

	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {

	}

}
