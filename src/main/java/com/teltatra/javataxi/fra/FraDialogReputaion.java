/*
 * Shows a translucent dialog where the driver picks a reason from a radio group and posts a rating
 * for a customer to a web endpoint through Volley. The call data arrives as JSON text in the
 * fragment arguments and is parsed into a PRCMD68 in onViewCreated. That object later supplies the
 * customer number and allocation index for the POST body. A Handler posts runnableDissmiss five
 * seconds after the view is set up, and sending, cancelling, dismissing or destroying the dialog
 * removes that pending post. The isShown flag is cleared on cancel, dismiss and destroy, and the
 * timer, packet, close, response and error paths check it before calling dismissAllowingStateLoss.
 */
package com.teltatra.javataxi.fra;

import android.content.DialogInterface;
import android.graphics.Color;
import android.log.Log;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.ENUICallCmd;
import com.teltatra.javataxi.item.http.ItemHttpRoot;
import com.teltatra.javataxi.util.LocalEncrypter;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.brivaza.dao.DAOUser;
import com.brivaza.packet.PRCMD68;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import util.Logging;
import util.UTILConfig;
import util.UTILString;

public class FraDialogReputaion extends FragmentDRoot implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    /**
     * Bundle key under which newInstance stores the JSON text that onViewCreated parses back into
     * command.
     */
    public static final String PARAM = "paramcancelstring";
    /**
     * Parsed call data, filled in onViewCreated; it stays null if there are no arguments or
     * parsing throws. getParams reads the client number and allocation index from it.
     */
    PRCMD68 command;
    /**
     * True until onCancel, onDismiss or onDestroy runs; the dismiss paths test it so a dialog that
     * is already gone is not dismissed again.
     */
    private boolean isShown = true;
    public FraDialogReputaion()
    {
    }

    /**
     * The value goes into the fragment arguments rather than a field, so Android restores it when
     * the fragment is re-created.
     */
    public static FraDialogReputaion newInstance(String param)
    {
        FraDialogReputaion fragment = new FraDialogReputaion();
        Bundle args = new Bundle();

        args.putString(PARAM, param);
        fragment.setArguments(args);
        /**Use transparent fragment dialog.*/
        fragment.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);

        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates without attaching to the container; the DialogFragment places the view itself.
        return inflater.inflate(R.layout.fragment_dialog_reputation, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null)
        {
            String params = bundle.getString(PARAM);

            try
            {

                // Gson maps the JSON fields onto PRCMD68; a parse error is caught below and leaves
                // command as it was.
                command = new Gson().fromJson(params, PRCMD68.class);
                // Stores 0 as the call index through UTILConfig, only after parsing succeeds,
                // because an exception skips this line.
                UTILConfig.CallIndexSave(this.getActivity(), 0);


            }
            catch (Exception e)
            {
                Logging.TraceLog(getClass(), "Except " + e.getMessage());
            }
        }

    }

    public void onActivityCreated(Bundle savedInstance)
    {

        super.onActivityCreated(savedInstance);

        // Passes the title, close button, popup title and send button ids to UI.bindTypePaceArray,
        // the same helper applied below to each radio button.
        UI.bindTypePaceArray(getView(), R.id.textViewTitle
                , R.id.buttonPopClose
                , R.id.textViewTitlePop
                , R.id.buttonSendReputaion
        );


        // Only the close and send buttons are routed to onClick.
        UI.bindIdsOnClickEvent(getView(), this, R.id.buttonPopClose, R.id.buttonSendReputaion);
        UI.bindText(getView(), R.id.textViewTitle, getString(R.string.button_cus_reputaion));

        RadioGroup group = (RadioGroup) getView().findViewById(R.id.radioGroupReason);
        group.setOnCheckedChangeListener(this);

        // Calls the helper once per child of the reason group, by that child's id, so every option
        // is handled like the buttons above.
        for (int i = 0; i < group.getChildCount(); i++)
        {
            UI.bindTypePaceArray(group, group.getChildAt(i).getId());
        }
        RelativeLayout rlt = (RelativeLayout) getView().findViewById(R.id.bg_alpha);
        // The backdrop alpha follows the saved brightness level: 0 or below gives 0xbb (about 73%
        // black), 1 gives 0x88, 2 gives 0x44, and 3 or more gives a fully transparent backdrop.
        final int lv = UTILConfig.getSaveMain_Bright(this.getContext());
        Log.log(this.getClass(), "333 step: " + lv);
        if (lv < 1)
        {
            rlt.setBackgroundColor(Color.parseColor("#bb000000"));
        }
        else if (lv < 2)
        {
            rlt.setBackgroundColor(Color.parseColor("#88000000"));

        }
        else if (lv < 3)
        {
            rlt.setBackgroundColor(Color.parseColor("#44000000"));

        }
        else
        {
            rlt.setBackgroundColor(Color.parseColor("#00000000"));

        }
        // The dialog closes itself after 5000 ms unless doSendReputation, onCancel, onDismiss or
        // onDestroy removes this callback first.
        mHandler.postDelayed(runnableDissmiss, 5000);
    }

    @Override
    public void APPOnReceivePacket(byte cmd, byte[] body, String bodyWithComma)
    {
        // Only command byte 0x35 is handled, by closing the dialog if it is still shown; every
        // other byte is ignored.
        switch (cmd)
        {
            case 0x35:

                Logging.TraceLog(getClass(), "302 ...평점요청 오류:  " + isShown);


                try
                {

                    if (isShown)
                    {
                        // dismissAllowingStateLoss is used instead of dismiss, so the dialog can
                        // still close after the host activity has saved its state.
                        this.dismissAllowingStateLoss();
                    }

                }
                catch (Exception e)
                {
                    Logging.TraceLog(getClass(), "Except " + e.getMessage());
                }


                break;
            default:
                break;
        }
    }

    private void doSendReputation()
    {
        try
        {
            // Stops the five-second timer so the dialog stays open while the request runs; the
            // response or error listener closes it instead.
            if (mHandler != null)
            {
                mHandler.removeCallbacks(runnableDissmiss);
            }
        }
        catch (Exception e)
        {
            Logging.TraceLog(getClass(), "Except " + e.getMessage());
        }


        RadioGroup group = (RadioGroup) getView().findViewById(R.id.radioGroupReason);
        // Turns the checked button id into its position in the group. With nothing checked,
        // getCheckedRadioButtonId returns -1, findViewById finds no view, and indexOfChild gives
        // -1.
        final int checked = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));

        // With no reason chosen, a toast is shown and the method returns. The timer was already
        // removed above, so the dialog stays until the user closes it, a 0x35 packet arrives or it
        // is cancelled.
        if (checked < 0)
        {
            UI.showToast(getActivity(), "", "선택된 사유가 없습니다", 0);
            return;
        }

        try
        {
            String url = "";
            // The endpoint chosen here follows MyApplication.isEncrypt, the same flag getParams
            // uses to pick encrypted or plain values.
            if (MyApplication.isEncrypt)
            {
                url = "http://taxi.example/jvregcustommark_URL.jsp";

            }
            else
            {
                url = "http://taxi.example/jvregcustommark.jsp";
            }
            // MyVolley.init is called before MyVolley.getRequestQueue is used below.
            MyVolley.init(getActivity()); //Volley Init 하고
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {

                    try
                    {
                        Log.log(this.getClass(), "...response " + response);
                        // The reply is parsed into ItemHttpRoot. A success value of "0" shows a
                        // toast; any other value, or a parse error, shows nothing to the driver.
                        ItemHttpRoot readValue = new Gson().fromJson(response, ItemHttpRoot.class);

                        if (StringUtils.equals("0", readValue.getSuccess()))
                        {
                            UI.toast(FraDialogReputaion.this.getActivity(), "등록성공했습니다.");
                        }

                    }
                    catch (Exception e)
                    {
                        Logging.TraceLog(getClass(), "303 ...평점요청 오류:  " + isShown);
                    }
                    finally
                    {
                        Logging.TraceLog(getClass(), "304 ...평점요청 끝:  " + isShown);
                        // Because this sits in finally, the dialog closes whether the reply parsed
                        // or not.
                        if (isShown)
                        {
                            dismissAllowingStateLoss();
                        }
                    }


                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError e)
                {
                    Logging.TraceLog(getClass(), "305 ...평점요청 오류:  " + isShown + " e:" + e.getMessage());
                    // Network or server errors are only logged before the dialog closes; no
                    // message is shown.
                    if (isShown)
                    {
                        dismissAllowingStateLoss();
                    }
                }
            })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    Map<String, String> params = new HashMap<String, String>();

                    // Reason index 0 -> -1, index 2 -> 1, any other -> 0
                    int mark = 0;
                    if (checked == 0)
                    {
                        mark = -1;
                    }
                    else if (checked == 2)
                    {
                        mark = 1;
                    }

                    // The active user record supplies the driver id and centre code; clientnum
                    // comes from command's client number through UTILString.
                    DAOUser singleUser = DAOUser.queryActivateUser(getActivity());
                    String clientnum = UTILString.getStringEUCKx67x68x69(command.getClientnum());


                    try
                    {
                        // In encrypted mode an extra encryption=1 entry is added, and each value
                        // is passed through LocalEncrypter.returnEncryptURLCode. In plain mode,
                        // numbers are sent as decimal strings.
                        if (MyApplication.isEncrypt)
                        {
                            params.put("encryption", "1");
                            params.put("phone", LocalEncrypter.returnEncryptURLCode(clientnum));
                            params.put("memidx", LocalEncrypter.returnEncryptURLCode(singleUser.getDriverId()));
                            params.put("callidx", LocalEncrypter.returnEncryptURLCode(command.getAllocindex()));
                            params.put("mark", LocalEncrypter.returnEncryptURLCode(mark));
                            params.put("cenid", LocalEncrypter.returnEncryptURLCode(singleUser.getCenterCode()));

                        }
                        else
                        {
                            params.put("phone", clientnum);
                            params.put("memidx", Integer.toString(singleUser.getDriverId()));
                            params.put("callidx", Integer.toString(command.getAllocindex()));
                            params.put("mark", Integer.toString(mark));
                            params.put("cenid", singleUser.getCenterCode());
                        }
                        Log.log(this.getClass(), " data ask " + new Gson().toJson(params));

                    }
                    catch (Exception e)
                    {
                        // If encoding throws, the same five keys are overwritten with plain
                        // values. Any encryption entry already put stays in the map.
                        params.put("phone", clientnum);
                        params.put("memidx", Integer.toString(singleUser.getDriverId()));
                        params.put("callidx", Integer.toString(command.getAllocindex()));
                        params.put("mark", Integer.toString(mark));
                        params.put("cenid", singleUser.getCenterCode());
                        Logging.TraceLog(getClass(), "Except " + e.getMessage());
                    }

                    Log.log(this.getClass(), "version params: " + params);
                    return params;
                }


            };

            // The request runs asynchronously; Volley calls the listeners above later on the main
            // thread.
            MyVolley.getRequestQueue().add(request);
        }
        catch (Exception e)
        {
            Logging.TraceLog(getClass(), "Except " + e.getMessage());
            // A failure while building or queueing the request closes the dialog at once, without
            // testing isShown.
            this.dismissAllowingStateLoss();
        }


    }

    @Override
    public void onClick(View v)
    {
        // Close dismisses only if the dialog is still shown. Send goes through doSendReputation,
        // which leaves the dialog open when no reason is checked.
        switch (v.getId())
        {
            case R.id.buttonPopClose:
                Logging.TraceLog(getClass(), "306 ...평점요청 오류:  " + isShown);
                if (isShown)
                {
                    this.dismissAllowingStateLoss();
                }
                break;
            case R.id.buttonSendReputaion:
                doSendReputation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // The selection is not stored here; doSendReputation reads the checked button itself at
        // send time.
        int id = group.getId();
        switch (id)
        {
            case R.id.radioGroupReason:
                group = (RadioGroup) this.getView().findViewById(R.id.radioGroupReason);
                break;
            default:
                break;
        }
    }
    /**
     * new Handler() binds to the looper of the thread that creates the fragment, normally the main
     * thread, which is where runnableDissmiss runs.
     */
    Handler mHandler = new Handler();

    @Override
    public void onDestroy()
    {
        // isShown is cleared first so that a Volley reply arriving after destruction does not try
        // to dismiss.
        isShown = false;
        if (mHandler != null)
        {
            mHandler.removeCallbacks(runnableDissmiss);
            // Passing null removes every pending post and message on this handler, not only the
            // timer.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);

        // A cancel, such as a back press, gets the same cleanup as a dismiss.
        isShown = false;
        try
        {
            if (mHandler != null)
            {
                mHandler.removeCallbacks(runnableDissmiss);
                mHandler.removeCallbacksAndMessages(null);
            }
        }
        catch (Exception e1)
        {
            Logging.TraceLog(getClass(), "Except " + e1.getMessage());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        isShown = false;
        try
        {
            if (mHandler != null)
            {
                mHandler.removeCallbacks(runnableDissmiss);
                mHandler.removeCallbacksAndMessages(null);
            }
        }
        catch (Exception e1)
        {
            Logging.TraceLog(getClass(), "Except " + e1.getMessage());
        }
    }


    /**
     * This timer body is posted from onActivityCreated. It does nothing once cancel, dismiss or
     * destroy has cleared isShown.
     */
    Runnable runnableDissmiss = new Runnable()
    {
        public void run()
        {
            /*Manually dismiss.*/
            try
            {
                Logging.TraceLog(getClass(), "301 ...평점요청 오류:  " + isShown);
                if (isShown)
                {
                    FraDialogReputaion.this.dismissAllowingStateLoss();
                }
            }
            catch (Exception e)
            {
                Log.log(this.getClass(), "..er " + e.getMessage());

            }
        }
    };

    /**
     * Returns null, so no ENUICallCmd is given for this dialog's dismiss action.
     */
    @Override
    public ENUICallCmd getDialogDissmissActionCmd()
    {
        return null;
    }
}
