/*
 * Shows an inflated layout as a floating overlay window pinned to the top-right of the screen,
 * which the user can drag and whose call button dials the number handed to the service. onCreate
 * inflates the view, then adds it to the WindowManager. On API 26 and later it first puts the
 * service in the foreground with a notification and uses the application-overlay window type;
 * older versions use the phone window type. onStartCommand stores the "Number" extra in
 * phoneNumber, which onClick reads later. onDestroy removes the overlay only when onCreate got as
 * far as adding it, and binding returns a Messenger backed by a Handler.
 */
package com.teltatra.javataxi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.log.Log;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import util.Logging;

public class AwindowService extends Service
implements View.OnClickListener
{
    public static final int MSG_SEND_TO_SERVICE = 2;
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_SEND_TO_ACTIVITY = 3;
    /**
     * Set once a drag leaves the small dead zone and cleared on each ACTION_DOWN; ACTION_UP reads
     * it to tell a tap from a drag.
     */
    private boolean isMove = false;
    private View                mView;
    private Button btnCall;
    private WindowManager       mWinManager;     //ADD a view to WindowManager
    private WindowManager.LayoutParams  mParams; //LayoutParams for the view which will be added to WindowManager
    private String  phoneNumber = "";

    /**
     * Raw screen position of the finger at ACTION_DOWN; each ACTION_MOVE measures its offset from
     * here.
     */
    private float   mTouchX, mTouchY;
    /**
     * Window offsets from mParams at ACTION_DOWN, so each move is applied to the start position
     * instead of piling up event by event.
     */
    private int     mViewX, mViewY;

    private final Messenger mMessenger = new Messenger(new Handler(new Handler.Callback() {
        @SuppressWarnings("unused")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            return false;
        }
    }));

    @Override
    public void onCreate() {
        super.onCreate();
        LayoutInflater inflater;

        inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the window size comes from mParams (WRAP_CONTENT) rather
        // than from the root's XML layout params.
        mView = inflater.inflate(R.layout.view_in_service, null);
        //set up a touch listener on the root element
        mView.setOnTouchListener(mViewTouchListener);

        //handle to the call button
        btnCall = (Button) mView.findViewById(R.id.btnCall);
        btnCall.setOnClickListener(this);


        try {
            int layoutParamsType;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                String CHANNEL_ID = "my_channel_01";
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);

                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

                Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle("")
                        .setContentText("").build();

                // Puts the service in the foreground before the overlay is added; onDestroy undoes
                // this with stopForeground on the same API levels.
                startForeground(1, notification);
                layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                mParams      = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        layoutParamsType,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            }else{
                layoutParamsType = WindowManager.LayoutParams.TYPE_PHONE;
                mParams      = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        layoutParamsType,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            }
            // With TOP and RIGHT gravity, x and y are offsets from the right and top edges, so the
            // window starts at the right edge, 400 px below the top.
            mParams.gravity = Gravity.RIGHT | Gravity.TOP;
            mParams.y = 400;

            mWinManager = (WindowManager)getSystemService(WINDOW_SERVICE);

            Logging.TraceLog(getClass(), "mView: " + mView);
            Logging.TraceLog(getClass(), "mParams: " + mParams);
            Logging.TraceLog(getClass(), "mWinManager: " + mWinManager);
            // addView throws when the overlay cannot be shown, for example without permission to
            // draw over other apps, and control then goes to the catch below.
            mWinManager.addView(mView, mParams);

        }catch (Exception e){
            // Any failure in the setup above is only logged; the service keeps running without an
            // overlay.
            Logging.TraceLog(getClass(), "AwindowService: " + e.getMessage());
            mWinManager = null; // the view was never added, so onDestroy must not remove it
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches startForeground, which only runs on API 26 and later; passing true also removes
        // the notification.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true);

        if(mWinManager !=null) {
            if (mView != null) mWinManager.removeView(mView);
            // Clearing both references makes a second pass through this block a no-op.
            mView = null;
            mWinManager = null;
        }

    }

    //reset position of Floating View on dragging
    private View.OnTouchListener mViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction() ) {

                case MotionEvent.ACTION_DOWN:
                    Log.log( getClass(), "ACTION_DOWN "  );
                    isMove = false;
                    mTouchX = event.getRawX();
                    mTouchY = event.getRawY();
                    mViewX  = mParams.x;
                    mViewY  = mParams.y;
                    break;

                case MotionEvent.ACTION_UP:

                    if (!isMove) {
                        Log.log(getClass(), "ACTION_UP ");
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    Log.log( getClass(), "ACTION_MOVE: ");

                    isMove = true;
                    // Offsets are truncated to int. Example: down at raw (500, 300) with mParams
                    // at (0, 400), then a move to (460, 350), gives x = -40 and y = 50, so mParams
                    // becomes (40, 450): the window sits 40 px further from the right edge and 50
                    // px lower.
                    int x = (int) ( event.getRawX() - mTouchX );
                    int y = (int) ( event.getRawY() - mTouchY );
                    Log.log( getClass(), "ACTION_MOVE x: " + x  );
                    Log.log( getClass(), "ACTION_MOVE y: " + y  );

                    // Offsets from -4 to 4 on both axes count as jitter: the window stays put and
                    // the gesture still counts as a tap.
                    if(x > -5 && x < 5 && y > -5 && y < 5){
                        isMove = false;
                    }else{
                        mParams.x = mViewX - x; // right gravity: x counts from the right edge
                        mParams.y = mViewY + y;
                        mWinManager.updateViewLayout(mView, mParams);
                    }

                    break;
            }
            // Consuming every event keeps the rest of the gesture, MOVE and UP, coming to this
            // listener.
            return true;
        }
    };

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnCall){

            Log.log( getClass() , "btnCall pName: " + phoneNumber  );

            // phoneNumber is empty before any start command and null when the start intent lacked
            // the "Number" extra. In either case a toast is shown and the service stops itself,
            // which runs onDestroy and removes the overlay.
            if(phoneNumber == null || phoneNumber.isEmpty()){
                Toast.makeText(getBaseContext(), "전화번호를 가져오는데 실패 하였습니다.", Toast.LENGTH_SHORT).show();
                stopSelf();
            }else{
                // ACTION_CALL dials at once and needs the CALL_PHONE permission, otherwise
                // startActivity throws a SecurityException.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // service 일때
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.log(getClass(), "onStartCommand intent: " + intent );

        // A null intent, as when the system recreates a killed service, leaves phoneNumber as it
        // was. getStringExtra returns null when the extra is missing, a case onClick handles.
        if(intent != null )
            phoneNumber = intent.getStringExtra("Number");

        // Service's default result asks the system to recreate the service after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }
}
