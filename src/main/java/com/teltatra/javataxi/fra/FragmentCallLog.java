/*
 * Shows call records from the local database as a RecyclerView list, with filters for the latest
 * 30 entries or the last seven days, plus delete-all and delete-by-long-press actions.
 * onActivityCreated binds the views, sets the default filter and calls reLoad. reLoad runs a
 * LoadSqlCalls loader, and its completion callback keeps only 0xB8/0xB9 records. It parses each
 * record's JSON body into PRCMDB8, formats a message, and installs a fresh adapter. The filter
 * state lives in the fields time (cutoff) and isCnt (whether to cap at MAX_CNT). The buttons
 * change these fields and then call reLoad again.
 */
package com.teltatra.javataxi.fra;

import android.content.Context;
import android.content.res.Configuration;
import android.log.Log;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.adapter.AdapterRecycleMsgList;
import com.teltatra.javataxi.item.http.ItemMsgData;
import com.teltatra.javataxi.loader.LoadSqlCalls;
import com.teltatra.javataxi.util.UI;
import com.brivaza.dao.DAOCalls;
import com.brivaza.dao.DatabaseHelper;
import com.brivaza.packet.PRCMDB8;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import util.Logging;
import util.UTILString;

public class FragmentCallLog extends FragmentRoot implements View.OnClickListener,
        AdapterRecycleMsgList.OnEventAdapterMsgListener {
    private RecyclerView recList;
    private AdapterRecycleMsgList adapterRecycleMsgList;
    private Context mContext;
    private String TAG = FragmentCallLog.class.getSimpleName();
    /**
     * Formats the cutoff for a string comparison against each record's formatted date; that
     * comparison orders by time only when both strings share the same field layout.
     */
    private SimpleDateFormat dayTime;
    private ArrayList<Integer> mIndexList = new ArrayList<Integer>();
    /**
     * Cutoff instant: records whose formatted date sorts before it are left out of the list.
     */
    private Calendar time;
    private String callIndex = "";
    /**
     * When true, the list stops growing once it holds MAX_CNT entries; when false there is no cap.
     */
    private boolean isCnt = false;
    private final int MAX_CNT = 30;
    public static FragmentCallLog newInstance() {
        FragmentCallLog fragment = new FragmentCallLog();
        // The instance is retained across activity recreation, so filter fields such as time and
        // isCnt survive it.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.w("", "orientation: " + newConfig.orientation);

        ViewGroup root = (ViewGroup) getView();

        root.removeAllViewsInLayout();

        root.addView(onCreateView(getActivity().getLayoutInflater(), root, null));

        // Running onActivityCreated again rebinds the buttons and list, resets the filter to the
        // 30-entry default, and reloads.
        onActivityCreated(null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cardlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.log(getClass(), "list onActivityCreated");
        UI.bindTypePaceArray(getView(), R.id.textViewTitle,
                R.id.buttonPopClose);
        UI.bindIdsOnClickEvent(getView(), FragmentCallLog.this, R.id.buttonPopClose,
                R.id.btn_delete,
                R.id.btn_weekday,
                R.id.btn_30cnt);
        UI.bindText(getView(), R.id.textViewTitle, (getString(R.string.text_title_call_history)));
        UI.bindText(getView(), R.id.btn_30cnt, ("최근 30개"));

        // The list is looked up through the activity, so the id must be in the activity's attached
        // view tree.
        recList = (RecyclerView) getActivity().findViewById(R.id.cardLog_List);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recList.setLayoutManager(llm);
        dayTime = new SimpleDateFormat("yyyy:MM:dd-HH:mm:ss");

        // Default filter: a cutoff 100 years back is effectively no date limit, and the cap of 30
        // still applies.
        isCnt = true;
        time = Calendar.getInstance(); // 현재 날짜/시간 등의 각종 정보 얻기

        time.add(Calendar.YEAR, -100);

        reLoad();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Each call builds a new loader, registers a one-off completion listener and forces a load;
     * the callback replaces the adapter wholesale.
     */
    private void reLoad(){
        LoadSqlCalls loadAPP = new LoadSqlCalls(getActivity());

        loadAPP.registerListener(0, new Loader.OnLoadCompleteListener<List<DAOCalls>>() {
            @Override
            public void onLoadComplete(Loader<List<DAOCalls>> loader, List<DAOCalls> data) {

                try {
                    // The cutoff is formatted once per load and reused for every record.
                    String strDate = dayTime.format(time.getTime());
                    List<ItemMsgData> ProductList = new ArrayList<ItemMsgData>();
                    // If data is null, this loop throws and the outer catch shows the no-data
                    // text.
                    for (DAOCalls item : data) {
                        ItemMsgData itemMsgData = new ItemMsgData();
                        Log.log(getClass(), " code "+item.getCode()+"\t"+Integer.toHexString(item.getCode()));
                        Log.log(getClass(), " code "+0xB8+"\t"+Integer.toHexString(0xB8));
                        // Only allocation commands 0xB8 / 0xB9 are listed
                        if( item.getCode() == (byte) 0xB8 || item.getCode() == (byte) 0xB9) {

                        try {
                            Log.log(getClass(), "...item.getCmdBody() " + item.getCmdBody());
                            // A malformed body or a null field throws inside this inner try, which
                            // skips only that record and keeps the rest.
                            PRCMDB8 packetCmdb8 = new Gson().fromJson(item.getCmdBody(), PRCMDB8.class);
                            int allocIndex = packetCmdb8.getAllocindex();
                            String message = String.format(" 승객위치:%s %s\t %s",

                                    UTILString.getStringEUCKx67x68x69(packetCmdb8.getCallplace()),
                                    UTILString.getStringEUCKx67x68x69(packetCmdb8.getPlace()),
                                    UTILString.getStringEUCKx67x68x69(packetCmdb8.getPlaceDetail())

                            );

                            Log.log(getClass(), "index: " + allocIndex);

                            // The destination line is added only when a destination exists, and
                            // the target address only when both are present.
                            if (packetCmdb8.getDestinationdestination() != null) {
                                message = String.format(message + "\n\n 목적지:%s",
                                        UTILString.getStringEUCKx67x68x69(packetCmdb8.getDestinationdestination()));
                                if (packetCmdb8.getTargetAddress() != null)
                                    message = String.format(message + "\n 목적지주소:%s",
                                            UTILString.getStringEUCKR(packetCmdb8.getTargetAddress())
                                    );
                            }
                            // Appends the state in parentheses unless it is null, empty, or the
                            // literal text "null".
                            if (item.getState() != null && !item.getState().isEmpty() && !item.getState().equalsIgnoreCase("null"))

                                message = message + (" (" + item.getState() + ")");
                            else
                                Log.log(getClass(), "...item.getState() " + item.getState());

                            Log.log(getClass(), "getCallplace: " + UTILString.getStringEUCKx67x68x69(packetCmdb8.getCallplace()));
                            Log.log(getClass(), "getPlace: " + UTILString.getStringEUCKx67x68x69(packetCmdb8.getPlace()));
                            Log.log(getClass(), "getPlaceDetail: " + UTILString.getStringEUCKx67x68x69(packetCmdb8.getPlaceDetail()));
                            Log.log(getClass(), "getDestinationdestination: " + UTILString.getStringEUCKx67x68x69(packetCmdb8.getDestinationdestination()));
                            Log.log(getClass(), "getTargetAddress: " + UTILString.getStringEUCKR(packetCmdb8.getTargetAddress()));
                            Log.log(getClass(), "getTargetAddress: " + packetCmdb8.getTargetAddress());
                            Log.log(getClass(), "getPayafter: " + packetCmdb8.getPayafter());
                            itemMsgData.setCategory(UTILString.getStringDateTime(item.getDate()));
                            itemMsgData.setMessage(message);
                            // The allocation index stored here is the key that the long-press
                            // delete uses later.
                            itemMsgData.setIndex(String.valueOf(allocIndex));
                            itemMsgData.setDetailcontents(UTILString.getStringEUCKx67x68x69(packetCmdb8.getCallplace()));

                            Log.log(getClass(),"strDate: "+item.getDate());

                            String daoTime =  UTILString.getStringDateTime(item.getDate());
                            // A record whose formatted date is equal to the cutoff gives 0 and is
                            // kept; one sorting earlier gives a negative value and is dropped.
                            int compDate =daoTime.compareTo(strDate);
                            Log.log(getClass(),"strDate: "+strDate);
                            Log.log(getClass(),"daoDate: "+daoTime);
                            Log.log(getClass(),"compDate:  "+compDate);
                            // With isCnt true, the first 30 qualifying records, in the loader's
                            // order, are kept and later ones are dropped; the seven-day view keeps
                            // all of them.
                            if (compDate >= 0)
                                if (isCnt == false || ProductList.size() < MAX_CNT)
                                {
                                    ProductList.add(itemMsgData);
                                    Log.log(getClass(),"111 getAllocindex:  "+packetCmdb8.getAllocindex());
                                }
                        } catch (Exception e) {
                            Log.log(getClass(), "...err " + e.getMessage());
                        }
                    }
                    }

                    adapterRecycleMsgList = new AdapterRecycleMsgList(ProductList, FragmentCallLog.this);
                    recList.setAdapter(adapterRecycleMsgList);

                    Log.log(getClass(), "...." + data);
                    // Switches between the list layout and the no-data text depending on whether
                    // any record qualified.
                    if (ProductList.size() <= 0) {
                        UI.bindViewVisibility(getView(), R.id.LogData_layout, View.GONE);
                        UI.bindViewVisibility(getView(), R.id.textViewNoData, View.VISIBLE);
                    } else {
                        UI.bindViewVisibility(getView(), R.id.LogData_layout, View.VISIBLE);
                        UI.bindViewVisibility(getView(), R.id.textViewNoData, View.GONE);
                    }
                } catch (Exception e) {
                    // On failure only the no-data text is shown; the list layout's visibility is
                    // left as it was.
                    Log.log(getClass(), "...err  " + e.getMessage());
                     UI.bindViewVisibility(getView(), R.id.textViewNoData, View.VISIBLE);

                }
            }
        });
        loadAPP.forceLoad();
    }
    @Override
    public void APPOnHandlerEvent(Message msg){

    }

    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.buttonPopClose:
                Logging.TraceLog(getClass(), "buttonPopClose ");
                getActivity().onBackPressed();
                break;
            case R.id.btn_delete:
                Logging.TraceLog(getClass(), "btn_delete ");
                // Of the two listeners, the first does nothing; the second removes every row of
                // the calls table with an unconditioned delete and then reloads.
                UI.showAlert(getContext(), null,
                        getString(R.string.text_call_all_delete),

                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        },

                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    DatabaseHelper.getHelper(getContext()).getDaoCall().deleteBuilder().delete();
                                    reLoad();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                // Refreshes the list as soon as the dialog opens; the refresh after deletion
                // happens inside the second listener.
                reLoad();

                break;
            case R.id.btn_weekday:
                Logging.TraceLog(getClass(), "btn_weekday ");
                // Seven-day view: the cutoff is now minus seven days and the count cap is off.
                isCnt = false;
                time = Calendar.getInstance();
                time.add(Calendar.DAY_OF_MONTH, -7);
                reLoad();
                break;
            case R.id.btn_30cnt:
                Logging.TraceLog(getClass(), "btn_30cnt ");
                // Restores the default: a cutoff 100 years back with the 30-entry cap.
                isCnt = true;
                time = Calendar.getInstance();
                time.add(Calendar.YEAR, -100);
                reLoad();
                break;

        }


    }

    @Override
    public void APPOnReceivePacket(byte pCMDIndex, byte[] pBodyPos, String pUUID) {

    }

    @Override
    public void OnEventAskClickItemListener(View view, ItemMsgData item) {
        Log.log(getClass(), "getIndex:  "+item.getIndex());

    }

    @Override
    public void OnEventAskLongClickItemListener(View view, final ItemMsgData item) {
        Log.log(getClass(), "getIndex:  "+item.getIndex());
        Log.log(getClass(), "getMessage:  "+item.getMessage().length());
        // Limits the preview to 12 characters so substring stays in range; a 40-character message
        // shows its first 12, and a 5-character one shows all 5.
        int cnt;
        if (item.getMessage().length() > 12)
            cnt = 12;
        else
            cnt = item.getMessage().length();
        UI.showAlert(getContext(), null,
                item.getMessage().substring(0, cnt) + getString(R.string.text_call_delete),

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                },

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            Dao<DAOCalls, Integer> mDAO = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class).getDao(DAOCalls.class);
                            Log.log(getClass(), "getIndex:  "+item.getIndex());
                            DeleteBuilder<DAOCalls, Integer> deleteBuilder = mDAO.deleteBuilder();
                           // Deletes every row whose allocIndex equals this item's index, which
                           // can be more than the one row that was pressed.
                           deleteBuilder.where().eq("allocIndex", item.getIndex());
                            deleteBuilder.delete();
                          // Reloads so the list reflects the deletion.
                          reLoad();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
}
