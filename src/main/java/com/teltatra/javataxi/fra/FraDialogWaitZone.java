/*
 * Lets a driver view wait zones, request a waiting call in one of them, or cancel it, by
 * exchanging packets with a remote service. On start it sends PKCMD39 for the active user. A 0x39
 * reply is saved and, if waiting is available, sends PKCMD42. The 0x42 reply and the saved 0x39
 * JSON then feed a loader that fills the list. The request button sends PKCMD40 with the checked
 * row. A 0x40 reply with a wait number above zero stores that number, sends PKCMD31 and closes the
 * dialog.
 */
package com.teltatra.javataxi.fra;

import android.content.res.Configuration;
import android.log.Log;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.loader.content.Loader;

import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.adapter.AdapterWaitZone;
import com.teltatra.javataxi.item.ENUICallCmd;
import com.teltatra.javataxi.item.ItemWaitZone;
import com.teltatra.javataxi.loader.LoadSqlWaitZone;
import com.teltatra.javataxi.util.UI;
import com.brivaza.dao.DAOUser;
import com.brivaza.packet.PKCMD31;
import com.brivaza.packet.PKCMD39;
import com.brivaza.packet.PKCMD39CB;
import com.brivaza.packet.PKCMD40;
import com.brivaza.packet.PKCMD40CB;
import com.brivaza.packet.PKCMD41;
import com.brivaza.packet.PKCMD42;
import com.brivaza.packet.PKCMD42CB;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import util.Logging;
import util.UTILConfig;

public class FraDialogWaitZone extends FragmentDRoot implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Holds the zones shown in listviewWait; it is created in setWaitData, refilled by the loader
	 * callback and read by row index when a request is sent.
	 */
	private AdapterWaitZone mAdaper;

	private static final String TAG = "FraDialogWaitZone";

	private static final String ARG_SHOW_AS_DIALOG = "ARG_SHOW_AS_DIALOG";

	public FraDialogWaitZone() {
	}

	/**
	 * Sets no arguments, so the showsDialog branch in onCreate is skipped and the base class
	 * default applies.
	 */
	public static FraDialogWaitZone newInstance() {
		FraDialogWaitZone f = new FraDialogWaitZone();
		f.setStyle(STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar);
		return f;
	}


	@Override
	public ENUICallCmd getDialogDissmissActionCmd() {
		return null;
	}

	/**
	 * Reads the optional display-mode argument, then retains the instance so mAdaper, listviewWait
	 * and daoUser survive activity recreation and the re-show in onConfigurationChanged.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments exist only if a caller sets them after newInstance; ARG_SHOW_AS_DIALOG then
		// picks dialog or embedded display, and defaults to dialog when the key is absent.
		Bundle args = getArguments();
		if (args != null) {
			boolean showAsDialog = args.getBoolean(ARG_SHOW_AS_DIALOG, true);
			setShowsDialog(showAsDialog);
		}

		// In onCreate() set the retain instance flag to true
		setRetainInstance(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_dialog_waitzone, container,
				false);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Dismisses and re-shows this same instance under its tag so the dialog is laid out again
		// for the new configuration; an IllegalStateException, such as one from committing after
		// state is saved, just abandons the re-show.
		try {
			dismissAllowingStateLoss();
			show(getFragmentManager(), getTag());

		} catch (IllegalStateException e) {
			return;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs once both the view and the activity exist, since setWaitData uses getView() and
		// getActivity().
		setWaitData();
	}

	private ListView listviewWait;

	/**
	 * Binds the views, then starts the load chain by sending PKCMD39; the list stays empty, with
	 * the no-data text visible, until the 0x42 reply is handled.
	 */
	private void setWaitData() {
		mAdaper = new AdapterWaitZone(getActivity());

		UI.bindTypePaceArray(getView(), R.id.textViewTitle, R.id.buttonPopClose);
		UI.bindIdsOnClickEvent(getView(), this, R.id.buttonPopClose);
		UI.bindText(getView(), R.id.textViewTitle, getString(R.string.text_title_wait_zone));

		UI.bindTypePaceArray(getView(), R.id.textViewZoneCount,
				R.id.textViewZoneName);
		listviewWait = (ListView) getView().findViewById(R.id.listviewWait);
		listviewWait.setAdapter(mAdaper);
		// Single choice mode makes getCheckedItemPosition in onClick return the tapped row, or -1
		// when no row is checked.
		listviewWait.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listviewWait.setOnItemClickListener(this);
		listviewWait.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				listviewWait.setSelection(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		UI.bindOnClickEvent(getView(), R.id.buttonWaitCallCancel, this);
		UI.bindOnClickEvent(getView(), R.id.buttonWaitCallReq, this);

		UI.bindOnClickEvent(getView(), R.id.buttonPopClose, this);

		UI.bindViewVisibility(getView(), R.id.textViewNoData, View.VISIBLE);

		UI.bindTypePaceArray(getView(), R.id.textViewNoData, R.id.textViewTitleWaitPop);


		try {
			// The active user is kept in daoUser so the 0x39 reply can send PKCMD42 with the same
			// driver id; with no active user nothing is sent and the list stays empty.
			daoUser = DAOUser.queryActivateUser(getActivity());
			if (null != daoUser) {
				PKCMD39 cmd = new PKCMD39();
				cmd.setDriverId(daoUser.getDriverId());

				// APP_VER joins the app version name and the SDK level, e.g. version "2.1" on SDK
				// 30 gives "2.1_30".
				String appVer = MyApplication.getAppVersionName(getContext())+"_"+android.os.Build.VERSION.SDK_INT;
				HashMap<String, Object> parms = new HashMap<String, Object>();
				parms.put("APP_VER", appVer);
				byte[] data = cmd.composePacketByOder(getActivity(), parms);

				getRemoteServiceListener().RemoteServiceDirectSend(data);
				Logging.TraceLog(getClass(),"[send39] DriverID = "+daoUser.getDriverId() );
			}
		} catch (Exception e) {
			Log.log(getClass(),"..err "+e.getMessage());
			Log.log(getClass(),"daoUser= "+daoUser);
		}

	}



	/**
	 * Hides the no-data text, then runs a LoadSqlWaitZone loader on the 0x42 JSON and the saved
	 * 0x39 JSON; forceLoad starts it directly, without a LoaderManager, and the registered
	 * listener fills the adapter.
	 */
	private void doLoadList(String jsonStr, String jsonStrStatus ) {
		Log.log(getClass(),"....do load대기존 리스트 요청하기..디비에서 가져오가ㅣ...");
		UI.bindViewVisibility(getView(), R.id.textViewNoData, View.GONE);
		LoadSqlWaitZone mLoader = new LoadSqlWaitZone(getActivity(), jsonStr,jsonStrStatus );
		mLoader.registerListener(0, new Loader.OnLoadCompleteListener<List<ItemWaitZone>>() {
			@Override
			public void onLoadComplete(Loader<List<ItemWaitZone>> loader,
									   List<ItemWaitZone> data) {
				// A null or empty result leaves the earlier rows in the adapter and shows the
				// no-data text plus a toast; otherwise the rows are replaced and the list moves to
				// the first one.
				if (data != null && data.size() > 0){
					mAdaper.clear();
					for (ItemWaitZone item: data) {
						Log.log(getClass()," key "+ item.getName() + "\tcount "+item.getCount());
						mAdaper.add(item);
					}
					listviewWait.setSelection(0);
					mAdaper.notifyDataSetChanged();
				}else{
					UI.bindViewVisibility(getView(), R.id.textViewNoData, View.VISIBLE);
					UI.showToast(getActivity(),getString(R.string.text_waitzone_no_data));
				}
			}
		});
		mLoader.forceLoad();



	}

	@Override
	public void APPOnReceivePacket(byte order, byte[] data, String mRetStr) {

		// Each reply body in mRetStr is JSON that Gson decodes into the matching callback class:
		// 0x39 leads to sending PKCMD42, 0x42 loads the list and 0x40 answers a wait request,
		// while other orders are ignored.
		switch (order) {
			case 0x40: // wait request result
				Log.log(getClass(),"  대기요청 결과      전문 "+mRetStr);
				try {

					Gson gson = new Gson();
					PKCMD40CB cmd = gson.fromJson(mRetStr,PKCMD40CB.class);
					// A wait number above zero means the request was accepted: the zone gets the
					// number and is saved again, PKCMD31 is sent, and the dialog closes 1600 ms
					// later; zero or less shows the out-of-area message instead.
					if (cmd.getAllicwaitnumber() > 0 ) {
						// doReqeustCallWait saved the chosen row with OnSaveWaitZoneInfo before
						// sending PKCMD40; this reads a zone back through UTILConfig.
						ItemWaitZone itemWaitZone = UTILConfig.OnGetSelectedWaitZone(getContext());
						Log.log(getClass(),"...11대기요청 itemWaitZone"+ itemWaitZone);
						itemWaitZone.setAllocWaitNumber(cmd.getAllicwaitnumber());
						UTILConfig.OnSaveWaitZoneInfo(getActivity(),itemWaitZone);
						Log.log(getClass(),"...22대기요청 itemWaitZone"+ itemWaitZone);
						PKCMD31 cmdSend = new PKCMD31();
						byte[] dataSend = cmdSend.composePacketByOder(getActivity(), null);
						getRemoteServiceListener().RemoteServiceDirectSend(
								dataSend);

						UI.showToast(getActivity(),"", "대기콜 성공했습니다 ["+ cmd.getAllicwaitnumber()+"]",1);

						// The Handler uses the current thread's Looper, so the delayed dismiss
						// runs on that thread once the toast is up.
						Handler handlerThis = new Handler();
						handlerThis.postDelayed(new Runnable() {
							@Override
							public void run() {
								thisDiss();
							}
						}, 1600);
					}
					else {

						UI.showToast(getActivity(),"", "현재 기사님의 위치가 해당 지역을 벗어나 있습니다.\n해당 지역으로 이동하여 다시 신청 하여 주시기 바랍니다",1);
					}

				} catch (Exception e){

				}

				break;
			case 0x39: // response to PKCMD39
				try {
					Gson gson = new Gson();
					PKCMD39CB cmd = gson.fromJson(mRetStr,PKCMD39CB.class);
					Logging.TraceLog(getClass(), "[recv39] jsonString = " + mRetStr);
					// The raw 0x39 JSON is stored under the PKCMD39CB class name so the 0x42
					// branch can later pass it to the loader as the status JSON.
					UTILConfig.ONConfSaveDataJsonStringByClassName(getActivity(),
							PKCMD39CB.class, mRetStr);

					// A zero allocwaitavable ends the chain here: no PKCMD42 is sent, so the list
					// is not loaded.
					if (cmd.getAllocwaitavable() == 0){
						UI.showToast(getActivity(), getString(R.string.text_waitzone_no_data) );
					} else {
						if (daoUser != null) {
							PKCMD42 cmdSend = new PKCMD42();
							cmdSend.setDriverId(daoUser.getDriverId());
							byte[] data42 = cmdSend.composePacketByOder(getActivity(), null);
							getRemoteServiceListener().RemoteServiceDirectSend(data42);
							Logging.TraceLog(getClass(),"[send42] DriverID = "+daoUser.getDriverId() );
						}
					}
				} catch (Exception e){
					Logging.TraceLog(getClass(), "Except " + e.getMessage());
				}
				break;
			case 0x42: // response to PKCMD42
				try {
					Gson gson = new Gson();
					PKCMD42CB cmd = gson.fromJson(mRetStr, PKCMD42CB.class);
					Log.log(getClass(),"0x42 jsonString" + mRetStr);
					Log.log(getClass(),"cmd.getSizeofallocNumber()" + cmd.getSizeofallocNumber());
					Log.log(getClass(),"cmd.getAllocNumber()" + Arrays.toString(cmd.getAllocNumber()));
					String jsonStrStatus = UTILConfig.ONConfGetDataJsonStringByClassName(getActivity(), PKCMD39CB.class);
					doLoadList(mRetStr,jsonStrStatus);
				}catch (Exception e) {
					Log.log(getClass(),"err " + e.getMessage());
				}
				break;


			default:
				break;
		}
	}

	private DAOUser daoUser;

	/**
	 * Called from the delayed Runnable in the 0x40 branch; allowing state loss lets the dismiss go
	 * through even after the activity has saved its state.
	 */
	private void thisDiss(){
		dismissAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonPopClose:
				dismissAllowingStateLoss();
				break;
			case R.id.buttonWaitCallReq:
				doReqeustCallWait(listviewWait.getCheckedItemPosition());
				break;
			case R.id.buttonWaitCallCancel:
				doReqeustCallWaitCancel();
				break;
		}
	}

	/**
	 * Sends PKCMD40 with the row index as the wait code and saves that row's zone for the 0x40
	 * reply; a negative index only shows the select-a-zone toast.
	 */
	private void doReqeustCallWait(int index){
		if (index < 0) {
			UI.showToast(getActivity(), getString(R.string.text_title_wait_zone_need_select));

		} else {
			// 대기요청 .

			try {
				daoUser = DAOUser.queryActivateUser(getActivity());
				if (daoUser != null ){
					String companyCode = daoUser.getCenterCode().trim();
				}

			} catch (Exception e){
				Logging.TraceLog(getClass(), "Except " + e.getMessage());
			}
			Log.log(getClass(),"...대기요청 index" + index);
			try {
				PKCMD40 cmd = new PKCMD40();
				// The index is cast to a byte, so rows 0 to 127 keep their value; row 3 sends code
				// 3.
				cmd.setAllocwiatcode((byte) index);
				byte[] dataSend = cmd.composePacketByOder(getActivity(), null);
				getRemoteServiceListener().RemoteServiceDirectSend(dataSend);
				Log.log(getClass(),"[send40]  " );
				// The zone is saved right after the packet is sent; the 0x40 branch reads it to
				// attach the allocated wait number.
				ItemWaitZone itemWaitZone = mAdaper.getItem(index);
				if (itemWaitZone != null) {
					UTILConfig.OnSaveWaitZoneInfo(getActivity(),itemWaitZone);
					if (itemWaitZone.getName() != null){
						Logging.TraceLog(getClass(),	"itemWaitZone.getName: "+ itemWaitZone.getName());

					}
				}
				else {
					Logging.TraceLog(getClass(),	"itemWaitZone= null " );

				}
			} catch (Exception e){
				Logging.TraceLog(getClass(),"...대기요청 오류 "+e.getMessage());
			}

		}
	}

	/**
	 * Sends PKCMD41 with no parameters, triggered by the cancel button.
	 */
	private void doReqeustCallWaitCancel(){
		Logging.TraceLog(getClass(),"...대기취소");
		try {
			PKCMD41 cmd = new PKCMD41();
			byte[] dataSend = cmd.composePacketByOder(getActivity(), null);
			getRemoteServiceListener().RemoteServiceDirectSend(dataSend);
			Log.log(getClass(),"[send41]" );
		} catch (Exception e){
			Logging.TraceLog(getClass(),"...대기요청 오류 "+e.getMessage());
		}
	}

	/**
	 * Row taps need no handling here, because single-choice mode already records the checked row
	 * that onClick reads.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
