/*
 * Collects a payment amount from two number fields in a full-screen dialog, shows their sum in
 * digits and in Korean words, and posts it with Volley when the pay button is tapped. The shared
 * text watcher recomputes the sum after every edit and writes it to tv_total_won with a " 원"
 * suffix. doSendPay later reads that label back, strips the suffix and sends it as the amount. The
 * response is parsed with Gson into ItemPay. An alert shows success or failure, a result command
 * goes to setEnuiCallCmd, and the dialog is dismissed on every outcome, including request errors.
 */
package com.teltatra.javataxi.fra;

import android.content.DialogInterface;
import android.log.Log;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.ENUICallCmd;
import com.teltatra.javataxi.item.http.ItemPay;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import util.Logging;

public class FraDialogPay extends FragmentDRoot implements View.OnClickListener {

    public static final String PARAM1 = "MID";
    public static final String PARAM2 = "TID";
    private static String TAG = "FraDialogPay";
    public static FraDialogPay newInstance(String pMID , String pTID) {

        FraDialogPay f = new FraDialogPay();
        Bundle b = new Bundle();
        b.putString(PARAM1, pMID);
        b.putString(PARAM2, pTID);
        f.setArguments(b);
        f.setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        return f;
    }

    /**
     * Values from the PARAM1 and PARAM2 arguments, read in onViewCreated.
     */
    private String mMid;
    private String mTid;
    /**
     * Sum label whose text is both the display and the source of the amount sent in doSendPay, so
     * its format must stay "<number> 원".
     */
    private TextView tv_total_won;
    private TextView tvHanWon;

    /**
     * Shared by both input fields, so editing either one recomputes the total from the current
     * text of both.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.log(getClass(), "beforeTextChanged ..1 " + s);
            Log.log(getClass(), "beforeTextChanged ..1 " + s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.log(getClass(), "onTextChanged ..1 " + s);
            Log.log(getClass(), "onTextChanged ..1 " + s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.log(getClass(), "afterTextChanged ..1 " + s);
            Log.log(getClass(), "afterTextChanged ..1 " + s.toString());
            // Each field is parsed on its own. An empty or non-numeric field throws
            // NumberFormatException, is logged and counts as 0, so the other field's value still
            // shows.
            int value1 = 0, value2 = 0;
            try {
                value1 = Integer.parseInt(et_PayInput1.getText().toString());
             } catch (NumberFormatException e) {
                Log.log(getClass(), "NumberFormatException ..1 " + e.getMessage());
            } catch (Exception e) {
                Log.log(getClass(), "Exception ..1 " + e.getMessage());
            }
            try {
                value2 = Integer.parseInt(et_PayInput2.getText().toString());
            } catch (NumberFormatException e) {
                Log.log(getClass(), "NumberFormatException ..1 " + e.getMessage());
            } catch (Exception e) {
                Log.log(getClass(), "Exception ..1 " + e.getMessage());
            }

            // For example, 1000 and 500 give "1500 원" here and "천오백 원" below.
            int totalWon = value1 + value2;
            tv_total_won.setText(String.valueOf(totalWon) + " 원");

            // 입력한 숫자를 한글표기로 나타냄
            tvHanWon.setText(NumberToKor(String.valueOf(totalWon)));
        }
    };

    private EditText et_PayInput1;
    private EditText et_PayInput2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resize mode shrinks the dialog window when the soft keyboard opens, so the fields and
        // buttons are not covered.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return inflater.inflate(R.layout.fragment_dialog_pay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and listeners are set up only when arguments exist. Without them the dialog just
        // shows a notice alert whose button dismisses it.
        if(getArguments() != null) {
            mMid = getArguments().getString(PARAM1);
            mTid = getArguments().getString(PARAM2);

            UI.bindTypePaceArray(getView(), R.id.textViewTitle, R.id.buttonPopClose, R.id.btnPay, R.id.btnCancel, R.id.tv_total_txt, R.id.tv_total_won);
            UI.bindIdsOnClickEvent(getView(), this, R.id.buttonPopClose, R.id.btnPay, R.id.btnCancel);

            UI.bindText(getView(), R.id.textViewTitle, getString(R.string.button_cus_pay));
            UI.bindText(getView(), R.id.textViewTitle, getString(R.string.button_cus_pay_input));

            tv_total_won = (TextView) getView().findViewById(R.id.tv_total_won);
            tvHanWon = (TextView) getView().findViewById(R.id.tvHanWon);

            et_PayInput1 = (EditText)getView().findViewById(R.id.et_PayInput1);
            et_PayInput2 = (EditText)getView().findViewById(R.id.et_PayInput2);
            et_PayInput1.addTextChangedListener(textWatcher);
            et_PayInput2.addTextChangedListener(textWatcher);
        } else {
            UI.showAlert(getContext(), "알림", "원이 결제 되었습니다.", null, null, null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Builds the Korean reading of a digit string by writing each nonzero digit followed by the
     * unit for its position counted from the right; zero digits write nothing. The input must
     * contain only digits, since each character goes through Integer.parseInt. An empty string
     * skips the loop and yields just " 원". "0" yields the same, because its only digit writes
     * nothing.
     */
    private String NumberToKor(String _number){
        String hanAmount = _number;
        String[] arrNumber = {"","일","이","삼","사","오","육","칠","팔","구"};
        String[] arrUnit = {"","십","백","천","만","십만","백만","천만","억","십억","백업","천억","조","십조","백조","천조","경","십경","백경","천경","해","십해","백해","천해"};

        if(_number.length() > 0) {

            String temp = "";
            String[] arrStr = new String[_number.length()];
            for(int i = 0 ; i < arrStr.length; i++){
                arrStr[i] = _number.substring(i, i + 1);
            }

            int arrLength = arrStr.length;
            for(int i = 0; i < arrLength; i++){
                String unit = "";
                // Index of the last digit, so curPos - i is the power of ten for digit i. For
                // "1500", the 5 at i = 1 gets power 2 and unit 백.
                int curPos = arrLength -1 ;
                if(arrNumber[Integer.parseInt(arrStr[i])] != ""){
                    unit = arrUnit[curPos - i];

                    // 같은 만 단위 안에 뒤따르는 숫자가 있으면 단위를 첫 글자만 사용
                    if(curPos - i > 4){
                        // When the next or second-next digit is nonzero and lies in the same group
                        // of four places, the unit is cut to its first character. For 150000, the
                        // 1 sits at power 5 and the 5 at power 4. Both fall in group 5/4 = 4/4 =
                        // 1, so the unit becomes 십, giving 일십 then 오만. Indexes i+1 and i+2 stay in
                        // range because this branch needs at least five digits after i.
                        if((Math.floor(Double.valueOf((curPos - i) / 4)) == Math.floor(Double.valueOf((curPos - i - 1) / 4))
                                && arrNumber[Integer.parseInt(arrStr[i + 1])] != "")
                                || (Math.floor(Double.valueOf((curPos - i) / 4)) == Math.floor(Double.valueOf((curPos - i - 2) / 4))
                                && arrNumber[Integer.parseInt(arrStr[i + 2])] != "")){
                            unit = arrUnit[curPos - i].substring(0, 1); // "십만" => "십"
                        }
                    }
                }

                temp += arrNumber[Integer.parseInt(arrStr[i])] + unit;
            }

            hanAmount = temp;
        }

        // Every 일 is then removed from the whole text, so "일십오만" becomes "십오만 원" and "일천오백"
        // becomes "천오백 원".
        hanAmount = hanAmount.replace("일", "");
        hanAmount += " 원";
        return hanAmount;
    }

    /**
     * Sends the amount as a form POST. The listeners and getParams below run later, when Volley
     * processes the request, after this method has returned.
     */
    private void doSendPay(){
        try {

            MyVolley.init(getActivity());

            StringRequest request = new StringRequest(Request.Method.POST, "https://pay.example:48010/mainPay.do", new Response.Listener<String>() {
                @Override
                public void onResponse(String _response) {
                    try {
                        Log.log(getClass(),"...response "+_response);
                        ItemPay itemPay = new Gson().fromJson(_response, ItemPay.class);
                        // Only result code "3001" counts as success. Any other code shows the
                        // response's result message as the failure reason.
                        if (StringUtils.equals("3001", itemPay.getResultCode())){
                            UI.showAlert(getContext(), "알림", itemPay.getAmt()+"원이 결제 되었습니다.", null, null, null, null);
                            setEnuiCallCmd(ENUICallCmd.CMD_ALLOC_SUCCESS);
                        }else {
                            UI.showAlert(getContext(), "알림", "결제에 실패했습니다.\n\n실패 사유: "+itemPay.getResultMsg(), null, null, null, null);
                            setEnuiCallCmd(ENUICallCmd.CMD_CALL_CANCEL_CLOSE);
                        }
                    } catch (Exception e) {
                        Logging.TraceLog(getClass(), "303 ...결제 요청 오류:  ");
                        setEnuiCallCmd(ENUICallCmd.CMD_CALL_CANCEL_CLOSE);
                    } finally {
                        Logging.TraceLog(getClass(), "304 ...결제 요청 끝:  ");
                        dismissAllowingStateLoss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    Logging.TraceLog(getClass(), "305 ...평점요청 오류:  e:"+e.getMessage());
                    setEnuiCallCmd(ENUICallCmd.CMD_CALL_CANCEL_CLOSE);
                    dismissAllowingStateLoss();
                }
            }) {
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {

                    Map<String, String> params = new HashMap<>();
                    try {
                        // The amount comes from the total label rather than the input fields, so
                        // it relies on the " 원" suffix that afterTextChanged writes.
                        String strAmount = StringUtils.removeEnd(tv_total_won.getText().toString(), " 원");

                        params.put("MallUserID", "YOUR_MALL_USER_ID");
                        params.put("TID", "YOUR_TID");
                        params.put("Amt", strAmount);

                        Log.log(getClass(), " data ask "+new Gson().toJson(params));
                    } catch (Exception e) {
                        Logging.TraceLog(getClass(), "Except "+e.getMessage());
                    }
                    Log.log(getClass(), "version params: "+params);
                    return params;
                }
            };
            MyVolley.getRequestQueue().add(request);
        } catch (Exception e) {
            // Failure to build or queue the request closes the dialog with the cancel command, as
            // the error listener does.
            Logging.TraceLog(getClass(), "Except "+e.getMessage());
            setEnuiCallCmd(ENUICallCmd.CMD_CALL_CANCEL_CLOSE);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnCancel:
            case R.id.buttonPopClose:{
                // Cancel and close share one path: the cancel command is passed on, then the
                // dialog is dismissed even if the host's state is already saved.
                setEnuiCallCmd(ENUICallCmd.CMD_CALL_CANCEL_CLOSE);
                dismissAllowingStateLoss();
            }
            break;

            case R.id.btnPay:{
                Logging.TraceLog(getClass(), "btnPay:  ");
                // Disabling the button before sending stops a second tap from queueing another
                // payment while the first is pending. Every outcome dismisses the dialog, so the
                // button is never re-enabled here.
                view.setEnabled(false);
                doSendPay();
            }
            break;
        }
    }
    @Override
    public ENUICallCmd getDialogDissmissActionCmd() {
        return null;
    }

    @Override
    public void onDestroy() {
        removeCallBackCheck();
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        try {
            removeCallBackCheck();
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "onCancel Except "+e.getMessage());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            removeCallBackCheck();
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "onDismiss Except "+e.getMessage());
        }
    }

    private void removeCallBackCheck() {
    }

    @Override
    public void APPOnReceivePacket(byte pCmd, byte[] pData, String pMsg) {

    }
}
