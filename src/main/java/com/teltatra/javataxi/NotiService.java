/*
 * Started service that keeps itself in the foreground with an ongoing notification built from the
 * layout_notification RemoteViews; tapping it opens MainActivity. onStartCommand builds and posts
 * the notification on each call and returns START_NOT_STICKY, so the system does not recreate the
 * service after killing it. On API 26 and later notyBuilderNew first registers a high-importance
 * channel without a badge, while older versions use the channel-less builder. onBind returns null,
 * so the service cannot be bound.
 */
package com.teltatra.javataxi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.log.Log;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class NotiService extends Service {
    private static String TAG = NotiService.class.getSimpleName();
    private String  CHANNEL_ID = "JavaTaxi";
    private NotificationManager nm;
    static final int M_NotificationID = 2456;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Channel-less builder for versions before API 26, which have no notification channels.
     */
    private NotificationCompat.Builder notyBuilderOld(){
        return new NotificationCompat.Builder(this);
    }

    private NotificationCompat.Builder notyBuilderNew(){
        CharSequence name = getString(R.string.app_name);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        mChannel.setShowBadge(false);
        // nm is only assigned here, so it stays null before API 26.
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(mChannel);
        return new NotificationCompat.Builder(this, CHANNEL_ID);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w(TAG, "onStartCommand()");

        startForegroundService();

        return START_NOT_STICKY;
    }

    private void startForegroundService() {
        //Notification 클릭시 MainActivity 실행
        Intent startIntent = new Intent(this, MainActivity.class);

        // Request code 0 and FLAG_IMMUTABLE: the PendingIntent always opens MainActivity and
        // cannot be changed by whoever fires it.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, startIntent, PendingIntent.FLAG_IMMUTABLE);

        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.layout_notification);

        NotificationCompat.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            builder = notyBuilderNew();
        }else{
            builder = notyBuilderOld();
        }

        // setOngoing(true) keeps the user from swiping the notification away while the service
        // runs in the foreground.
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContent(rv)
                .setContentTitle("자바택시")
                .setContentText("자바택시가 실행 중입니다.")
                .setDefaults(Notification.FLAG_NO_CLEAR)
                .setOngoing(true)
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(contentIntent);

        // 서비스 포그라운드로 실행
        startForeground(1, builder.build());
    }

    @Override
    public void onDestroy(){
        Log.w(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent){
        Log.w(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }
}
