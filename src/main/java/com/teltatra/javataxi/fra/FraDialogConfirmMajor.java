/*
 * Shows a non-cancelable dialog with two buttons. OK opens an app-store search for the app's
 * package through a market: URI. Cancel is relabelled from a string resource and finishes the
 * hosting activity. onClick skips the base implementation, so the listener is never called and
 * neither button dismisses the dialog.
 */
package com.teltatra.javataxi.fra;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.util.UI;

public class FraDialogConfirmMajor extends FraDialogConfirm {

    public static FraDialogConfirmMajor newInstance( String param) {
        FraDialogConfirmMajor frag = new FraDialogConfirmMajor();
        frag.setRetainInstance(false);
        Bundle args = new Bundle();
        args.putString(PARAM, param);
        frag.setArguments(args);
        frag.setCancelable(false);
        frag.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);

        return frag;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        UI.bindViewVisibility(getView(), R.id.buttonConfirmCancel, View.VISIBLE);
        // Cancel is shown and given its own label here, after super has hidden it.
        UI.bindText(getView(), R.id.buttonConfirmCancel, getString(R.string.button_season_update_no_appstop));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonConfirmOK){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A market: URI is handled only if a store app is installed; if none is, startActivity
            // throws ActivityNotFoundException.
            intent.setData(Uri.parse("market://search?q=com.teltatra.javataxi"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                // When no activity handles the URI, a short retry notice is shown instead of a
                // crash, and the dialog stays open so the user can press OK again.
                Toast.makeText(getActivity(), "죄송합니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.buttonConfirmCancel){
            // Finishing the activity also removes this dialog.
            getActivity().finish();
        }
    }

    /**
     * Replaces any dialog under the tag FraDialogConfirmMajor and returns the new instance.
     */
    public static FraDialogConfirmMajor showDialogProgress(FragmentManager manager
            , String param){
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("FraDialogConfirmMajor");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commitAllowingStateLoss();
        FraDialogConfirmMajor newFragment = FraDialogConfirmMajor.newInstance(param);
        newFragment.show(manager, "FraDialogConfirmMajor");

        return newFragment;
    }
}
