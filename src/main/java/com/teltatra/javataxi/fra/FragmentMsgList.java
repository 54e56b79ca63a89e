/*
 * Shows stored messages of three packet codes as a vertical card list that closes itself after a
 * delay. doLoadList runs a LoadSqlMsgs loader and turns each returned DAOMessage into an
 * ItemMsgData by parsing its JSON body with Gson, then installs a new adapter. It also posts
 * mRunnableCountDown on mHANDLER, which sends FDC_CLOSE, and the handler passes the close button
 * to the registered OnMsgListCloseListener. A load runs when a matching packet arrives and each
 * time the fragment becomes visible, and onDestroy drops any pending close. Static helpers keep
 * one long value in a preferences file named after this class.
 */
package com.teltatra.javataxi.fra;

import android.content.Context;
import android.content.SharedPreferences;
import android.log.Log;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.adapter.AdapterRecycleMsgList;
import com.teltatra.javataxi.item.http.ItemMsgData;
import com.teltatra.javataxi.loader.LoadSqlMsgs;
import com.teltatra.javataxi.util.UI;
import com.brivaza.dao.DAOMessage;
import com.brivaza.packet.PRCMD62;
import com.brivaza.packet.PRCMD64;
import com.brivaza.packet.PRCMD65;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import util.Logging;
import util.UTILString;

public class FragmentMsgList extends FragmentRoot implements View.OnClickListener,AdapterRecycleMsgList.OnEventAdapterMsgListener 
{
	private boolean isShown = true;
	/**
	 * Message code that mRunnableCountDown sends and mHANDLER handles to close the list.
	 */
	static final int FDC_CLOSE			= 0xff05;	
	AdapterRecycleMsgList adapterRecycleMsgList;
	public static FragmentMsgList newInstance() {
		FragmentMsgList fragment = new FragmentMsgList();
		// Not retained, so a configuration change creates a new instance with no listener set
		// until the host sets one again.
		fragment.setRetainInstance(false);
		return fragment;
	}
 
    RecyclerView recList;
    @Override
    public void OnEventAskClickItemListener(final View view, ItemMsgData item) {
    }
    @Override
    public void OnEventAskLongClickItemListener(View view, ItemMsgData item) {
    }
    /**
     * The host receives the view that caused the close: the tapped close button, or the same
     * button when the timer fires.
     */
    public interface OnMsgListCloseListener {
        public void OnMsgListClose(View view);
    }
	OnMsgListCloseListener onMsgListCloseListener;
	public OnMsgListCloseListener getOnMsgListCloseListener() {
		return onMsgListCloseListener;
	}
	public void setOnMsgListCloseListener(OnMsgListCloseListener onMsgListCloseListener) {
		this.onMsgListCloseListener = onMsgListCloseListener;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_list_msg, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		
		// This layout manager is replaced by the one set in onActivityCreated, which finds the
		// same list through the activity.
		LinearLayoutManager llm = new LinearLayoutManager(getContext());
    	((RecyclerView)getView().findViewById(R.id.msg_cardList)).setLayoutManager(llm);
    	UI.bindTypePaceArray(getView(), R.id.textViewNoData);
    	// The no-data label stays hidden until a load completes and shows it for an empty result.
    	UI.bindViewVisibility(getView(), R.id.textViewNoData, View.GONE);
	}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UI.bindIdsOnClickEvent(getView(), this, R.id.buttonMessageClose);
     
        recList = (RecyclerView) getActivity().findViewById(R.id.msg_cardList);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false );
        recList.setLayoutManager(llm);
    }
    @Override
    public void onDestroy() {
    	isShown = false;
    	// Removing the pending countdown and every queued message keeps a delayed close from
    	// reaching the listener after destruction.
    	if(mHANDLER!=null){
        	mHANDLER.removeCallbacks(mRunnableCountDown);
        	mHANDLER.removeCallbacksAndMessages(null);
    	}
        super.onDestroy(); 
    }
	/**
	 * Each call builds a fresh loader, so results from one call never reuse an earlier adapter.
	 */
	public void doLoadList() {
        LoadSqlMsgs ld = new LoadSqlMsgs(getActivity());

        // Register the listener; an ID of 0 is used because only a single loader is used.
        ld.registerListener(0, new Loader.OnLoadCompleteListener<List<DAOMessage>>() {

			@Override
			public void onLoadComplete(Loader<List<DAOMessage>> loader,
					List<DAOMessage> data) {
		        try {
					Log.log(getClass(),"...doLoadList data:  "+data);
					Log.log(getClass(),"...doLoadList data.size():  "+data.size());
	
					// A null or empty result shows the no-data label; otherwise it is hidden.
					if(data !=null&& data.size()>0){
						UI.bindViewVisibility(getView(), R.id.textViewNoData, View.GONE);
					}else{
						UI.bindViewVisibility(getView(), R.id.textViewNoData, View.VISIBLE);
					}
					
					// Holds the last decoded text, used only for the log line below.
					String xx ="";
					List<ItemMsgData> stack = new ArrayList<>();
					for(DAOMessage item :data){
						Log.log(getClass(),"...doLoadList item:  "+item);
						// Each row has its own try, so one body that fails to parse is skipped
						// without losing the rest of the list.
						try {
							ItemMsgData stackItem = new ItemMsgData();
	
							// Code 100 parses as PRCMD64 and 101 as PRCMD65, both showing their
							// message text; 98 parses as PRCMD62 and shows its destination text.
							// Rows with any other code add no item.
							if(item.getCode()==100){
								PRCMD64 cmd64 = new Gson().fromJson(item.getCmdBody(),PRCMD64.class);
							
								stackItem.setType(getString(R.string.text_type_notice_gonzi)); 
								stackItem.setCategory(UTILString.getStringDateTime(item.getDate()));
								stackItem.setMessage(UTILString.getStringEUCKR(cmd64.getMessage()));
								
								xx = UTILString.getStringEUCKR(cmd64.getMessage());
								stack.add(stackItem);
								
							}else if(item.getCode()==101){
								PRCMD65 cmd65 = new Gson().fromJson(item.getCmdBody(),PRCMD65.class);
	
								stackItem.setType(getString(R.string.text_type_notice_all));
								stackItem.setCategory(UTILString.getStringDateTime(item.getDate()));
								stackItem.setMessage(UTILString.getStringEUCKR(cmd65.getMessage()));
								
								xx =  UTILString.getStringEUCKR(cmd65.getMessage());
								stack.add(stackItem);
								
							}else if(item.getCode()==98){
								PRCMD62 cmd62 = new Gson().fromJson(item.getCmdBody(),PRCMD62.class);
	
								stackItem.setType(getString(R.string.text_type_notice_target));
								stackItem.setCategory(UTILString.getStringDateTime(item.getDate()));
								stackItem.setMessage(UTILString.getStringEUCKR(cmd62.getDestination()));
								
								xx =  UTILString.getStringEUCKR(cmd62.getDestination());
								stack.add(stackItem);
	
							}
							Log.log(getClass(),"...doLoadList meg:  "+xx);
						}catch(Exception e){
							Log.log(getClass(),"...EE  "+e.getMessage());
						}
					}
					// The list is found through the activity; if it is gone, no adapter is set and
					// the built items are dropped.
					RecyclerView rv= ((RecyclerView)getActivity().findViewById(R.id.msg_cardList));
					if(rv!=null){
		                adapterRecycleMsgList = new AdapterRecycleMsgList(stack,FragmentMsgList.this);
		                rv.setAdapter(adapterRecycleMsgList); 
		                adapterRecycleMsgList.notifyDataSetChanged();
					}
		        } catch (Exception ex) {
			        Log.log(getClass(),"...DAOSMS err  "+ex.getMessage());
		        }

			}

        });

        // Now we tell the loader to update
        ld.forceLoad(); 
        // Close the list automatically after 24 seconds
		getActivity().runOnUiThread(new Runnable() {
            public void run()
            { 
            	try {
            		// 24 * 1000 = 24000 ms. Each call posts one more delayed close; onDestroy
            		// removes them all.
            		mHANDLER.postDelayed(mRunnableCountDown, 24 * 1000);
            	} catch (Exception e) {
                	Logging.TraceLog(getClass(),"onActivityCreated thread Except "+e.getMessage());
                }
            }
        });
	}
	@Override
	public void APPOnHandlerEvent(Message msg) {
		
	}
	@Override
	public void APPOnReceivePacket(byte cmd, byte[] msg, String message) {
		// Reloads only for the three codes that doLoadList maps; other packets are ignored.
		switch (cmd) {
		case 98:
		case 100:
		case 101:
			doLoadList();
			break;
		}
	}

	 @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.log(getClass(),"hiden "+hidden);
        // Becoming visible again reloads the list and so also schedules a new close.
        if(!hidden){
        	doLoadList();
        }
    }
	 
    /**    GCM    **/
    public static final String PROPERTY_VERSION = "datamessagesatedate";
    /**
     * Gets the preferences that hold the stored time value.
     * @param context
     * @return the shared preferences of this fragment
     */
    public static SharedPreferences getGcmPreferences(Context context) {
    	// getSimpleName gives "FragmentMsgList", so this file is separate from the one
    	// FragmentMsgListAll.getGcmPreferences opens.
    	return context.getSharedPreferences(FragmentMsgList.class.getSimpleName(),
    			Context.MODE_PRIVATE);
    }
    /**
     * storeRegistrationId
     * @param context
     * @param value 현재시간
     */
    public static void storeRegistrationId(Context context, long value) {
		// commit writes synchronously on the calling thread.
		final SharedPreferences prefs = getGcmPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PROPERTY_VERSION, value);
		editor.commit();
    }
    public static long getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        // Returns 0 when nothing has been stored.
        long registrationId = prefs.getLong(PROPERTY_VERSION, 0);
        if (registrationId==0) {
            return 0;
        }
        return registrationId;
    }  
    

    
    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.buttonMessageClose:
			// Without a listener, tapping the close button does nothing.
			if(getOnMsgListCloseListener()!=null)
				getOnMsgListCloseListener().OnMsgListClose(v);
			break;
		 
		default:
			break;
		}
	}

	 //핸들러
    Handler mHANDLER = new Handler(){  
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FDC_CLOSE:
                	// The view may already be gone when a delayed close arrives.
                	if(getView()==null)return;
                	if(getView().findViewById(R.id.buttonMessageClose)!=null){
                		Button btn = (Button) getView().findViewById(R.id.buttonMessageClose);
                		if(getOnMsgListCloseListener() != null ){
                			getOnMsgListCloseListener().OnMsgListClose(btn);
                		}
                	}
                    break;
                 
            }
        }
    };
    Runnable mRunnableCountDown = new Runnable() {
        public void run() { 
			mHANDLER.sendEmptyMessage(FDC_CLOSE);
        }
    };
}
