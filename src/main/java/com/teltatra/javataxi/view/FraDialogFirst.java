/*
 * A dialog of update notes that shows two texts given to newInstance under a heading carrying the
 * app version. The texts are kept in fields rather than arguments, so a recreated dialog shows
 * them empty. The OK button passes false to UTILConfig.ONSaveCallLarge and closes the dialog.
 */
package com.teltatra.javataxi.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.util.UI;

import util.UTILConfig;

public class FraDialogFirst extends DialogFragment implements View.OnClickListener {
    public static final String PARAM = "DlgInput";
    private Button mDlg_btn_Ok;
    private Button mDlg_btn_Cancel;

    private TextView tv_firstTitle;
    private TextView tv_firstNoty;
    private TextView tv_firstPatch;

    /**
     * mNoty holds the newInstance title and goes to tv_firstNoty; mPatch holds the message and
     * goes to tv_firstPatch.
     */
    private String mNoty, mPatch;


    public static FraDialogFirst newInstance(String title, String msg) {
        FraDialogFirst f = new FraDialogFirst();
        f.mNoty = title;
        f.mPatch = msg;
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_input, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up here because getView() is set by now; it would be null before onCreateView
        // returns.
        tv_firstNoty = (TextView) getView().findViewById(R.id.tv_firstNoty);
        tv_firstTitle = (TextView) getView().findViewById(R.id.tv_firstTitle);
        tv_firstPatch = (TextView) getView().findViewById(R.id.tv_firstPatch);

        tv_firstNoty.setText(mNoty);
        // The heading comes from the version name, not the title argument; version 1.2.3 gives
        // "업데이트 내역(v 1.2.3)".
        tv_firstTitle.setText("업데이트 내역(v " + MyApplication.getAppVersionName(getContext()) + ")");
        tv_firstPatch.setText(mPatch);

        // Binds only the OK button to onClick.
        UI.bindIdsOnClickEvent(getView(), this, R.id.Dlg_btn_Ok);

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.Dlg_btn_Ok:
                // The flag is saved before dismiss so it is stored even though the fragment then
                // closes.
                UTILConfig.ONSaveCallLarge(getActivity(), false);

                dismiss();
                break;
        }
    }


}
