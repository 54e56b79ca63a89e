/*
 * Drives the screen for one taxi call after it is assigned, from going to the passenger, through
 * the trip, to drop-off and closing. Server packets arrive in APPOnReceivePacket, button taps in
 * onClick and voice or internal events in APPOnHandlerEvent. These paths share the parsed call
 * (orderSuccess), the caller number, the local car state kept through DAOUser and the process-wide
 * step MyApplication.mCallStep, which moves from 0 (going to the passenger) to 2 (on the trip) to
 * 3 (dropped off). Pick-up and drop-off reports show a blocking progress dialog, send a packet,
 * and then poll an HTTP call-state endpoint through StateCheck until the server reply or the poll
 * confirms the change. Every path that ends the call posts mRunnableClose, which resets the car
 * state and swaps the container back to FragmentUIMain.
 */
package com.teltatra.javataxi.fra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.log.Log;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.ActivityRoot;
import com.teltatra.javataxi.MainActivity;
import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.inter.EVTOnDialogListener;
import com.teltatra.javataxi.item.ENRecogGroup;
import com.teltatra.javataxi.item.ENRecogNation;
import com.teltatra.javataxi.item.ENUICallCmd;
import com.teltatra.javataxi.item.http.ItemHttpCallState;
import com.teltatra.javataxi.loader.LoadSqlConfig39;
import com.teltatra.javataxi.util.LocalEncrypter;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.teltatra.javataxi.util.UTILMap;
import com.teltatra.javataxi.view.LoadingProgressDialog;
import com.brivaza.aidl.service.GPSManager;
import com.brivaza.dao.DAOCalls;
import com.brivaza.dao.DAOUser;
import com.brivaza.dao.DatabaseHelper;
import com.brivaza.packet.PKCMD13;
import com.brivaza.packet.PKCMD13CB;
import com.brivaza.packet.PKCMD33;
import com.brivaza.packet.PKCMD34;
import com.brivaza.packet.PKCMD39CB;
import com.brivaza.packet.PKCMD77;
import com.brivaza.packet.PKCMD77CB;
import com.brivaza.packet.PKCMDE2;
import com.brivaza.packet.PRCMD69;
import com.brivaza.packet.PRCMDB3;
import com.brivaza.packet.PRCMDB8;
import com.brivaza.packet.data.ENUiSate;
import com.brivaza.packet.data.EnumCarState;
import com.brivaza.packet.data.ItemSateRoot;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.skt.Tmap.TMapTapi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;

import util.Logging;
import util.UTILConfig;
import util.UTILString;

/**
 * Call screen fragment; it is also the listener for its dialogs (EVTOnDismiss and EVTOnCancel),
 * for FraDialogConfirm button events and for the child FragmentMsgList close event, so dialog
 * results come back into this class.
 */
public class FragmentKtMap extends FragmentRoot implements View.OnClickListener,
        EVTOnDialogListener, FraDialogConfirm.FraDialogEventListener, FragmentMsgList.OnMsgListCloseListener {
    public static final String TAG = "FragmentKtMap";
    /**
     * Taps closer together than this many milliseconds are dropped by onClick, so a double tap
     * cannot send the same report twice.
     */
    private static final long MIN_CLICK_INTERVAL = 2000; //2초.
    /**
     * What value that makes mHANDLER post mRunnableClose; APPOnHandlerEvent has its own branch for
     * the same value, which does nothing.
     */
    private static final int EVT_CLOSE = 0xFF01;
    /**
     * Order code that created this screen; onCreate sets it to 0xB8 when the arguments parse with
     * that code, and the SQL config loader callback switches on it.
     */
    private byte mCmdOrder = 0x00;

    public static final String PARAM_CMD = "paramcommand";

    private Context mContext;

    /**
     * JSON of the call packet this screen was opened with; replaced when an 0xB8 packet arrives,
     * and passed on to the cancel, fail and reputation dialogs.
     */
    private String paramCmdStr = "";
    /**
     * Parsed 0xB8 call; the source of the allocation index, caller number, pickup and destination
     * coordinates used by reports, navigation and StateCheck.
     */
    private PRCMDB8 orderSuccess = null;
    private Timer mTimer = null;
    private LoadingProgressDialog mLoadingProgressDialog;
    private FraDialogLoadingMSG fraDialogLoadingMSG;
    /**
     * Result of isNaviInstalled: 0 means no supported navigation app, 2 selects the LG_Package
     * route and any other non-zero value selects the KT_Package route.
     */
    private int mTelType = 0x00;
    /**
     * Coordinates handed to the navigation app as one array: current longitude, current latitude,
     * target longitude, target latitude.
     */
    private double[] lgULocation = null;
    /**
     * Target label passed to TMapTapi.invokeNavigate; set in exeBindAlleNavi just before the
     * navigation task reads it.
     */
    private String tTarket = "";
    private boolean checkMyCallDrive = true;
    /**
     * Uptime of the last accepted tap; starts at 0, so the first tap is accepted once the device
     * uptime exceeds MIN_CLICK_INTERVAL.
     */
    private long mLastClickTime; //전 클릭 시간
    /**
     * Values for MyApplication.mCallStep and the ViewFlipper child index; in this class mCallStep
     * is set to 0, 2 and the unnamed 3 (after drop-off).
     */
    private static final int STATE_CALL_ACCEPT = 0x00;
    private static final int STATE_CALL_ONDRIVE = 0x01;
    private static final int STATE_CALL_ONDRIVE_NODESTION = 0x02;
    /**
     * Last step passed to exeMoveFlipPosition, stored even when the view is gone.
     */
    private int STATE_STEP = 0x00;

    /**
     * Message codes; EVT_STEP2_WAIT_ALLCATION opens the wait dialog and EVT_STEP2_WAIT_REPUTATION
     * runs the drop-off completion in APPOnHandlerEvent.
     */
    private final int EVT_STEP2_WAIT_ALLCATION = 0xFF00;
    private final int EVT_STEP2_WAIT_ALLCATION_SUCCESS = 0xFF01;
    private final int EVT_STEP2_WAIT_REPUTATION = 0xFF02;
    private final int EVT_STEP_TIMEOUT_CLOSE = 0xFF03;
    /**
     * Number of StateCheck polls that did not yet show the expected state; reset to 0 before each
     * pick-up or drop-off report.
     */
    private int failCnt = 0;
    private String call_state = "0";  //콜상태값
    /**
     * Passenger phone number decoded from orderSuccess; each dial or SMS path fills it from
     * orderSuccess when it is still empty.
     */
    private String CallerNumber = "";
    /**
     * SMS body taken from the push bundle key "clientMsg" and used by both SMS paths.
     */
    private String smsMsg = "";
    /**
     * Prefixes joined to the ACTION_NAVI_* suffixes below to form the full intent action and extra
     * names for the chosen navigation app.
     */
    private static final String LG_Package = "com.lguplus.navi.";
    private static final String KT_Package = "one.navi.";

    /**
     * Suffixes only; for example KT_Package + ACTION_NAVI_EXTERNAL_SERVICE gives
     * "one.navi.action.NAVI_EXTERNAL_SERVICE".
     */
    private static final String ACTION_NAVI_EXTERNAL_SERVICE = "action.NAVI_EXTERNAL_SERVICE";
    private static final String ACTION_NAVI_EXTERNAL_EXTRA_KIND = "extra.NAVI_EXTRA_KIND";
    private static final String ACTION_NAVI_EXTERNAL_EXTRA_VALUE = "extra.NAVI_EXTRA_VALUE";
    private static final String ACTION_NAVI_CANCEL = "action.CANCEL_NAVIGATION";//1. 경로 취소 요청
    private static final String ACTION_NAVI_EXIT = "action.EXIT_REQ";//2. 내비 종료 요청
    /**
     * Per-center switches set in onActivityCreated from the MyApplication center lists; isSMS is
     * set when a push with act 3 arrives and controls the SMS row on each 0x13 packet.
     */
    private boolean isRejecPop = false;
    private boolean isSMS = false;
    private boolean isCusGrade = false;

    /**
     * Last pair of server and local car-state codes written to the trace log, so repeated 0x13
     * packets with the same pair are logged once.
     */
    private String tmpStatus = "";

    /**
     * Controls the one-time call-assigned speech: 0 allows it, doCallMovePosition69 sets 2 after
     * it runs, and closing the success message sets 1.
     */
    private int isTextStep = 0;

    /**
     * True when the user's center code is in MyApplication.mNO_GetOnOff; doReportCheckUNload then
     * lets a server wait state move an on-drive car to the temporary state.
     */
    public boolean isJavi = false;

    /**
     * Handler built with the no-argument constructor, so it uses the looper of the thread that
     * creates the fragment; it also runs the delayed close and StateCheck posts.
     */
    Handler mHANDLER = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == EVT_CLOSE) {
                try {
                    if (getActivity() != null) {
                        // Posting instead of calling directly runs the close on a later loop pass,
                        // after this message returns.
                        mHANDLER.post(mRunnableClose);
                    }
                } catch (Exception e) {
                    Logging.TraceLog(getClass(), "Except 85" + e.getMessage());
                }
            }
        }
    };

    /**
     * Records voice-command groups pushed when the call is announced and when the trip starts.
     */
    private Stack<ENRecogGroup> mStackRecord = new Stack<>();


    public FragmentKtMap() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ktmap, container, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        Log.w(TAG, "orientation: " + newConfig.orientation);
        // On rotation the layout is inflated again into the same root, because the fragment
        // handles the configuration change itself instead of being recreated.
        ViewGroup mainLayout = (ViewGroup) getView();
        mainLayout.removeAllViewsInLayout();
        mainLayout.addView(onCreateView(getActivity().getLayoutInflater(), mainLayout, null));

        // Runs the setup again with a null state, which also re-adds the hidden message list; by
        // then mCallStep may be 2, so the trip branch rebuilds the screen.
        onActivityCreated(null);
    }

    /**
     * Factory that stores the call JSON under PARAM_CMD; onCreate reads it back.
     */
    public static FragmentKtMap newInstance(String param) {
        FragmentKtMap f = new FragmentKtMap();
        // Supply num input as an argument.
        Bundle args = new Bundle();

        Log.w(TAG, "param: " + param);

        args.putString(PARAM_CMD, param);
        f.setArguments(args);
        f.setRetainInstance(false);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Each new instance restarts the process-wide step at 0 and marks the local car as waiting
        // for the passenger.
        MyApplication.mCallStep = STATE_CALL_ACCEPT;
        isTextStep = 0;

        DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_WAIT_LOAD);
        Logging.TraceLog(getClass(), "MyApplication.mCallStep: " + MyApplication.mCallStep);

        Bundle arg = getArguments();
        if (getArguments() != null) {
            paramCmdStr = arg.getString(PARAM_CMD);
            Log.log(getClass(), "onCreate paramCmdStr " + paramCmdStr);
            //b8 명령어로 들어오면 차량상태를 체크하지 말자
            try {
                // Parses as PRCMD69 only to read the order code; on a match the same JSON is
                // parsed again as PRCMDB8. Malformed JSON is logged and leaves mCmdOrder at 0, so
                // the loader callback then does nothing.
                PRCMD69 prcmd = new Gson().fromJson(paramCmdStr, PRCMD69.class);
                if (prcmd.getOrderCode() == (byte) 0xB8) {
                    checkMyCallDrive = false;
                    Log.log(getClass(), "...0xB8 새로 들어왔습니다..");
                    mCmdOrder = (byte) 0xB8;
                    orderSuccess = new Gson().fromJson(paramCmdStr, PRCMDB8.class);
                }
            } catch (Exception e) {
                Logging.TraceLog(getClass(), "...onCreate err " + e.getMessage());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Adds the notice list child and hides it in a second transaction;
        // exeFindFragmentMsgListChild later shows or hides it with animations.
        if ((savedInstanceState == null)) {
            FragmentMsgList f = FragmentMsgList.newInstance();
            f.setOnMsgListCloseListener(this);
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_msg_gongi_kt, f).commitAllowingStateLoss();
            getChildFragmentManager().beginTransaction().hide(f).commitAllowingStateLoss();
        }


        // Step 0 builds the go-to-passenger screen; step 2 (reached after a rotation during the
        // trip) builds the trip screen; other steps change only the overlay and the TMap setup
        // below.
        if(MyApplication.mCallStep == STATE_CALL_ACCEPT) {
            UI.bindOnClickEvent(getView(), R.id.sectionButtonLoad, this);
            UI.bindOnClickEvent(getView(), R.id.sectionButtonUnLoad, this);
            UI.bindOnClickEvent(getView(), R.id.layoutClientNavi, this);
            UI.bindIdsOnClickEvent(getView(), this,
                    R.id.buttonPassengerCall,
                    R.id.textPassengerCall,
                    R.id.ivPassengerCall,
                    R.id.buttonCallCancel,
                    R.id.guideNoDestinationViewMap,
                    R.id.ll_ivPassenger,
                    R.id.ivPassenger,
                    R.id.textPassenger,
                    R.id.ll_Sms,
                    R.id.ivSMS,
                    R.id.tvSMS,
                    R.id.textViewToPAllocSuccMsgButtonClose,
                    R.id.textClientPickup);
            UI.bindTypePaceArray(getView(),
                    R.id.sectionButtonLoad,
                    R.id.tvWaitCustomerNumber,
                    R.id.textViewDestinationAdd,
                    R.id.textViewTopDestiNationInfo,
                    R.id.textViewTopAddress,
                    R.id.textViewTopUserDistance,
                    R.id.sectionButtonUnLoad,
                    R.id.buttonCallCancel,
                    R.id.tvSMS,
                    R.id.textViewToPAllocSuccMsg,
                    R.id.textPassengerCall,
                    R.id.textDisplayCallTop,
                    R.id.textViewLoadWaitPassengerLocation,
                    R.id.textDisplayA3,
                    R.id.guideNoDestinationViewMapText,
                    R.id.textViewLoadWaitCustomerDetail2,
                    R.id.textClientNavi,
                    R.id.sectionButtonUnLoad,
                    R.id.textClientPickup,
                    R.id.textPassenger);


            // The call screen is filled only after the config loader completes, and the listener
            // picks the screen by mCmdOrder.
            LoadSqlConfig39 loadSqlConfig = new LoadSqlConfig39(getActivity());
            loadSqlConfig.forceLoad();
            loadSqlConfig.registerListener(0, new Loader.OnLoadCompleteListener<PKCMD39CB>() {
                @Override
                public void onLoadComplete(Loader<PKCMD39CB> loader, PKCMD39CB data) {
                    // mCmdOrder is only ever 0 or 0xB8 in this class, so in practice only the 0xB8
                    // case runs here.
                    switch (mCmdOrder) {

                        case (byte) 0xB7://배차지령
                            Log.e(TAG, "!!!!! B7 요기다!!!!! 889");
                            break;

                        case (byte) 0xB8://콜배차 위치 표시..
                            Logging.TraceLog(FragmentKtMap.class, "mCmdOrder 0xB8 ");

                            //콜배차위치로 이동해주자.
                            exeMoveFlipPosition(STATE_CALL_ACCEPT);
                            // Shows the pickup location and speaks once, then reports the
                            // waiting-for-passenger state to the server.
                            doCallMovePosition69(paramCmdStr, true);

                            doReportWaitDrive();
                            break;

                        //주행시작
                        case (byte) 0xB9:
                            Log.log(FragmentKtMap.class, " 주행으로 바로 넘어가라고 해서 왔다. 값은...");
                            exeMoveFlipPosition(STATE_CALL_ONDRIVE);
                            Log.i(TAG, "!!! doMoveMapDestinationPositionCar");
                            // Trip screen path: destination text and navigation label, then an
                            // on-drive report.
                            doMoveMapDestinationPositionCar(paramCmdStr);

                            doReportDrive();
                            break;
                    }
                }
            });

            try {
                UI.bindViewVisibility(getView(), R.id.sectionButtonLoad, View.VISIBLE);
                UI.bindViewVisibility(getView(), R.id.sectionButtonUnLoad, View.VISIBLE);
                DAOUser daoUser = DAOUser.queryActivateUser(mContext);
                Log.log(getClass(), "getCenterCode: " + daoUser.getCenterCode());
                // Each loop compares the active user's center code with one MyApplication list and
                // stops at the first match; a null center code throws and the catch below skips
                // all remaining checks.
                for (int i = 0; i < MyApplication.mNO_GetOnOff.length; i++) {
                    if (daoUser.getCenterCode().contentEquals(MyApplication.mNO_GetOnOff[i])) {
                        // Centers in this list have no load or unload buttons; a main button that
                        // posts mRunnableClose takes their place.
                        UI.bindViewVisibility(getView(), R.id.sectionButtonLoad, View.GONE);
                        UI.bindViewVisibility(getView(), R.id.sectionButtonUnLoad, View.GONE);
                        UI.bindViewVisibility(getView(), R.id.sectionButtonMain, View.VISIBLE);
                        UI.bindOnClickEvent(getView(), R.id.sectionButtonMain, this);
                        isJavi = true;
                        break;
                    }
                }


                // For centers in this list the caller number is shown masked, and only when a call
                // was parsed in onCreate.
                for (int i = 0; i < MyApplication.mNumberCenter.length; i++) {
                    if (daoUser.getCenterCode().contentEquals(MyApplication.mNumberCenter[i])) {
                        if (orderSuccess != null) {
                            UI.bindViewVisibility(getView(), R.id.tvWaitCustomerNumber, View.VISIBLE);
                            CallerNumber = UTILString.getStringEUCKx67x68x69(orderSuccess.getClientnum());
                            // For "01000001234" the head is "010" and the tail "1234", giving
                            // "010-****-1234"; a number shorter than 4 characters throws here and
                            // the outer catch skips the remaining center checks and auto-map.
                            String numberHead = CallerNumber.substring(0, 3);
                            String numberTail = CallerNumber.substring(CallerNumber.length() - 4, CallerNumber.length());
                            Log.log(getClass(), "a0: " + numberHead);
                            Log.log(getClass(), "a2: " + numberTail);
                            String callbell = numberHead + "-****-" + numberTail;
                            UI.bindButtonText(getView(), R.id.tvWaitCustomerNumber, callbell);
                        }

                        break;
                    }
                }

                // Centers in mNO_Cancle cannot cancel the call from this screen.
                for (int i = 0; i < MyApplication.mNO_Cancle.length; i++) {
                    if (daoUser.getCenterCode().contentEquals(MyApplication.mNO_Cancle[i])) {
                        UI.bindViewVisibility(getView(), R.id.buttonCallCancel, View.GONE);
                        break;
                    }
                }

                // isRejecPop makes doCallMovePosition69 drop the listed region prefixes from the
                // pickup address.
                for (int i = 0; i < MyApplication.mRejecPop.length; i++) {
                    if (daoUser.getCenterCode().contentEquals(MyApplication.mRejecPop[i])) {
                        isRejecPop = true;
                        break;
                    }
                }

                // isCusGrade makes the drop-off completion close directly without the reputation
                // dialog.
                for (int i = 0; i < MyApplication.mCusGrade.length; i++) {
                    if (daoUser.getCenterCode().contentEquals(MyApplication.mCusGrade[i])) {
                        isCusGrade = true;
                        break;
                    }
                }

                // With the "Auto_Map" preference on and a parsed call, navigation and startPhone
                // start by themselves 1200 ms after setup, when the view is laid out.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                final boolean isAutoMap = sharedPreferences.getBoolean("Auto_Map", false);
                if (isAutoMap && orderSuccess != null) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //모두내비 Auto Play!!
                            exeBindAlleNavi();
                            if (TextUtils.isEmpty(CallerNumber)) {
                                CallerNumber = UTILString.getStringEUCKx67x68x69(orderSuccess.getClientnum());
                            }
                            startPhone(CallerNumber);

                        }
                    }, 1200);

                }

            } catch (Exception e) {
                Logging.TraceLog(getClass(), "APPOnReceivePacket ActivateUserById Exception " + e.getMessage());
            }

            isCanSideMenuOpen();
        } else if (MyApplication.mCallStep == STATE_CALL_ONDRIVE_NODESTION) {
            // Trip screen rebuilt after a rotation while mCallStep is 2; only unload, navigation
            // and pickup controls are active.
            Log.w(TAG, "paramCmdStr: " + paramCmdStr);
            UI.bindTypePaceArray(getView(),
                    R.id.sectionButtonLoad,
                    R.id.textViewDestinationAdd,
                    R.id.textViewTopDestiNationInfo,
                    R.id.textViewTopAddress,
                    R.id.textViewTopUserDistance,
                    R.id.sectionButtonUnLoad,
                    R.id.buttonCallCancel,
                    R.id.buttonPassengerCall,
                    R.id.textViewToPAllocSuccMsg,
                    R.id.textPassengerCall,
                    R.id.textDisplayCallTop,
                    R.id.textViewLoadWaitPassengerLocation,
                    R.id.textDisplayA3,
                    R.id.guideNoDestinationViewMapText,
                    R.id.textViewLoadWaitCustomerDetail2,
                    R.id.textClientNavi,
                    R.id.DestinationViewMapAddr,
                    R.id.sectionButtonUnLoad,
                    R.id.textClientPickup,
                    R.id.textPassenger);

            UI.bindIdsOnClickEvent(getView(), this,
                    R.id.sectionButtonUnLoad,
                    R.id.layoutClientNavi,
                    R.id.textClientPickup,
                    R.id.textPassengerCall,
                    R.id.textClientNavi,
                    R.id.textClientPickup);

            // Child 1 of the flipper is the trip layout.
            exeMoveFlipPosition(STATE_CALL_ONDRIVE);
            doMoveMapDestinationPositionCar(paramCmdStr);
        }

        RelativeLayout bgAlplha = (RelativeLayout) getView().findViewById(R.id.bg_alpha);
        // Dim level from settings picks the overlay alpha: 0 gives #bb000000 (darkest), 1 gives
        // #88, 2 gives #44, and 3 or more is fully transparent.
        int saveBgAlpha = UTILConfig.getSaveMain_Bright(getContext());
        Log.log(getClass(), "222 step: " + saveBgAlpha);
        if (saveBgAlpha < 1) {
            //0
            bgAlplha.setBackgroundColor(Color.parseColor("#bb000000"));
        } else if (saveBgAlpha < 2) {
            //1
            bgAlplha.setBackgroundColor(Color.parseColor("#88000000"));
        } else if (saveBgAlpha < 3) {
            //2
            bgAlplha.setBackgroundColor(Color.parseColor("#44000000"));
        } else {
            bgAlplha.setBackgroundColor(Color.parseColor("#00000000"));
        }

        // TMapTapi is created and authenticated on each setup; exeBindAlleNavi uses it when the
        // "checkNaviType" preference is false.
        tmaptapi = new TMapTapi(getActivity());        //tmaptapi 초기화 작업

        tmaptapi.setSKTMapAuthentication(TDCProject_Key);
        tmaptapi.setOnAuthenticationListener(new TMapTapi.OnAuthenticationListenerCallback() {
            @Override
            public void SKTMapApikeySucceed() {
                Log.log(getClass(), "성공");

                // On success only the download URLs are logged.
                ArrayList<String> arlist = tmaptapi.getTMapDownUrl();
                for (int i = 0; i < arlist.size(); i++) {
                    Log.log(getClass(), "Turl " + arlist.get(i));
                }
            }

            @Override
            public void SKTMapApikeyFailed(String s) {
                Log.log(getClass(), "실패: " + s);
            }
        });
    }


    @Override
    public void onDestroy() {
        try {
            // The timer is cancelled and dropped so it cannot fire after the fragment is gone.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "Except 84" + e.getMessage());
        }

        //handler 의 removeCallbacks 로 설정된 것들을 모두 제거 물론 MessageQuue에 쌓인 Message, Callback 역시 모두 제거한다.
        try {
            // Removing all callbacks and messages stops pending StateCheck polls and delayed
            // closes from touching a destroyed fragment.
            if (mHANDLER != null) {
                if (mHANDLER != null) {
                    mHANDLER.removeCallbacks(mRunnableClose);
                    mHANDLER.removeCallbacksAndMessages(null);
                }
                if (mRunnableClose != null)
                    mRunnableClose = null;
            }
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "Except 85" + e.getMessage());
        }

        stopPhone();
        // isReport goes back to true so a report left in progress by this screen does not stay set
        // to false.
        MainActivity.isReport = true;
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.log(getClass(), "onResume()");
        // stopPhone runs on every resume as well as on destroy.
        stopPhone();
    }

    @Override
    public void onPause() {
        Log.log(getClass(), "onPause()");
        super.onPause();
    }

    /**
     * Nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //상태를 저장하지 않는다.
    }

    //0x13 수신 시 서버의 차량상태와 내 차량상태를 비교해서 맞춰준다.
    private void doReportCheckUNload(final byte order, final byte[] buffer, final String paramCmdStr) {

        // Reconciles the local car state with the one in a 0x13 packet, and may close navigation,
        // finish the trip or start it.
        DAOUser daoUser = DAOUser.queryActivateUser(getActivity());
        PKCMD13CB pkcmd13 = new Gson().fromJson(paramCmdStr, PKCMD13CB.class);
        // The key is the server code followed by the local code, e.g. server 3 and local 3 give
        // "33"; only a change of this key is written to the trace log.
        if (!String.format("%s%s", pkcmd13.getCarstate(), daoUser.getCarState()).equals(tmpStatus)) {
            tmpStatus = String.format("%s%s", pkcmd13.getCarstate(), daoUser.getCarState());
            Logging.TraceLog(getClass(), "0x13...[" + paramCmdStr + "]");
        }

        int carState = daoUser.getCarState();

        EnumCarState serverState = EnumCarState.CAR_STATE_DEFAULT;  //서버상태.
        EnumCarState local_state = EnumCarState.CAR_STATE_DEFAULT; //단말에 저장된 상태.

        // Codes are matched to enum values by a linear scan; a code with no match stays
        // CAR_STATE_DEFAULT.
        for (EnumCarState state : EnumCarState.values()) {
            if (state.getCode() == carState) {
                local_state = state;
                break;
            }

        }

        for (EnumCarState state : EnumCarState.values()) {
            if (state.getCode() == pkcmd13.getCarstate()) {
                serverState = state;
                break;
            }
        }

        Logging.TraceLog(getClass(), "0x13 kt 내상태 [" + local_state + "] \t서버상태 [.." + serverState + "]");

        // An unknown or default server state leaves everything unchanged.
        if (serverState.getCode() == EnumCarState.CAR_STATE_DEFAULT.getCode()) {
            return;
        }


        //서버상태가 대기인 경우 > 내가 주행중이 아니면 대기로 맞춰준다.
        if (serverState.getCode() == EnumCarState.CAR_WAIT_LOAD.getCode()) {
            // The server says waiting: an on-drive car changes only for isJavi centers; any other
            // local state is set to waiting.
            if (local_state.getCode() == EnumCarState.CAR_STATE_ONDRIVE.getCode()) {
                if (isJavi) {
                    Logging.TraceLog(getClass(), "5 CAR_STATE_TMPCAR");
                    DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);
                }
            } else {
                DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_WAIT_LOAD);
            }
        } else if (serverState.getCode() == EnumCarState.CAR_STATE_TMPCAR.getCode()) {
            //내상태가 주행중이면 내비를 종료하고 하차 처리.
            if (local_state.getCode() == EnumCarState.CAR_STATE_ONDRIVE.getCode()
                    || MyApplication.mCallStep == STATE_CALL_ONDRIVE_NODESTION) {
                // The server says temporary: when the car is still driving, navigation is closed
                // and the drop-off completion runs, as if a 0x34 reply had arrived.
                exitOneNavi();
                this.getmHandler().sendEmptyMessage(EVT_STEP2_WAIT_REPUTATION);
            }


        } else if (serverState.getCode() == EnumCarState.CAR_STATE_ONDRIVE.getCode()) {
            Log.log(getClass(), "...서버는 승차인데 ");
            //내상태가 승차대기이면 승차(주행중)로 바꿔주자.
            if (local_state.getCode() == EnumCarState.CAR_WAIT_LOAD.getCode()
                    || MyApplication.mCallStep == STATE_CALL_ACCEPT) {
                // The server already counts the trip as started, so the local state moves to
                // on-drive and the trip screen is shown without sending a new drive report
                // (argument false).
                DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_ONDRIVE);
                Log.log(getClass(), " 나는  승차대기일 경우 승차다.");

                exitOneNavi();
                doReportLoadPassenger(false);
            }
        }

    }

    @Override
    public void APPOnReceivePacket(byte order, byte[] buffer, String paramCmdStr) {

        // The frequent 0x13 and 0x31 packets are logged without their JSON.
        if (order != (byte) 0x13 && order != (byte) 0x31) {
            Log.w(getClass(), "APPOnReceivePacket [" + order + "] jsonString " + paramCmdStr);
        } else
            Log.w(getClass(), "APPOnReceivePacket [" + order + "] ");

        // Packets that arrive before the view exists or after it is gone are ignored.
        if (getView() == null)
            return;

        DAOUser daoUser = DAOUser.queryActivateUser(getActivity());

        switch (order) {
            // Any existing fail dialog is removed first so only one is shown; its dismissal posts
            // mRunnableClose through EVTOnDismiss.
            case (byte) 0xB0:
            case (byte) 0x70:   //배차 실패 화면을 띄운다.
                try {
                    UTILConfig.bringBackForeGroundPower(getActivity());
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment prev = fm.findFragmentByTag("FragmentCallFail");
                    if (prev != null)
                        ft.remove(prev);
                    ft.commitAllowingStateLoss();
                    // The dialog gets the stored paramCmdStr field, not the incoming packet JSON.
                    FragmentCallFail fragmentCallFail = FragmentCallFail.newInstance(this.paramCmdStr);
                    fragmentCallFail.show(fm, "FragmentCallFail");
                    fragmentCallFail.setEvtOnDialogListener(this);
                } catch (Exception e) {
                    Logging.TraceLog(getClass(), "Except 73" + e.getMessage());
                }
                break;
            case (byte) 0xB3:  //배차취소요청(서버 -> 단말)

                try {
                    UTILConfig.bringBackForeGroundPower(getActivity());
                    Log.log(getClass(), "...0xB3  배차취소요청(서버 -> 단말) ");
                    // A cancel packet without a message is ignored; with one, it is spoken and
                    // toasted, the car goes to the temporary state, navigation is closed and the
                    // screen closes 1 s later.
                    PRCMDB3 prcmdB3 = new Gson().fromJson(paramCmdStr, PRCMDB3.class);

                    if (prcmdB3.getCancelMessage() != null) {
                        String cancelMessage = UTILString.getStringEUCKR(prcmdB3.getCancelMessage());   //들어온 바이트를 String 형태로 전환

                        this.getmListener().OnFragmentTTSSpeak(cancelMessage);

                        //콜 대기로 만들자.
                        Logging.TraceLog(getClass(), "0xB3 CAR_STATE_TMPCAR");
                        DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);
                        UI.toast(getActivity(), cancelMessage);

                        exitOneNavi();
                        //닫는다.
                        mHANDLER.postDelayed(mRunnableClose, 1000L);
                    }
                } catch (Exception e) {
                    Log.log(getClass(), "...0xB3 배차취소요청(서버 -> 단말) 오류" + e.getMessage());
                }


                break;

            case (byte) 0xB7://배차지령
                Log.log(getClass(), "B7 ENRecogGroup.CALL_CONFIRM 배차지령 수락저부..");
                break;


            case (byte) 0xB8://콜배차 위치 표시..
                // The new call replaces the stored JSON, is saved as the last allocation, and
                // refreshes orderSuccess and CallerNumber; the screen text is not redrawn here.
                this.paramCmdStr = paramCmdStr;
                UTILConfig.LastCallAllocationDataSave(getActivity(), this.paramCmdStr);
                orderSuccess = new Gson().fromJson(paramCmdStr, PRCMDB8.class);
                CallerNumber = UTILString.getStringEUCKx67x68x69(orderSuccess.getClientnum());
                Logging.TraceLog(getClass(), "111 고객 전화 번호 : " + CallerNumber);

                break;
            case (byte) 0xB9://승차지령
                Log.log(getClass(), "...0xB9");

                break;

            case (byte) 0x13: //차량 보고

                Log.log(getClass(), "0x13");
                // The reconcile runs on the caller's thread; only the SMS row change is moved to
                // the UI thread.
                doReportCheckUNload(order, buffer, paramCmdStr);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSMS) {
                            UI.bindViewVisibility(getView(), R.id.ll_Sms, View.VISIBLE);
                        } else {
                            UI.bindViewVisibility(getView(), R.id.ll_Sms, View.GONE);
                        }
                    }
                });

                break;

            case (byte) 0x67:
                Log.log(getClass(), "B7 ENRecogGroup.CALL_CONFIRM 배차지령 수락저부..");
                break;

            case (byte) 0x77: //콜백 사용여부 응답  119
                try {
                    // Closes the loading dialog if one was shown; the reply then decides between
                    // the call-back and a plain phone call.
                    if (fraDialogLoadingMSG != null) fraDialogLoadingMSG.dismissAllowingStateLoss();
                    fraDialogLoadingMSG = null;
                    // Reply to the PKCMD77 sent by exePassengerCall.
                    PKCMD77CB pkcmd77cb = new Gson().fromJson(paramCmdStr, PKCMD77CB.class);
                    Logging.TraceLog(getClass(), "콜백 사용 여부 체크 : " + pkcmd77cb.getCallresult());

                    if (CallerNumber.isEmpty()) {
                        CallerNumber = UTILString.getStringEUCKx67x68x69(orderSuccess.getClientnum());
                    }
                    Logging.TraceLog(getClass(), "고객 전화 번호 : " + CallerNumber);

                    // Result 1: the call-back system will ring the driver, so nothing is dialed
                    // here.
                    if (pkcmd77cb.getCallresult() == 0x01) {
                        UI.showToast(getActivity(), "알림"
                                , "콜백 시스템 사용 중입니다. 승객과 통화 하시려면 우선 전화를 받으세요."
                                , 0);
                        Log.log(getClass(), "....전화걸기 성공입니다...");
                        return;
                    } else {
                        //콜백 사용 불가능
                        String lastNumber = CallerNumber.substring(CallerNumber.length() - 4, CallerNumber.length());
                        // Otherwise the driver is told the last four digits of the number about to
                        // be dialed.
                        UI.showToast(getActivity(), "알림"
                                , "일반전화로 연결합니다.: " + lastNumber
                                , 0);
                    }

                    // The direct call starts 1 s later, after the toast has appeared.
                    getmHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //일반 전화 걸기.
                            try {
                                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CallerNumber)));
                            } catch (android.content.ActivityNotFoundException ex) {
                                Toast.makeText(mContext, "죄송합니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 1000L);

                } catch (Exception e) {
                    Logging.TraceLog(getClass(), "Except 72" + e.getMessage());
                    // On any failure above, a direct call is still tried after 1 s, with dashes
                    // removed and only when a number is known.
                    getmHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //일반 전화 걸기.

                            if (CallerNumber.isEmpty()) {
                                CallerNumber = UTILString.getStringEUCKx67x68x69(orderSuccess.getClientnum());
                            }

                            if (CallerNumber.isEmpty() == false) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CallerNumber.replace("-", ""))));
                                } catch (android.content.ActivityNotFoundException ex) {
                                    Toast.makeText(mContext, "죄송합니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }, 1000L);
                }
                break;

            case (byte) 0x33:   //승차보고 응답.(서버 -> 단말)
                // Pick-up reply: the progress dialog closes and reports are allowed again.
                if (mLoadingProgressDialog != null) {
                    if (mLoadingProgressDialog.isVisible()) {
                        mLoadingProgressDialog.dismissAllowingStateLoss();
                    }
                    mLoadingProgressDialog = null;
                }

                MainActivity.isReport = true;
                Logging.TraceLog(getClass(), "승차보고 주행 서버응답..(서버 -> 단말) " + daoUser.getCarState());

                // The trip starts only if the car is still waiting; a cancel or an earlier
                // StateCheck success has already changed the state, so the trip is not started
                // twice.
                if (daoUser.getCarState() == EnumCarState.CAR_WAIT_LOAD.getCode()) {   //지령이 취소되지 않았을 때.
                    doReportLoadPassenger(true);
                    Logging.TraceLog(getClass(), "승차보고 했습니다.");
                }

                break;

            case (byte) 0x34:   //하차보고 응답.(서버 -> 단말)
                // Drop-off reply: same dialog cleanup as 0x33.
                if (mLoadingProgressDialog != null) {
                    if (mLoadingProgressDialog.isVisible()) {
                        mLoadingProgressDialog.dismissAllowingStateLoss();
                    }
                    mLoadingProgressDialog = null;
                }

                MainActivity.isReport = true;
                Logging.TraceLog(getClass(), " 하차보고 주행 서버응답..(서버 -> 단말) " + daoUser.getCarState());

                // Only an on-drive car finishes here; the completion message is handled in
                // APPOnHandlerEvent.
                if (daoUser.getCarState() == EnumCarState.CAR_STATE_ONDRIVE.getCode()) {
                    UTILConfig.bringBackForeGroundPower(getActivity());
                    Logging.TraceLog(getClass(), "0x34 CAR_STATE_TMPCAR");
                    DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);

                    //하차 완료 처리.
                    this.getmHandler().sendEmptyMessage(EVT_STEP2_WAIT_REPUTATION);
                }
                break;

            default:
                break;
        }


    }


    public void showDialogPush(Bundle bundle) {
        Log.log(getClass(), "bundle: " + bundle);
        // "CheckCallPush" defaults to true, in which case an act 2 push dials without asking.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        final boolean isPush = sharedPreferences.getBoolean("CheckCallPush", true);
        int act = 0;
        try {
            // A missing or non-numeric "act" leaves act at 0, which matches no case.
            act = Integer.parseInt(bundle.getString("act"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        smsMsg = bundle.getString("clientMsg");
        Log.log(getClass(), "smsMsg: " + smsMsg);

        switch (act) {
            case 0x02:
                // Act 2 asks for a call to the passenger, either directly or after an alert whose
                // second listener dials.
                if (isPush) {
                    if (CallerNumber.isEmpty()) {
                        CallerNumber = UTILString.getStringEUCKx67x68x69(orderSuccess.getClientnum());
                    }
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CallerNumber));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    UI.showAlert(getContext(),
                            "알림",
                            "\n 고객과 통화하세요. \n",
                            "취소",
                            "고객 통화",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (CallerNumber.isEmpty()) {
                                        CallerNumber = UTILString.getStringEUCKx67x68x69(orderSuccess.getClientnum());
                                    }
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CallerNumber));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                }
                break;
            case 0x03:
                // Act 3 offers an SMS with smsMsg and keeps the SMS row visible from now on
                // through isSMS.
                UI.showAlert(getContext(),
                        "알림",
                        "\n고객에게 당첨 문자를 보내주세요.\n",
                        "취소",
                        "문자 전송",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CallerNumber.isEmpty()) {
                                    CallerNumber = UTILString.getStringEUCKx67x68x69(orderSuccess.getClientnum());
                                }
                                Uri uri = Uri.parse("sms:" + CallerNumber);
                                Intent in = new Intent(Intent.ACTION_SENDTO, uri);
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                in.putExtra("sms_body", smsMsg);
                                startActivity(in);
                            }
                        });
                UI.bindViewVisibility(getView(),R.id.ll_Sms,View.VISIBLE);
                isSMS = true;
                break;
        }

    }

    public void exeDhowMsgList() {
        // Shows the hidden notice list, then asks it to load its entries.
        try {
            exeFindFragmentMsgListChild(true);
            FragmentMsgList msgList = (FragmentMsgList) getChildFragmentManager().findFragmentById(R.id.fragment_msg_gongi_kt);
            Log.log(getClass(), "fragment: " + msgList);
            if (msgList != null) {
                msgList.setOnMsgListCloseListener(this);    //공지리스트 리스너..
                msgList.doLoadList();   //리스트를 보여주자.
            }
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "Except 42" + e.getMessage());
        }
    }


    private Fragment exeFindFragmentMsgListChild(boolean isShow) {

        // Returns null both here and at the end; callers use it only for the show or hide effect.
        if (getChildFragmentManager().getFragments() == null)
            return null;

        try {
            FragmentMsgList fragmentMsgList = (FragmentMsgList) getChildFragmentManager().findFragmentById(R.id.fragment_msg_gongi_kt);
            Log.log(getClass(), "fragmentMsgList: " + fragmentMsgList);
            if (fragmentMsgList != null) {

                if (isShow) {

                    // Portrait and landscape use different enter animations; hiding always uses
                    // the same pair.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.dropdown, R.anim.raseup).show(fragmentMsgList).commitAllowingStateLoss();
                    } else {
                        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.leftoff, R.anim.lefton).show(fragmentMsgList).commitAllowingStateLoss();
                    }

                } else {
                    getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.raseup, R.anim.dropdown).hide(fragmentMsgList).commitAllowingStateLoss();
                }
            }


        } catch (Exception e) {
            Logging.TraceLog(getClass(), "Except 56" + e.getMessage());
        }
        return null;
    }


    private void dissmissDlg() {
        // If the dialog state check throws, the dialog is still dismissed and dropped.
        try {
            if (mLoadingProgressDialog != null) {
                if (mLoadingProgressDialog.isVisible()) {
                    mLoadingProgressDialog.dismissAllowingStateLoss();
                }
                mLoadingProgressDialog = null;
            }
        } catch (Exception e) {
            if (mLoadingProgressDialog != null) {
                mLoadingProgressDialog.dismissAllowingStateLoss();
                mLoadingProgressDialog = null;
            }
        }

        // Every close path of the progress dialog allows reports again.
        MainActivity.isReport = true;
    }


    //순차적 화면 변경.
    private void exeMoveFlipPosition(int step) {

        // The step is stored before the view check, so STATE_STEP reflects the request even when
        // the view is gone.
        STATE_STEP = step;
        if (getView() == null)
            return;

        ViewFlipper flipper = (ViewFlipper) getView().findViewById(R.id.actionLayoutFlipTop2);
        if (flipper != null) {

            // The step doubles as the child index: 0 is the pickup layout and 1 the trip layout.
            flipper.setDisplayedChild(step);
            if (step == STATE_CALL_ACCEPT) {    //콜 배차 위치.
                try {
                    if (isTextStep == 0) {
                        Log.i(TAG, "isTextStep: " + isTextStep);
                    }
                } catch (Exception e) {
                    Logging.TraceLog(getClass(), "Except 74" + e.getMessage());
                }


            }


        }


    }


    //목적지 표시 화면.
    private void doMoveMapDestinationPositionCar(String paramCmdStr) {
        // Fills the trip header from the call JSON and decides whether navigation can route to a
        // destination.
        PRCMDB8 prcmdb8 = null;
        try {
            prcmdb8 = new Gson().fromJson(paramCmdStr, PRCMDB8.class);
            Logging.TraceLog(getClass(), " 목적지가 있으면 화면전환을 해준다. " + paramCmdStr);

            UI.bindViewVisibility(getView(), R.id.layoutSetSecond, View.GONE);
            ViewFlipper flipperTop = (ViewFlipper) getView().findViewById(R.id.actionLayoutFlipTop2);
            flipperTop.forceLayout();

            // Both name and address present: the name goes on the main line and the address in
            // brackets below it; with only one of them the second line is hidden.
            if (prcmdb8.getTargetAddress() != null && prcmdb8.getDestinationdestination() != null) {
                //목적지 정보가 있음.
                String targetLocate = UTILString.getStringEUCKx67x68x69(prcmdb8.getDestinationdestination());
                String targetName = UTILString.getStringEUCKR(prcmdb8.getTargetAddress());
                Log.log(getClass(), ".PRCMDB7.getTargetAddress " + targetLocate);
                UI.bindButtonText(getView(), R.id.guideNoDestinationViewMapText, String.format("%s ", targetLocate));
                UI.bindButtonText(getView(), R.id.DestinationViewMapAddr, String.format("(%s)", targetName));
                UI.bindViewVisibility(getView(), R.id.DestinationViewMapAddr, View.VISIBLE);
            } else if (prcmdb8.getDestinationdestination() != null) {

                String targetName = UTILString.getStringEUCKx67x68x69(prcmdb8.getDestinationdestination());
                Log.w(TAG, "targetName: " + targetName);
                Log.log(getClass(), ".PRCMDB7.targetName " + targetName);
                UI.bindButtonText(getView(), R.id.guideNoDestinationViewMapText, String.format("%s ", targetName));
                UI.bindViewVisibility(getView(), R.id.DestinationViewMapAddr, View.GONE);

            } else if (prcmdb8.getTargetAddress() != null) {
                String targetName = UTILString.getStringEUCKR(prcmdb8.getTargetAddress());
                Log.log(getClass(), ".PRCMDB7.getTargetAddress " + targetName);
                UI.bindButtonText(getView(), R.id.guideNoDestinationViewMapText, String.format("%s ", targetName));
                UI.bindViewVisibility(getView(), R.id.DestinationViewMapAddr, View.GONE);
            }

            Logging.TraceLog(getClass(), "latitude: " + prcmdb8.getDestinationlatitude());

            // Both destination coordinates must be positive to route; for example latitude 0 makes
            // isDestination false and the button just opens the map.
            if (prcmdb8.getDestinationlongtitude() > 0x00 && prcmdb8.getDestinationlatitude() > 0x00) {
                isDestination = true;
                UI.bindButtonText(getView(), R.id.textClientNavi, String.format("목적지 길안내"));
            } else {
                isDestination = false;
                UI.bindButtonText(getView(), R.id.textClientNavi, String.format("지도 보기 "));
            }

        } catch (Exception e) {
            Logging.TraceLog(getClass(), "Except 75" + e.getMessage());
        }
    }

    //콜배차 위치 정보를 화면에 표시한다.
    private void doCallMovePosition69(String paramCmdStr, boolean ttsSpeak) {
        // Builds the pickup text: the call place on the first line and the passenger address on
        // the second.
        String placeCustomer = "";
        String placeDestinationName = "";
        String placeDetail = "";
        Logging.TraceLog(getClass(), "..0xB8 input " + paramCmdStr);

        PRCMDB8 prcmd = new Gson().fromJson(paramCmdStr, PRCMDB8.class);

        if (prcmd.getPassengerCallAddress() != null)
            placeCustomer = UTILString.getStringEUCKR(prcmd.getPassengerCallAddress());


        // Destination name and prefix stripping run only when a call place is present; without one
        // the destination line shows the label only.
        if (prcmd.getCallplace() != null) {
            Log.log(getClass(), " prcmd.getCallplace() " + UTILString.getStringEUCKx67x68x69(prcmd.getCallplace()));

            String placeString = UTILString.getStringEUCKx67x68x69(prcmd.getCallplace());
            // For call place "Gate 3" and address "12 Main St" the text becomes "Gate 3\n12 Main
            // St"; an empty place leaves only the address.
            if (placeString != null) {
                if (!TextUtils.isEmpty(placeString))
                    placeCustomer = String.format("%s\n%s", placeString, placeCustomer);
            }

            if (prcmd.getDestinationdestination() != null) {
                placeDestinationName = UTILString.getStringEUCKx67x68x69(prcmd.getDestinationdestination());
                Log.log(getClass(), ".PRCMDB7.getTargetAddress " + placeDestinationName);
            }


            //주소 앞의 지역명을 지운다.
            if (isRejecPop) {
                // The three region prefixes are removed for isRejecPop centers, including from the
                // call-place line.
                placeCustomer = placeCustomer.replace("충남 ", "")
                        .replace("충청남도 ", "").replace("아산시 ", "");
            }

        }


        Log.log(getClass(), "getCallAddress: " + UTILString.getStringEUCKx67x68x69(prcmd.getPassengerCallAddress()));
        Log.log(getClass(), "getPlaceDetail: " + UTILString.getStringEUCKx67x68x69(prcmd.getPlaceDetail()));

        if (prcmd.getPlaceDetail() != null) {
            placeDetail = UTILString.getStringEUCKx67x68x69(prcmd.getPlaceDetail());
        }

        Log.log(getClass(), "placeCustomer: " + placeCustomer);
        Log.log(getClass(), "placeDetail: " + placeDetail);


        TextView textViewToPPlace = (TextView) getView().findViewById(R.id.textViewLoadWaitPassengerLocation);
        TextView textViewToPDestination = (TextView) getView().findViewById(R.id.textViewLoadWaitPassengerDestnation);
        TextView textViewToPDetail = (TextView) getView().findViewById(R.id.textViewLoadWaitCustomerDetail2);

        textViewToPPlace.setText(placeCustomer);
        textViewToPDestination.setText("[목적지] " + placeDestinationName);
        textViewToPDetail.setText(placeDetail);

        // The call-assigned speech runs once per instance, because isTextStep becomes 2 right
        // after, whether or not it was spoken.
        if (ttsSpeak && isTextStep == 0) {
            try {
                mStackRecord.push(ENRecogGroup.CALL_PHONENAVI);
                this.getmListener().OnFragmentTTSSpeak("콜 당첨되었습니다. 고객 위치를 확인 후에 이동해 주시기 바랍니다.");
            } catch (Exception e) {
                Logging.TraceLog(getClass(), ".0xB8. 배차당첨.....Err." + e.getMessage());
            }
        }
        isTextStep = 2;
    }


    //하차 보고.
    private void doReportUnLoad() {
        try {
            Log.log(getClass(), "..하차보고..");

            // Starts the drop-off report: counter reset, reports blocked, progress dialog shown,
            // then PKCMD34 sent.
            failCnt = 0;
            MainActivity.isReport = false;
            if (mLoadingProgressDialog == null)
                mLoadingProgressDialog = LoadingProgressDialog.newInstance();

            // The dialog cannot be cancelled; it closes only through the 0x34 reply, dissmissDlg
            // in StateCheck, or a failure.
            mLoadingProgressDialog.setCancelable(false);
            mLoadingProgressDialog.show(getActivity().getSupportFragmentManager(), "LoadingProgressDialog");

            // Distance 1000 and charge 2000 are fixed values in this packet.
            PKCMD34 pkcmd34 = new PKCMD34();
            pkcmd34.setAllocindex(orderSuccess.getAllocindex());
            pkcmd34.setDrivedistance(1000);
            pkcmd34.setDrivecharge(2000);
            byte[] newpacket = pkcmd34.composePacketByOder(getActivity(), null);
            getRemoteServiceListener().RemoteServiceDirectSend(newpacket);

            Logging.TraceLog(getClass(), "[send34]");
            //3초 후 콜 상태를 확인한다.
            StateCheck stateCheck = new StateCheck(false);
            // If no 0x34 reply arrives, StateCheck polls the HTTP call state starting 3 s later.
            mHANDLER.postDelayed(stateCheck, 3000L);

        } catch (Exception e) {
            Logging.TraceLog(getClass(), "..하차알림 오류 " + e.getMessage());
        }
    }


    //승차완료로 상태로 변경(차량상태 승차로 변경.) 현재 주행중임.
    private void doReportLoadPassenger(boolean isTTles) {

        // Marks the car on-drive locally before anything else, so later 0x33 or StateCheck results
        // skip the trip start.
        DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_ONDRIVE);

        MainActivity.isReport = true;

        dissmissDlg();

        // Once mCallStep is 2, repeat calls only update the state and close the dialog; the trip
        // screen and speech are not repeated.
        if (MyApplication.mCallStep == STATE_CALL_ONDRIVE_NODESTION) {
            return;
        }

        this.getmListener().OnFragmentTTSSpeak("승차보고 했습니다.");

        exeMoveFlipPosition(STATE_CALL_ONDRIVE);
        mStackRecord.push(ENRecogGroup.CALL_PHONENAVI); //길안내명령어 추가.
        Log.log(getClass(), "@@@ doMoveMapDestinationPositionCar");
        doMoveMapDestinationPositionCar(paramCmdStr);

        if (isTTles) {
            //서버에 차량상태를 주행중으로 보고시켜주자.
            doReportDrive();
        }


        // Set last, so StateCheck polls still running for pick-up stop at their first check.
        MyApplication.mCallStep = STATE_CALL_ONDRIVE_NODESTION;
    }

    //주행중 상태로 보고
    private void doReportDrive() {
        try {
            Log.log(getClass(), "...주행중으로 보고" + EnumCarState.CAR_STATE_ONDRIVE);
            // The local state is updated before the PKCMD13 packet is composed.
            DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_ONDRIVE);

            PKCMD13 pkcmd13 = new PKCMD13();
            byte[] newpacket = pkcmd13.composePacketByOder(getActivity(), null);

            // The packet is sent only while the remote service interface is bound; otherwise only
            // the local state changes.
            if (getRemoteServiceListener().RemoteServiceGetInter() != null) {
                getRemoteServiceListener().RemoteServiceDirectSend(newpacket);
                Logging.TraceLog(getClass(), "[주행중으로 보고 send31]");
            }
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "err ...주행중으로 보고" + e.getMessage());
        }
    }

    //승차대기 상태로 보고.
    private void doReportWaitDrive() {
        try {
            Log.log(getClass(), "..승차대기  보고" + EnumCarState.CAR_WAIT_LOAD);

            // The allocation index is saved so other code can find the active call; it is reset to
            // 0 after drop-off.
            if (orderSuccess != null)
                UTILConfig.CallIndexSave(getActivity(), orderSuccess.getAllocindex());

            DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_WAIT_LOAD);
            PKCMD13 pkcmd13 = new PKCMD13();
            byte[] newpacket = pkcmd13.composePacketByOder(getActivity(), null);
            if (getRemoteServiceListener().RemoteServiceGetInter() != null) {
                getRemoteServiceListener().RemoteServiceDirectSend(newpacket);
                Logging.TraceLog(getClass(), "[승차대기  보고 send31]");
            }
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "err ...승차대기  보고" + e.getMessage());
        }
    }


    /**
     * 승객 탑승 보고.(차량에서 버튼터치.)
     */

    private void doSendPassengerPickUp() {
        try {

            // Same flow as doReportUnLoad but with PKCMD33; a missing orderSuccess throws and is
            // only logged after the dialog is already shown.
            failCnt = 0;
            MainActivity.isReport = false;
            if (mLoadingProgressDialog == null)
                mLoadingProgressDialog = LoadingProgressDialog.newInstance();

            mLoadingProgressDialog.setCancelable(false);
            mLoadingProgressDialog.show(getActivity().getSupportFragmentManager(), "LoadingProgressDialog");

            PKCMD33 pkcmd33 = new PKCMD33();
            pkcmd33.setAllocindex(orderSuccess.getAllocindex());
            // Distance 0x3E8 is 1000.
            pkcmd33.setDrivedistance(0X3E8);
            byte[] newpacket = pkcmd33.composePacketByOder(getActivity(), null);
            getRemoteServiceListener().RemoteServiceDirectSend(newpacket);

            Logging.TraceLog(getClass(), "[send33] 승차보고");
            //3초 후 콜 상태를 확인한다.
            StateCheck stateCheck = new StateCheck(true);
            // The pick-up poll starts 3 s after sending, in case no 0x33 reply arrives.
            mHANDLER.postDelayed(stateCheck, 3000L);

        } catch (Exception e) {
            Logging.TraceLog(getClass(), "err ..승객탑승알림 오류 " + e.getMessage());
        }
    }


    @Override
    public void onClick(View v) {

        // Example: last accepted tap at 10000 ms and a new one at 11500 ms gives 1500 ≤ 2000, so
        // it is ignored and mLastClickTime stays 10000; a tap at 12100 ms then gives 2100 and is
        // accepted.
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return;
        }

        // 마지막 클릭 시간 업데이트
        mLastClickTime = currentClickTime;
        Log.w(TAG, "elapsedTime: " + elapsedTime);

        switch (v.getId()) {
            case R.id.sectionButtonMain:    //메인으로
                Logging.TraceLog(getClass(), "onClick ..메인으로 ");
                mHANDLER.post(mRunnableClose);
                break;
            case R.id.textViewToPAllocSuccMsgButtonClose:
            {
                UI.bindViewVisibility(getView(), R.id.textViewToPAllocSuccMsgLayout, View.GONE);
                // Closing the success message sets isTextStep to 1, which also blocks the one-time
                // call speech.
                isTextStep = 1;
                break;
            }
            case R.id.sectionButtonLoad:    //승차
                Logging.TraceLog(getClass(), "onClick ..승차 ");
                doSendPassengerPickUp();
                break;
            case R.id.sectionButtonUnLoad:  //하차
                Logging.TraceLog(getClass(), "onClick ..하차 ");

                // Auto-pay calls get a choice: one listener reports drop-off at once, the other
                // opens FraDialogPay, whose success result reports drop-off in EVTOnDismiss.
                if (MyApplication.isAutoPay) {
                    UI.showAlert(getContext(),
                            null,
                            "자동 결제 콜입니다.\n결제 금액을 입력해 주세요\n\n결제를 진행 하려면 금액 입력 선택,\n하차보고만 하려면 현장 결제 선택",
                            "현장 결제",
                            "요금 입력", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    doReportUnLoad();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDilaogAutoPay();
                                }
                            }
                    );
                } else
                    doReportUnLoad();

                break;


            case R.id.textClientPickup:
            {
                Logging.TraceLog(getClass(), "onClick .. textClientPickup ");
                // Opens the auto-pay screen on the back stack so back returns here.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, FragmentAutoPay.newInstance("", ""), FragmentAutoPay.class.getName())
                        .addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commitAllowingStateLoss();

                break;
            }

            case R.id.buttonCallCancel:
                Logging.TraceLog(getClass(), "onClick .. 배차 취소 ");
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // The cancel dialog gets the call JSON; a cancel-report result posts
                // mRunnableClose from EVTOnDismiss.
                FraDialogCallCancel dialog = FraDialogCallCancel.newInstance(paramCmdStr);
                dialog.setCancelable(false);
                dialog.setEvtOnDialogListener(this);
                dialog.show(fm, "FraDialogCallCancel");

                break;

            case R.id.buttonPassengerCall:      //승객통화
            case R.id.ivPassengerCall:
            case R.id.textPassengerCall:
            {
                // The number is filled from orderSuccess if empty; if it is still empty, the
                // driver sees an alert instead of a dial attempt.
                if (TextUtils.isEmpty(CallerNumber)) {
                    CallerNumber = UTILString.getStringEUCKx67x68x69(orderSuccess.getClientnum());
                }
                Logging.TraceLog(getClass(), "btn 고객 전화 번호 : " + CallerNumber);
                if (TextUtils.isEmpty(CallerNumber)) {
                    UI.showAlert(getContext(), null, "승객의 전화번호를 얻는데 실패하였습니다.\n콜센터에 문의해주세요", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    if (CallerNumber.isEmpty()) {
                        CallerNumber = UTILString.getStringEUCKx67x68x69(orderSuccess.getClientnum());
                    }
                    Logging.TraceLog(getClass(), "btn 고객 전화 번호 : " + CallerNumber);
                    try {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CallerNumber)));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(mContext, "죄송합니다. 콜센터에 문의해 주세요.", Toast.LENGTH_SHORT).show();
                    }

                }
            }
            break;

            case R.id.guideNoDestinationViewMap:    //길안내 버튼

            case R.id.layoutClientNavi:     //iv 형 길안내 버튼.
                Logging.TraceLog(getClass(), "onClick ..exeNavi 목적지까지 길안내 " + isDestination);
                // Full routing when the trip has destination coordinates; otherwise the navigation
                // app is just opened.
                if (isDestination) {
                    exeBindAlleNavi();
                } else {
                    Log.log(getClass(), ">>목적지가 없어서 내비만 실행한다");
                    exeBindNaviSimple();
                }
                if (TextUtils.isEmpty(CallerNumber)) {
                    CallerNumber = UTILString.getStringEUCKx67x68x69(orderSuccess.getClientnum());
                }
                startPhone(CallerNumber);
                break;
            case R.id.ivPassenger:
            case R.id.ll_ivPassenger:
            case R.id.textPassenger:
            {
                Logging.TraceLog(getClass(), "onClick ..ll_ivPassenger:  " + CallerNumber);
                // Sends PKCMDE2 with the allocation index before routing to the passenger.
                PKCMDE2 pkcmde2 = new PKCMDE2();
                pkcmde2.setCallIndex(orderSuccess.getAllocindex());
                byte[] pack = pkcmde2.composePacketByOder(getContext(), null);
                getRemoteServiceListener().RemoteServiceDirectSend(pack);
                Logging.TraceLog(getClass(), "onClick ..exeNavi 고객 위치까지 길안내 ");
                exeBindAlleNavi();
                if (TextUtils.isEmpty(CallerNumber)) {
                    CallerNumber = UTILString.getStringEUCKx67x68x69(orderSuccess.getClientnum());
                }
                startPhone(CallerNumber);
                break;
            }
            case R.id.tvSMS:
            case R.id.ivSMS:
            case R.id.ll_Sms:
            {
                Logging.TraceLog(getClass(), "onClick ..ll_Sms: " + smsMsg);
                // Uses CallerNumber as it is, without filling it from orderSuccess first.
                Uri uri = Uri.parse("sms:" + CallerNumber);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("sms_body", smsMsg);
                startActivity(intent);
                break;
            }
        }

    }

    @Override
    public void onDetach() {
        // the fragment is no longer attached to an activity
        // this is a good place to unbind callbacks between the fragment and the activity

        try {
            Log.log(getClass(), "...창닫기 FraDialogConfirm ");
            // Dismisses a FraDialogConfirm dialog left open on the parent manager before the
            // fragment detaches.
            FragmentManager manager = getFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            Fragment prev = manager.findFragmentByTag("FraDialogConfirm");
            if (prev != null) {
                if (prev instanceof DialogFragment) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                    fragmentTransaction.remove(prev);
                    fragmentTransaction.commitAllowingStateLoss();
                }

            }
            fragmentTransaction.addToBackStack(null);

        } catch (Exception e) {
            Logging.TraceLog(getClass(), "..err  " + e.getMessage());
        }
        super.onDetach();
    }

    private void showDilaogAutoPay() {
        // The listener is set after show; this fragment then receives EVTOnDismiss or EVTOnCancel
        // for the payment dialog.
        FraDialogPay fraDialogPay = FraDialogPay.newInstance("", "");
        fraDialogPay.setCancelable(false);
        fraDialogPay.show(getActivity().getSupportFragmentManager(), "FraDialogPay");
        fraDialogPay.setEvtOnDialogListener(this);

    }


    ///승객과 전화통화하기.
    private void exePassengerCall() {
        try {
            Logging.TraceLog(getClass(), "전화통화  " + paramCmdStr);
            Logging.TraceLog(getClass(), "...prcmd orderSuccess=" + new Gson().toJson(orderSuccess));
            // Asks the server through PKCMD77 whether call-back is used; the 0x77 reply then
            // decides how the call is placed.
            String passengerNumber = UTILString.getStringEUCKx67x68x69(orderSuccess.getClientnum());
            Logging.TraceLog(getClass(), "...getClientnum " + passengerNumber);
            PKCMD77 pkCMD77 = new PKCMD77();
            // The length field is taken from the byte array, so the two always agree.
            pkCMD77.setCustomercallnumber(passengerNumber.getBytes());
            pkCMD77.setSizeOfcustomercallnumber((short) pkCMD77.getCustomercallnumber().length);
            byte[] bytes = pkCMD77.composePacketByOder(getActivity(), null);
            getRemoteServiceListener().RemoteServiceDirectSend(bytes);
            Logging.TraceLog(getClass(), "[send77]");
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "...err 전화통화 " + e.getMessage());
        }
    }

    ///// *********************************   3.START 길안내및 네비게이션*********************************////
    private boolean isDestination = false;

    /**
     * Starts turn-by-turn navigation to the pickup point (step 0) or to the destination (any other
     * step), through either the external navigation intent or TMap.
     */
    private void exeBindAlleNavi() {

        //내비 구분값.
        SharedPreferences pref = mContext.getSharedPreferences(mContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // This preference file name is the default shared preferences name, so it reads the same
        // "checkNaviType" value as exitOneNavi; true selects the intent path, false TMap.
        boolean isNaviType = pref.getBoolean("checkNaviType", true);  /* true 모드:: KT 내비 ,  false 모드:: SKT 내비*/
        Log.log(getClass(), "exeBind isNaviType:  " + isNaviType);

        // Supplies the current position used as the route start on the intent path.
        GPSManager gpsManager = GPSManager.newInstance(getActivity());

        try {
            Log.log(getClass(), "getLatitude: " + orderSuccess.getLatitude());
            double targetLongitude = 0f, targetLatitude = 0f;
            // Any orderSuccess access throwing, for example when no call was parsed, is caught by
            // the outer catch and only logged.
            if (MyApplication.mCallStep == STATE_CALL_ACCEPT) {  //콜배차 위치로 가기 모드.
                tTarket = UTILString.getStringEUCKx67x68x69(orderSuccess.getCallplace());
                targetLongitude = UTILMap.getCoordBesellToWGS84Double(orderSuccess.getLongitude());
                targetLatitude = UTILMap.getCoordBesellToWGS84Double(orderSuccess.getLatitude());

                Log.log(getClass(), "승객위치.." + "xxx " + targetLongitude + "\t..yyy " + targetLatitude);

            } else {   //목적지 이동모드.
                Log.log(getClass(), "목적지 위치로 가기...\norderSuccess.getDestinationlongtitude()" + orderSuccess.getDestinationlongtitude()
                        + "\norderSuccess.getDestinationlatitude() " + orderSuccess.getDestinationlatitude());
                // Without both destination coordinates positive, a toast is shown and no
                // navigation starts.
                if (orderSuccess.getDestinationlongtitude() > 0x00 && orderSuccess.getDestinationlatitude() > 0x00) {


                    tTarket = UTILString.getStringEUCKx67x68x69(orderSuccess.getPlaceDetail());

                    targetLongitude = UTILMap.getCoordBesellToWGS84Double(orderSuccess.getDestinationlongtitude());
                    targetLatitude = UTILMap.getCoordBesellToWGS84Double(orderSuccess.getDestinationlatitude());

                    Logging.TraceLog(getClass(), "목적지 위치..xxx " + targetLongitude + "\t..yyy " + targetLatitude);
                } else {   //목적지 좌표가 없으면 길안내를 하지 않는다.
                    UI.toast(getActivity(), getString(R.string.text_call_navi_nodestination_position));
                    return;
                }
            }


            // isNaviInstalled is checked on each call; 0 ends here without speech.
            if (isNaviType) {
                mTelType = isNaviInstalled();
                Logging.TraceLog(getClass(), "isNaviInstalled(): " + mTelType);
                if (mTelType == 0)
                    return;
                // Order matters: start longitude and latitude come first, then target longitude
                // and latitude.
                lgULocation = new double[]{gpsManager.getLongitude(), gpsManager.getLatitude(), targetLongitude, targetLatitude};
                Logging.TraceLog(getClass(), "좌표: xxx: " + targetLongitude + " yyy: " + targetLatitude);
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        Intent intent = new Intent();
                        String packageName = "";
                        // The package and action prefix must match; mTelType 2 uses LG_Package,
                        // any other value KT_Package.
                        if (mTelType == 2) {
                            intent.setPackage("com.lguplus.navi");
                            packageName = LG_Package;
                            Logging.TraceLog(getClass(), "LGT Navi Play");
                        } else {
                            intent.setPackage("kt.navi");
                            packageName = KT_Package;
                            Logging.TraceLog(getClass(), "KT(SKT) Navi Play");
                        }

                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        // Kind "lonlat" tells the app to read the value extra as the coordinate
                        // array.
                        intent.setAction(packageName + ACTION_NAVI_EXTERNAL_SERVICE);
                        intent.putExtra(packageName + ACTION_NAVI_EXTERNAL_EXTRA_KIND, "lonlat");
                        intent.putExtra(packageName + ACTION_NAVI_EXTERNAL_EXTRA_VALUE, lgULocation);
                        Logging.TraceLog(getClass(), "!!! Navi Play !!!");
                        // If no activity handles the intent, the same intent is sent as a
                        // broadcast.
                        try {
                            mContext.startActivity(intent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            Logging.TraceLog(getClass(), "원내비 호출시 실행이 안될수도 있다고 한다 ㅠ " + anfe.getMessage());
                            mContext.sendBroadcast(intent);
                        } finally {
                            // The navigation-start speech runs in finally, so it plays whether the
                            // activity start or the broadcast was used, as long as neither throws
                            // anything else.
                            if (getmListener() != null) {
                                String ttsstring = String.format("%s ", "내비게이션을 실행합니다.");
                                getmListener().OnFragmentTTSSpeak(ttsstring);
                            }
                        }


                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {

                    }
                }.execute(null, null, null);


            } else {
                // TMap path: routing runs off the main thread with the label and coordinates
                // captured above.
                if (tmaptapi.isTmapApplicationInstalled()) {     //티맵이 설치되어 있는지 확인

                    try {
                        Logging.TraceLog(getClass(), "좌표: xxx: " + targetLongitude + " yyy: " + targetLatitude);
                        Log.log(getClass(), "승객위치..tTarket: " + tTarket);

                        final double targetX = targetLongitude;
                        final double targetY = targetLatitude;
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... voids) {
                                String fullAddress = tTarket;
                                float longitude = (float) targetX;
                                float latitude = (float) targetY;
                                boolean isGuide = true;

                                // Coordinates are narrowed to float for this call.
                                boolean tResult = tmaptapi.invokeNavigate(fullAddress, longitude, latitude, 0, isGuide);
                                Logging.TraceLog(getClass(), "tResult: " + tResult);
                                // When TMap reports failure, its store page is opened instead.
                                if (!tResult) {
                                    Intent sktmapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skt.tmap.ku&hl=ko"));
                                    startActivity(sktmapIntent);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String s) {

                            }
                        }.execute(null, null, null);

                    } catch (Exception e) {
                        Logging.TraceLog(getClass(), "exeBindAlleNavi exception " + e.getMessage());
                    }

                } else {
                    // No TMap installed is handled by notTMapInstalled.
                    notTMapInstalled();
                }
            }
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "exeBindAlleNavi exception " + e.getMessage());
        }
    }

    //목적지가 없는 경우에는 내비만 실행해준다.
    private void exeBindNaviSimple() {
        // Used when there is no destination: opens the installed navigation app's launch screen
        // without a route.
        getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTelType = isNaviInstalled();
                                            Log.log(getClass(), "Simple mTelType: " + mTelType);
                                            // With no supported navigation app, nothing happens
                                            // and no speech is given.
                                            if (mTelType == 0)
                                                return;
                                            try {
                                                Intent naviIntent = null;
                                                if (mTelType == 2)
                                                    naviIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.lguplus.navi");
                                                else
                                                    naviIntent = mContext.getPackageManager().getLaunchIntentForPackage("kt.navi");

                                                try {
                                                    mContext.startActivity(naviIntent);
                                                } catch (android.content.ActivityNotFoundException anfe) {
                                                    mContext.sendBroadcast(naviIntent);
                                                }

                                            } catch (Exception e) {
                                            }
                                            // The no-destination speech plays even if launching
                                            // failed, because the launch errors are swallowed
                                            // above.
                                            if (getmListener() != null) {
                                                String ttsstring = String.format("%s ", "목적지 정보가 없습니다.");
                                                getmListener().OnFragmentTTSSpeak(ttsstring);
                                            }
                                        }
                                    }

        );
    }

    /**
     * Sends the exit action to the external navigation app; with the TMap preference nothing is
     * done.
     */
    private void exitOneNavi() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean isNaviType = pref.getBoolean("checkNaviType", true);  /* true 모드:: KT 내비 ,  false 모드:: SKT 내비*/
        Log.log(getClass(), "exeBind isNaviType:  " + isNaviType);
        if (isNaviType) {
            mTelType = isNaviInstalled();
            Logging.TraceLog(getClass(), "isNaviInstalled(): " + mTelType);
            if (mTelType == 0)
                return;

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    Intent intent = new Intent();
                    String packageName = "";
                    if (mTelType == 2) {
                        packageName = LG_Package;
                        intent.setPackage("com.lguplus.navi");
                        Logging.TraceLog(getClass(), "LGT Navi EXIT");
                    } else {
                        intent.setPackage("kt.navi");
                        Logging.TraceLog(getClass(), "KT(SKT) Navi EXIT");
                        packageName = KT_Package;
                    }
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    // Same prefix rule as exeBindAlleNavi, e.g. KT_Package gives
                    // "one.navi.action.EXIT_REQ".
                    intent.setAction(packageName + ACTION_NAVI_EXIT);

                    try {
                        mContext.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        mContext.sendBroadcast(intent);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {

                }
            }.execute(null, null, null);
        }
    }

    /////*********************************   3.END 길안내및 네비게이션*********************************////


    //핸들러.
    @Override
    public void APPOnHandlerEvent(Message msg) {

        // Dispatches voice-recognition results and internal step messages; only the phone,
        // navigation, wait-dialog and drop-off completion codes act.
        Log.log(getClass(), "APPOnHandlerEvent msg.what:  " + msg.what);
        if (msg.what == ENRecogNation.RECOG_OK.getnId()) {

        } else if (msg.what == ENRecogNation.RECOG_NO.getnId()) {

        } else if (msg.what == ENRecogNation.RECOG_PHONE.getnId()) {
            if (getmListener() != null) {
                String ttsstring = String.format("%s ", "통화를 시작합니다.");
                getmListener().OnFragmentTTSSpeak(ttsstring);
            }
            // A voice phone command goes through the PKCMD77 call-back check, not a direct dial.
            exePassengerCall();

        } else if (msg.what == ENRecogNation.RECOG_NAVI.getnId()) {
            //길안내 요청.
            exeBindAlleNavi();

        } else if (msg.what == EVT_STEP_TIMEOUT_CLOSE) {
            Logging.TraceLog(getClass(), "NO USE!!! EVT_STEP_TIMEOUT_CLOSE: " + getActivity());

        } else if (msg.what == EVT_CLOSE) {


        } else if (msg.what == EVT_STEP2_WAIT_ALLCATION) {
            // The dialog must be shown on the UI thread because messages may arrive from other
            // threads.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        exeShowDialogWaitCallResult();
                    } catch (Exception e) {
                        Logging.TraceLog(getClass(), "APPOnHandlerEvent thread EVT_STEP2_WAIT_ALLCATION Except " + e.getMessage());
                    }
                }
            });
        } else if (msg.what == EVT_STEP2_WAIT_REPUTATION) {
            Log.log(getClass(), "REPUTATION getActivity(): " + getActivity());
            Log.log(getClass(), "onResume isPause: " + ActivityRoot.isRootPause);

            // Drop-off completion: it runs only while attached to an activity.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Step 3 makes pending StateCheck polls return at once.
                        MyApplication.mCallStep = 3;
                        try {
                            getmListener().OnFragmentTTSSpeak("하차보고 했습니다.");
                            // Clears the saved allocation index set by doReportWaitDrive.
                            UTILConfig.CallIndexSave(getActivity(), 0x00);
                            // The reputation dialog is shown only when the center is not in
                            // mCusGrade and the root activity is paused; otherwise the screen
                            // closes after 300 ms.
                            if (isCusGrade || ActivityRoot.isRootPause == false)
                                mHANDLER.postDelayed(mRunnableClose, 300L);
                            else
                                exeDisplayReputation();
                        } catch (Exception e) {
                            Logging.TraceLog(getClass(), "APPOnHandlerEvent thread EVT_STEP2_WAIT_REPUTATION Except " + e.getMessage());
                            mHANDLER.post(mRunnableClose);
                        }

                    }
                });
            }
        }
    }


    private void exeShowDialogWaitCallResult() {
        // Non-cancelable; its result returns through EVTOnDismiss or EVTOnCancel.
        FraDialogWaitAlloc fra = FraDialogWaitAlloc.newInstance();
        fra.setCancelable(false);
        fra.show(getActivity().getSupportFragmentManager(), "FraDialogWaitAlloc");
        fra.setEvtOnDialogListener(this);
    }


    private void exeDisplayReputation() {
        // Gets the call JSON; dismissing it posts mRunnableClose and cancelling presses back.
        FraDialogReputaion fra = FraDialogReputaion.newInstance(paramCmdStr);
        fra.setCancelable(false);
        fra.show(getActivity().getSupportFragmentManager(), "FraDialogReputaion");
        fra.setEvtOnDialogListener(this);
    }

    /**
     * Single close entry point posted by all end-of-call paths; onDestroy removes it from the
     * handler and nulls it.
     */
    private Runnable mRunnableClose = new Runnable() {
        @Override
        public void run() {
            exeCloseFragmentBack();
        }
    };


    //프래그먼트를 닫는다.
    private void exeCloseFragmentBack() {
        Logging.TraceLog(getClass(), "KTMAP ....exeCloseFragmentBack()...");

        //대기 시간 모드 처리.
        DAOUser daoUser = DAOUser.queryActivateUser(getActivity());


        // The car goes to the temporary state on close unless its center is in mAutoWait.
        boolean isTmpcar = true;

        for (int i = 0; i < MyApplication.mAutoWait.length; i++) {
            if (daoUser.getCenterCode().contentEquals(MyApplication.mAutoWait[i])) {
                isTmpcar = false;
                break;
            }
        }


        if (isTmpcar) {
            Logging.TraceLog(getClass(), "isAutoWait CAR_STATE_TMPCAR");
            DAOUser.queryUpdateCarState(mContext, EnumCarState.CAR_STATE_TMPCAR);
        }

        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();

            FragmentTransaction fragTranFront = fm.beginTransaction();
            // An existing FragmentUIMain is removed and the back stack popped before a new one is
            // added, so only one main screen stays.
            Fragment prev = fm.findFragmentByTag("FragmentUIMain");
            Log.log(getClass(), "prev: " + prev);
            if (prev != null) {
                fragTranFront.remove(prev);
                fragTranFront.commitAllowingStateLoss();
                fm.popBackStack();
            }

            // commitAllowingStateLoss lets the switch happen even after the activity has saved its
            // state.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, FragmentUIMain.newInstance(), FragmentUIMain.class.getName())
                    .commitAllowingStateLoss();

            Log.log(getClass(), "..백그라운드로 가서 콜을 받고/혹은 폰락을 걸고 콜을 받고 백그라운드에서 Fragment전환이 허용되지 않기 때문에해당 MainActivity를 새로 띄운다..");
        } catch (Exception e) {
            Log.log(getClass(), "닫기 오류: " + e.getMessage());
            Logging.TraceLog(getClass(), "닫기 오류: " + e.getMessage());
            // If the transaction fails, for example while detached, the listener is asked to go
            // back instead.
            if (getmListener() != null) {
                getmListener().OnFragmentOnBackPressString();
            }
        }

    }

    @Override
    public void EVTOnDismiss(FragmentDRoot fragmentDRoot, ENUICallCmd callCmd) {

        // Handles dialog results by dialog type; close paths all go through mRunnableClose.
        Log.log(getClass(), "....EVTOnDismiss..." + fragmentDRoot.toString());
        Log.log(getClass(), "....callCmd..." + callCmd);
        if (fragmentDRoot instanceof FraDialogReputaion) {
            mHANDLER.post(mRunnableClose);
        } else if (fragmentDRoot instanceof FraDialogCallCancel) {
            if (callCmd != null) {
                Log.log(getClass(), " ENUICallCmd " + callCmd);
                // Only a cancel that was reported closes the screen; a plain close of the cancel
                // dialog keeps the call.
                if (callCmd.getnId() == ENUICallCmd.CMD_CALL_CANCEL_CLOSE.getnId()) {

                } else if (callCmd.getnId() == ENUICallCmd.CMD_CALL_CANCEL_REPORT.getnId()) {
                    mHANDLER.post(mRunnableClose);
               }
            }

        } else if (fragmentDRoot instanceof FraDialogWaitAlloc) {
            Log.log(getClass(), " CMD_ALLOC_SUCCESS callCmd " + callCmd);
            if (callCmd != null) {
                // A failed allocation closes the screen; success leaves it open.
                if (callCmd.getnId() == ENUICallCmd.CMD_ALLOC_SUCCESS.getnId()) {

                } else if (callCmd.getnId() == ENUICallCmd.CMD_ALLOC_FAIL.getnId()) {
                   mHANDLER.post(mRunnableClose);
                }
            }
        } else if (fragmentDRoot instanceof FragmentCallFail) {
            mHANDLER.post(mRunnableClose);
        } else if (fragmentDRoot instanceof FraDialogPay) {
            Log.log(getClass(), " EVTOnDismiss FraDialogPay: " + callCmd);
            try {
                Log.log(getClass(), "하차 getAllocindex: " + orderSuccess.getAllocindex());
                // The payment result is stored on the DAOCalls row with the same allocIndex, as
                // "state" text.
                UpdateBuilder updateBuilder = OpenHelperManager.getHelper(mContext, DatabaseHelper.class)
                        .getDao(DAOCalls.class).updateBuilder();
                updateBuilder.where().eq("allocIndex", orderSuccess.getAllocindex());
                // A successful payment clears isAutoPay and reports drop-off; any other result
                // only records the failure.
                if (callCmd.getnId() == ENUICallCmd.CMD_ALLOC_SUCCESS.getnId()) {
                    MyApplication.isAutoPay = false;
                    doReportUnLoad();
                    updateBuilder.updateColumnValue("state", "결제 완료");
                } else {
                    updateBuilder.updateColumnValue("state", "결제 실패");
                }

                updateBuilder.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void EVTOnCancel(FragmentDRoot fragmentDRoot) {
        // Cancelling the reputation dialog acts as a back press; cancelling the wait or payment
        // dialog closes the screen.
        Log.log(getClass(), "....EVTOnCancel..." + fragmentDRoot.toString());
        if (fragmentDRoot instanceof FraDialogReputaion) {
            getActivity().onBackPressed();
        } else if (fragmentDRoot instanceof FraDialogWaitAlloc) {
            mHANDLER.post(mRunnableClose);
        } else if (fragmentDRoot instanceof FraDialogPay) {
            Log.log(getClass(), " EVTOnCancel FraDialogPay ");
            mHANDLER.post(mRunnableClose);
        }
    }


    @Override
    public void CrayonEventDialogFra(Fragment fragment, View v, int mFlag, Object body) {

        // Only the OK button of the allocation-cancel confirm dialog acts, by sending RECOG_NO
        // through the fragment handler.
        if (fragment == null) return;
        Log.log(getClass(), "..fucker CrayonEventDialogFra " + fragment);

        if (fragment instanceof FraDialogConfirmAllocCancel) {

            if (mFlag == R.id.buttonConfirmCancel) {

            } else if (mFlag == R.id.buttonConfirmOK) {
                getmHandler().sendEmptyMessage(ENRecogNation.RECOG_NO.getnId());

            }
        }
    }

    @Override
    public void APPAlertUISate(String msgText) {
        super.APPAlertUISate(msgText);
        try {
            Log.log(getClass(), "..APPAlertUISate##################  ");
            Log.log(getClass(), "..접속 상태 가져오기" + msgText);
            // Parses the connection state and logs connect or disconnect; the screen is not
            // changed.
            ItemSateRoot stateRoot = new Gson().fromJson(msgText, ItemSateRoot.class);  //접속상태를 가져오기 위한 객체
            if (stateRoot.getState() == ENUiSate.UISATE_CONNECT.getSateRoot().getState()) {
                Log.log(getClass(), "..UISATE_CONNECT  " + msgText);

            } else if (stateRoot.getState() == ENUiSate.UISATE_DISCONNECT.getSateRoot().getState()) {
                Log.log(getClass(), "..UISATE_DISCONNECT  " + msgText);
            }

        } catch (Exception e) {
            Log.log(getClass(), ".." + "접속 상태 가져오기 결과 오류" + e.getMessage());
        }
    }

    @Override
    public void OnMsgListClose(View v) {
        // Hides the notice list when it reports closing.
        exeFindFragmentMsgListChild(false);

    }

    ///승차/하차 보고 후 서버의 콜 상태를 확인한다.
    class StateCheck implements Runnable {
        /**
         * True polls for the pick-up result, false for the drop-off result.
         */
        private boolean isDrive = false;

        /**
         * Posted on mHANDLER 3 s after each report and again after each poll that has not yet
         * shown the expected state.
         */
        public StateCheck(boolean isDrive) {
            this.isDrive = isDrive;
        }

        @Override
        public void run() {

            DAOUser daoUser = DAOUser.queryActivateUser(getActivity());
            Log.log(getClass(), "StateCheck CarState: " + daoUser.getCarState());
            Log.log(getClass(), "StateCheck isDrive: " + isDrive);
            Log.log(getClass(), "StateCheck mCallStep: " + MyApplication.mCallStep);
            Log.log(getClass(), "StateCheck getContext(): " + getContext());

            // Pick-up polling stops once the trip has started by another path.
            if (isDrive && MyApplication.mCallStep == STATE_CALL_ONDRIVE_NODESTION) {
                return;
            }

            // Every poll stops once drop-off is complete.
            if (MyApplication.mCallStep == 3) {
                return;
            }

            // Stops when the fragment is detached, since the request needs the activity.
            if (getContext() == null)
                return;

            // The Volley queue is set up on each poll before use.
            MyVolley.init(getActivity());
            RequestQueue queue = MyVolley.getRequestQueue();
            String verCheckUrl = "https://callstate.example/jvregdriver_callstate.jsp";
            Logging.TraceLog(getClass(), "StateCheck verCheckUrl: " + verCheckUrl);
            Log.log(getClass(), "StateCheck failCnt: " + failCnt);
            // The response is parsed as ItemHttpCallState; unparsable text or a missing call state
            // stops with the dialog closed.
            StringRequest jsObjRequest = new StringRequest(Request.Method.POST, verCheckUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    UI.bindText(getView(), R.id.textIntroUpdate, "update...");
                    Logging.TraceLog(getClass(), "post response: " + response);
                    try {
                        ItemHttpCallState callState = new Gson().fromJson(response, ItemHttpCallState.class);
                        if (callState != null && callState.getCallState() != null) {
                            call_state = callState.getCallState();
                            String mode = "";
                            if (isDrive) {
                                mode = "승차";
                                // Call state "5" confirms pick-up; the trip starts only if the car
                                // is still waiting, and the dialog closes either way.
                                if (call_state.equalsIgnoreCase("5")) {
                                    if (daoUser.getCarState() == EnumCarState.CAR_WAIT_LOAD.getCode()) {   //지령이 취소되지 않았을 때.
                                        Logging.TraceLog(getClass(), "승차보고 했습니다.");
                                        doReportLoadPassenger(true);
                                    }
                                    dissmissDlg();
                                } else {
                                    // Retries with failCnt shared across polls: counts 0 to 3 each
                                    // reschedule, and the poll that sees 4 just closes the dialog,
                                    // so there are at most five polls over about 15 s.
                                    if (failCnt >= 4) {
                                        dissmissDlg();
                                    } else {
                                        failCnt++;
                                        StateCheck stateCheck = new StateCheck(true);
                                        mHANDLER.postDelayed(stateCheck, 3000L);
                                    }
                                }
                            } else {
                                mode = "하차";
                                // Call state "11" confirms drop-off and runs the same completion
                                // as a 0x34 reply.
                                if (call_state.equalsIgnoreCase("11")) {
                                    Log.log(getClass(), "post mCallStep: " + MyApplication.mCallStep);
                                    Log.log(getClass(), "post getContext(): " + getContext());
                                    // Checked again because the fragment may have detached while
                                    // the request was in flight.
                                    if (getContext() == null)
                                        return;

                                    Logging.TraceLog(getClass(), "하차보고 들어왔어요 CAR_STATE_TMPCAR");
                                    UTILConfig.bringBackForeGroundPower(getActivity());
                                    DAOUser.queryUpdateCarState(getActivity(), EnumCarState.CAR_STATE_TMPCAR);
                                    getmHandler().sendEmptyMessage(EVT_STEP2_WAIT_REPUTATION);
                                    dissmissDlg();

                                } else {
                                    if (failCnt >= 4) {
                                        dissmissDlg();
                                    } else {
                                        failCnt++;
                                        StateCheck stateCheck = new StateCheck(false);
                                        mHANDLER.postDelayed(stateCheck, 3000L);
                                    }
                                }
                            }

                            // Summary of the poll, shown as a toast only in debug builds.
                            String msg = String.format("%s: 콜Idx: %s, 콜 상태: %s, 차량: %d ", mode, orderSuccess.getAllocindex(), call_state,
                                    daoUser.getCarState());
                            Logging.TraceLog(getClass(), msg);
                            if (Log.isDebug()) {
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        Logging.TraceLog(getClass(), "call_state Exception: " + e.getMessage());
                        dissmissDlg();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error closes the dialog without retrying.
                    Logging.TraceLog(getClass(), "call_state error: " + error.getMessage());
                    dissmissDlg();

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Form parameters are built when Volley sends the request, from the active
                    // user at that moment.
                    DAOUser daoUser = DAOUser.queryActivateUser(getActivity());
                    Map<String, String> goodsRequest = new HashMap<>();

                    try {
                        // With encryption on, each value is encoded by LocalEncrypter and
                        // "encryption" is set to "1"; otherwise plain values are sent.
                        if (MyApplication.isEncrypt) {
                            goodsRequest.put("encryption", "1");
                            goodsRequest.put("phone", LocalEncrypter.returnEncryptURLCode(UTILString.getDeviceCDMANumber(getActivity())));
                            goodsRequest.put("memidx", LocalEncrypter.returnEncryptURLCode(daoUser.getDriverId()));
                            goodsRequest.put("callidx", LocalEncrypter.returnEncryptURLCode(orderSuccess.getAllocindex()));
                            goodsRequest.put("cenid", LocalEncrypter.returnEncryptURLCode(daoUser.getCenterCode()));
                        } else {
                            goodsRequest.put("phone", UTILString.getDeviceCDMANumber(getActivity()));
                            goodsRequest.put("memidx", String.valueOf(daoUser.getDriverId()));
                            goodsRequest.put("callidx", String.valueOf(orderSuccess.getAllocindex()));
                            goodsRequest.put("cenid", daoUser.getCenterCode());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If building the encrypted values throws, plain values are written over
                        // the same keys.
                        goodsRequest.put("phone", UTILString.getDeviceCDMANumber(getActivity()));
                        goodsRequest.put("memidx", String.valueOf(daoUser.getDriverId()));
                        goodsRequest.put("callidx", Integer.toString(orderSuccess.getAllocindex()));
                        goodsRequest.put("cenid", daoUser.getCenterCode());
                    }
                    Logging.TraceLog(getClass(), " call_state params: " + goodsRequest);

                    return goodsRequest;

                }
            };

            // Queued with no retry handling beyond the success and error listeners above.
            queue.add(jsObjRequest);
        }
    }


    @Override
    public boolean APPOnBackPressed() {
        // Returns true for every back press.
        return true;
    }

}
