/*
 * Shows a non-cancelable message dialog with only the OK button, and pressing OK finishes the
 * hosting activity. onClick does not call the base implementation, so no listener is notified of
 * clicks. showDialogProgress looks for an earlier dialog under the same tag before it shows a new
 * one.
 */
package com.teltatra.javataxi.fra;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.util.UI;

public class FraDialogConfirmForddenPackage extends FraDialogConfirm {

    public static FraDialogConfirmForddenPackage newInstance( String param) {
        FraDialogConfirmForddenPackage frag = new FraDialogConfirmForddenPackage();
        // Not retained, and setCancelable(false) means back or an outside touch does not close it.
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

        // Cancel stays hidden, as in the base class, so OK is the only button.
        UI.bindViewVisibility(getView(), R.id.buttonConfirmCancel, View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Other ids are ignored and nothing dismisses the dialog directly; finishing the activity
        // takes the dialog down with it.
        if (v.getId() == R.id.buttonConfirmOK){
            getActivity().finish();
        }
    }

    /**
     * Returns the new instance shown under the tag FraDialogConfirmForddenPackage.
     */
    public static FraDialogConfirmForddenPackage showDialogProgress(FragmentManager manager
            , String param){
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("FraDialogConfirmForddenPackage");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        FraDialogConfirmForddenPackage newFragment = FraDialogConfirmForddenPackage.newInstance(param);
        newFragment.show(manager, "FraDialogConfirmForddenPackage");

        return newFragment;
    }
}
