/*
 * Full-screen message history with delete and two filters: the 30 most recent messages, or
 * messages from the last seven days. doLoadList runs a LoadSqlMsgs loader and maps each row to an
 * ItemMsgData. It drops rows older than the cutoff held in time and, when isCnt is set, stops
 * after MAX_CNT items. The filter buttons reset time and isCnt before reloading. Deletes go
 * straight to the database through OrmLite, one row from a long press or all rows from the delete
 * button, and both reload the list. When the view is created, the current time is written into
 * FragmentMsgList's preferences.
 */
package com.teltatra.javataxi.fra;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.log.Log;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.adapter.AdapterRecycleMsgList;
import com.teltatra.javataxi.item.http.ItemMsgData;
import com.teltatra.javataxi.loader.LoadSqlMsgs;
import com.teltatra.javataxi.util.UI;
import com.brivaza.dao.DAOMessage;
import com.brivaza.dao.DatabaseHelper;
import com.brivaza.packet.PRCMD62;
import com.brivaza.packet.PRCMD64;
import com.brivaza.packet.PRCMD65;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import util.Logging;
import util.UTILString;

public class FragmentMsgListAll extends FragmentRoot implements View.OnClickListener,AdapterRecycleMsgList.OnEventAdapterMsgListener 
{
	public static FragmentMsgListAll newInstance() {
		FragmentMsgListAll fragment = new FragmentMsgListAll();
		// Retained across configuration changes, so onConfigurationChanged rebuilds the view
		// inside the same instance.
		fragment.setRetainInstance(true);
		return fragment;
	}
 
    RecyclerView recList;
    @Override
    public void OnEventAskClickItemListener(final View view, ItemMsgData item) {
    }
    @Override
    public void OnEventAskLongClickItemListener(final View view,final ItemMsgData item) {
    	Log.log(getClass(),"getIndex:  "+item.getIndex());
		Log.log(getClass(),"getMessage:  "+item.getMessage().length());
		// Preview length is min(length, 12): a 20-character message shows its first 12 characters,
		// and a 5-character one shows all 5.
		int len = item.getMessage().length()<=12 ?item.getMessage().length():12;
		UI.showAlert(getContext(),
				null, 
				item.getMessage().substring(0 , len)+getString(R.string.text_call_delete), 
				new View.OnClickListener() {
					// The first listener does nothing; only the second deletes.
					@Override
					public void onClick(View arg0) {					
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
			                // Deletes the row whose "id" column equals the item's index, which
			                // doLoadList sets from DAOMessage.getId.
			                DeleteBuilder<DAOMessage, ?> deleteBuilder = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class).getDao(DAOMessage.class).deleteBuilder();
			                // Set your where clause
			                Where<DAOMessage, ?> where = deleteBuilder.where();
			                where.eq("id", Integer.valueOf(item.getIndex()));
			                                // Call delete on the query that was built
	                		deleteBuilder.delete();
							// Reloads so the deleted row disappears from the list.
							doLoadList();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				});
		
		
    }
    
	AdapterRecycleMsgList adapterRecycleMsgList;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.w("", "orientation: "+newConfig.orientation);
		// Rebuilds in place: clears the root's children, inflates a fresh layout into it and
		// rebinds through onActivityCreated(null). That call also resets the filter to the
		// 30-most-recent view before reloading.
		ViewGroup viewGroup = (ViewGroup) getView();
        viewGroup.removeAllViewsInLayout();
        View view=onCreateView(getActivity().getLayoutInflater(), viewGroup, null);
        viewGroup.addView(view);
		onActivityCreated(null);
        doLoadList();
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_msg_listall, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		// Stores the time of opening in FragmentMsgList's preferences file, not in this class's
		// own file.
		FragmentMsgList.storeRegistrationId(getActivity(), System.currentTimeMillis() );  
	}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    	UI.bindTypePaceArray(getView(), R.id.textViewNoData);
    	UI.bindTypePaceArray(getView(), R.id.textViewTitle, R.id.buttonPopClose);

    	UI.bindText(getView(), R.id.btn_30cnt, "최근 30개");
        UI.bindIdsOnClickEvent(getView(), this , R.id.buttonPopClose, R.id.btn_delete, R.id.btn_weekday,R.id.btn_30cnt);

        UI.bindText(getView(), R.id.textViewTitle, getString(R.string.text_title_center_notice ));   
     
        // The list is found through the activity's view hierarchy rather than the fragment's view.
        recList = (RecyclerView) getActivity().findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        recList.setVerticalScrollBarEnabled(true);
        recList.setScrollbarFadingEnabled(true);
        
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
         
        llm.setSmoothScrollbarEnabled(true);
        recList.setLayoutManager(llm);
        
		// The cutoff is compared as a string. With fields ordered year to second at fixed width, a
		// later time sorts greater only when UTILString.getStringDateTime yields the same layout.
		dayTime   = new SimpleDateFormat("yyyy:MM:dd-HH:mm:ss");

		// Default filter: capped at MAX_CNT, with a cutoff 100 years back so age filters out
		// nothing in practice.
		isCnt = true;
        Calendar time = Calendar.getInstance();
        time.add(Calendar.YEAR, -100);
        this.time = time;
    }
    @Override
    public void onResume() {
    	super.onResume();		
    	// Reloads on every resume, then asks the navigation drawer, if present, to refresh its
    	// notice count.
    	doLoadList();
    	try {
			FragmentManager fm = getActivity().getSupportFragmentManager();
    		Fragment fragment = fm.findFragmentById(R.id.navigation_drawer);
    		if(fragment!=null){
    			if(fragment instanceof NavigationDrawerFragment)
    	    		((NavigationDrawerFragment)fragment).updateNoticeCount();
    		}
		} catch (Exception e) {
			Logging.TraceLog(getClass(),"Except "+e.getMessage());
		}
	}
	/**
	 * Filter state shared by onActivityCreated, onClick and doLoadList: time is the oldest date
	 * shown and isCnt turns on the MAX_CNT cap.
	 */
	private SimpleDateFormat dayTime;
	private Calendar time;
	private boolean isCnt = false;
	private final int MAX_CNT = 30;
	 public void doLoadList() {
        LoadSqlMsgs ld = new LoadSqlMsgs(getActivity());

        // Register the listener; an ID of 0 is used because only a single loader is used.
        ld.registerListener(0, new Loader.OnLoadCompleteListener<List<DAOMessage>>() {

			@Override
			public void onLoadComplete(Loader<List<DAOMessage>> loader,
					List<DAOMessage> data) {
		        try {
		            // The cutoff string is computed once per load and compared against each row's
		            // formatted date.
		            String mNowDateString = dayTime.format(time.getTime());
					final List<ItemMsgData> stack = new ArrayList<>();
					for(DAOMessage item :data){
						try {
							ItemMsgData stackItem = new ItemMsgData();
	
							// Codes 100, 101 and 98 set a type label and text. A row with any
							// other code still gets an index and date below and is added with
							// neither.
							if(item.getCode()==100){
								PRCMD64 cmd64 = new Gson().fromJson(item.getCmdBody(),PRCMD64.class);
							
								stackItem.setType(getString(R.string.text_type_notice_gonzi)); 
								stackItem.setMessage(UTILString.getStringEUCKR(cmd64.getMessage()));
								
							}else if(item.getCode()==101){
								PRCMD65 cmd65 = new Gson().fromJson(item.getCmdBody(),PRCMD65.class);
	
								stackItem.setType(getString(R.string.text_type_notice_all));
								stackItem.setMessage(UTILString.getStringEUCKR(cmd65.getMessage()));
								
							}else if(item.getCode()==98){
								PRCMD62 cmd62 = new Gson().fromJson(item.getCmdBody(),PRCMD62.class);
	
								stackItem.setType(getString(R.string.text_type_notice_target));
								stackItem.setMessage(UTILString.getStringEUCKR(cmd62.getDestination()));
								
							}

							// Index and date are set for every row; the index is what the
							// long-press delete parses back into an id.
							stackItem.setIndex(String.valueOf(item.getId()));
							stackItem.setCategory(UTILString.getStringDateTime(item.getDate()));
							
							// Negative means the row's date string sorts before the cutoff, so the
							// row is skipped.
							int compare = UTILString.getStringDateTime(item.getDate()).compareTo(mNowDateString);
							Log.log(getClass(),"getCmdBody: "+item.getCmdBody());
							Log.log(getClass(),"getCode: "+item.getCode());
							Log.log(getClass(),"getId: "+item.getId());
							Log.log(getClass(),"getString: "+item.getString());
							Log.log(getClass(),"getUserId: "+item.getUserId());
							Log.log(getClass(),"getDate: "+item.getDate());
	
							// Skip messages older than the selected cutoff
			                if(compare >= 0)
			                { }
			                else
			                { continue; }
			                
							// With the cap on, the first 30 rows in loader order that pass the
							// cutoff are kept; break ends the loop, so later rows are not
							// examined.
							if(!isCnt || stack.size()<MAX_CNT)
								stack.add(stackItem);
							else
								break;
							
							Log.log(getClass(),"111 item.getDate():  "+item.getDate());
						}catch(Exception e){
							Log.log(getClass(),"...EE  "+e.getMessage());
						}
					}
	
	                RecyclerView rv= ((RecyclerView)getActivity().findViewById(R.id.cardList));
	                
	                // A new adapter replaces the previous one on every load.
	                adapterRecycleMsgList = new AdapterRecycleMsgList(stack,FragmentMsgListAll.this);
	                rv.setAdapter(adapterRecycleMsgList);
					// The label reflects the filtered count, so it also shows when rows exist but
					// none pass the cutoff.
					if(stack.size()>0){
						UI.bindViewVisibility(getView(), R.id.textViewNoData, View.GONE);
					}else{
						UI.bindViewVisibility(getView(), R.id.textViewNoData, View.VISIBLE);
					}

		        } catch (Exception ex) {
			        Log.log(getClass(),"...err  "+ex.getMessage());
		        }

			}

        });

        // Now we tell the loader to update
        ld.forceLoad();
	}


	@Override
	public void APPOnHandlerEvent(Message msg) {
		
	}
	@Override
	public void APPOnReceivePacket(byte cmd, byte[] msg, String message) {
		// Only these three codes trigger a reload; other packets are ignored.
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
    }
    
    /**    GCM    **/
    public static final String PROPERTY_VERSION = "datamessagesatedate";
    /**
     * Gets the preferences that hold the stored time value.
     * @param context
     * @return the shared preferences of this fragment
     */
    public static SharedPreferences getGcmPreferences(Context context) {
    	// Opens "FragmentMsgListAll" preferences, which this class's own onViewCreated does not
    	// write to.
    	return context.getSharedPreferences(FragmentMsgListAll.class.getSimpleName(),
    			Context.MODE_PRIVATE);
    }
    /**
     * storeRegistrationId
     * @param context
     * @param value value to store
     */
    public static void storeRegistrationId(Context context, long value) {
		final SharedPreferences prefs = getGcmPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PROPERTY_VERSION, value);
		editor.commit();
    }
    public static long getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        long registrationId = prefs.getLong(PROPERTY_VERSION, 0);
        // Returns 0 when nothing has been stored.
        if (registrationId==0) {
            return 0;
        }
        return registrationId;
    }  
    

    
    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.buttonPopClose:{
			// Closing hands control to the activity's back handling.
			getActivity().onBackPressed();
		}  break;
		case R.id.btn_30cnt:{
			Logging.TraceLog(getClass(),"btn_30cnt ");
			// Same state as the default in onActivityCreated: capped at 30 with a cutoff 100 years
			// back.
			isCnt = true;
			Calendar time = Calendar.getInstance();
			time.add(Calendar.YEAR, -100);
			this.time = time;
			doLoadList();
		}break;
		case R.id.btn_delete:{
			Logging.TraceLog(getClass(),"btn_delete ");
			
			UI.showAlert(getContext(), null, getString(R.string.text_msg_all_delete), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						
	                    // The delete builder has no where clause, so every message row is removed.
	                    DatabaseHelper.getHelper(getContext()).getDaoMessage().deleteBuilder().delete();

						doLoadList();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			});
		
		}break;
		case R.id.btn_weekday:{
			Logging.TraceLog(getClass(),"btn_weekday ");
			// No cap, and the cutoff is the current time minus 7 days, so only rows dated within
			// the last seven days are shown.
			isCnt = false;
			Calendar time = Calendar.getInstance();
			time.add(Calendar.DATE, -7);
			this.time = time;
			doLoadList();
		}break;
		default:
			break;
		}
	}

}
