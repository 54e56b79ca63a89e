/*
 * Tracks the device position through the fused location provider and serves the latest fix as
 * time, coordinates, speed and bearing. The constructor builds the update callback and request,
 * then getLastLocation seeds mLocation from the last known fix and subscribes to updates, which
 * getCallbackLocation stores. getLocation compares each read with the previous one through
 * isLocationEqual and counts unchanged reads in the shared MyApplication.mCnt and isToast fields.
 * A long run of unchanged reads first renews the subscription and later posts the stale position
 * with Volley. newInstance keeps one shared instance, and the getters fall back to cached field
 * values when there is no fix.
 */
package com.brivaza.aidl.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.log.Log;
import android.os.Build;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.util.LocalEncrypter;
import com.teltatra.javataxi.util.MyVolley;
import com.brivaza.dao.DAOUser;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import util.Logging;
import util.UTILString;

public class GPSManager {
    private static final String TAG = GPSManager.class.getSimpleName();
    /**
     * Latest fix, written by the last-location task, the update callback and setLocation, and read
     * by getLocation and every getter.
     */
    private Location mLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Fix returned by the previous getLocation call, kept only to tell whether the position has
     * stopped changing.
     */
    private Location oldLocation;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private static GPSManager instance;
    protected LocationManager locationManager;

    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    /**
     * Set true when a subscription is attempted; set false when both providers are off, the
     * location permission is lost or an update delivers a null location.
     */
    boolean isGetLocation = false;

    private Context mContext = null;

    /**
     * Caches of the values last returned by the getters; lat and lon stay 0.0 and degree stays 2
     * until a fix exists.
     */
    String gTime = "";
    double lat = 0.0;
    double lon = 0.0;
    byte speed;
    short degree = 2;

    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    /**
     * 5000 / 10 gives a fastest interval of 500 ms.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 10;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    public static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    public static final long MIN_TIME_BW_UPDATES = 1000;

    /**
     * Number of unchanged getLocation reads that MyApplication.mCnt must reach before a renewal or
     * a POST happens.
     */
    private final int ErrCnt = 360;

    public GPSManager(Context context) {
        mContext = context;

        if (locationManager == null)
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // Only the newest location of each delivered batch is forwarded.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                getCallbackLocation(locationResult.getLastLocation());
            }
        };

        // Must run after the callback is assigned, because getLastLocation passes both
        // mLocationRequest and mLocationCallback to requestLocationUpdates.
        createLocationRequest();
        getLastLocation();
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    private void getCallbackLocation(Location location) {
        Log.i(TAG, "New getCallbackLocation: " + location);
        // A null update keeps the previous mLocation and only clears isGetLocation.
        if (location == null) {
            isGetLocation = false;
            Logging.TraceLog(getClass(), "location== null");
        } else {
            mLocation = location;
        }
    }

    public Location getLocation() {
        Log.log(getClass(), "111 mCnt: " + MyApplication.mCnt);
        Log.log(getClass(), "111 oldLocation: " + oldLocation);

        // Unchanged reads step through three states. With mCnt below ErrCnt, each read adds one.
        // When mCnt reaches 360 with isToast false, the subscription is renewed, isToast is set
        // and the count restarts. After another 360 unchanged reads, every further unchanged read
        // posts the position, because that branch leaves mCnt as it is. Starting from 0, the
        // renewal happens on the 361st unchanged read.
        if (isLocationEqual(oldLocation, mLocation)) {
            if (MyApplication.isToast && MyApplication.mCnt >= ErrCnt) {
                Log.log(getClass(), "111 location: ");
                Logging.TraceLog(getClass(), "onLocationChanged location: ");

                // The map is filled inside the try block, so if a step throws, the request is
                // still sent with the entries added before the failure.
                DAOUser daoUser = DAOUser.queryActivateUser(mContext);
                Map<String, String> params = new HashMap<>();
                try {
                    Logging.TraceLog(getClass(), "Center: " + daoUser.getCenterCode());
                    params.put("encryption", "2");
                    params.put("cenid", LocalEncrypter.returnEncryptURLCode(daoUser.getCenterCode()));
                    params.put("nUs3Lu42ZxdJCkOkQwm9Rg", LocalEncrypter.returnEncryptURLCode(UTILString.getDeviceCDMANumber(mContext)));
                    params.put("long", LocalEncrypter.returnEncryptURLCode(String.valueOf(mLocation.getLongitude())));
                    params.put("lati", LocalEncrypter.returnEncryptURLCode(String.valueOf(mLocation.getLatitude())));
                    params.put("model", LocalEncrypter.returnEncryptURLCode(Build.MODEL));
                    params.put("os_ver", LocalEncrypter.returnEncryptURLCode(String.valueOf(Build.VERSION.SDK_INT)));
                    params.put("app_ver", LocalEncrypter.returnEncryptURLCode(MyApplication.getAppVersionName(mContext)));

                    String URL_DRIVER_LOCATION = "http://taxi-service.example/jvregdriverlocation.jsp";

                    Logging.TraceLog(getClass(), "executeUpdateInfo URL " + URL_DRIVER_LOCATION);
                    Logging.TraceLog(getClass(), "executeUpdateInfo data ask " + new Gson().toJson(params));
                } catch (Exception e) {
                    Logging.TraceLog(getClass(), "executeUpdateInfo Except.2 " + e.getMessage());
                }

                MyVolley.init(mContext);
                // Sent asynchronously; the listeners only log the response or error text.
                MyVolley.getRequestQueue().add(new StringRequest(Request.Method.POST,
                        "http://taxi-service.example/jvregdriverlocation.jsp",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Logging.TraceLog(getClass(), "executeUpdateInfo onResponse=" + response);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Logging.TraceLog(getClass(), "executeUpdateInfo onErrorResponse " + error.getMessage());
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Log.log(getClass(), "POST params " + String.valueOf(params));
                        return params;
                    }
                });

            }

            else if (MyApplication.mCnt >= ErrCnt) {
                Log.log(getClass(), "222 location: ");
                // The request is rebuilt and getLastLocation runs again, registering the same
                // callback once more.
                createLocationRequest();
                getLastLocation();
                MyApplication.isToast = true;
                MyApplication.mCnt = 0;
            } else {
                Log.log(getClass(), "333 location: ");
                // Counts one more read with no movement.
                MyApplication.mCnt++;
            }
        } else {
            Log.log(getClass(), "444 location: ");
            // Any change, or a missing previous or current fix, clears both counters, so posting
            // stops as soon as the position moves.
            MyApplication.isToast = false;
            MyApplication.mCnt = 0;
        }
        Log.log(getClass(), "mCnt: " + MyApplication.mCnt);
        Log.log(getClass(), "isToast: " + MyApplication.isToast);

        // Only the reference is stored, so the next call compares against this exact object.
        oldLocation = mLocation;
        return mLocation;
    }

    /**
     * 비교대상 위치의 위도, 경도, 속도, 방향이 모두 같으면 true
     */
    private boolean isLocationEqual(Location oldLocation, Location newLocation) {
        // A null on either side counts as different, which resets the counters in getLocation.
        if (oldLocation == null)
            return false;
        if (newLocation == null)
            return false;

        // Exact float and double comparison: even the smallest difference in latitude, longitude,
        // speed or bearing counts as movement.
        return oldLocation.getLatitude() == newLocation.getLatitude() &&
                oldLocation.getLongitude() == newLocation.getLongitude() &&
                oldLocation.getSpeed() == newLocation.getSpeed() &&
                oldLocation.getBearing() == newLocation.getBearing();
    }

    /**
     * Sets up the location request with a 5 second interval, a 0.5 second fastest
     * interval and high accuracy priority.
     */
    private void createLocationRequest() {
        mLocationRequest = LocationRequest.create();

        // Sets the desired interval for active location updates. This interval is
        // inexact.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void getLastLocation() {
        // Both provider flags are refreshed from LocationManager before they are tested.
        isGPSEnabled();
        isNetworkEnabled();

        if (isGPSEnabled || isNetworkEnabled) {
            try {
                isGetLocation = true;
                // Completes asynchronously, so mLocation may still hold the older value when the
                // constructor returns.
                mFusedLocationClient.getLastLocation()
                        .addOnCompleteListener(new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                if (task.isSuccessful() && task.getResult() != null) {
                                    mLocation = task.getResult();
                                    Logging.TraceLog(getClass(), "Last location: " + mLocation);
                                } else {
                                    Log.w(TAG, "Failed to get location.");
                                }
                            }
                        });

                // Updates are delivered on the looper of the calling thread.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, Looper.myLooper());
            } catch (SecurityException unlikely) {
                // Without permission, the flag is cleared and no updates arrive.
                Log.e(TAG, "Lost location permission." + unlikely);
                isGetLocation = false;
            }
        } else {
            isGetLocation = false;
            Logging.TraceLog(getClass(), "GPS 와 네트워크사용이 가능하지 않을때 소스 구현 네트웍 불가능 합니다.");
        }
    }

    public static GPSManager newInstance(Context context) {
        // Only the context of the first call is kept; contexts passed later are ignored.
        if (instance == null) {
            instance = new GPSManager(context);
        }
        return instance;
    }

    public boolean isGetLocation() {
        return isGetLocation;
    }

    public String getGPSTime() {
        Log.log(getClass(), "getGPSTime location: " + mLocation);
        // Formats the fix time in the default time zone as 12 digits, for example 250314093005 for
        // 2025-03-14 09:30:05; returns null when there is no fix.
        if (mLocation != null)
            gTime = new SimpleDateFormat("yyMMddHHmmss")
                    .format(new Date(mLocation.getTime()));
        else
            gTime = null;
        Log.log(getClass(), "gTime: " + gTime);
        return gTime;
    }

    public double getLatitude() {
        if (mLocation != null)
            lat = mLocation.getLatitude();
        return lat;
    }

    public double getLongitude() {
        if (mLocation != null) {
            lon = mLocation.getLongitude();
        }
        return lon;
    }

    public byte getSpeed() {
        Log.log(getClass(), "getSpeed mLocation: " + mLocation);
        speed = 0;
        // Converts m/s to km/h and truncates to a byte: 10 m/s gives 36, while 150 km/h wraps to
        // -106 because only the low 8 bits are kept.
        if (mLocation != null) {
            // m/s -> km/h
            speed = (byte) (mLocation.getSpeed() * 3.6);
        }
        return speed;
    }

    public short getDegree() {
        if (mLocation != null) {
            // The bearing is truncated toward zero, so 359.7 becomes 359.
            degree = (short) mLocation.getBearing();
        }
        return degree;
    }

    public boolean isGPSEnabled() {

        // Without a LocationManager, the previously stored flag is returned unchanged.
        if (locationManager != null)
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGPSEnabled;
    }

    public boolean isNetworkEnabled() {
        if (locationManager != null)
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isNetworkEnabled;
    }

    public static boolean chkGpsService(Context context) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);

        // Reads the providers directly without touching the singleton, and returns true if either
        // GPS or network location is enabled.
        if (!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            return false;
        } else {
            return true;
        }
    }

}
