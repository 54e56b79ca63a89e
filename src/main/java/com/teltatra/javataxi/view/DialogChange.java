/*
 * A list-picker dialog that shows the caller's strings and reports the tapped row back, then
 * closes. newInstance stores the caller's position and the string array in the arguments, and
 * onCreate reads them back. onViewCreated binds the array to the list. A tap sends the stored
 * position and the chosen value to the listener, then dismisses.
 */
package com.teltatra.javataxi.view;

import android.log.Log;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.teltatra.javataxi.R;

import java.util.ArrayList;

//변경값 선택 다이얼로그
public class DialogChange extends DialogFragment implements View.OnClickListener {
    private String TAG = DialogChange.class.getName();

    private String[] mTypeList;
    /**
     * Starts at -1 and is replaced from the arguments in onCreate; it is only passed back to the
     * listener, never used to index the list.
     */
    private int mDriveListPos = -1;
    private ListView changeListview;
    private int mType = 0; //0:텍스트 반환, 1:인덱스값 반환, 테스트로 원하는 값을 반환 하기 위한 인덱스값 반환

    private DlgAskListener listener;

    /**
     * Receives the position given to newInstance and the chosen value, either row text or row
     * index as a string.
     */
    public interface DlgAskListener {
        public void onDialogAsk(int  pos,String message);
    }

    /**
     * The position and list travel in the arguments; the listener is kept only in a field, so a
     * recreated fragment has no listener.
     */
    public static DialogChange newInstance(DlgAskListener listener, int  position, String[] list) {
        DialogChange f = new DialogChange();
        f.listener = listener;
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putStringArray("list", list);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments without a null check, so the fragment must be created through
        // newInstance.
        Bundle bundle = getArguments();
        mDriveListPos = bundle.getInt("position");
        mTypeList = bundle.getStringArray("list");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_change, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        changeListview = (ListView) getView().findViewById(R.id.lv_change_list);
        final ArrayList<String> value = new ArrayList<String>();

        // Row i shows mTypeList[i], so adapter positions match array indexes.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.item_1line, mTypeList);
        changeListview.setAdapter(adapter);

        changeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.log(getClass(), "adapterView: " + adapterView.getCount());
                String selected_item = null;
                // With mType 0, tapping the third row of {"A","B","C"} sends "C"; any other mType
                // would send "2".
                if(mType == 0)
                    selected_item = (String) adapterView.getItemAtPosition(i);
                else
                    selected_item = String.valueOf(i);

                if (listener != null) {
                    listener.onDialogAsk(mDriveListPos, selected_item);
                }

                Log.log(getClass(), "selected_item: " + selected_item);

                // Dismisses after the callback, so the listener runs while the dialog is still
                // attached.
                dismiss();

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
