/*
 * Shows the base confirmation dialog with the Cancel button visible, as a non-retained,
 * non-cancelable fragment. A press on OK or Cancel is reported to the listener by the base onClick
 * and then dismisses the dialog. showDialogProgress replaces any earlier dialog under this class's
 * own tag before showing.
 */
package com.teltatra.javataxi.fra;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.util.UI;

public class FraDialogConfirmGps extends FraDialogConfirm {

    public static FraDialogConfirmGps newInstance( String param) {
        FraDialogConfirmGps frag = new FraDialogConfirmGps();
        // Not retained: after a configuration change the fragment is recreated and reads its
        // message again from the arguments.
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

        // Must follow the super call, which hides Cancel.
        UI.bindViewVisibility(getView(), R.id.buttonConfirmCancel, View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The listener gets the click first; then either button closes the dialog.
        super.onClick(v);
        if (v.getId() == R.id.buttonConfirmOK){
            dismiss();
        }else if(v.getId() == R.id.buttonConfirmCancel){
            dismiss();
        }
    }

    /**
     * Removes any earlier FraDialogConfirmGps by tag, then shows and returns the new one.
     */
    public static FraDialogConfirmGps showDialogProgress(FragmentManager manager
            , String param){
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("FraDialogConfirmGps");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commitAllowingStateLoss();
        FraDialogConfirmGps newFragment = FraDialogConfirmGps.newInstance(param);
        newFragment.show(manager, "FraDialogConfirmGps");

        return newFragment;
    }
}
