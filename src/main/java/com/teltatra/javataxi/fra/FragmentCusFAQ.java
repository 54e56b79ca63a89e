/*
 * Shows a two-level FAQ screen: a category list fetched from the server fills a drop-down adapter,
 * and the chosen category's entries fill a RecyclerView. onActivityCreated sends the first POST.
 * Its response refills mAdapter and loads the first category's entries through doBindSubFaQList,
 * which posts the phone number together with that category's code. Tapping the category label
 * opens a popup backed by the same mAdapter, and picking a row there runs doBindSubFaQList again.
 * Both requests send the phone number encrypted, with an "encryption" flag, when
 * MyApplication.isEncrypt is set, and send it plain otherwise.
 */
package com.teltatra.javataxi.fra;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.log.Log;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListPopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.adapter.AdapterCusFaq;
import com.teltatra.javataxi.adapter.AdapterRecycleFAQList;
import com.teltatra.javataxi.item.http.ItemFAQ;
import com.teltatra.javataxi.item.http.ItemFAQData;
import com.teltatra.javataxi.item.http.ItemFAQDataGroup;
import com.teltatra.javataxi.item.http.ItemFAQGroup;
import com.teltatra.javataxi.util.LocalEncrypter;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.brivaza.dao.DAOUser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import util.Logging;
import util.UTILString;

public class FragmentCusFAQ extends FragmentRoot implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    /**
     * Bundle keys. newInstance writes only ARG_PARAM1, so mParam2 is read as null unless a caller
     * puts ARG_PARAM2 into the arguments itself.
     */
    private final static String ARG_PARAM1 = "param1";
    private final static String ARG_PARAM2 = "param2";

    private String mParam1, mParam2;

    /**
     * Holds the categories from the first response. onClick's popup shows it and reads rows from
     * it by position, so it must exist before that response arrives.
     */
    AdapterCusFaq mAdapter;

    private Context mComtext;

    public FragmentCusFAQ(){

    }

    /**
     * Stores param1 in the arguments Bundle, so the value is restored from there when the system
     * recreates the fragment.
     */
    public static FragmentCusFAQ newInstance(String param1){
        FragmentCusFAQ fragment = new FragmentCusFAQ();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mComtext = getContext();
        // getArguments() is null when the fragment was built with the bare constructor and no
        // arguments, so both params then stay null.
        if(getArguments() != null){
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cus_faq, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        UI.bindTypePaceArray(getView(),
                R.id.textViewTitle, R.id.buttonPopClose,
                R.id.buttonCallPhone, R.id.buttonCusFaQ,
                R.id.buttonCusBoard, R.id.buttonPopClose,
                R.id.textCallGuide ,R.id.textCallNumber,
                R.id.textCusFaQKind);
        // Five views get this class as their click listener, but onClick has cases only for
        // textCusFaQKind and buttonPopClose. Taps on the others reach no case and do nothing.
        UI.bindIdsOnClickEvent(getView(), this,
                R.id.buttonCallPhone,
                R.id.buttonCusFaQ,
                R.id.buttonCusBoard,
                R.id.buttonPopClose,
                R.id.textCusFaQKind);
        UI.bindText(getView(), R.id.textViewTitle, getString(R.string.button_cus_fq));

        // Created before the request is queued, because the category response writes into it and
        // the popup uses it as its adapter.
        mAdapter = new AdapterCusFaq(getActivity());

        // Looked up through the activity rather than getView(), so this finds the first view with
        // that id anywhere in the activity's hierarchy.
        RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.faq_cardList);
        recyclerView.setHasFixedSize(true);

        // Only the layout manager is set here. Each sub-list response in doBindSubFaQList attaches
        // a fresh adapter later.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // Initialises the shared queue before getRequestQueue() is called below.
        MyVolley.init(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.cabservice.example/jvregdriverfaqdiv_URL.jsp",
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        try{
                            Log.log(this.getClass(), "ItemFAQGroup ...response " + response);

                            // A malformed body or a null category list throws, and the catch below
                            // only logs it. No sub-list request is then sent from here.
                            ItemFAQGroup itemFAQGroup = new Gson().fromJson(response, ItemFAQGroup.class);
                            // Clearing first means a repeated response replaces the categories
                            // instead of appending duplicates.
                            mAdapter.clear();
                            for(ItemFAQ faq: itemFAQGroup.getCategory()){
                                mAdapter.add(faq);
                            }
                            // Auto-selects the first category. For example, with three categories,
                            // item 0's code is posted and its entries are shown. With zero
                            // categories, no second request is made.
                            if(mAdapter.getCount() > 0) {
                                ItemFAQ faq = (ItemFAQ)mAdapter.getItem(0);
                                doBindSubFaQList(faq);
                            }

                        }catch (Exception e){
                            Logging.TraceLog(this.getClass(), "Except " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logging.TraceLog(this.getClass(), "onErrorResponse: "+ error.getMessage());
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                DAOUser.queryActivateUser(getActivity());
                try {
                    if(MyApplication.isEncrypt) {
                        params.put("encryption", "1");
                        params.put("phone", LocalEncrypter.returnEncryptURLCode(UTILString.getDeviceCDMANumber(getActivity())));
                    }else{
                        params.put("phone", UTILString.getDeviceCDMANumber(getActivity()));
                    }
                }catch (Exception e){
                    params.put("phone", UTILString.getDeviceCDMANumber(getActivity()));
                    e.printStackTrace();
                }
                Logging.TraceLog(this.getClass(), "params: https://api.cabservice.example/jvregdriverfaqdiv_URL.jsp" + params);
                return  params;
            }
        };
        MyVolley.getRequestQueue().add(stringRequest);

    }

    private void doBindSubFaQList(ItemFAQ item){
        MyVolley.init(getActivity());
        Log.w("getCategorycode: "+item.getCategorycode());
        Log.log(getClass(), "333 url: http://api.cabservice.example/jvregdriverfaqlist_URL.jsp");

        StringRequest stringRequest2 = new StringRequest(Request.Method.POST,
                "http://api.cabservice.example/jvregdriverfaqlist_URL.jsp",
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        // Stops if the fragment has been detached while the request was in flight,
                        // since getActivity() would then be null.
                        if (!isAdded()) return;
                        RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.faq_cardList);
                        // Empty list that the catch below uses as a fallback.
                        ArrayList<ItemFAQData> itemList= new ArrayList<>();
                        Log.log(this.getClass(), "ItemFAQDataGroup...response " + response);

                        try{
                            ItemFAQDataGroup itemFAQDataGroup = new Gson().fromJson(response, ItemFAQDataGroup.class);
                            // Each response installs a new adapter, replacing the previous
                            // category's entries outright rather than merging with them.
                            AdapterRecycleFAQList adapterRecycleFAQList = new AdapterRecycleFAQList(itemFAQDataGroup.getList());
                            recyclerView.setAdapter(adapterRecycleFAQList);
                        }catch (Exception e){
                            AdapterRecycleFAQList adapterRecycleFAQList = new AdapterRecycleFAQList(itemList);
                            recyclerView.setAdapter(adapterRecycleFAQList);
                            Log.log(this.getClass(), "...오류 "+e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logging.TraceLog(this.getClass(), "onErrorResponse: "+ error.getMessage());
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // request params: phone, code
                try {
                    if(MyApplication.isEncrypt) {
                        params.put("encryption", "1");
                        params.put("phone", LocalEncrypter.returnEncryptURLCode(UTILString.getDeviceCDMANumber(getActivity())));
                        // The category code is encrypted the same way as the phone number. The
                        // plain branch and the catch send it unencoded.
                        params.put("code", LocalEncrypter.returnEncryptURLCode(item.getCategorycode()));
                    }else{
                        params.put("phone", UTILString.getDeviceCDMANumber(getActivity()));
                        params.put("code", item.getCategorycode());
                    }
                }catch (Exception e){
                    params.put("phone", UTILString.getDeviceCDMANumber(getActivity()));
                    params.put("code", item.getCategorycode());
                    e.printStackTrace();
                }
                Logging.TraceLog(this.getClass(), "http://api.cabservice.example/jvregdriverfaqlist_URL.jsp params: " + params);
                return  params;
            }
        };
        MyVolley.getRequestQueue().add(stringRequest2);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.textCusFaQKind :
                // Modal popup anchored to the tapped label and matching its width. It lists
                // whatever mAdapter currently holds, and is empty until the category response has
                // arrived.
                ListPopupWindow listPopupWindow = new ListPopupWindow(getActivity());
                listPopupWindow.setWidth(v.getWidth());
                listPopupWindow.setAdapter(mAdapter);
                listPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                listPopupWindow.setModal(true);
                listPopupWindow.setAnchorView(v);
                listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        listPopupWindow.dismiss();
                        // The position i maps directly to mAdapter. Tapping the third row gives i
                        // = 2, and item 2's text replaces the label while its code is used for the
                        // new request.
                        ItemFAQ item = mAdapter.getItem(i);
                        UI.bindText(getView(), R.id.textCusFaQKind,item.getContents());
                        // Keeps the chosen ItemFAQ on the label view itself.
                        getView().findViewById(R.id.textCusFaQKind).setTag(item);
                        doBindSubFaQList(item);
                        // after select, set qna list
                    }
                });
                listPopupWindow.show();
                // ListPopupWindow creates its list view only in show(), so the divider can be set
                // only after that call.
                if(listPopupWindow.getListView() != null){
                    listPopupWindow.getListView().setDivider(getDrawable(R.drawable.img_line));
                }

                break;
            case R.id.buttonPopClose:
                // Pops the back stack of the parent fragment's child manager, removing this screen
                // when it was added there as a child fragment.
                getParentFragment().getChildFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Left empty; this class registers no checkable views with itself.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    /**
     * Left empty, so packets delivered to this fragment are ignored.
     */
    @Override
    public void APPOnReceivePacket(byte head, byte[] body, String ackNo) {

    }

    /**
     * Left empty, so handler messages delivered to this fragment are ignored.
     */
    @Override
    public void APPOnHandlerEvent(Message msg) {

    }

}
