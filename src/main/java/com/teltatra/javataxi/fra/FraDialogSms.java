/*
 * Shows a call order's chat history in a dialog and sends a message about that order as an HTTP
 * POST through Volley. onCreate parses the order JSON from the arguments into cmdOrder.
 * onActivityCreated then wires the views and starts doLoadList. A message picked from the preset
 * popup, from a history row or from the arrived preset is stored as an ItemSmsPush in the text
 * field's tag. That tag is the only state shared between choosing and sending: doSendSms reads it,
 * posts it, and adds it to the list once the server reports success.
 */
package com.teltatra.javataxi.fra;

import android.log.Log;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.adapter.AdapterSms;
import com.teltatra.javataxi.item.ENUICallCmd;
import com.teltatra.javataxi.item.http.ItemHttpRoot;
import com.teltatra.javataxi.item.http.ItemSmsPush;
import com.teltatra.javataxi.item.http.ItemSmsPushGroup;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.brivaza.dao.DAOUser;
import com.brivaza.packet.PRCMDB8;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import util.Logging;
import util.UTILString;

public class FraDialogSms extends FragmentDRoot implements View.OnClickListener, AdapterView.OnItemClickListener {
	ListView listview;
	/**
	 * Parsed from the PARAM JSON in onCreate and left null if parsing throws; both requests read
	 * its client number and allocation index.
	 */
	PRCMDB8 cmdOrder;
	public static final String PARAM = "calldataparam";
	public static final String PARAM_ARRIVED = "calldataparam_arrived";
	public static final String VALUE_ARRIVED = "sendarrivedmessage";
	/**
	 * When true, onActivityCreated fills in the last preset message so it can be sent without
	 * opening the popup.
	 */
	boolean sendArrivedMessage = false;

	/**
	 * The param is the JSON text of a PRCMDB8. The instance is retained, so cmdOrder and the flag
	 * survive a configuration change without being parsed again.
	 */
	static public FraDialogSms newInstance(String param, boolean sendarrivedmesssage) {
		FraDialogSms f = new FraDialogSms();
		f.setRetainInstance(true);
		Bundle args = new Bundle();
		args.putString(PARAM, param);
		args.putBoolean(PARAM_ARRIVED, sendarrivedmesssage);
		f.setArguments(args);
		f.setStyle(STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			try {
				String daocall = getArguments().getString(PARAM);
				Log.log(getClass(), " param " + daocall);
				// The flag is read before the JSON is parsed, so a malformed order still keeps it.
				sendArrivedMessage = (getArguments().getBoolean(PARAM_ARRIVED, false));
				cmdOrder = new Gson().fromJson(daocall, PRCMDB8.class);

			} catch (Exception except) {
				Log.log(getClass(), " param err " + except.getMessage());
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dialog_smsmessage, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	// Complete the work of connect fragment to the activity
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listview = (ListView) getView().findViewById(R.id.listView);
		mAdaper = new AdapterSms(getActivity());
		listview.setAdapter(mAdaper);
		listview.setOnItemClickListener(this);
		UI.bindOnClickEvent(getView(), R.id.buttonsendSms, this);
		UI.bindOnClickEvent(getView(), R.id.buttonPopClose, this);
		UI.bindOnClickEvent(getView(), R.id.eitTextSms, this);
		UI.bindIdsOnClickEvent(getView(), this, R.id.eitTextSms);
		UI.bindTypePaceArray(getView(), R.id.buttonsendSms, R.id.textViewTitlePop, R.id.eitTextSms);

		// The history request runs asynchronously, and the adapter created just above is filled
		// only when its response arrives.
		doLoadList();

		if (sendArrivedMessage) {
			TextView toactivetext = (TextView) getView().findViewById(R.id.eitTextSms);
			// sms has seven entries, so sms.length - 1 = 6 picks the last one. It is both shown
			// and put in the tag because sending reads the tag, not the text.
			UI.bindText(getView(), R.id.eitTextSms, sms[sms.length - 1]);
			ItemSmsPush daosms = new ItemSmsPush();
			daosms.set기사("1");
			daosms.set내용(sms[sms.length - 1]);
			toactivetext.setTag(daosms);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void APPOnReceivePacket(byte cmd, byte[] recvdata, String packet) {
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonsendSms:
			doSendSms();
			break;
		case R.id.buttonPopClose:
			dismiss();
			break;
		case R.id.eitTextSms:
			// Clicking the message field opens a modal popup anchored to it and as wide as it,
			// listing the presets.
			final ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
			popupWindow.setWidth(v.getWidth());
			popupWindow.setHeight(1000);
			popupWindow.setAnchorView(v);
			popupWindow.setModal(true);
			// The popup lists the sms array, so position indexes it.
			popupWindow.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, sms));
			popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					popupWindow.dismiss();
					ItemSmsPush daosms = new ItemSmsPush();
					daosms.set기사("1");
					daosms.set내용(sms[position]);
					TextView toactivetext = (TextView) getView().findViewById(R.id.eitTextSms);
					toactivetext.setText(sms[position]);
					toactivetext.setTag(daosms);
				}
			});
			popupWindow.show();
			break;
		}
	}

	/**
	 * Builds a POST from the tagged message, the order's client number and allocation index, and
	 * the active user's driver id. Any exception while building it is only logged, and then no
	 * request is queued.
	 */
	private void doSendSms() {
		Log.log(getClass(), "...smssend...");
		try {
			TextView toactivetext = (TextView) getView().findViewById(R.id.eitTextSms);
			// If nothing has been picked yet the tag is null and the click does nothing.
			if (toactivetext != null)
				if (toactivetext.getTag() != null) {
					ItemSmsPush daosms = (ItemSmsPush) toactivetext.getTag();
					Log.log(getClass(), " daosms.get내용() " + daosms.get내용());
					Log.log(getClass(), " cmdOrder.getClientnum() " + cmdOrder.getClientnum());
					// A null client number is replaced by an empty array, so the conversion always
					// receives an array.
					if (cmdOrder.getClientnum() == null)
						cmdOrder.setClientnum("".getBytes());
					// The map is final because the anonymous request's getParams returns it.
					// Volley form-encodes that map as the POST body.
					final Map<String, String> params = new HashMap<String, String>();
					final DAOUser daoUser = DAOUser.queryActivateUser(getActivity());
					String phone = UTILString.getStringEUCKx67x68x69(cmdOrder.getClientnum());
					params.put("phone", phone);
					params.put("memidx", Integer.toString(daoUser.getDriverId()));
					params.put("contents", daosms.get내용());
					params.put("callidx", Integer.toString(cmdOrder.getAllocindex()));
					final String URL = "https://chat.service.example/jvregdriverchatsend.jsp";

					Log.log(getClass(), " daoUser.getDriverId() " + daoUser.getDriverId());
					Log.log(getClass(), " cmdOrder.getAllocindex() " + cmdOrder.getAllocindex());
					Log.log(getClass(), " URL " + URL);
					Log.log(getClass(), " phone " + phone);
					Log.log(getClass(), " contents " + daosms.get내용());
					Log.log(getClass(), " callidx " + Integer.toString(cmdOrder.getAllocindex()));

					String daodebug = "";
					daodebug = new Gson().toJson(params);
					Log.log(getClass(), " URL + debugdat " + daodebug);

					MyVolley.init(getActivity());
					StringRequest myReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Log.log(getClass(), "....글쓰기 결과" + response);
								ItemHttpRoot result = new Gson().fromJson(response, ItemHttpRoot.class);
								// The send counts as successful only when getSuccess equals "0".
								// StringUtils.equals is null-safe, so a missing field goes to the
								// toast branch.
								if (StringUtils.equals("0", result.getSuccess())) {
									// The sent item is added directly; the history is not fetched
									// again.
									mAdaper.add(daosms);
									mAdaper.notifyDataSetChanged();
								} else {
									UI.toast(getActivity(), "" + result.getMessage());
								}
							} catch (Exception except) {
								Logging.TraceLog(getClass(), "Except " + except.getMessage());
							} finally {
								// Runs on every response, even an unparsable one, clearing the
								// text and tag so the same message cannot be resent by a second
								// click; a dialog closed meanwhile has no view left to clear.
								if (getView() != null) UI.bindText(getView(), R.id.eitTextSms, "").setTag(null);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.log(getClass(), "doSendSms Error " + error.getMessage());
							// On a network error the parent fragment's child back stack is popped
							// (when shown by a fragment); the field keeps its tag here.
							if (getParentFragment() != null) getParentFragment().getChildFragmentManager().popBackStack();
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							return params;
						}
					};

					MyVolley.getRequestQueue().add(myReq);

				}
		} catch (Exception e) {
			Log.log(getClass(), "...대기요청 오류 " + e.getMessage());
		}

	}

	/**
	 * Posts phone, driver id and allocation index to fetch the chat history. On "0" the adapter's
	 * contents are replaced by the returned items in the order they arrive. A network error is
	 * only logged, leaving the list as it was.
	 */
	private void doLoadList() {
		Log.log(getClass(), "...smssend...");
		try {
			final DAOUser daoUser = DAOUser.queryActivateUser(getActivity());
			String phone = UTILString.getStringEUCKx67x68x69(cmdOrder.getClientnum());

			final String URL = "https://chat.service.example/jvregdriverchatall.jsp";

			String daodebug = "";
			final Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("memidx", Integer.toString(daoUser.getDriverId()));
			params.put("callidx", Integer.toString(cmdOrder.getAllocindex()));
			Log.log(getClass(), " URL " + URL);
			daodebug = new Gson().toJson(params);
			Log.log(getClass(), " URL + debugdat " + daodebug);

			MyVolley.init(getActivity());
			StringRequest myReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						Log.log(getClass(), "...response " + response);
						ItemSmsPushGroup result = new Gson().fromJson(response, ItemSmsPushGroup.class);
						if (StringUtils.equals("0", result.getSuccess())) {
							// The list is cleared first, so a repeated load does not duplicate
							// rows.
							mAdaper.clear();
							for (ItemSmsPush daoInfo : result.get채팅정보()) {
								mAdaper.add(daoInfo);
							}
							mAdaper.notifyDataSetChanged();
						} else {
							UI.toast(getActivity(), "" + result.getMessage());
						}
					} catch (Exception e) {
						Log.log(getClass(), "...오류 " + e.getMessage());
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.log(getClass(), "doLoadList ...대기요청 오류 " + error.getMessage());
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return params;
				}
			};

			MyVolley.getRequestQueue().add(myReq);
		} catch (Exception e) {
			Log.log(getClass(), "...대기요청 오류 " + e.getMessage());
		}
	}

	/**
	 * Created in onActivityCreated before doLoadList runs, so it exists when either response
	 * listener uses it.
	 */
	AdapterSms mAdaper;
	/**
	 * The popup adapter lists these in array order, so a popup position indexes this array
	 * directly. The last entry is the arrived message.
	 */
	String[] sms = { "곧 도착합니다. 준비해 주세요", "3분 내 도착합니다", "5분 내 도착합니다", "7분 내 도착합니다", "10분내 도착합니다", "10분 이상걸리오니 조금만 기다려주세요.", "도착했습니다. 기다리고 있습니다" };

	@Override
	public ENUICallCmd getDialogDissmissActionCmd() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The rows are the chat history: the tapped message's text is taken to send again; it
			// joins the history once the send succeeds.
			TextView toactivetext = (TextView) getView().findViewById(R.id.eitTextSms);
			toactivetext.setText(mAdaper.getItem(position).get내용());
			// A new item is built rather than reusing the row's item, so a later successful send
			// adds a separate object to the list.
			ItemSmsPush daosms = new ItemSmsPush();
			daosms.set기사("1");
			daosms.set내용(mAdaper.getItem(position).get내용());
			toactivetext.setTag(daosms);
		} catch (Exception e) {
			Logging.TraceLog(getClass(), "Except " + e.getMessage());
		}
	}
}
