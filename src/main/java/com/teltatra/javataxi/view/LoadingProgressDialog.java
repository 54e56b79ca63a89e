/*
 * A full-screen loading indicator that closes itself ten seconds after its view is created.
 * showDialogProgress removes any dialog under the same tag and then shows a new one. onDestroy
 * clears the pending close so it never runs on a destroyed fragment.
 */
package com.teltatra.javataxi.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltatra.javataxi.R;

public class LoadingProgressDialog extends DialogFragment {

    private static String TAG = LoadingProgressDialog.class.getSimpleName();

    /**
     * The no-argument Handler binds to the creating thread's looper, so the close runs on that
     * thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            // The close may come after the app went to the background, once the state is saved.
            dismissAllowingStateLoss();
        }
    };

    public static LoadingProgressDialog newInstance() {
        LoadingProgressDialog loadingProgressDialog = new LoadingProgressDialog();
        // Retained so the same instance, and its pending close, survives a configuration change.
        loadingProgressDialog.setRetainInstance(true);
        loadingProgressDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        return loadingProgressDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //10초 후 자동으로 닫기
        mHandler.postDelayed(mCloseRunnable, 10000);
        return inflater.inflate(R.layout.custom_progress_dialog, container, false);
    }

    public static void showDialogProgress(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();

        // Finds a dialog shown by an earlier call, since show below uses the same tag.
        Fragment prev = fm.findFragmentByTag("LoadingProgressDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // The removal is committed on ft; show() runs its own transaction.
        ft.commitAllowingStateLoss();

        // Shows under the tag looked up above, so at most one such dialog is tracked by tag.
        LoadingProgressDialog.newInstance().show(fm, "LoadingProgressDialog");
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mCloseRunnable);
            // Passing null removes everything queued on this handler, not only the close runnable.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
