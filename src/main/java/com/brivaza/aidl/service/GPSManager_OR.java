/*
 * Tracks the device position using both the platform LocationManager (GPS and network providers)
 * and the Google Play fused location client, and exposes the latest fix through cached getters.
 * newInstance builds one shared instance. Its constructor creates the fused client and request,
 * takes a first fix through getLastLocation, refreshes the provider flags and then connects.
 * onConnected then starts fused updates. Both kinds of update arrive in onLocationChanged, which
 * overwrites the location field that every getter reads. getLocation also watches for a fix that
 * stops changing: it counts stale checks in MyApplication.mCnt, refetches, and later warns the
 * user and posts the position to a server.
 */
package com.brivaza.aidl.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.log.Log;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.util.LocalEncrypter;
import com.teltatra.javataxi.util.MyVolley;
import com.brivaza.dao.DAOUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import util.Logging;
import util.UTILString;

/**
 using fused locatioN
 */
public class GPSManager_OR  extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, android.location.LocationListener {

    /**
     * The one instance handed out by newInstance, kept for the life of the process.
     */
    private static GPSManager_OR instance = null;
    //알맞은 거리, 시간으로 위치를 받는다
    // 최소거리 10m
    // 최소시간 1000ms =1sec
    public static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    /**
     * Platform registrations in getLKLocation use this together with the 10 m distance above: at
     * most one update per 1000 ms, and only after the device has moved 10 m.
     */
    public static final long MIN_TIME_BW_UPDATES = 1000;
    /**
     * Timing for the fused request built in startLocation: updates are asked for every 5000 ms but
     * may be delivered as often as every 500 ms.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 500;
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    // 위치 서비스가 가능한지 여부를 변수로 체크
    boolean isGPSEnabled= false;
    /**
     * Both provider flags are cached copies. They are refreshed only by isGPSEnabled() and
     * isNetworkEnabled(), which is why getLastLocation calls both before getLKLocation reads the
     * fields.
     */
    boolean isNetworkEnabled =false;

    // 위치 서비스 사용가능한지 변수로 체크
    boolean isGetLocation = false;
    // 현재 위치값 변수
    private Context mContext = null;
    /**
     * Latest fix. It is written by getLastLocation, onConnected, onLocationChanged and
     * setLocation, and a null callback leaves it unchanged.
     */
    private Location location;
    /**
     * The fix seen on the previous checking call of getLocation. Calls that skip the check do not
     * update it.
     */
    private Location oldLocation = null;
    protected LocationRequest mLocationRequest;
    protected LocationManager locationManager;
    private String gTime = "";
    /**
     * Cached coordinates, refreshed by the getters and callbacks. They stay 0 until the first fix
     * arrives.
     */
    private double lat = 0;
    private double lon= 0;
    /**
     * Bearing truncated to whole degrees. It starts at 2 and keeps its last value while location
     * is null.
     */
    private short degree = 2;
    private byte speed;
    /**
     * Number of consecutive unchanged checks after which getLocation refetches the position or
     * raises the alarm.
     */
    private final int ErrCnt = 40;

    /**
     * Flipped on each getLocation call. It starts true, so the first call does the staleness
     * check, the second returns at once, and the pattern repeats.
     */
    private boolean isCheck = true;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    protected GoogleApiClient mGoogleApiClient;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd-HH:mm:ss");

    /**
     * Order matters: the location manager must exist before startLocation, because its
     * getLastLocation call reads the provider flags and registers platform updates through it.
     */
    public GPSManager_OR(Context context){
        this.mContext = context;
        if (locationManager == null) {
            locationManager = (LocationManager) this.mContext.getSystemService(LOCATION_SERVICE);
        }
        startLocation(context);
        isGPSEnabled();
        isNetworkEnabled();
        connectGPSService();
    }
    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Later calls return the same object and ignore the context they pass in.
     */
    public static GPSManager_OR newInstance(Context context) {
        if (instance == null) {
            instance = new GPSManager_OR(context);
        }
        return instance;
    }

    /**
     * 최초 실행시 위치의 퍼미션 체크 서비스 가능여부 초기화
     *
     * @param context
     */
    protected synchronized void startLocation(Context context) {
        // The client reports back to this object through onConnected, onConnectionSuspended and
        // onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // This runs before connectGPSService. If no platform fix exists, getGALocation starts the
        // connection itself and may still get null.
        getLastLocation();

    }

    public void connectGPSService() {
        mGoogleApiClient.connect();
    }

    /**
     * Platform updates are removed every time, but fused updates are removed only while the client
     * is connected.
     */
    public void disconnectGPSService() {
        // getLKLocation 에서 등록한 플랫폼 위치 업데이트도 해제한다
        if (locationManager != null)
            locationManager.removeUpdates(this);
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Tries the platform providers first, then the fused client. If neither yields a fix,
     * isGetLocation is cleared but the previous location is kept and returned.
     */
    public Location getLastLocation() {
        try {
            isGPSEnabled();
            isNetworkEnabled();
            // With both providers off, nothing is fetched, and isGetLocation keeps whatever value
            // it had.
            if (!isGPSEnabled && !isNetworkEnabled) {
                Logging.TraceLog(getClass(), "GPS 와 네트워크사용이 가능하지 않을때 소스 구현 네트웍 불가능 합니다.");
            } else {
                this.isGetLocation = true;

                Location llocation = getLKLocation();
                Log.log(getClass(), "111 llllocation: " + llocation);
                if(llocation == null) {
                    Log.log(getClass(), "222  tLocation: " + llocation);
                    Log.log(getClass(), "333 llllocation: " + llocation);
                    // The fused last location is used only when both platform providers gave no
                    // last-known fix.
                    Location tLocation = getGALocation();
                    if(tLocation == null) {
                        this.isGetLocation = false;
                        Log.log(getClass(), "444   tLocation: " + tLocation);
                    } else {
                        location = tLocation;
                    }
                } else {
                    location = llocation;
                }
            }
        }  catch (Exception e) {
            // Any failure is only logged, and the current location field is still returned.
            e.printStackTrace();
            Log.log(getClass(), "Exception:: " + e.getMessage());
        }
        Log.log(getClass(), "555 tLocation: " + location);
        return location;
    }


    /**
     * Compares latitude, longitude and bearing exactly. A null on either side counts as a change,
     * so a missing fix resets the stale counter in getLocation.
     */
    private boolean isLocationEqual(Location a, Location b){
        if(a == null)
            return false;

        if(b == null)
            return false;

        if(a.getLatitude() != b.getLatitude())
            return false;

        if(a.getLongitude() != b.getLongitude())
            return false;

        if(a.getBearing() != b.getBearing())
            return false;

        return true;
    }//isLocationEqual
    /**
     * 새로들어온 위치값과 old 값을 비교해서 올바른 값을 갖는다
     * @return
     */
    public Location getLocation() {
        // Example: call 1 sets isCheck to false and checks, call 2 sets it to true and returns the
        // cached fix, and call 3 checks again.
        isCheck = !isCheck;
        if(isCheck) {
            return location;
        }
        Log.log(getClass(), "111 mCnt: " + MyApplication.mCnt);
        Log.log(getClass(), "111 mLocation: " + location);
        Log.log(getClass(), "111 oldLocation: " + oldLocation);

        // A repeat of the previous fix counts as stale. Because only every second call checks,
        // reaching 40 stale checks takes about 80 calls.
        if (isLocationEqual(oldLocation, location)) {
            // Second alarm: isToast is set only after an earlier silent refetch at the threshold,
            // so the toast and upload happen only if the fix stays frozen after that refetch.
            if( MyApplication.isToast &&  MyApplication.mCnt >=ErrCnt  ) {
                Log.log(getClass(), "111 mLocation: ");
                Toast.makeText(mContext, "GPS 수신 오류\n다시 로그인 부탁드립니다.", Toast.LENGTH_SHORT).show();
                Logging.TraceLog(getClass(), "onLocationChanged mLocation= null ");

                // gps가 연결안되어있다면 연결시킨다
                getLastLocation();

                // 값을 다시 0으로 만들어준다.
                MyApplication.mCnt = 0;

                // 로컬에서 활성 사용자 정보를 가져온다
                DAOUser user = DAOUser.queryActivateUser(mContext);
                // Every value is URL-encrypted through LocalEncrypter before it goes into the form
                // body. If any step throws, the map keeps only the entries added so far.
                Map<String, String> params = new HashMap<String, String>();
                try {
                    Logging.TraceLog(getClass(), ":" + user.getCenterCode());

                    params.put("encryption", "2");
                    params.put("cenid", LocalEncrypter.returnEncryptURLCode(user.getCenterCode()));
                    params.put("nUs3Lu42ZxdJCkOkQwm9Rg",
                            LocalEncrypter.returnEncryptURLCode(UTILString.getDeviceCDMANumber(mContext)));
                    params.put("long", LocalEncrypter.returnEncryptURLCode(String.valueOf(location.getLongitude())));
                    params.put("lati", LocalEncrypter.returnEncryptURLCode(String.valueOf(location.getLatitude())));
                    params.put("model", LocalEncrypter.returnEncryptURLCode(Build.MODEL));
                    params.put("os_ver", LocalEncrypter.returnEncryptURLCode(String.valueOf(Build.VERSION.SDK_INT)));
                    params.put("app_ver", LocalEncrypter.returnEncryptURLCode(MyApplication.getAppVersionName(mContext)));

                    Logging.TraceLog(getClass(), "executeUpdateInfo URL " + "http://location.example/jvregdriverlocation.jsp");
                    Logging.TraceLog(getClass(), "executeUpdateInfo data ask " + new Gson().toJson(params));
                } catch(Exception e) {
                    Logging.TraceLog(getClass(), "executeUpdateInfo Except.2 " + e.getMessage());
                }
                // The shared Volley queue is initialised with this context before the request is
                // added.
                MyVolley.init(mContext);
                // The POST is queued whether or not building the map succeeded. Both the reply and
                // any error are only logged.
                MyVolley.getRequestQueue().add(new StringRequest(Request.Method.POST, "http://location.example/jvregdriverlocation.jsp",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Logging.TraceLog(getClass(), "executeUpdateInfo onResponse=" +response);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Logging.TraceLog(getClass(), "executeUpdateInfo onErrorResponse " + error.getMessage());
                            }
                        }
                ) {
                    // Volley reads this map as the form-encoded body of the POST.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Log.log(getClass(), "POST params " + String.valueOf(params));
                        return params;
                    }
                });
            } else if( MyApplication.mCnt >=ErrCnt  ) {
                Log.log(getClass(), "222 mLocation: ");
                getLastLocation();
                MyApplication.isToast = true;
                MyApplication.mCnt = 0;

            } else {
                Log.log(getClass(), "333 mLocation: ");
                // Example: mCnt rises 0, 1, …, 40 over 40 stale checks, and the 41st stale check
                // enters one of the branches above.
                MyApplication.mCnt++;
            }
        } else {
            // Any real change clears both the counter and the toast flag.
            Log.log(getClass(), "444 mLocation: ");
            //최초에 값이 들어오지않다가 활성화됬을때 0으로 값을 reset해줌
            MyApplication.mCnt = 0;
            MyApplication.isToast = false;
        }
        Log.log(getClass(), "mCnt: " + MyApplication.mCnt);
        Log.log(getClass(), "isToast: " + MyApplication.isToast);
        // Saved only on checking calls, so the next comparison uses this fix.
        oldLocation = location;
        return location;
    }

    /**
     * Needs fine or coarse permission and returns null when both are denied. Each call also
     * registers this object for platform updates, so later fixes arrive in onLocationChanged.
     */
    private Location getLKLocation() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        Location llocation = null;
        //GPS_PROVIDER
        if (isGPSEnabled) {
            //gps 가 지원되면
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            if(locationManager  != null ) {
                llocation = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        }

        // The network provider is tried only when GPS is off or has no last-known fix.
        if (llocation == null && isNetworkEnabled) {
            // llocation가 null일경우 네트워크로 가져온다.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            if(locationManager  != null ) {
                llocation = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        return llocation;
    }

    /**
     * Returns null without permission. connect() does not wait for the connection, so the first
     * call after a disconnect may also give null.
     */
    private Location getGALocation() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
            Log.ln(3, getClass(), "getLocation reconnect ");
        }
        return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }
    /**
     * GPS 서비스 연결을 해제한다.
     */
    public void stopUsingGPS() {
        disconnectGPSService();
    }

    /**
     * 위치를 출력한다
     */
    public void printlocation() {
        Log.log(getClass(), "print location lat= " + lat + "\t lon= " + lon);
    }

    /**
     * 위치의 시간을 얻는다.
     *
     * @return String SimpleDateFormat()
     */
    public String getGPSTime() {
        // Formats the fix time as twelve digits: two each for year, month, day, hour, minute and
        // second. With no fix it returns the last formatted value, or an empty string if there has
        // never been one.
        Log.log(getClass(), "getGPSTime location: " + location);
        if (location != null) {
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyMMddHHmmss");
            gTime = simpleDate.format(new Date(location.getTime()));
        }
        Log.log(getClass(), "gTime: " + gTime);
        return gTime;
    }

    /**
     * Returns the cached value when there is no fix, so callers get 0 until the first fix.
     */
    public double getLatitude() {
        if (location != null)
            lat = location.getLatitude();
        return lat;
    }

    public double getLongitude() {
        if (location != null)
            lon = location.getLongitude();
        return lon;
    }

    public boolean isGetLocation() {
        return this.isGetLocation;
    }

    /**
     * Converts metres per second to km/h, for example 10 m/s × 3.6 = 36. With no fix it returns
     * the fixed value 32, and 33 if an exception is thrown.
     */
    public byte getSpeed() {
        try {
            if (location != null) {
                speed = (byte) (location.getSpeed() * 3.6);
                Log.log(getClass(), "getSpeed: " + (location.getSpeed() * 3.6));
            } else
                speed = 32;
        } catch(Exception ex) {
            speed = 33;
        }

        return speed;
    }

    /**
     * The bearing in degrees is truncated toward zero, so 359.9 becomes 359.
     */
    public short getDegree() {
        if (location != null)
            degree = (short) location.getBearing();
        return degree;
    }

    /**
     * 위치가 변경되면 값을 갱신한다
     *
     * @param location
     */
    @Override
    public void onLocationChanged(Location location) {
        // Receives both fused updates and platform provider updates, because the class implements
        // both listener interfaces.
        if (location != null) {
            this.isGetLocation = true;
            this.location = location;
            lat = this.location.getLatitude();
            lon = this.location.getLongitude();
            degree = (short) this.location.getBearing();
        }
        else {
            // A null update clears the flag but keeps the previous location and cached values.
            this.isGetLocation = false;
            Logging.TraceLog(getClass(), "onLocationChanged location= null ");
        }
        Log.log(getClass(), "7555 tLocation: " + this.location);
    }

    /**
     * GPS 가 켜졌는지 체크하는 함수
     *
     * @return 켜지면 true 반환
     */
    public boolean isGPSEnabled() {
        // GPS 서비스 사용가능한지 변수로 체크
        if (locationManager != null)
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // If locationManager is null, the previously cached flag is returned unchanged.
        return isGPSEnabled;
    }

    /**
     * 네트워까 됬는지 체크하는 함수
     *
     * @return 돼면 true 반환
     */
    public boolean isNetworkEnabled() {
        // 프로이더 ( ex. 와이파이, 데이터통신등 )
        if (locationManager != null)
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isNetworkEnabled;
    }

    /**
     * GPS on
     * @param context
     * @return
     */
    public static boolean chkGpsService(Context context) {
        // Static check that needs no instance. It returns true when either the GPS or the network
        // provider is enabled.
        LocationManager locManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

        return locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The Toast uses the stored context, so mContext must be a context that can show toasts.
        Toast.makeText(mContext, "Connection Failed", Toast.LENGTH_SHORT).show();
        Logging.TraceLog(getClass(), "onConnectionFailed Location services connection failed with code: " + result.getErrorCode());
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            // Fused updates can only be requested once the client is connected, which is why this
            // is done here rather than in startLocation.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location == null) {
                isGetLocation = false;
            } else {
                isGetLocation = true;
                lat = location.getLatitude();
                lon = location.getLongitude();
                degree = (short) location.getBearing();
            }
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "Excption:: " + e.getMessage());
        }

        Log.log(getClass(), "onConnected llllocation: " + location);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects at once. onConnected then requests fused updates again.
        connectGPSService();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
