/*
 * Runs the call-cancel dialog. The assigned call arrives as PRCMD69 JSON in the arguments, and the
 * top radio group flips a ViewFlipper between a driver-reason list and a customer-reason list. The
 * cancel button opens FraDialogConfirmCallCancel, whose OK event leads to doCancelCallOperation.
 * That method sends the chosen reason code, shows a progress dialog and schedules
 * checkCallStateRunnable. The packet handler and the poll both check isShown and the stored car
 * state. Whichever handles the cancel first sets CMD_CALL_CANCEL_REPORT, stores CAR_STATE_TMPCAR
 * and dismisses the dialog. After that, the other path finds isShown false or the car already in
 * that state and does nothing.
 */
package com.teltatra.javataxi.fra;

import android.content.DialogInterface;
import android.log.Log;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.ENUICallCmd;
import com.teltatra.javataxi.item.http.ItemHttpCallState;
import com.teltatra.javataxi.util.LocalEncrypter;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.teltatra.javataxi.view.LoadingProgressDialog;
import com.brivaza.dao.DAOUser;
import com.brivaza.packet.PKCMD35;
import com.brivaza.packet.PRCMD69;
import com.brivaza.packet.data.EnumCarState;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import util.Logging;
import util.UTILString;

/**
 * Dialog for cancelling an assigned call: the driver picks a reason, confirms, a 0x35 cancel
 * packet is sent, and the result comes back either as packet 0x35 or through a call-state poll 4
 * seconds later.
 */
public class FraDialogCallCancel extends FragmentDRoot implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, FraDialogConfirm.FraDialogEventListener {

    /**
     * Argument key under which newInstance stores the JSON form of the call to cancel.
     */
    public static final String PARAM = "paramcancelstring";
    /**
     * Parsed in onViewCreated; its allocation index goes both into the cancel packet and into the
     * callidx poll parameter.
     */
    private PRCMD69 command;
    /**
     * Set back to true on each onViewCreated and to false in onDismiss. It is the single flag that
     * stops late packet or poll results from acting on a closed dialog.
     */
    private boolean isShown = true;


    /**
     * 프로그래스바
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    /**
     * Puts the raw JSON string into the arguments, so it is parsed again each time the view is
     * created.
     */
    public static FraDialogCallCancel newInstance(String param) {
        FraDialogCallCancel fragment = new FraDialogCallCancel();
        // With retained instance, fields such as command and mLoadingProgressDialog survive an
        // activity configuration change.
        fragment.setRetainInstance(true);
        Bundle b = new Bundle();
        b.putString(PARAM, param);
        fragment.setArguments(b);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar);
        return fragment;
    }

    public FraDialogCallCancel() {
        // Required empty public constructor
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_cancelcall, container, false);
    }

    /**
     * A JSON parse failure is only logged, which leaves command as it was.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            String param = getArguments().getString(PARAM);

            try {
                command = new Gson().fromJson(param, PRCMD69.class);
            } catch (Exception e) {
                Log.log(getClass(), "...onCreate err " + e.getMessage());
            }

        }
        // Resetting here lets the dialog act on results again after a recreated view.
        isShown = true;
        setCancelable(true);
    }

    /**
     * Runs after the view exists, so getView() is non-null for the bindings and lookups below.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UI.bindTypePaceArray(getView(), R.id.textViewTitle, R.id.buttonPopClose, R.id.buttonCancelCall, R.id.textViewReasonDesc);
        UI.bindIdsOnClickEvent(getView(), this, R.id.buttonPopClose, R.id.buttonCancelCall);
        UI.bindText(getView(), R.id.textViewTitle, "취소");

        RadioGroup radioGroupReason = (RadioGroup) getView().findViewById(R.id.radioGroupReasonCancel);
        if (radioGroupReason != null) {
            // The listener is registered before check(), so the default check immediately flips
            // the ViewFlipper to the driver reasons (child 0).
            radioGroupReason.setOnCheckedChangeListener(this);
            radioGroupReason.check(R.id.radioCauseDriver);

            // Each child's id is passed to bindTypePaceArray on the whole dialog view, which
            // covers the top cause buttons as well as the two reason lists below.
            if (radioGroupReason.getChildCount() > 0) {
                for (int i = 0; i < radioGroupReason.getChildCount(); i++) {
                    View view = radioGroupReason.getChildAt(i);
                    UI.bindTypePaceArray(getView(), view.getId());
                }

            }
        }

        RadioGroup radioGroupReasonListDriver = (RadioGroup) getView().findViewById(R.id.radioGroupReasonListDriver);
        if (radioGroupReasonListDriver != null && radioGroupReasonListDriver.getChildCount() > 0) {
            for (int i = 0; i < radioGroupReasonListDriver.getChildCount(); i++) {
                View view = radioGroupReasonListDriver.getChildAt(i);
                UI.bindTypePaceArray(getView(), view.getId());
            }

        }

        RadioGroup radioGroupReasonListCustomer = (RadioGroup) getView().findViewById(R.id.radioGroupReasonListCustomer);
        if (radioGroupReasonListCustomer != null && radioGroupReasonListCustomer.getChildCount() > 0) {
            for (int i = 0; i < radioGroupReasonListCustomer.getChildCount(); i++) {
                View view = radioGroupReasonListCustomer.getChildAt(i);
                UI.bindTypePaceArray(getView(), view.getId());
            }

        }

    }

    /**
     * Packet 0x35 is the server's reply to the cancel request sent in doCancelCallOperation.
     */
    @Override
    public void APPOnReceivePacket(byte hcmd, byte[] data, String msg) {

        switch (hcmd) {
            case 0x35: {
                Log.log(getClass(), "APPOnReceivePacket isShown" + isShown);

                // The progress dialog is closed before the isShown check, so it also closes when
                // the reply arrives after the dialog is gone.
                if (mLoadingProgressDialog != null && mLoadingProgressDialog.isVisible()) {
                    mLoadingProgressDialog.dismissAllowingStateLoss();
                    mLoadingProgressDialog = null;
                }

                if(!isShown) return;

                DAOUser dao = DAOUser.queryActivateUser(getActivity());
                Logging.TraceLog(getClass(), ".0x취소요청결과....." +  "알림.." + msg);
                // When the car is already CAR_STATE_TMPCAR, for example because the poll handled
                // the cancel, nothing more is done and the dialog stays as it is.
                if (dao.getCarState() != EnumCarState.CAR_STATE_TMPCAR.getCode()) {
                    setEnuiCallCmd(ENUICallCmd.CMD_CALL_CANCEL_REPORT);

                    // The report command is set before the state is stored and the dialog
                    // dismissed, so it is in place when the dismiss runs.
                    DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);

                    dismiss();
                    Logging.TraceLog(getClass(), "취소요청결과: " + isShown);
                }
            }
            default:
                break;
        }
    }

    /**
     * Close reports CMD_CALL_CANCEL_CLOSE and dismisses only while shown. Cancel opens the
     * confirmation dialog and registers this fragment, so its buttons come back through
     * CrayonEventDialogFra.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonPopClose: {
                Logging.TraceLog(getClass(), "buttonPopClose(): " + isShown);
                setEnuiCallCmd(ENUICallCmd.CMD_CALL_CANCEL_CLOSE);
                if(isShown)
                    dismiss();
                break;
            }

            case R.id.buttonCancelCall: {
                Logging.TraceLog(getClass(), "buttonCancelCall(): " + isShown);
                FraDialogConfirmCallCancel
                        .showDialogProgress(getActivity().getSupportFragmentManager(), getString(R.string.text_alert_ask_callcancel))
                        .setFraDialogEventListener(this);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Runs 4 seconds after the cancel packet is sent and asks the server for the call state, in
     * case the packet-0x35 reply never arrived.
     */
    private Runnable checkCallStateRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted on the Handler created in doCancelCallOperation, so it runs on that thread's
            // looper, the UI thread when started from a click.
            Log.log(getClass(), "checkCallStateRunnable isShown" + isShown);
            // Skipped once the dialog is dismissed, for example when packet 0x35 has already handled
            // the result.
            if(!isShown) return;
            Toast.makeText(getContext(), "콜 상태 조회중", Toast.LENGTH_SHORT).show();
            // MyVolley is initialised here before its request queue is used at the end of run.
            MyVolley.init(getActivity());
            StringRequest request = new StringRequest(Request.Method.POST,  "https://callstate.example/jvregdriver_callstate.jsp",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The progress dialog is cleared first whenever any reply arrives.
                                // The catch clears it as well if the visibility check throws.
                                if(mLoadingProgressDialog != null){
                                    if(mLoadingProgressDialog.isVisible())
                                        mLoadingProgressDialog.dismissAllowingStateLoss();
                                    mLoadingProgressDialog = null;
                                }
                            }catch (Exception e){
                                if(mLoadingProgressDialog != null){
                                    mLoadingProgressDialog.dismissAllowingStateLoss();
                                    mLoadingProgressDialog = null;
                                }
                            }

                            UI.bindText(getView(), R.id.textIntroUpdate, "update...");
                            Log.log(this.getClass(), "post response" + response);
                            try {
                                ItemHttpCallState reply = new Gson().fromJson(response, ItemHttpCallState.class);
                                // A reply without a call state is ignored apart from logging.
                                if(reply != null && reply.getCallState() != null){
                                    DAOUser dao = DAOUser.queryActivateUser(getActivity());

                                    String callstate = reply.getCallState();
                                    Logging.TraceLog(this.getClass(), "post call_state: " + callstate);
                                    if(!isShown) return;

                                    // Call states "12" and "13" are treated as cancelled and
                                    // handled the same way as a packet-0x35 reply.
                                    if(callstate.equalsIgnoreCase("12") || callstate.equalsIgnoreCase("13")){
                                        // The same car-state guard as the 0x35 handler keeps the
                                        // report from being issued twice when both paths answer.
                                        if (dao.getCarState() != EnumCarState.CAR_STATE_TMPCAR.getCode()) {
                                            setEnuiCallCmd(ENUICallCmd.CMD_CALL_CANCEL_REPORT);
                                            DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);

                                            dismiss();

                                            Logging.TraceLog(this.getClass(), "취소요청결과");
                                        }
                                    }
                                    // dao was loaded before any update above, so the car state in
                                    // this toast is the one from before a cancel was recorded.
                                    String msg = String.format("콜 취소상태: %s, 차량: %d ", callstate, dao.getCarState());
                                    Logging.TraceLog(this.getClass(), msg);
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

                                }

                            } catch (Exception e) {
                                Logging.TraceLog(this.getClass(), "call_state Exception: " + e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error is only logged; no further poll is scheduled.
                    Logging.TraceLog(this.getClass(), "call_state error: " + error.getMessage());
                }
            }){
                // With MyApplication.isEncrypt set, the flag encryption=1 is added and each value
                // is URL-encrypted. If that throws, the same four keys are written again with
                // plain values, over whatever was already put.
                @Override
                protected Map<String, String> getParams() {
                    DAOUser dao = DAOUser.queryActivateUser(getActivity());
                    Map<String,String> params = new HashMap<String,String>();

                    try {
                        if(MyApplication.isEncrypt){
                            params.put("encryption", "1");
                            params.put("phone", LocalEncrypter.returnEncryptURLCode(UTILString.getDeviceCDMANumber(getActivity())));
                            params.put("memidx", LocalEncrypter.returnEncryptURLCode(dao.getDriverId()));
                            params.put("callidx", LocalEncrypter.returnEncryptURLCode(command.getAllocindex()));
                            params.put("cenid", LocalEncrypter.returnEncryptURLCode(dao.getCenterCode()));

                        }else {
                            params.put("phone", UTILString.getDeviceCDMANumber(getActivity()));
                            params.put("memidx", String.valueOf(dao.getDriverId()));
                            params.put("callidx", String.valueOf(command.getAllocindex()));
                            params.put("cenid", dao.getCenterCode());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        params.put("phone", UTILString.getDeviceCDMANumber(getActivity()));
                        params.put("memidx", String.valueOf(dao.getDriverId()));
                        params.put("callidx", Integer.toString(command.getAllocindex()));
                        params.put("cenid", dao.getCenterCode());
                    }

                    Logging.TraceLog(this.getClass(), " call_state params: " + params);
                    return params;
                }
            };

            MyVolley.getRequestQueue().add(request);
        }
    };

    /**
     * Reached only from the confirmation dialog's OK button.
     */
    private void doCancelCallOperation() {

        if (getView() == null) {
            return;
        }

        // Child 0 of the flipper holds the driver reasons and child 1 the customer reasons; any
        // other index leaves the list null and returns.
        ViewFlipper v = (ViewFlipper) getView().findViewById(R.id.radioGroupReasonFlip);
        RadioGroup radioGroupReasonList = null;
        int displayedChild = v.getDisplayedChild();
        if (displayedChild == 0) {
            radioGroupReasonList = (RadioGroup) getView().findViewById(R.id.radioGroupReasonListDriver);
        } else if (displayedChild == 1) {
            radioGroupReasonList = (RadioGroup) getView().findViewById(R.id.radioGroupReasonListCustomer);
        }

        if(radioGroupReasonList == null) return;
        // With nothing checked, the id is -1 and no button is found, so the method returns before
        // anything is sent.
        int checkedId = radioGroupReasonList.getCheckedRadioButtonId();
        View rb = radioGroupReasonList.findViewById(radioGroupReasonList.getCheckedRadioButtonId());
        int idx = radioGroupReasonList.indexOfChild(rb);
        Log.log(getClass(), "checkedId: " + checkedId);
        Log.log(getClass(), " idx " + idx);
        Log.log(getClass(), " radioButton " + rb);

        if (rb == null) {
            return;
        }
        Log.log(getClass(), " radioButton " + rb.getTag());
        // The reason code is the checked button's tag string. For example, tag "3" becomes cancel
        // code 3 in the packet, while a missing or non-numeric tag throws in parseInt and is only
        // logged below.
        String reasonTag = (rb.getTag() != null ? (String) rb.getTag() : null);
        Log.log(getClass(), "tag: " + reasonTag);
        try {

            int reasonCode = Integer.parseInt(reasonTag);
            // A negative tag code counts as no reason chosen and only shows a toast.
            if (0 > reasonCode) {
                UI.showToast(getActivity(), "", "선택된 사유가 없습니다", Toast.LENGTH_LONG);
                return;
            }

            // One progress dialog is reused; it is closed on packet 0x35 or when the poll gets a
            // reply.
            if (mLoadingProgressDialog == null) {
                mLoadingProgressDialog = LoadingProgressDialog.newInstance();
            }
            // Non-cancelable, so the user cannot close the progress dialog; only a 0x35 reply or a
            // poll reply closes it.
            mLoadingProgressDialog.setCancelable(false);
            mLoadingProgressDialog.show(getActivity().getSupportFragmentManager(), "LoadingProgressDialog");

            PKCMD35 sendPacket = new PKCMD35();
            sendPacket.setAllocindex(command.getAllocindex());
            sendPacket.setCancelcode(reasonCode);
            Log.log(getClass(), "..command.getAllocindex() " + command.getAllocindex());
            Log.log(getClass(), "..command.reasonCode() " + reasonCode);

            // The packet is built from the activity and sent straight through the remote service
            // listener; the reply comes back as hcmd 0x35 in APPOnReceivePacket.
            byte[] data = sendPacket.composePacketByOder(getActivity(), null);
            Log.log(getClass(), "data: " + data);
            getRemoteServiceListener().RemoteServiceDirectSend(data);
            Logging.TraceLog(getClass(), "[send35] reasonCode = " + reasonCode);
            Log.log(getClass(), "reasonCode: " + reasonCode);

            // Each confirmed cancel posts its own poll 4000 ms later; the poll does nothing if the
            // dialog has been dismissed by then.
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(checkCallStateRunnable, 4000);


        } catch (Exception e) {
            Log.log(getClass(), "..err " + e.getMessage());
        }

    }

    //RadioGroup.OnCheckedChangeListener
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the top cause group is handled: radioCauseDriver shows flipper child 0 and
        // radioCausePassenger shows child 1.
        switch (group.getId()) {
            case R.id.radioGroupReasonCancel: {
                Log.log(getClass(), " item radioGroupReasonCancel checkedId " + checkedId);
                switch (checkedId) {
                    case R.id.radioCauseDriver: {
                        ViewFlipper v = (ViewFlipper) getView().findViewById(R.id.radioGroupReasonFlip);
                        v.setDisplayedChild(0);
                        break;
                    }

                    case R.id.radioCausePassenger: {
                        ViewFlipper v = (ViewFlipper) getView().findViewById(R.id.radioGroupReasonFlip);
                        v.setDisplayedChild(1);
                        break;
                    }

                    default:
                        break;
                }

                break;
            }

            default:
                break;

        }

    }

    // FraDialogEventListener
    @Override
    public void CrayonEventDialogFra(Fragment dialog, View view, int keyEvent, Object data) {

        // Only FraDialogConfirmCallCancel events are handled. Its cancel button closes this dialog
        // too, without setting a call command, while OK starts the send.
        if (dialog == null) {
            return;
        }
        Log.log(getClass(), "..fucker CrayonEventDialogFra " + dialog);

        if (dialog instanceof FraDialogConfirmCallCancel) {
            switch (keyEvent) {
                case R.id.buttonConfirmCancel: {
                    Logging.TraceLog(getClass(), "buttonConfirmCancel(): " + isShown);
                    dismiss();
                    break;
                }
                case R.id.buttonConfirmOK: {
                    // 0x35 패킷을 전송하고 결과 패킷을 기다린다.
                    Logging.TraceLog(getClass(), "buttonConfirmOK(0x35): " + isShown);
                    doCancelCallOperation();
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Clearing isShown here makes the 0x35 handler, the pending poll and the close button stop
     * acting on this dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShown = false;
    }

    /**
     * Returns null; the outcomes in this class are passed through setEnuiCallCmd before dismiss.
     */
    @Override
    public ENUICallCmd getDialogDissmissActionCmd() {
        return null;
    }
}
