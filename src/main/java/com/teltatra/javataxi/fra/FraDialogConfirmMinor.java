/*
 * Shows the base confirmation dialog as a retained, non-cancelable fragment, with the Cancel
 * button visible and labelled from a literal string. A press on OK or Cancel is reported to the
 * listener by the base onClick and then dismisses the dialog. showDialogProgress replaces any
 * earlier dialog under this class's own tag.
 */
package com.teltatra.javataxi.fra;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.util.UI;

public class FraDialogConfirmMinor extends FraDialogConfirm {

    public static FraDialogConfirmMinor newInstance(String param) {
        FraDialogConfirmMinor frag = new FraDialogConfirmMinor();
        // Retained across configuration changes; only the buttons close it, because setCancelable
        // is false.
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

        UI.bindViewVisibility(getView(), R.id.buttonConfirmCancel, View.VISIBLE);
        // Labelled with a literal string through bindButtonText, while the other subclasses use
        // bindText with a string resource.
        UI.bindButtonText(getView(),R.id.buttonConfirmCancel,"계속");
    }

    @Override
    public void onClick(View v) {
        // The listener sees the click before either button dismisses the dialog.
        super.onClick(v);
        if (v.getId() == R.id.buttonConfirmOK){
            dismiss();
        } else if(v.getId() == R.id.buttonConfirmCancel){
            dismiss();
        }

    }

    /**
     * Looks up, removes and replaces a dialog under the tag FraDialogConfirmMinor.
     */
    public static FraDialogConfirmMinor showDialogProgress(FragmentManager manager
            , String param){
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("FraDialogConfirmMinor");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commitAllowingStateLoss();
        FraDialogConfirmMinor newFragment = FraDialogConfirmMinor.newInstance(param);
        newFragment.show(manager, "FraDialogConfirmMinor");

        return newFragment;
    }
}
