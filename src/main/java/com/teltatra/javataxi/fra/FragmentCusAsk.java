/*
 * Shows the signed-in driver's list of filed inquiries and pages through it as the user scrolls.
 * onActivityCreated resets paging, wires the buttons, and sends a first request whose categories
 * fill mAdapter. It also sends the list request, whose response doBindAskList turns into the
 * RecyclerView's adapter. A scroll listener notices when scrolling stops at the end of the list
 * and calls doRequestNextPage, which appends rows and updates page. page and pageRequestBlock are
 * shared by all of these, and requests read page only when Volley sends them. Tapping a row or the
 * write button replaces the parent's child fragment with a detail or form screen.
 */
package com.teltatra.javataxi.fra;

import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.log.Log;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.adapter.AdapterCusAsk;
import com.teltatra.javataxi.adapter.AdapterRecycleAskList;
import com.teltatra.javataxi.item.http.ItemASK;
import com.teltatra.javataxi.item.http.ItemASKData;
import com.teltatra.javataxi.item.http.ItemASKDataGroup;
import com.teltatra.javataxi.item.http.ItemASKGroup;
import com.teltatra.javataxi.util.LocalEncrypter;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.brivaza.dao.DAOUser;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import util.Logging;

public class FragmentCusAsk extends FragmentRoot implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterRecycleAskList.OnEventAdapterASKListener {
	private String TAG = FragmentCusAsk.class.getName();
	
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * newInstance stores only ARG_PARAM1, so mParam2 stays null for fragments it builds; neither
	 * value is read elsewhere in this class.
	 */
	private String mParam1;
	private String mParam2;
	
	/**
	 * Filled from the first response; this class never sets it on recList, which shows
	 * adapterRecycleAskList, but its count is used as the scroll target in doRequestNextPage.
	 */
	AdapterCusAsk  mAdapter;
	
	RecyclerView recList;
	/**
	 * Built anew by each doBindAskList call and extended by doRequestNextPage; it is null until
	 * the first list response, so a next-page response arriving earlier throws inside the try and
	 * is only logged.
	 */
	AdapterRecycleAskList adapterRecycleAskList;
	
	/**
	 * Page number sent with every request; getParams reads it when Volley builds the body, so each
	 * request carries the value current at send time.
	 */
	int page = 1;
	/**
	 * True while a next-page request is outstanding or once the last page is reached; while it is
	 * set, the scroll listener requests nothing.
	 */
	boolean pageRequestBlock = false;
	
	public FragmentCusAsk() {
		// Required empty public constructor
	}
	
	public static FragmentCusAsk newInstance(String param1) {
		FragmentCusAsk fragment = new FragmentCusAsk();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Rebuilds the content inside the current root view and reruns setup, which resets paging to
	 * page 1 and sends every request again.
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cus_ask, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.log(this.getClass()," + savedInstanceState "+savedInstanceState);
		// Reset here because onConfigurationChanged calls this method again; without it a rebuilt
		// screen would resume from a later page or stay blocked.
		page = 1;
		pageRequestBlock = false;
		UI.bindTypePaceArray(getView(),
			R.id.textViewTitle,
			R.id.buttonPopClose,
			R.id.textViewTitle,
			R.id.buttonCallPhone,
			R.id.buttonCusFaQ,
			R.id.buttonCusBoard,
			R.id.buttonPopClose,
			R.id.textCallGuide,
			R.id.textCallNumber,
			R.id.textCusFaQKind,
			R.id.buttonAskMyBoard);
		// onClick handles only buttonPopClose and buttonAskMyBoard, so the other bound ids do
		// nothing when tapped.
		UI.bindIdsOnClickEvent(getView(), this,
			R.id.buttonCallPhone, R.id.buttonCusFaQ, R.id.buttonCusBoard, R.id.buttonPopClose, R.id.buttonAskMyBoard);
		
		UI.bindText(getView(), R.id.textViewTitle, getString(R.string.text_cust_myask));
		
		mAdapter = new AdapterCusAsk(getActivity());
		
		// Found through the activity rather than getView, so it resolves to the first view with
		// this id anywhere in the activity's hierarchy.
		recList = (RecyclerView) getActivity().findViewById(R.id.ask_cardList);
		recList.setHasFixedSize(true);
		recList.setOnScrollListener(new RecyclerView.OnScrollListener() {
			// Set by onScrolled and read when scrolling settles, so the end of the list must still
			// be visible at the moment the scroll goes idle.
			boolean lastBingo = false;
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				Log.log(getClass(), "  onScrollStateChanged newState " + newState);
				// request the next page once scrolling stops at the end of the list
				if (lastBingo && newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Stops duplicate requests when several idle events arrive before a response;
					// only doRequestNextPage's response handler clears the flag.
					if (!pageRequestBlock) {
						pageRequestBlock = true;
						page++;
						Log.log(getClass(), "  onScrollStateChanged newState 넥스트 요청...page[" + page + "]");
						doRequestNextPage();
					}
				}
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int visibleItemCount = recyclerView.getChildCount();
				int totalItemCount = recyclerView.getLayoutManager().getItemCount();
				int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
				Log.log(getClass(), "  onScrolled visibleItemCount " + visibleItemCount + "\t totalItemCount " + totalItemCount + "\tfirstVisibleItem " + firstVisibleItem + "\t onScrolled dx " + dx + "\t dy " + dy);
				// With 5 rows visible from position 15 of 20 items, 5 + 15 = 20 reaches the end;
				// from position 14 the sum is 19 and falls short. In an empty list the first
				// position is -1, so 0 + -1 >= 0 fails.
				if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
					lastBingo = true;
					Log.log(getClass(), ".......onScrolled [Bingo{" + lastBingo + "} ]" + page);
				} else {
					lastBingo = false;
				}
			}
		});
		LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recList.setLayoutManager(llm);
		
		// First request: sends the driver id and page, rebuilds mAdapter from the returned
		// categories, then calls requestAllData.
		StringRequest str = new StringRequest(Request.Method.POST, "http://api.taxi.example/jvregdrivercomplaintdiv_URL.jsp", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// A null response is logged and passed on; Gson returns null for null input,
					// so item.getCategory() throws, the catch only logs, and requestAllData is
					// skipped.
					if (response == null) {
						Log.log(getClass(), "...응답 .. null");
					} else {
						
						Log.log(getClass(), "...응답 .. " + response.length());
						response = StringUtils.trim(response);
					}
					Log.log(getClass(), "...응답 .. " + response);
					// Cleared before adding, so a repeated response replaces the categories
					// instead of appending to them.
					mAdapter.clear();
					Gson gson = new Gson();
					ItemASKGroup item = gson.fromJson(response, ItemASKGroup.class);
					List<ItemASK> listData = item.getCategory();
					for(ItemASK i : listData){
						mAdapter.add(i);
						Log.log(getClass(), "...item "+i.getContents());
					}
					mAdapter.notifyDataSetChanged();
					TextUtils.equals(item.getCount(), item.gettCount());
					// Sends the list request again once the categories are in; the list is also
					// requested directly at the end of onActivityCreated.
					requestAllData();
				} catch (Exception e) {
					Log.log(getClass(), "...item e " + e.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logging.TraceLog(this.getClass(), "onErrorResponse: " + error.getMessage());
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls this while building the POST body. With MyApplication.isEncrypt
				// set, values pass through LocalEncrypter and an encryption flag of 1 is added; if
				// encoding throws, the catch writes plain values under the same keys.
				DAOUser user = DAOUser.queryActivateUser(getActivity());
				Map<String, String> headers = new HashMap<String, String>();
				try {
					if (MyApplication.isEncrypt) {
						headers.put("encryption", "1");
						headers.put("memidx", LocalEncrypter.returnEncryptURLCode(user.getDriverId()));
						headers.put("page", LocalEncrypter.returnEncryptURLCode(page));
					} else {
						headers.put("memidx", String.valueOf(user.getDriverId()));
						headers.put("page", String.valueOf(page));
					}
				} catch (Exception e) {
					headers.put("memidx", String.valueOf(user.getDriverId()));
					headers.put("page", String.valueOf(page));
					e.printStackTrace();
				}
				Log.log(getClass(), "params: http://api.taxi.example/jvregdrivercomplaintdiv_URL.jsp" + headers);
				return headers;
			}
		};
		MyVolley.getRequestQueue().add(str);
		
		// Queues requestAllData on the UI thread, so the list is requested without waiting for the
		// first response.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				requestAllData();
			}
		});
	}
	
	/**
	 * Requests one page of inquiries and hands the response to doBindAskList, which swaps in a new
	 * list adapter.
	 */
	private void requestAllData() {
		MyVolley.init(getActivity());
		
		StringRequest str = new StringRequest(Request.Method.POST, "http://api.taxi.example/jvregdrivercomplaintlist_URL.jsp", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				doBindAskList(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logging.TraceLog(this.getClass(), "onErrorResponse: " + error.getMessage());
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				DAOUser user = DAOUser.queryActivateUser(getActivity());
				Map<String, String> headers = new HashMap<String, String>();
				try {
					if (MyApplication.isEncrypt) {
						headers.put("encryption", "1");
						headers.put("memidx", LocalEncrypter.returnEncryptURLCode(user.getDriverId()));
						// Unlike the first request, the list requests also send the center code as
						// cenid.
						headers.put("cenid", LocalEncrypter.returnEncryptURLCode(user.getCenterCode()));
						headers.put("page", LocalEncrypter.returnEncryptURLCode(page));
					} else {
						headers.put("memidx", String.valueOf(user.getDriverId()));
						headers.put("cenid", user.getCenterCode());
						headers.put("page", String.valueOf(page));
					}
				} catch (Exception e) {
					headers.put("memidx", String.valueOf(user.getDriverId()));
					headers.put("cenid", user.getCenterCode());
					headers.put("page", String.valueOf(page));
					e.printStackTrace();
				}
				Logging.TraceLog(this.getClass(), "params: http://api.taxi.example/jvregdrivercomplaintlist_URL.jsp" + headers);
				return headers;
			}
		};
		MyVolley.getRequestQueue().add(str);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.log(this.getClass(), "...onResult page [" + page + "]");
	}
	
	/**
	 * Fetches the next page and appends it; the scroll listener calls it only after incrementing
	 * page and setting pageRequestBlock.
	 */
	private void doRequestNextPage() {
		MyVolley.init(getActivity());
		DAOUser.queryActivateUser(getActivity());
		Log.log(this.getClass(), " url http://api.taxi.example/jvregdrivercomplaintlist_URL.jsp");
		StringRequest str = new StringRequest(Request.Method.POST, "http://api.taxi.example/jvregdrivercomplaintlist_URL.jsp", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					if (response == null) {
						Log.log(getClass(), "...응답 .. null");
					} else {
						
						Log.log(getClass(), "...응답 .. " + response.length());
						response = StringUtils.trim(response);
					}
					Log.log(getClass(), "...응답 .. " + response);
					// Taken before the append, so it is the position scrolled to afterwards; the
					// count comes from mAdapter, not from adapterRecycleAskList.
					int oldPosition = mAdapter.getCount();
					Gson gson = new Gson();
					ItemASKDataGroup dataGrou = gson.fromJson(response, ItemASKDataGroup.class);
					Log.log(this.getClass(), " size ' + dataGrou" + dataGrou.getList().size());
					int addItemCount = 0;
					int cPage = 0;
					try {
						addItemCount = dataGrou.getList().size();
						// If getPage is not numeric, the catch sets addItemCount to 0 and the else
						// branch runs instead of appending.
						cPage = Integer.parseInt(dataGrou.getPage());
						addItemCount = dataGrou.getList().size();
					} catch (Exception e) {
						Logging.TraceLog(this.getClass(), "Except " + e.getMessage());
						addItemCount = 0;
					}
					// Any exception above, or a network error, leaves pageRequestBlock true, so no
					// more pages are requested until onActivityCreated resets it.
					if (addItemCount > 0) {
						adapterRecycleAskList.addData(dataGrou.getList());
						adapterRecycleAskList.notifyDataSetChanged();
						recList.smoothScrollToPosition(oldPosition);
						pageRequestBlock = false;
						// The server's page number replaces the local one; for example, asking for
						// page 3 and receiving page 3 leaves page at 3.
						page = cPage;
					} else {
						// stop paging once every item has been loaded
						boolean b = TextUtils.equals(dataGrou.getCount(), dataGrou.gettCount());
						// When the two counts differ, the block is lifted but page keeps its
						// increment, so the next stop at the end asks for the page after the empty
						// one; an empty page 4 leads to a request for page 5.
						if (!b) {
							pageRequestBlock = false;
						} else {
							pageRequestBlock = true;
						}
					}
				} catch (Exception e) {
					Log.log(this.getClass(), "...item e " + e.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logging.TraceLog(this.getClass(), "onErrorResponse: " + error.getMessage());
			}
		}) {
			
			@Override
			protected Map<String, String> getParams() {
				DAOUser user = DAOUser.queryActivateUser(getActivity());
				Map<String, String> headers = new HashMap<String, String>();
				try {
					if (MyApplication.isEncrypt) {
						headers.put("encryption", "1");
						headers.put("memidx", LocalEncrypter.returnEncryptURLCode(user.getDriverId()));
						headers.put("cenid", LocalEncrypter.returnEncryptURLCode(user.getCenterCode()));
						headers.put("page", LocalEncrypter.returnEncryptURLCode(page));
					} else {
						headers.put("memidx", String.valueOf(user.getDriverId()));
						headers.put("cenid", user.getCenterCode());
						headers.put("page", String.valueOf(page));
					}
				} catch (Exception e) {
					headers.put("memidx", String.valueOf(user.getDriverId()));
					headers.put("cenid", user.getCenterCode());
					headers.put("page", String.valueOf(page));
					e.printStackTrace();
				}
				Logging.TraceLog(this.getClass(), "params: http://api.taxi.example/jvregdrivercomplaintlist_URL.jsp" + headers);
				return headers;
			}
		};
		MyVolley.getRequestQueue().add(str);
	}
	
	/**
	 * Replaces the list adapter with a new one holding only this response's rows, so earlier
	 * appended pages are dropped. Parse failures, including a null list, are only logged and leave
	 * the old adapter in place.
	 */
	private void doBindAskList(String response) {
		try {
			Log.log(this.getClass(), "민원 목록 " + response);
			Gson gson = new Gson();
			ItemASKDataGroup dataGrou = gson.fromJson(response, ItemASKDataGroup.class);
			Log.log(this.getClass(), " size ' + dataGrou" + dataGrou.getList().size());
			for (ItemASKData d : dataGrou.getList()) {
				Log.log(this.getClass(), " \t item " + new Gson().toJson(d));
			}
			
			RecyclerView rv = (RecyclerView) getActivity().findViewById(R.id.ask_cardList);
			adapterRecycleAskList = new AdapterRecycleAskList(dataGrou.getList(), this);
			rv.setAdapter(adapterRecycleAskList);
		} catch (Exception e) {
			Log.log(this.getClass(), "민원 파씽오류.  " + e.getMessage());
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonPopClose: {
				// Pops the parent's child back stack, returning to whichever screen opened this
				// one.
				getParentFragment().getChildFragmentManager().popBackStack();
			}
			break;
			case R.id.buttonAskMyBoard: {
				// commitAllowingStateLoss runs the replacement even after the activity has saved
				// its state, and the change can be lost if that state is restored.
				getParentFragment().getChildFragmentManager().beginTransaction()
					.replace(R.id.fragment_cus_root, FragmentCustAskForm.newInstance(null))
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.addToBackStack(null)
					.commitAllowingStateLoss();
			}
			break;
		}
	}
	
	@Override
	public void OnEventAskClickItemListener(View select, ItemASKData item) {
		Log.log(this.getClass(), ".....OnEventAskClickItemListener " + select);
		Log.log(this.getClass(), ".....OnEventAskClickItemListener " + item);
		// A null item is ignored, and nothing is opened.
		if (item == null) {
			return;
		}
		try {
			// The selected item travels to the detail screen as JSON text in its arguments.
			String str = new Gson().toJson(item);
			getParentFragment().getChildFragmentManager().beginTransaction()
				.replace(R.id.fragment_cus_root, FragmentCustAskView.newInstance(str))
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.addToBackStack(null)
				.commitAllowingStateLoss();
		} catch (Exception e) {
			Logging.TraceLog(this.getClass(), "Except " + e.getMessage());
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
