/*
 * Shows a translucent, title-less dialog with a waiting message whose text is passed to
 * newInstance and stored under PARAM. onActivityCreated binds a typeface to the message view and
 * writes the text into it. Packet delivery and clicks do nothing here, so the dialog stays until
 * it is dismissed from elsewhere.
 */
package com.teltatra.javataxi.fra;

import android.log.Log;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.ENUICallCmd;
import com.teltatra.javataxi.util.UI;

public class FraDialogLoadingMSG extends FragmentDRoot  implements View.OnClickListener{

    public static final String PARAM = "calldataparam";
    public static FraDialogLoadingMSG newInstance(String pMessage) {

        FraDialogLoadingMSG f = new FraDialogLoadingMSG();
        f.setRetainInstance(true);
        Bundle b = new Bundle();
        b.putString(PARAM, pMessage);
        f.setArguments(b);
        f.setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Translucent_NoTitleBar);
        return f;
    }
    Handler mHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_loding_waitalloc, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UI.bindTypePaceArray(getView(), R.id.textProgressMsg);
        // Needs arguments, so the fragment must be built through newInstance. A fragment created
        // another way has null arguments, and this line throws.
        UI.bindText(getView(), R.id.textProgressMsg, getArguments().getString(PARAM));
        Log.w(getClass().getName(), "88888 onActivityCreated");


    }

    @Override
    public void APPOnReceivePacket(byte pCmd, byte[] pData, String pMsg) {

    }

    @Override
    public ENUICallCmd getDialogDissmissActionCmd() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){


        }
    }
}
