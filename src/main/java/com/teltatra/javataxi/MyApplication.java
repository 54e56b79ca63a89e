/*
 * Application class that holds process-wide state in static fields, such as car state, call step
 * and lists of center codes, plus a few instance flags, and installs a crash handler at startup.
 * The handler logs the full cause chain of an uncaught exception once, then passes it on to the
 * handler that was there before, so the process still ends as usual. The version helpers read this
 * app's installed package info and turn a missing package into a RuntimeException. setPPause and
 * getPPause form a short time window, and setPause and getPause a plain flag.
 */
package com.teltatra.javataxi;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import util.Foreground;
import util.Logging;

public class MyApplication extends Application{

    public static String mCarStae = "빈차";
    public static int mCallStep = 0 ; // 0 콜없음 , 1 배차수신 , 2 콜수락 , 3 손님승차
    public static String mLogFilePwd = "/JavaTaxi_LogSave";
    public static boolean isEncrypt = true; // 암호 사용 여부
    public static boolean isAutoPay = false; // 카드 사용 여부
    public static String[] mNumberCenter = {"04", "07", "10", "31", "99"};
    public static String[] mNO_GetOnOff = {"43"}; // 승하차 예약 화면 조정
    public static String[] mNO_Cancle = {"04"};
    public static String[] mNO_Message = {"10", "97"}; // Silcha 적용 사업자
    public static String[] mCarNum = {"31", "341", "97"}; // JavaTaxi 적용 사업자
    public static String[] mTmapUse = {"07", "24", "31", "97", "98", "49"}; // 정돈된 요청지 주소 환경 사용 사업자(목적지 common 거의 사용)
    public static String[] mSilchaCenter = {"9999"};
    public static String[] mCusGrade = {"98", "07", "31"};
    public static String[] mRejecPop = {"31", "97"}; // 콜밀리기 : Silcha 사업자가 아닌 경우 팝업창 적용 안됨
    public static String[] mAutoWait = {"24", "97"}; // 대기 시스템 적용
    public static boolean isJavi = true; // JavaTaxi or Silcha
    public static String strWaitList;
    public static int mCnt = 0;
    public static boolean isToast = false;
    public static final String Wait_Off = "WAIT_OFF";
    private boolean isPause;
    /**
     * Time in ms of the last setPPause(true); 0 means cleared.
     */
    private long SendTime = 0;
    /**
     * Starts false and is only set from a primitive, so the unboxing in getflagAutoLogin never
     * meets null.
     */
    private Boolean flagAutoLogin = false;

    @Override
    public void onCreate() {
        Foreground.init(this);
        // Saved before replacing it so the new handler can delegate to it.
        final Thread.UncaughtExceptionHandler savedUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            // Keeps a second uncaught exception, arriving while the first is handled, from being
            // logged again.
            private volatile boolean mCrashing = false;
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                try {
                    if (!mCrashing) {
                        mCrashing = true;
                        Logging.TraceLog( getClass(), "[Crash]: " + getStackTrace(e));
                        Logging.TraceLog( getClass(), "[Crash Log End]" );
                    }
                } finally {
                    // In finally so the saved handler runs even if logging throws.
                    savedUncaughtExceptionHandler.uncaughtException(thread, e);
                }
            }
        });

        super.onCreate();
    }

    // App의 versionCode를 반환하는 메소드
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception becomes unchecked, so callers need no try block.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    // App의 버전명을 반환하는 메소드
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private String getStackTrace(Throwable th) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);

        // Prints each throwable of the cause chain in turn into one string.
        Throwable cause = th;
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        final String stacktraceAsString = result.toString();
        printWriter.close();
        return stacktraceAsString;
    }

    // Activity 사용. 화면이 정지 되었다고 판단
    public boolean getPause(){
        return isPause;
    }
    // Activity 사용. Activity의 onresume, onpause
    public void setPause(boolean paused){
        isPause = paused;
    }

    public boolean getPPause(){
        double delta = 0;
        // Example: SendTime set at time t; a call at t+1500 ms gives delta 1.5 and returns true,
        // and one at t+2000 ms gives 2.0 and returns false. A SendTime of 0 gives false.
        if(SendTime != 0)
            delta = ((double)(System.currentTimeMillis() - SendTime)) / 1000.0;

        if(SendTime != 0 && delta < 2)
            return true;
        else
            return false;
    }
    public void setPPause(boolean pausep){
        // true stamps the current time and opens a 2-second window for getPPause; false closes it
        // at once.
        if(pausep)
            SendTime = System.currentTimeMillis();
        else
            SendTime = 0;
    }

    public void setflagAutoLogin(boolean flagLogin){
        flagAutoLogin = flagLogin;
    }
    public boolean getflagAutoLogin(){
        return flagAutoLogin;
    }
}
