/*
 * Abstract base for the app's fragments that ties each one to its host activity and gives them
 * shared helpers. On attach it takes the activity as the required interaction listener, and also
 * as the optional remote-service listener and drawer callbacks; onDetach clears the first two.
 * Once the activity is created, it asks the host to refresh side-menu state and keeps the activity
 * as the context for the colour, drawable and toast helpers. Handler messages, packets, back
 * presses and UI-state changes arrive at APP* hooks that subclasses override; here the hooks are
 * empty or answer false. It also detects installed navigation apps, offers map-app installs and
 * forwards phone calls to a MainActivity host.
 */
package com.teltatra.javataxi.fra;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.log.Log;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.teltatra.javataxi.MainActivity;
import com.teltatra.javataxi.inter.NavigationDrawerCallbacks;
import com.teltatra.javataxi.util.UI;
import com.brivaza.aidl.OnRemoteServiceListener;
import com.skt.Tmap.TMapTapi;

import java.util.ArrayList;
import java.util.List;

import util.Logging;

public abstract class FragmentRoot extends FragmentAbs {
    /**
     * Interaction interface for the {@link FragmentRoot}
     * <p> return MainAcvitity to commands
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Set from onActivityCreated or setContext; the no-argument getColor and getDrawable and the
     * install-dialog toasts read it, so it must be set before they run.
     */
    private Context mContext;
    private OnRemoteServiceListener remoteServiceListener;
    private NavigationDrawerCallbacks navigationDrawerCallbacks;

    /**
     * Created once and authenticated in innitTmap; notTMapInstalled reads its download URLs, so it
     * has to exist before that dialog's second button is pressed.
     */
    protected TMapTapi tmaptapi = null;
    protected String TDCProject_Key = "YOUR_TDC_PROJECT_KEY";

    /**
     * Handler() binds to the Looper of the thread that builds the fragment, so messages run there
     * and each one is passed to APPOnHandlerEvent for the subclass.
     */
    private Handler mRootHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Java UI Application Inner State
            APPOnHandlerEvent(msg);

        }
    };

    public Handler getmHandler() {
        return mRootHandler;
    }

    public void setmListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    public void setRemoteServiceListener(OnRemoteServiceListener remoteServiceListener) {
        this.remoteServiceListener = remoteServiceListener;
    }

    public NavigationDrawerCallbacks getNavigationDrawerCallbacks() {
        return navigationDrawerCallbacks;
    }

    public void setNavigationDrawerCallbacks(NavigationDrawerCallbacks navigationDrawerCallbacks) {
        this.navigationDrawerCallbacks = navigationDrawerCallbacks;
    }

    public OnRemoteServiceListener getRemoteServiceListener() {
        return remoteServiceListener;
    }

    public OnFragmentInteractionListener getmListener() {
        return mListener;
    }

    /**
     * Runs after onAttach, so the listener fields are already set when the host is asked about the
     * side menu.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // side side btn state
        isCanSideMenuOpen();


        // same MainActicity context init;
        if (getActivity()!=null){
            setContext(getActivity());
        }

    }

    /**
     * The host must implement OnFragmentInteractionListener, or the rethrown ClassCastException
     * naming the activity aborts the attach. The remote-service cast is optional: if it fails, it
     * is only logged, and that field keeps its previous value. Drawer callbacks are taken only
     * when the activity implements that interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        try {
            remoteServiceListener = (OnRemoteServiceListener) activity;
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "Except " + e.getMessage());
        }

        try{
            if (activity instanceof  NavigationDrawerCallbacks)
                navigationDrawerCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "Except " + e.getMessage());
        }



    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        // Clears the activity-backed listeners so the fragment does not keep the detached
        // activity; getRemoteServiceListener returns null until the next attach.
        super.onDetach();
        mListener = null;
        remoteServiceListener = null;
    }

    private void innitTmap(){
        // T Map 초기화
        if(tmaptapi == null){
            tmaptapi = new TMapTapi(getActivity());

            tmaptapi.setSKTMapAuthentication(TDCProject_Key);

            tmaptapi.setOnAuthenticationListener(new TMapTapi.OnAuthenticationListenerCallback() {
                @Override
                public void SKTMapApikeySucceed() {
                    Log.log(getClass(), "성공");

                };

                @Override
                public void SKTMapApikeyFailed(String errorMsg) {
                    Log.log(getClass(), "실패: " + errorMsg);

                };
            });
        }
    }


    /**
     * Scans every installed package and returns 1 or 2 for the two navigation package names, or 0
     * for neither. The loop does not stop on a match, so if both are installed the later one in
     * the list wins; for example, the order [second, first] yields 1. On 0 it also shows an
     * install dialog, so it needs an attached fragment and the UI thread.
     */
    protected int isNaviInstalled(){
        List<PackageInfo> apps = new ArrayList<PackageInfo>();
        PackageManager pm = getActivity().getPackageManager();

        apps = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
        int type = 0;
        for (int i = 0; i < apps.size(); i++) {
            PackageInfo packageInfo = apps.get(i);

            String appname = packageInfo.packageName;
            if (appname.equalsIgnoreCase("kt.navi")) {
                type = 1;
                Log.log(this.getClass(), "kt appname: " +appname);
            }
            else if (appname.equalsIgnoreCase("com.lguplus.navi")) {
                Log.log(this.getClass(), "lg appname: " +appname);
                type = 2;
            }
        }

        if (type==0){
            Logging.TraceLog(getClass(), "!!! Navigation Not Install !!!");

            // The negative button only dismisses. The positive button opens a Play Store search
            // through ACTION_VIEW and shows a toast if no activity can handle it.
            new AlertDialog.Builder(getContext())
                    .setMessage("원내비를  설치하시겠습니까?")
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int whichButton) {
                             dialog.dismiss();
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://play.google.com/store/search?q=원내비"));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                Toast.makeText(mContext, "죄송합니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(mContext, "죄송합니다. 다시 시도해 주세요. " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .show();
        } else {
            Logging.TraceLog(getClass(), "~~~ Navigation Installed ~~~");
        }

        return type;
    }
    /**
     * Shows an alert through UI.showAlert. The first listener does nothing, and the second opens a
     * download URL taken from tmaptapi.
     */
    protected void notTMapInstalled(){//맵이 설치되어있지않을경우

        View.OnClickListener okBtn = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        };

        View.OnClickListener itemSelect = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> url = tmaptapi.getTMapDownUrl();

                // prefer the Play Store link among the download URLs
                String marketApp = "com.skt.tmap.ku";
                for(int i =0; i<url.size(); i++){

                    marketApp = url.get(i);
                    if(marketApp.contains("play.google.com")){
                        break;
                    }
                }
                // Reached with an empty string only when the last URL checked was empty; it then
                // falls back to the first URL.
                if(marketApp.isEmpty() && url.size()>0){
                    marketApp = url.get(0);
                }
                Log.log(this.getClass(), "marketApp: " + marketApp);
                if(marketApp.isEmpty()){
                    Toast.makeText(getActivity(), "주소오류", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketApp));
                    startActivity(intent);
                }

            }
        };

        UI.showAlert(mContext,"알림","T맵를  설치하시겠습니까?", okBtn, itemSelect);
    }

    /**
     * @note if get control
     *
     * @return Boolean to bind UI Command
     * */
    @Override
    public boolean APPOnBackPressed(){
        // Subclasses override this to report their own handling; the base always answers false.
        return false;
    }


    /***
     * Packet Parser
     * */

    @Override
    public void APPOnReceivePacket(byte cmd, byte[] payload, String payloadStr){

    }

    /***
     * UI state
     * */

    @Override
    public void APPAlertUISate(String cmd){

    }


    /***
     * Handler
     * */

    @Override
    public void APPOnHandlerEvent(Message msg){

    }




    /**
     * Casts the host to MainActivity. Any exception, such as a different host class, is logged and
     * ignored rather than thrown.
     */
    protected void isCanSideMenuOpen() {
        Log.w(getClass(), "isCanSideMenuOpen thread");
        try{
            if( getActivity() != null)
                ((MainActivity)getActivity()).isCanSideMenuOpen();
        }catch (Exception e){
            Log.log(getClass(), "isCanSideMenuOpen " + e.getMessage());
        }
    }

    /**
     * Replaces the context that the no-argument colour and drawable helpers and the toasts use.
     */
    public void setContext( Context context ) {
        mContext = context;
    }


    /** ------------------
     * Color and sources
     * */

    protected final int getColor(Context context, int id) {
        // From API 23 (M) it goes through ContextCompat; below that it uses
        // Resources.getColor(int), which resolves without a theme.
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }
    /**
     * Same version split as above, but on mContext, so it needs onActivityCreated or setContext to
     * have run first.
     */
    protected final int getColor(int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(mContext, id);
        } else {
            return mContext.getResources().getColor(id);
        }
    }
    /**
     * Same version split as getColor, for drawables.
     */
    protected final Drawable getDrawable(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            return ContextCompat.getDrawable(context, id);
        } else {
            return context.getResources().getDrawable(id);
        }
    }
    protected final Drawable getDrawable(int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            return ContextCompat.getDrawable(mContext, id);
        } else {
            return mContext.getResources().getDrawable(id);
        }
    }


    /** ------------------
     * wsg phone. / setting set
     * */
    public void startPhone(String phone_num){
        // The "Call_Btn" preference defaults to true, so the call is forwarded unless it was
        // explicitly set to false and a host is present.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean callBtnOn = prefs.getBoolean("Call_Btn", true);
        if( getActivity() != null && callBtnOn)
            ((MainActivity)getActivity()).startPhone(phone_num);
    }

    /**
     * Unlike startPhone, this ignores the Call_Btn preference and only needs a host activity.
     */
    public void stopPhone(){
        if( getActivity() != null )
            ((MainActivity)getActivity()).stopPhone();
    }
}
