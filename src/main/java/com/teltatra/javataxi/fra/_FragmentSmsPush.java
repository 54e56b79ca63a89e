/*
 * Shows the chat history for one call and sends new messages to a server. onCreate decodes a
 * PRCMDB8 call record from JSON, taken from the fragment arguments or else the activity's intent
 * extras. onActivityCreated builds the history list and loads it through doLoadList. The message
 * to send is held as an ItemSmsPush in the tag of the eitTextSms view; it is set by tapping a
 * history row, by picking a phrase in FraDialogListSmsPush, or by the arrival path. doSendSms
 * posts that tag and appends it to the list on success. When the arrival flag is passed, the first
 * parsed history response triggers one automatic send of the last canned phrase.
 */
package com.teltatra.javataxi.fra;

import android.log.Log;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.adapter.AdapterSms;
import com.teltatra.javataxi.adapter.AdapterSmsPush;
import com.teltatra.javataxi.item.http.ItemFAQ;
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

public class _FragmentSmsPush extends Fragment implements  View.OnClickListener, AdapterView.OnItemClickListener, FraDialogListSmsPush.FraSmsListListener {

    /**
     * The history list and its adapter hold ItemSmsPush rows, both loaded from the server and sent
     * from this screen.
     */
    ListView listview;
    AdapterSms mAdaper;
    public static final String VALUE_ARRIVED = "sendarrivedmessage";
    /**
     * Canned phrases copied into mAdapterPop in onActivityCreated; doSendSoonArrivedMessage sends
     * the last one.
     */
    String []sms  =
            {"곧 도착합니다. 준비해 주세요"
            ,"3분 내 도착합니다"
            ,"5분 내 도착합니다"
            ,"7분 내 도착합니다"
            ,"10분내 도착합니다"
            ,"10분 이상걸리오니 조금만 기다려주세요."
            ,"도착했습니다. 기다리고 있습니다"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take priority, and the intent extras are the fallback; both sources are read
        // with the same two keys.
        if (getArguments() != null) {
            try {
                String paramobject = getArguments().getString(PARAM);
                sendArrivedMessage = getArguments().getBoolean(PARAM_ARRIVED, false);
                // Parse failures are only logged and leave cmdOrder null; doLoadList and doSendSms
                // then fail inside their own try blocks and only log.
                cmdOrder = new Gson().fromJson(paramobject, PRCMDB8.class);
            } catch (Exception e) {
                Log.log(getClass(), " param err " + e.getMessage());
            }

        } else {
            try {
                // getExtras() can return null when the intent has no extras; the exception that
                // follows is caught below.
                Bundle bd = getActivity().getIntent().getExtras();
                String paramobject = bd.getString(PARAM);
                sendArrivedMessage = bd.getBoolean(PARAM_ARRIVED, false);
                cmdOrder = new Gson().fromJson(paramobject, PRCMDB8.class);

            } catch (Exception e) {
                Log.log(getClass(), " param err " + e.getMessage());
            }
        }

    }

    /**
     * Filled with the canned phrases as ItemFAQ rows in onActivityCreated.
     */
    AdapterSmsPush mAdapterPop;
    /**
     * One-shot flag: set from PARAM_ARRIVED and cleared once the automatic arrival message has
     * been handed to doSendSms.
     */
    boolean sendArrivedMessage  = false;

    /**
     * PARAM holds the call record as JSON, and PARAM_ARRIVED holds a boolean that requests the
     * arrival message.
     */
    public static final String PARAM = "calldataparam";
    public static final String PARAM_ARRIVED = "calldataparam_arrived";

    /**
     * The call record supplies the customer number (getClientnum) and the call index
     * (getAllocindex) for both server requests.
     */
    PRCMDB8 cmdOrder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_dialog_smsmessage, container, false);

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 문자 대기열
        listview = (ListView) getView().findViewById(R.id.listView);
        mAdaper = new AdapterSms(getActivity());
        listview.setAdapter(mAdaper);
        listview.setOnItemClickListener(this);

        UI.bindOnClickEvent(getView(), R.id.buttonsendSms, this);
        UI.bindOnClickEvent(getView(), R.id.buttonPopClose, this);
        // Clicking the eitTextSms view opens the phrase picker; this fragment does not send typed
        // text.
        UI.bindOnClickEvent(getView(), R.id.eitTextSms, this);
        UI.bindIdsOnClickEvent(getView(), this, R.id.eitTextSms);
        UI.bindTypePaceArray(getView(), R.id.buttonsendSms, R.id.textViewTitlePop, R.id.eitTextSms);

        // The request is asynchronous, so the list fills when the response arrives.
        doLoadList();

        // 바로 보내기.
        mAdapterPop = new AdapterSmsPush(getActivity());
        // Each phrase is wrapped in an ItemFAQ, the same type OnFraSmsItemClickListner receives
        // back.
        for(String s: sms){
            ItemFAQ ent = new ItemFAQ();
            ent.setContents(s);
            mAdapterPop.add(ent);
        }

    }
    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.buttonPopClose:
                // Closing finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.buttonsendSms:
                doSendSms();
                break;
            case R.id.eitTextSms:{
                // The dialog reports the picked phrase back through OnFraSmsItemClickListner.
                FraDialogListSmsPush frasmspush =  FraDialogListSmsPush.showDialogProgress(getFragmentManager(), "");
                frasmspush.setFraDialogEventListener(this);
            }   break;
        }
    }

    /**
     * Nothing is sent while the eitTextSms tag is null, so a row tap, a dialog pick or the arrival
     * path must stage a message first.
     */
    private void doSendSms() {
        Log.log(getClass(), "...smssend...");
        try {
            TextView eit = ((TextView) getView().findViewById(R.id.eitTextSms));
            if (eit == null || eit.getTag() == null) return;
            ItemSmsPush daosms = (ItemSmsPush) eit.getTag();// => ItemSmsPush
            Log.log(getClass(), " daosms.get내용() " + daosms.get내용());
            {

                Log.log(getClass(), " cmdOrder.getClientnum() "+  cmdOrder.getClientnum() );
                // A null client number becomes an empty byte array, so the conversion below still
                // runs and the phone field is sent empty.
                if(cmdOrder.getClientnum() == null)
                    cmdOrder.setClientnum("".getBytes());

                final Map<String, String> params = new HashMap<String, String>();
                DAOUser daoUser = DAOUser.queryActivateUser(getActivity());
                String mtel = UTILString.getStringEUCKx67x68x69(cmdOrder.getClientnum());
                // Dashes are stripped, so 02-123-4567 is posted as 021234567. The other form
                // fields are memidx from the active user's driver id, contents from the staged
                // message, and callidx from the call record.
                params.put("phone", mtel.replace("-", ""));
                params.put("memidx", Integer.toString(daoUser.getDriverId()));
                params.put("contents", daosms.get내용());
                params.put("callidx", Integer.toString(cmdOrder.getAllocindex()));

                Log.log(getClass(), " daoUser.getDriverId() "+  daoUser.getDriverId() );
                Log.log(getClass(), " cmdOrder.getAllocindex() "+  cmdOrder.getAllocindex() );
                Log.log(getClass(), " URL " + "https://taxi-api.example/jvregdriverchatsend.jsp");
                Log.log(getClass(), " phone " +  mtel.replace("-", "") );
                Log.log(getClass(), " contents " +daosms.get내용());
                Log.log(getClass()," callidx " + Integer.toString(cmdOrder.getAllocindex()));
                String debugdat = new Gson().toJson(params);
                Log.log(getClass(), " URL + debugdat " + debugdat);

                MyVolley.init(getActivity());
                StringRequest request = new StringRequest(Request.Method.POST, "https://taxi-api.example/jvregdriverchatsend.jsp"
                        , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            Log.log(getClass(), "....글쓰기 결과" + response);
                            ItemHttpRoot ok = new Gson().fromJson(response, ItemHttpRoot.class);
                            // The server signals success with a success field of "0", and
                            // StringUtils.equals also accepts a null field. On success the sent
                            // item is appended and the list scrolls to it; otherwise the server's
                            // message is shown as a toast.
                            if( StringUtils.equals("0", ok.getSuccess())  ) {
                                mAdaper.add(daosms);
                                mAdaper.notifyDataSetChanged();

                                listview.smoothScrollToPosition(mAdaper.getCount() - 1);
                            }else{
                                UI.toast(getActivity(), "" + ok.getMessage());
                            }
                        }catch(Exception e){
                            Log.log(getClass(), "..글쓰기 오류" + e.getMessage());
                        }finally {
                            // Runs whether the send succeeded or failed: the guide text is
                            // restored and the tag is cleared, so pressing send again does nothing
                            // until a new message is staged. It is skipped if the view is already
                            // gone.
                            if (getView() != null) UI.bindText(getView(), R.id.eitTextSms, getString(R.string.text_send_sms_bush_guidl)).setTag(null);
                        }
                    }
                }
                        , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.log(getClass(), "doSendSms ..VolleyError 오류" + error.getMessage());
                        // On a network error, the parent's child back stack is popped when this
                        // fragment is nested; the staged message is kept.
                        if(getParentFragment() != null && getParentFragment().getChildFragmentManager() != null){
                            getParentFragment().getChildFragmentManager().popBackStack();
                        }
                    }
                }
                )
                {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError
                    {
                        // Volley sends these as form-encoded fields in the POST body.
                        return params;
                    }
                };

                MyVolley.getRequestQueue().add(request);
            }

        } catch (Exception e) {
            Log.log(getClass(), "...대기요청 오류 " + e.getMessage());
        }

    }

    /**
     * Fetches the full chat history for this call and replaces the list contents with it.
     */
    private void doLoadList() {
        Log.log(getClass(), "...smssend...");
        try {
            DAOUser daoUser = DAOUser.queryActivateUser(getActivity());
            String mtel = UTILString.getStringEUCKx67x68x69(cmdOrder.getClientnum());

            final Map<String, String> params = new HashMap<String, String>();
            params.put("phone", mtel.replace("-", ""));
            params.put("memidx", Integer.toString(daoUser.getDriverId()));
            params.put("callidx", Integer.toString(cmdOrder.getAllocindex()));

            Log.log(getClass(), " URL " + "https://taxi-api.example/jvregdriverchatall.jsp");
            String debugdat = new Gson().toJson(params);
            Log.log(getClass(), " URL + debugdat " + debugdat);

            MyVolley.init(getActivity());
            StringRequest request = new StringRequest(Request.Method.POST, "https://taxi-api.example/jvregdriverchatall.jsp"
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        Log.log(getClass(), "...response " + response);
                        ItemSmsPushGroup http = new Gson().fromJson(response, ItemSmsPushGroup.class);
                        // Rows are replaced only on a "0" success; clear() comes first so a reload
                        // never duplicates entries.
                        if( StringUtils.equals("0", http.getSuccess())  ) {
                            mAdaper.clear();
                            for(ItemSmsPush ent: http.get채팅정보())
                                mAdaper.add(ent);
                            mAdaper.notifyDataSetChanged();

                            listview.smoothScrollToPosition(mAdaper.getCount() - 1);
                        }

                        // Runs after any response that parses, successful or not; a network error
                        // or a parse failure skips the arrival send.
                        doSendSoonArrivedMessage();

                    } catch (Exception e) {
                        Log.log(getClass(), "...오류 " + e.getMessage());
                    }
                }
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.log(getClass(), "doLoadList ...대기요청 오류 " + error.getMessage());
                }
            }
            )
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    return params;
                }
            };

            MyVolley.getRequestQueue().add(request);
        } catch (Exception e) {
            Log.log(getClass(), "...대기요청 오류 " + e.getMessage());
        }

    }

    /**
     * Acts as if the driver had picked the last canned phrase: it shows the phrase in the field,
     * stages a matching ItemSmsPush with 사용자구분 "1" in the tag, and calls doSendSms. The work is
     * posted to the UI thread because it changes views.
     */
    private void doSendSoonArrivedMessage() {

        if (sendArrivedMessage)
        {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {

                        TextView eit = ((TextView) getView().findViewById(R.id.eitTextSms));

                        UI.bindText(getView(), R.id.eitTextSms, sms[sms.length-1]);
                        ItemSmsPush daosms = new ItemSmsPush();// => ItemSmsPush
                        daosms.set사용자구분("1");
                        daosms.set내용(sms[sms.length-1]);
                        eit.setTag(daosms);

                        doSendSms();

                        // Cleared after the hand-off so that a later history reload does not send
                        // the arrival message again.
                        sendArrivedMessage = false;

                    } catch (Exception e) {
                        Logging.TraceLog(getClass(), "doSendSoonArrivedMessage thread Except " + e.getMessage());
                    }

                }
            });

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Tapping a history row stages its text as a new ItemSmsPush marked 사용자구분 "1" and shows it
        // in the field; sending still needs the send button.
        try {
            TextView eit = ((TextView) getView().findViewById(R.id.eitTextSms));

            // The rows are the chat history: the tapped message's text is taken to send again.
            eit.setText(mAdaper.getItem(position).get내용());
            ItemSmsPush daosms = new ItemSmsPush();// => ItemSmsPush
            daosms.set사용자구분("1");
            daosms.set내용(mAdaper.getItem(position).get내용());
            eit.setTag(daosms);
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "Except " + e.getMessage());
        }
    }

    @Override
    public void OnFraSmsItemClickListner(Fragment fra, ItemFAQ ent, int postion) {
        // A phrase picked in the dialog is staged the same way as a history tap: it is shown in
        // the field and stored in the field's tag.
        ItemSmsPush daosms = new ItemSmsPush();// => ItemSmsPush
        daosms.set사용자구분("1");
        daosms.set내용(ent.getContents());

        TextView eit =((TextView)getView() .findViewById(R.id.eitTextSms));
        eit.setText(ent.getContents() );
        eit.setTag(daosms);
    }


}
