/*
 * Gets positions from the platform LocationManager only, using the network and GPS providers, and
 * caches the latest fix for its getters. newInstance keeps one shared instance, whose constructor
 * calls getLocation. That call refreshes the provider flags, registers this object for updates on
 * the enabled providers and takes a last-known fix. After that, onLocationChanged replaces the
 * cached fix whenever a provider reports. stopUsingGPS removes the registrations. The class also
 * offers a dialog that sends the user to the system location settings, and a static check for
 * whether either provider is on.
 */
package com.brivaza.aidl.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.log.Log;
import android.os.Bundle;
import android.provider.Settings;

import java.text.SimpleDateFormat;

import util.Logging;

public class GPSManager_omg implements LocationListener {

    /**
     * Created on the first newInstance call. Later calls reuse it and ignore their context.
     */
    private static GPSManager_omg instance = null;
    private final Context mContext;
    //알맞은 거리, 시간으로 위치를 받는다
    public static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    /**
     * 1000 × 60 × 1 = 60000 ms, so the providers report at most once a minute and only after 10 m
     * of movement.
     */
    public static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;

    // 위치 서비스가 가능한지 여부를 변수로 체크
    boolean isGPSEnabled=false;
    boolean isNetworkEnabled=false;
    /**
     * Set by getLocation when at least one provider is enabled, and cleared on failure.
     * isGetLocation below is set by onLocationChanged instead.
     */
    private boolean canGetLocation = false;

    // 현재 위치값 변수
    private Location location;
    private double latitude;
    private double longitude;
    private String gTime = "";
    private short degree = 2;
    protected LocationManager locationManager;
    private byte speed;
    boolean isGetLocation = false;

    /**
     * Registers for updates straight away, so building the instance starts listening.
     */
    public GPSManager_omg(Context context){
        this.mContext = context;
        getLocation();
    }

    public static GPSManager_omg newInstance(Context context) {
        if (instance == null) {
            instance = new GPSManager_omg(context);
        }
        return instance;
    }

    /**
     * Each call looks up the manager again and re-reads both provider flags before registering.
     * When neither provider is enabled, the earlier location is returned untouched.
     */
    public Location getLocation(){
        Log.log(getClass(), "getLocation: " );
        try{
            locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
            // GPS 서비스 사용가능한지 변수로 체크
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // 프로이더 ( ex. 와이파이, 데이터통신등 )
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.log(getClass(), " isGPSEnabled: " + isGPSEnabled );
            Log.log(getClass(), " isNetworkEnabled: " + isNetworkEnabled );
            if(isGPSEnabled || isNetworkEnabled){
                this.canGetLocation = true;

                // 프로이더로 부터 먼저 위치를 받는다
                if (isNetworkEnabled) {
                    // 네트워크 활성화
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,        //60초
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);//10 이동거리 10m
                    Log.d("Network", "Network");
                    if (locationManager != null){
                        // The network last-known fix overwrites location even when it is null.
                        // This is what lets the GPS branch below run.
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if(location != null){
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }//if loation
                    }//locationmanager
                }//if networkenable

                //GPS 로부터 위치 받음
                if(isGPSEnabled){
                    // GPS is asked only when the network step left location null. Example: network
                    // enabled but with no last-known fix, and GPS enabled, so the GPS last-known
                    // fix is used.
                    if(location == null){
                        //gps 가 지원되면
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if(locationManager != null){
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if(location != null){
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }//locationManager
                    }//if! location
                }//if GPSEnable
            }
            Log.log(getClass(), "999 location: " + location);
        }catch (Exception e){
            // Any exception here clears canGetLocation, and the location held so far is returned.
            e.printStackTrace();
            // 업데이트 등록 실패 (예: 위치 권한 없음)
            this.canGetLocation = false;
        }

        return location;
    }//getLocation

    public boolean isGetLocation() {
        return this.isGetLocation;
    }

    /**
     * 위치 업데이트를 중지한다
     */

    public void stopUsingGPS(){
        // Removes every registration this object made on either provider.
        if(locationManager != null){
            locationManager.removeUpdates(GPSManager_omg.this);
        }
    }
    /**
     * Returns null, not the old value, when there is no fix.
     */
    public String getGPSTime(){
        if(location != null){
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyMMddHHmmss");
            gTime = simpleDate.format(new java.util.Date(location.getTime()));
        }else{
            gTime = null;
        }
        Log.log(getClass(), "gTime: " + gTime );
        return gTime;
    }

    /**
     * latitude의 getter
     * @return latitude
     * */
    public double getLatitude(){
        // Falls back to the cached latitude, which is 0 until a fix has been seen.
        if(location != null){
            latitude = location.getLatitude();
        }
        // 위도 경도값 리턴
        return latitude;
    }
    /**
     * longitude의 getter
     * @return longitude
     * */
    public double getLongitude(){
        if(location != null){
            longitude = location.getLongitude();
        }
        // 위도 경도값 리턴
        return longitude;
    }
    public byte getSpeed() {
        if(location != null) {
            // Converts metres per second to km/h, for example 5 m/s gives 18. Without a fix, the
            // last computed speed is kept.
            speed = (byte) (location.getSpeed() * 3.6);
            Log.log(getClass(), "getSpeed: " + (location.getSpeed() * 3.6));
        }
        return speed;
    }
    public short getDegree() {
        // The bearing is truncated to whole degrees. It starts at 2 until a fix arrives.
        if(location != null) {
            degree = (short) location.getBearing();
        }
        return degree;
    }

    /**
     * GPS 값을 받아옴, GPS가 neable인가 ? 켜져었는가?
     * @return
     */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * 백그라운드에서 동작, 수시로 위치값을 체크
     * ex, 1분, 10m이동, 좌표가 변했을경우
     * @param location
     */
    @Override
    public void onLocationChanged(Location location) {

        LocationManager locManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        // A non-null update refreshes the cached fix, coordinates and bearing, and sets
        // isGetLocation.
        if (location != null) {
            this.isGetLocation = true;
            this.location = location;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            degree = (short) location.getBearing();
            Log.log(getClass(), "Changed location: " + this.location.getTime());
        } else {
            this.isGetLocation = false;
            this.location = null;
            Logging.TraceLog(getClass(), "onLocationChanged location= null ");
            Log.log(getClass(), "NoChanged location: " + this.location.getTime());
        }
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

    /**
     * GPS 서비스가 실행되지 않았을때 띄우는 다이얼로그
     * */
    public void showSettingsAlert(){
        // Needs a context that can show a dialog. Settings opens the system location screen, and
        // Cancel just closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        // 앱 제목과 , 메시지
        alertDialog.setTitle("GPS is settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        // 확인 버튼
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                // Starting an activity from mContext needs the same kind of context the dialog
                // requires.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }//onClick
        });// 확인
        // cancel 버튼
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    public static boolean chkGpsService(Context context) {
        android.location.LocationManager locManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Works without an instance. It returns true if either the GPS or the network provider is
        // enabled.
        return locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
