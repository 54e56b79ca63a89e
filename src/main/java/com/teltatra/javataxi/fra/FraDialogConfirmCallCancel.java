/*
 * Shows the base confirmation dialog with the Cancel button visible, as a retained, non-cancelable
 * fragment. A press on OK or Cancel is first reported to the listener by the base onClick and then
 * dismisses the dialog. showDialogProgress replaces any earlier dialog under this class's own tag
 * before showing the new one.
 */
package com.teltatra.javataxi.fra;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.util.UI;

public class FraDialogConfirmCallCancel extends FraDialogConfirm {

    public static FraDialogConfirmCallCancel newInstance(String param) {
        FraDialogConfirmCallCancel frag = new FraDialogConfirmCallCancel();
        // Retained across configuration changes; setCancelable(false) leaves the two buttons as
        // the only way to close it.
        frag.setRetainInstance(true);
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

        // Reverses the GONE set by the base onActivityCreated, so it must come after the super
        // call.
        UI.bindViewVisibility(getView(), R.id.buttonConfirmCancel, View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The listener sees the click before dismiss() runs.
        super.onClick(v);
        if (v.getId() == R.id.buttonConfirmOK){
            dismiss();
        }else if(v.getId() == R.id.buttonConfirmCancel){
            dismiss();
        }
    }

    /**
     * Looks up a dialog under the tag FraDialogConfirmCallCancel, removes it, then shows a fresh
     * instance under that tag.
     */
    public static FraDialogConfirmCallCancel showDialogProgress(FragmentManager manager
            , String param){
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("FraDialogConfirmCallCancel");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commitAllowingStateLoss();
        FraDialogConfirmCallCancel newFragment = FraDialogConfirmCallCancel.newInstance(param);
        newFragment.show(manager, "FraDialogConfirmCallCancel");

        return newFragment;
    }
}
