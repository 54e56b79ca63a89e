package com.teltatra.javataxi;

import android.app.Service;
import android.content.Intent;
import android.log.Log;
import android.os.Binder;
import android.os.IBinder;

/* App 종료 모션 포착
 */
public class UnCatchTaskService extends Service {

    private static String TAG = UnCatchTaskService.class.getSimpleName();
    // Binder given to clients.
    private final IBinder mBinder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.log(getClass(), "onCreate - ");
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        UnCatchTaskService getService() {
            // Return this instance of UnCatchTaskService so clients can call public methods.
            return UnCatchTaskService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.log(getClass(), "onBind - " + intent);
        // Returns the communication channel to the service.
        return mBinder;
    }

    /**
     * Called when the task is removed from recents; the service stops itself so it does not
     * outlive the app.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.log(getClass(), "onTaskRemoved - " + rootIntent);
       stopSelf();
    }

}
