/*
 * Shows a form where the active driver writes a new customer inquiry or views and updates one
 * passed in as JSON. After the activity is created it POSTs for the category list, fills mAdapter
 * and preselects the category whose code matches the passed inquiry. The selected category is kept
 * as the tag of the category label, and both submit methods read it from there. Each submit checks
 * its input, POSTs form parameters (encrypted when MyApplication.isEncrypt is set), shows a toast
 * with the result and pops the parent fragment's child back stack. A passed inquiry whose category
 * value is "1" turns the form read-only.
 */
package com.teltatra.javataxi.fra;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.log.Log;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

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
import com.teltatra.javataxi.item.http.ItemHttpRoot;
import com.teltatra.javataxi.util.LocalEncrypter;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.brivaza.dao.DAOUser;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import util.Logging;

/**
 * The category label's tag is the shared state between the loaded list, the popup picker and both
 * submit methods. A null tag means no category is chosen, and the submit methods refuse to send in
 * that case.
 */
public class FragmentCustAskForm extends FragmentRoot implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Stays null when the argument is missing, empty or fails to parse. A non-empty index switches
     * the form into edit mode in onActivityCreated.
     */
    ItemASKData mItemASK;
    private String mParam1;
    private String mParam2;

    /**
     * Filled by the category response and used by the picker popup. It is empty until that
     * response arrives.
     */
    AdapterCusAsk mAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 JSON of the inquiry to show, or empty for a new one.
     * @return A new instance of fragment FragmentCustAskForm.
     */
    public static FragmentCustAskForm newInstance(String param1) {
        // Only param1 is stored, under ARG_PARAM1. onCreate reads it back from the arguments.
        FragmentCustAskForm fragment = new FragmentCustAskForm();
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


            // A parse failure is only logged. mItemASK stays null, so the form opens in
            // new-inquiry mode instead of failing.
            if (mParam1 != null && !TextUtils.isEmpty(mParam1)) {
                Log.log(getClass(), " 넘어온 인자 확인 " + mParam1);
                try {
                    Gson gson = new Gson();
                    mItemASK = gson.fromJson(mParam1, ItemASKData.class);
                } catch (Exception e) {
                    Log.log(getClass(), " 넘어온 인자 확인  err " + e.getMessage());
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cust_writeform, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        UI.bindTypePaceArray(getView(), R.id.textViewTitle, R.id.buttonPopClose, R.id.buttonCallPhone, R.id.buttonCusFaQ, R.id.buttonCusBoard, R.id.buttonPopClose, R.id.textCallGuide, R.id.textCallNumber,
                R.id.textCusFaQKind, R.id.buttonAskMyBoard, R.id.editTextWriteForm, R.id.buttonAskUpdate);

        // Every listed id dispatches to onClick, which switches on the view id.
        UI.bindIdsOnClickEvent(getView(), this, R.id.buttonCallPhone, R.id.buttonCusFaQ, R.id.buttonCusBoard, R.id.buttonPopClose, R.id.textCusFaQKind, R.id.buttonAskMyBoard, R.id.buttonAskUpdate);

        //---- 타이틀 타이핑....
        UI.bindText(getView(), R.id.textViewTitle, getString(R.string.text_cust_write));

        mAdapter = new AdapterCusAsk(getActivity());

        // Each request path in this class initialises MyVolley before queueing.
        MyVolley.init(getActivity());
        String url = "http://service.example/jvregdrivercomplaintdiv_URL.jsp";
        Log.log(getClass(), " url " + url);
        // The category list loads asynchronously, so the label and the adapter are filled only
        // after this view has been set up.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response == null) {
                    Log.log(getClass(), "111 ...응답 .. " + "null");
                } else {
                    Log.log(getClass(), "111 ...응답 .. " + response.length());
                    // Surrounding whitespace is trimmed before parsing. A null response makes Gson
                    // return null, so the loop below throws. The catch only logs it, which leaves
                    // the adapter empty.
                    response = StringUtils.trim(response);
                }

                Log.log(getClass(), "111 ...응답 .. " + response);
                try {

                    // The adapter is cleared first so that a later response replaces the list
                    // instead of appending to it.
                    mAdapter.clear();

                    Gson gson = new Gson();
                    ItemASKGroup item = gson.fromJson(response, ItemASKGroup.class);

                    // The label is reset to the prompt text with a null tag. Unless a matching
                    // code is found below, submitting stays blocked by the null-tag checks.
                    TextView text = UI.bindText(getView(), R.id.textCusFaQKind, getString(R.string.text_custype_category_need));

                    text.setTag(null);


                    for (ItemASK it : item.getCategory()) {

                        mAdapter.add(it);

                        android.log.Log.log(getClass(), "...item " + it.getContents());

                        // Preselection compares category codes. For example, with a passed code
                        // "3", the fetched item whose code is "3" becomes the tag and its contents
                        // become the label. If several items share the code, the last one wins
                        // because later passes overwrite the tag.
                        if (mItemASK != null && !TextUtils.isEmpty(mItemASK.getCategorycode())) {
                            if (TextUtils.equals(mItemASK.getCategorycode(), it.getCategorycode())) {
                                text.setTag(it);
                                UI.bindText(getView(), R.id.textCusFaQKind, it.getContents());
                            }
                        }
                    }
                } catch (Exception e) {
                    android.log.Log.log(getClass(), "...item e " + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                android.log.Log.log(getClass(), "exeAskUpdateForm " + "...응답 .error. " + error.getMessage());

                // A failed load closes the form. The isAdded check skips the pop when the fragment
                // is no longer attached.
                if (isAdded()) getParentFragment().getChildFragmentManager().popBackStack();

            }
        }) {
            // Volley calls this to build the POST form body. It sends only the member id,
            // encrypted and marked with encryption "1" when MyApplication.isEncrypt is set.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                DAOUser user = DAOUser.queryActivateUser(getActivity());


                try {
                    if (MyApplication.isEncrypt){
                        params.put("encryption", "1");
                        params.put("memidx", LocalEncrypter.returnEncryptURLCode(user.getDriverId()));
                    } else {
                        params.put("memidx", String.valueOf(user.getDriverId()));
                    }
                } catch (Exception e) {
                    params.put("memidx", String.valueOf(user.getDriverId()));
                    e.printStackTrace();
                }

                Logging.TraceLog(getClass(), "http://service.example/jvregdrivercomplaintdiv_URL.jsp"+" params: " + params);
                return params;
            }
        };

        // SINGLETONE 패턴을 활용할 것.
        MyVolley.getRequestQueue().add(request);


        // 유저가 입력한 정보 disable 모드
        final EditText editTextWriteForm = (EditText) getView().findViewById(R.id.editTextWriteForm);
        // v and editTextWriteForm refer to the same view. v is used only to set its background.
        View v = getView().findViewById(R.id.editTextWriteForm);
        TextView viewKind = (TextView) getView().findViewById(R.id.textCusFaQKind);


        // Edit mode is chosen by a non-empty index. It swaps the write button for the update
        // button, fills in the saved text and changes the title.
        if (mItemASK != null && !TextUtils.isEmpty(mItemASK.getIndex())) {

            UI.bindViewVisibility(getView(), R.id.buttonAskMyBoard, View.GONE);
            UI.bindViewVisibility(getView(), R.id.buttonAskUpdate, View.VISIBLE);

            UI.bindText(getView(), R.id.editTextWriteForm, mItemASK.getDetailcontents());

            UI.bindText(getView(), R.id.textViewTitle, getString(R.string.text_cust_view_update));

            v.setBackgroundResource(R.drawable.input_txt1);


            // A category value of "1" hides the category selector and the action buttons. It also
            // stops the label and the text field from taking focus, so the inquiry can only be
            // read. The label's tag is set to the passed inquiry here, so it is not null.
            if (TextUtils.equals("1", mItemASK.getCategory())) {
                try {
                    UI.bindViewVisibility(getView(), R.id.layoutTypeCustDiv, View.GONE);

                    UI.bindText(getView(), R.id.textViewTitle, getString(R.string.text_cust_view_answer));

                    UI.bindViewVisibility(getView(), R.id.layoutActionButtons, View.GONE);

                    viewKind.setFocusable(false);
                    viewKind.setClickable(false);
                    editTextWriteForm.setFocusable(false);

                    viewKind.setTag(mItemASK);



                } catch (Exception e) {
                    Logging.TraceLog(getClass(), "Except " + e.getMessage());
                }
            }
        } else {

            // New-inquiry mode shows the category selector and the write button and hides the
            // update button.
            v.setBackgroundResource(R.drawable.input_txt1);
            UI.bindText(getView(), R.id.textViewTitle, getString(R.string.text_cust_write));

            // 등록 모드
            UI.bindViewVisibility(getView(), R.id.layoutTypeCustDiv, View.VISIBLE);

            UI.bindViewVisibility(getView(), R.id.buttonAskMyBoard, View.VISIBLE);
            UI.bindViewVisibility(getView(), R.id.buttonAskUpdate, View.GONE);


        }
    }

    /**
     * Sends nothing until a category has been chosen. Unlike the update path, it does not check
     * that the text is non-empty.
     */
    private void exeAskWriteForm() {

        if (getView().findViewById(R.id.textCusFaQKind).getTag() == null) {
            UI.toast(getActivity(), "분류를 선택해주세요.");
            return;
        }
        MyVolley.init(getActivity());

        String url = "https://service.example/jvregdrivercomplaintsend_URL.jsp";
        Log.log(getClass(), "....URL" + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Log.log(getClass(), "....글쓰기 결과" + response);

                    Gson gson = new Gson();
                    ItemHttpRoot item = gson.fromJson(response, ItemHttpRoot.class);

                    // The server reports success with "0". Any other value shows the server's
                    // message, and a null message is shown as the text "null" because of the
                    // string concatenation.
                    if (StringUtils.equals("0", item.getSuccess())) {
                        UI.toast(getActivity(), "글쓰기 성공했습니다.");
                    } else {
                        UI.toast(getActivity(), "" + item.getMessage());
                    }


                } catch (Exception e) {
                    Logging.TraceLog(getClass(), "Except " + e.getMessage());
                } finally {
                    // The finally block closes the form whether the post succeeded, failed or
                    // could not be parsed.
                    if (isAdded()) getParentFragment().getChildFragmentManager().popBackStack();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                android.log.Log.log(getClass(), "exeAskWriteForm " + "...응답 .error. " + error.getMessage());

                // Write failures show the Volley error message. Update failures close without a
                // toast.
                UI.toast(getActivity(), "" + error.getMessage());
                if (isAdded()) getParentFragment().getChildFragmentManager().popBackStack();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                DAOUser user = DAOUser.queryActivateUser(getActivity());
                // 입력한 정보...
                final EditText editTextWriteForm = (EditText) getView().findViewById(R.id.editTextWriteForm);
                final String contents = editTextWriteForm.getText().toString();
                View viewTag = getView().findViewById(R.id.textCusFaQKind);
                // The category was already checked before queueing. This repeat check returns null
                // instead of a map, and posts its toast through runOnUiThread because getParams
                // may run off the main thread.
                if (viewTag.getTag() == null) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UI.toast(getActivity(), "분류를 선택해주세요.");
                        }
                    });
                    return null;
                }

                ItemASK itemTag = (ItemASK) viewTag.getTag();

                try {
                    // The member id, centre id and category code are encrypted, but contents is
                    // always sent as typed.
                    if (MyApplication.isEncrypt){
                        params.put("encryption", "1");
                        params.put("memidx", LocalEncrypter.returnEncryptURLCode(user.getDriverId()));
                        params.put("cenid", LocalEncrypter.returnEncryptURLCode(user.getCenterCode()));
                        params.put("code", LocalEncrypter.returnEncryptURLCode(itemTag.getCategorycode()));
                        params.put("contents", contents);
                    } else {
                        params.put("memidx", Integer.toString(user.getDriverId()));
                        params.put("contents", contents);
                        params.put("cenid", user.getCenterCode());
                        params.put("code", itemTag.getCategorycode());
                    }
                } catch (Exception e) {
                    // If encryption fails, every field is sent plain and the encryption flag is
                    // left out.
                    params.put("memidx", Integer.toString(user.getDriverId()));
                    params.put("contents", contents);
                    params.put("cenid", user.getCenterCode());
                    params.put("code", itemTag.getCategorycode());
                    e.printStackTrace();
                }
                Logging.TraceLog(getClass(), "https://service.example/jvregdrivercomplaintsend_URL.jsp"+" params: " + params);
                return params;
            }
        };

        // SINGLETONE 패턴을 활용할 것.
        MyVolley.getRequestQueue().add(request);
    }


    // 고객의 소리 QnA 답변 받은 데이터를 업데이트 했을 때...


    private void exeAskUpdateForm() {

        // Needs both a chosen category and non-empty text before queueing. It reads mItemASK's
        // index, so it depends on the edit branch that shows the update button.
        if (getView().findViewById(R.id.textCusFaQKind).getTag() == null) {
            UI.toast(getActivity(), "분류를 선택해주세요.");
            return;
        }
        if (TextUtils.isEmpty(((EditText) getView().findViewById(R.id.editTextWriteForm)).getText())) {
            UI.toast(getActivity(), "내용을 입력해주세요.");
            return;
        }
        MyVolley.init(getActivity());

        String url = "https://service.example/jvregdrivercomplaintreplace_URL.jsp";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Log.log(getClass(), "....글쓰기 결과" + response);

                    Gson gson = new Gson();
                    ItemHttpRoot item = gson.fromJson(response, ItemHttpRoot.class);

                    if (StringUtils.equals("0", item.getSuccess())) {
                        UI.toast(getActivity(), getString(R.string.text_cust_ask_update_success));
                    } else {
                        UI.toast(getActivity(), "" + item.getMessage());
                    }


                } catch (Exception e) {
                    Logging.TraceLog(getClass(), "Except " + e.getMessage());
                } finally {
                    if (isAdded()) getParentFragment().getChildFragmentManager().popBackStack();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                android.log.Log.log(getClass(), "exeAskUpdateForm " + "...응답 .error. " + error.getMessage());

                if (isAdded()) getParentFragment().getChildFragmentManager().popBackStack();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                View viewTag = getView().findViewById(R.id.textCusFaQKind);
                EditText editText = (EditText) getView().findViewById(R.id.editTextWriteForm);
                if (viewTag.getTag() == null) {
                    UI.toast(getActivity(), "분류를 선택해주세요.");
                    return null;
                }
                ItemASK tag = (ItemASK) viewTag.getTag();
                String contents = editText.getText().toString();

                // The content is checked again when the request body is built, in case the field
                // was cleared after queueing.
                if (contents == null || TextUtils.isEmpty(contents)) {
                    UI.toast(getActivity(), "내용을 입력해주세요.");
                    return null;
                }

                DAOUser user = DAOUser.queryActivateUser(getActivity());
                try {
                    // complaintidx takes the passed inquiry's index, so the server updates that
                    // inquiry. Contents is sent unencrypted in both branches.
                    if (MyApplication.isEncrypt){
                        params.put("encryption", "1");
                        params.put("memidx", LocalEncrypter.returnEncryptURLCode(user.getDriverId()));
                        params.put("complaintidx", LocalEncrypter.returnEncryptURLCode(mItemASK.getIndex()));
                        params.put("contents", contents);
                    } else {
                        params.put("memidx", Integer.toString(user.getDriverId()));
                        params.put("complaintidx", mItemASK.getIndex());
                        params.put("contents", contents);
                    }
                } catch (Exception e) {
                    params.put("memidx", Integer.toString(user.getDriverId()));
                    // The fallback after an encryption failure sends the same three fields plain,
                    // without the encryption flag.
                    params.put("complaintidx", mItemASK.getIndex());
                    params.put("contents", contents);
                    e.printStackTrace();
                }
                Logging.TraceLog(getClass(), "https://service.example/jvregdrivercomplaintreplace_URL.jsp"+" params: " + params);
                return params;
            }
        };

        // SINGLETONE 패턴을 활용할 것.
        MyVolley.getRequestQueue().add(request);
    }


    @Override
    public void onClick(View v) {
        // Ids not handled here are ignored. The switch covers only these four of the ids
        // registered in onActivityCreated.
        switch (v.getId()) {

            case R.id.buttonAskMyBoard: {
                exeAskWriteForm();
            }
            break;
            case R.id.buttonAskUpdate: {
                exeAskUpdateForm();
            }
            break;

            case R.id.buttonPopClose: {


                // The soft keyboard is hidden before the pop so it does not stay open over the
                // parent fragment.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                getParentFragment().getChildFragmentManager().popBackStack();
            }
            break;
            case R.id.textCusFaQKind: {

                // Before the category response arrives, or if it failed to parse, the adapter is
                // empty and tapping the label does nothing.
                if (mAdapter != null && mAdapter.getCount() > 0) {

                    final ListPopupWindow listPopupWindow = new ListPopupWindow(getActivity());


                    // The popup matches the label's width and opens anchored to it as a modal
                    // list.
                    listPopupWindow.setWidth(v.getWidth());
                    listPopupWindow.setAdapter(mAdapter);
                    listPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    listPopupWindow.setModal(true);
                    listPopupWindow.setAnchorView(v);
                    listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            listPopupWindow.dismiss();
                            ItemASK itemASK = mAdapter.getItem(position);
                            // The label text and its tag are set together. The tag is what both
                            // submit methods check, so changing the text alone would not count as
                            // a selection.
                            UI.bindText(getView(), R.id.textCusFaQKind, itemASK.getContents()).setTag(itemASK);
                        }
                    });
                    listPopupWindow.show();
                    // ListPopupWindow creates its list view only after show, so the divider is set
                    // afterwards behind a null check.
                    if (listPopupWindow.getListView() != null)
                        listPopupWindow.getListView().setDivider(getDrawable(R.drawable.img_line));

                }
            }
            break;
        }
    }

    /**
     * Handler messages, received packets and checked-state changes are all ignored by this form.
     */
    @Override
    public void APPOnHandlerEvent(Message msg) {

    }

    @Override
    public void APPOnReceivePacket(byte nSourceLength, byte[] szRcvBuf, String message) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
