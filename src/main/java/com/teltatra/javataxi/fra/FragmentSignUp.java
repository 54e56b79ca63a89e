/*
 * Terms-agreement screen with three consent checkboxes, an "agree all" box kept in step with them,
 * links that open each terms page in FragmentWebLink, and a sign-up button. Sign-up goes ahead
 * only when all three boxes are ticked. It then sends a PKCMD12 packet with every consent flag set
 * to 0x01 through the remote-service listener inherited from FragmentRoot. The reply arrives at
 * APPOnReceivePacket as command 0x12 with a JSON payload; a result of 0x01 starts MainActivity and
 * finishes the current activity.
 */
package com.teltatra.javataxi.fra;

import android.content.Intent;
import android.log.Log;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.teltatra.javataxi.MainActivity;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.LINKURL;
import com.teltatra.javataxi.util.UI;
import com.brivaza.packet.PKCMD12;
import com.brivaza.packet.PKCMD12CB;
import com.google.gson.Gson;

import util.Logging;

public class FragmentSignUp extends FragmentRoot implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The boxes that sign-up requires. Both the recount and the agree-all loop iterate this array,
     * so an id added here becomes mandatory and takes part in the sync.
     */
    int[] checkIds = new int[]{
            R.id.buttonLinkAggreLocation,
            R.id.buttonLinkAggrePrivateInfo,
            R.id.buttonLinkAggreService
    };

    /**
     * Both values go into the arguments Bundle, so they survive fragment recreation and are read
     * back in onCreate.
     */
    public static FragmentSignUp newInstance(String param1, String param2) {
        FragmentSignUp fragment = new FragmentSignUp();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sign_up, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        UI.bindTypePaceArray(getView(), R.id.textSignupTitle, R.id.textSignupDesc, R.id.buttonLinkAgreeAll,
                R.id.textLinkAggreLocation,R.id.textLinkAggreLocation, R.id.textLinkAggrePrivateInfo, R.id.textLinkAggreService, R.id.buttonSignUp,
                R.id.buttonLinkAggreLocation,R.id.buttonLinkAggrePrivateInfo, R.id.buttonLinkAggreService, R.id.buttonSignUp);

        UI.bindIdsOnClickEvent(getView(), this,
                R.id.textLinkAggreLocation,R.id.textLinkAggrePrivateInfo, R.id.textLinkAggreService, R.id.buttonSignUp, R.id.buttonPopClose
        );
        UI.bindTextViewUnderLine(getView(), R.id.textLinkAggreLocation,R.id.textLinkAggrePrivateInfo, R.id.textLinkAggreService);
        UI.bindIdsCheckedClickEvent(getView(), this, R.id.buttonLinkAggreLocation,R.id.buttonLinkAggrePrivateInfo, R.id.buttonLinkAggreService, R.id.buttonLinkAgreeAll);


    }

    /**
     * Only command 0x12 is handled; other commands fall through the switch and are ignored.
     */
    @Override
    public void APPOnReceivePacket(byte statue, byte[] payload , String payloads) {
        switch (statue) {
            case 0x12: {
                Log.log(getClass(), "....동의모두 했습니다..전문성공했습니다.." + payloads);
                try {
                    Gson gson = new Gson();
                    PKCMD12CB pkcmd12CB = gson.fromJson(payloads, PKCMD12CB.class);
                    // Gson returns null for an empty payload. A null result or any result other
                    // than 0x01 leaves the user on this screen, while a parse exception shows the
                    // error toast.
                    if(pkcmd12CB != null && pkcmd12CB.getResult() == 0x01){
                        final Intent in = new Intent(getActivity(), MainActivity.class);
                        // NEW_TASK with SINGLE_TOP launches MainActivity, and the current activity
                        // is finished right after, so the sign-up screen is not left behind it.
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        getActivity().startActivity(in);
                        getActivity().finish();
                    }

                } catch (Exception e) {
                    UI.showToast(getActivity(), "", "약관동의 통신오류 ...", Toast.LENGTH_SHORT);
                }

            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            // Any single box change recounts all three, so ticking the last one also ticks "agree
            // all" and unticking any clears it; its own listener is off meanwhile, so clearing it
            // does not untick the other boxes.
            case R.id.buttonLinkAggreLocation:
            case R.id.buttonLinkAggrePrivateInfo:
            case R.id.buttonLinkAggreService:
            {

                // Counts the ticked boxes; for example, two of three gives 2 < 3, so agree-all is
                // cleared.
                int pizza = 0;
                for(int nid : checkIds){
                    CheckBox radio = (CheckBox)getView().findViewById(nid);
                    if(radio.isChecked()){
                        pizza++;
                    }
                }

                CheckBox checkBox = (CheckBox)getView().findViewById(R.id.buttonLinkAgreeAll);
                checkBox.setOnCheckedChangeListener(null);
                if(pizza>=checkIds.length) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                // Restored so that a later user tap on agree-all still reaches the branch below.
                checkBox.setOnCheckedChangeListener(this);
            } break;
            // Each box whose state changes re-enters the per-box branch, which recounts and sets
            // agree-all to the value it already holds with its listener off, so the two branches
            // do not loop.
            case R.id.buttonLinkAgreeAll: {
                Log.log(getClass(),"..onCheckedChanged buttonLinkAgreeAll " + isChecked);
                for(int nid : checkIds){
                    CheckBox radio = (CheckBox)getView().findViewById(nid);
                    radio.setChecked(isChecked);
                }

            } break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.textLinkAggreLocation:
            case R.id.textLinkAggrePrivateInfo:
            case R.id.textLinkAggreService:
            {
                // Finds the LINKURL entry whose nid matches the tapped text and pushes
                // FragmentWebLink with its URL and title onto the back stack; with no match,
                // nothing happens.
                LINKURL[] links = LINKURL.values();
                for(LINKURL linkurl : links){
                    if(linkurl.getNid()==v.getId()){

                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container, FragmentWebLink.newInstance(linkurl.getUrl(), linkurl.getTitle()), FragmentWebLink.class.getName())
                                .addToBackStack(null)
                                .commit();

                        // Leaves only the enum loop, so the first matching entry wins.
                        break;
                    }
                }

            } break;
            case R.id.buttonSignUp:  {

                CheckBox checkAll = (CheckBox)getView().findViewById(R.id.buttonLinkAgreeAll);
                // The first unticked box shows the reminder dialog and returns before any packet
                // is built.
                for(int nid : checkIds){
                    CheckBox checkBox = (CheckBox)getView().findViewById(nid);
                    if(!checkBox.isChecked()){
                        FraDialogToast.showDialogProgress(getActivity().getSupportFragmentManager(), getString(R.string.text_alert_sigyup_aggrements));
                        return ;
                    }

                }

                //패킷전송
                try {
                    //Agreement packet
                    PKCMD12 packet12 = new PKCMD12();
                    // byte (1) 서비스이용약관
                    packet12.setIsAggServiceUse((byte)0x01);
                    // byte (1) 위치기반서비스이용약관
                    packet12.setIsAggUsePosition((byte)0x01);
                    // byte (1) 개인정보처리방침
                    packet12.setIsAggUsePrivateInfo((byte)0x01);

                    byte[] pk12 = packet12.composePacketByOder(getActivity() , null);
                    // If the host does not implement OnRemoteServiceListener, this is null; the
                    // exception is caught below and the data-error toast is shown.
                    getRemoteServiceListener().RemoteServiceDirectSend(pk12);

                    Logging.TraceLog(getClass(), "[send12]");
                } catch (Exception e) {
                    Log.log(getClass(),"....err 약관정의 " + e.getMessage());
                    UI.showToast(getActivity(), "", "약관동의 데이터 오류 ...", Toast.LENGTH_SHORT);
                }

            } break;
        }
    }

    /**
     * Handler messages are accepted and ignored on this screen.
     */
    @Override
    public void APPOnHandlerEvent(Message msg) {
    }
}
