/*
 * Runs the start-up screen. It applies default configuration through a loader, then on each resume
 * posts the device phone number and centre code to a version service and compares the installed
 * versionName with the returned season, major and minor numbers. A lower season, or a lower major
 * within the same season, shows the major-update dialog. A lower minor with season and major equal
 * shows the minor-update dialog. Every other outcome, including network errors and parse failures,
 * moves on to the login screen. Minor-dialog events return through CrayonEventDialogFra: cancel
 * goes to login and OK opens the store page.
 */
package com.teltatra.javataxi.fra;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.log.Log;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.http.ItemHttpVersion;
import com.teltatra.javataxi.item.http.ItemVersion;
import com.teltatra.javataxi.loader.LoadSqlConfig39;
import com.teltatra.javataxi.util.LocalEncrypter;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.brivaza.packet.PKCMD39CB;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import util.Logging;
import util.UTILConfig;
import util.UTILString;

public class FragmentIntro extends FragmentRoot implements
        View.OnClickListener,
        FraDialogConfirm.FraDialogEventListener {

    public static FragmentIntro newInstance() {
        FragmentIntro fragment = new FragmentIntro();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // The instance is retained so it survives configuration changes of the host activity.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_intro, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UI.bindTypePaceArray(getView(), R.id.textIntroCopyWrite,
                R.id.textIntroUpdate, R.id.textIntroForDrive);
        UI.bindIdsOnClickEvent(getView(), this, R.id.buttonUpdateMinor, R.id.buttonUpdate);
        UI.bindViewVisibility(getView(), R.id.textViewLoginSignUp, View.GONE);
        //
        // 파라메다 기본 설정값 db 적용 한다!
        //
        LoadSqlConfig39 load = new LoadSqlConfig39(getActivity());
        // The completion callback ignores the result. forceLoad starts the load directly, with no
        // LoaderManager involved.
        load.registerListener(0, new Loader.OnLoadCompleteListener<PKCMD39CB>() {
            @Override
            public void onLoadComplete(Loader<PKCMD39CB> loader, PKCMD39CB data) {

            }
        });
        load.forceLoad();
    }

    @Override
    public void APPOnReceivePacket(byte op, byte[] vPacket, String jsonString) {
        Log.log(getClass(), "APPOnReceivePacketjson " + jsonString);
    }

    private void doGoLoginFragment() {
        String rPhomeNo = UTILString.getDeviceCDMANumber(getActivity());
        // Only a non-empty device number leads to login. commitAllowingStateLoss lets this run
        // from a network callback without throwing after the host has saved its state.
        if (rPhomeNo != null && (!StringUtils.isEmpty(rPhomeNo))) {
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, FragmentLogin.newInstance(),
                            FragmentLogin.class.getName()).commitAllowingStateLoss();
        } else {
            // A detached fragment has no activity to show an alert in, so nothing happens.
            if (getActivity() == null)
                return;
            // Confirming the alert finishes the activity, so the app does not continue without a
            // phone number.
            UI.showAlert(getActivity(), "", getString(R.string.text_alert_phone_numberempty), null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    getActivity().finish();
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // buttonUpdate opens the minor-update dialog with this fragment as its listener.
        // buttonUpdateMinor opens the major-update dialog and makes it non-cancelable.
        if (v.getId() == R.id.buttonUpdate) {

            FraDialogConfirmMinor.showDialogProgress(getActivity().getSupportFragmentManager(), getString(R.string.text_alert_update_miner))
                    .setFraDialogEventListener(this);
        } else if (v.getId() == R.id.buttonUpdateMinor) {
            FraDialogConfirmMajor.showDialogProgress(getActivity().getSupportFragmentManager(), getString(R.string.text_alert_update_major))
                    .setCancelable(false);
        }
    }

    /**
     * Gate for the version check in onResume. It starts true and is not changed in this class.
     */
    boolean bNetwork = true;

    @Override
    public void onResume() {
        super.onResume();

        // The check runs again on every resume, so coming back from the store page compares the
        // installed version again.
        if (bNetwork) {
            exeCheckVersion();
        }
    }

    private void exeCheckVersion() {
        UI.bindText(getView(), R.id.textIntroUpdate,
                "Checking Version...");

        // 구글 요청 큐 생성 시킨다
        MyVolley.init(getActivity());
        // Posts to the version service. Both the success and error paths end in either an update
        // dialog or the login screen.
        MyVolley.getRequestQueue().add(new StringRequest(
                Request.Method.POST,
                "http://api.service.example/jvregdriververinfo_4.jsp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {

                        UI.bindText(getView(), R.id.textIntroUpdate,
                                "update...");
                        Log.log(getClass(), "post response" + jsonString);
                        boolean versionStatus = false;
                        try {
                            ItemHttpVersion hTemp = new Gson().fromJson(
                                    jsonString, ItemHttpVersion.class);

                            // An empty body, or one without a version object, skips the comparison
                            // and goes straight to login.
                            if (hTemp == null || hTemp.getVersion() == null) {
                                doGoLoginFragment();
                            } else {

                                ItemVersion cVer = hTemp.getVersion();

                                PackageInfo pi = getActivity().getPackageManager().getPackageInfo(
                                        getActivity().getPackageName(),
                                        0);
                                String versionName = pi.versionName;
                                Log.log(getClass(),
                                        " 시스템에서 인식한 버전 "
                                                + pi.versionName);
                                Log.log(getClass(), " version " + versionName);

                                String[] vArray = versionName.split(".");
                                for (String s : vArray) {
                                    Log.log(getClass(), " \t\t " + s);
                                }

                                // split(".") takes the dot as a regex and returns nothing, so split literally
                                if (vArray.length == 0)
                                    vArray = StringUtils.split(versionName, ".");

                                // Fewer than three dotted parts, or a non-numeric part, throws
                                // here, and the catch below then goes to login.
                                int aSeason = Integer.parseInt(vArray[0]);
                                int aMajor = Integer.parseInt(vArray[1]);
                                int aMiner = Integer.parseInt(vArray[2]);

                                // The server sends these fields as strings. A missing or
                                // non-numeric field also ends in the catch.
                                int cSeason = Integer.parseInt(cVer.getSeason());
                                int cMajor = Integer.parseInt(cVer.getMajor());
                                int cMiner = Integer.parseInt(cVer.getMiner());

                                String telNoForDrive = UTILString
                                        .getDeviceCDMANumber(getActivity());

                                Logging.TraceLog(getClass(),
                                        "========JavaTaxi(Brand) Start Program===========");
                                Logging.TraceLog(getClass(), "*App Name:"
                                        + getResources()
                                        .getText(R.string.app_name));
                                Logging.TraceLog(getClass(), "*Tel No:"
                                        + telNoForDrive);
                                Logging.TraceLog(getClass(), "*App Version :"
                                        + pi.versionCode);
                                Logging.TraceLog(getClass(), "*package Version :"
                                        + pi.versionName);
                                Logging.TraceLog(getClass(), "*DB Version :"
                                        + cVer.getVer());
                                Logging.TraceLog(getClass(),
                                        "==============================");
                                // The installed versionCode is stored in config as a string, and
                                // auto-login is turned off, before any update branch is taken.
                                UTILConfig.setCALL_LARGE(String
                                        .valueOf(pi.versionCode));

                                ((MyApplication) getActivity()
                                        .getApplicationContext())
                                        .setflagAutoLogin(false);

                                // Example: installed 2.3.5 against server 2.3.7 reaches aMiner <
                                // cMiner and shows the minor dialog. Against 3.0.0 it shows the
                                // major dialog at once. Against 2.2.9 no branch returns, and the
                                // fall-through below goes to login.
                                if (aSeason < cSeason) {
                                    Log.log(getClass(),
                                            "..강제 업데이트...");
                                    doRunUpdateMajorDialog();
                                    return;

                                } else {

                                    if (aSeason == cSeason) {
                                        if (aMajor < cMajor) {
                                            doRunUpdateMajorDialog();
                                            return;

                                        } else if (aMajor == cMajor) {

                                            if (aMiner < cMiner) {
                                                doRunStringUpdate();
                                                return;
                                            } else {
                                                // 최신 버전 임
                                                doGoLoginFragment();
                                                return;
                                            }
                                        } else if (aMiner == cMiner) {
                                            doGoLoginFragment();
                                            return;
                                        }
                                    }
                                }

                                // versionStatus is never set true in this method, so a newer
                                // installed season, or a newer major with a different minor,
                                // reaches login here.
                                if (versionStatus == false) {
                                    doGoLoginFragment();
                                }
                            }
                        } catch (Exception e) {

                            Logging.TraceLog(getClass(), "version Exception: "
                                    + e.getMessage());
                            doGoLoginFragment();
                        }

                    }
                }, new Response.ErrorListener() {

                    // A failed request still lets the app start, by going to login.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Logging.TraceLog(getClass(), "version error: "
                                + error.getMessage());
                        doGoLoginFragment();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when building the body. The saved centre code is sent
                // encrypted, or the fixed value "99" is sent when none is saved.
                String cenCode = UTILConfig
                        .getConfSaveDataJsonStringByClassName(getContext());
                Log.w("Intro", "cenCode: " + cenCode);
                Map<String, String> params = new HashMap<String, String>();
                try {
                    // If encryption throws, the stack trace is printed and the request goes out
                    // with only the entries added before the failure.
                    params.put("encryption", "2");
                    params.put(
                            "nUs3Lu42ZxdJCkOkQwm9Rg",
                            LocalEncrypter
                                    .returnEncryptURLCode(UTILString
                                            .getDeviceCDMANumber(getActivity())));
                    params.put("os", LocalEncrypter
                            .returnEncryptURLCode("1"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cenCode != null) {
                    try {

                        params.put("cenid", LocalEncrypter
                                .returnEncryptURLCode(cenCode));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    params.put("cenid", "99");
                }
                Logging.TraceLog(
                        getClass(),
                        "http://api.service.example/jvregdriververinfo_4.jsp version params: "
                                + params);
                return params;
            }

        });

    }

    /**
     * The minor update is optional. This fragment listens for the dialog's buttons, so cancel can
     * still lead to login.
     */
    private void doRunStringUpdate() {

        FraDialogConfirmMinor.showDialogProgress(getActivity().getSupportFragmentManager(), getString(R.string.text_alert_update_miner))
                .setFraDialogEventListener(this);

    }

    /**
     * This fragment sets no listener on the major dialog, so its button events do not reach
     * CrayonEventDialogFra here.
     */
    private void doRunUpdateMajorDialog() {

        FraDialogConfirmMajor.showDialogProgress(getActivity().getSupportFragmentManager(), getString(R.string.text_alert_update_major));

    }

    /**
     * Opens the app's store page through the market scheme. When no app can handle it, a short
     * retry toast is shown instead.
     */
    private void doGoMarkgetForUpdate() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri
                .parse("market://details?id=com.teltatra.javataxi"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getActivity(), "죄송합니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Only the minor dialog's cancel and OK buttons act here. Events from other fragments or other
     * ids are ignored.
     */
    @Override
    public void CrayonEventDialogFra(Fragment currFrg, View v, int v_id, Object object) {
        if (currFrg == null)
            return;

        Log.log(getClass(), "..fucker CrayonEventDialogFra " + currFrg);

        if (currFrg instanceof FraDialogConfirmMinor) {
            if (v_id == R.id.buttonConfirmCancel) {
                doGoLoginFragment();
            } else if (v_id == R.id.buttonConfirmOK) {
                doGoMarkgetForUpdate();
            }
        }

    }

    @Override
    public void APPOnHandlerEvent(Message msg) {

    }
}
