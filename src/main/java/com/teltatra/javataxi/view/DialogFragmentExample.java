/*
 * A dialog that collects two text entries, latitude and longitude, and hands them to a listener.
 * onCreateDialog builds an AlertDialog from the dialog_onenavi layout and wires its submit button.
 * The button reads both fields, calls the listener if one was set, and always dismisses. The
 * listener lives only in a field, so a recreated dialog reports nothing.
 */
package com.teltatra.javataxi.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.teltatra.javataxi.R;

public class DialogFragmentExample extends DialogFragment implements View.OnClickListener {
    public static final String PARAM = "DialogFragmentExample";


    public DialogFragmentExample() {
    }

    public static DialogFragmentExample newInstance() {
        DialogFragmentExample f = new DialogFragmentExample();
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    /**
     * Set through setOnItemClickListener; null means submit only closes the dialog.
     */
    private OnCompleteListener listener;

    /**
     * Gets the two fields' raw text in order: latitude first, then longitude.
     */
    public interface OnCompleteListener {
        public abstract void onInputedData(String input1, String input2);
    }

    /**
     * Despite the name, this sets the completion listener; without one, submit only closes the
     * dialog.
     */
    public void setOnItemClickListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateDialog's AlertDialog brings its own layout, so no view is returned here: a
        // returned view would be set as the dialog's content before the AlertDialog installs its own.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_input, container, false);
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs the fragment attached to an activity, since both the builder and the inflater come
        // from getActivity().
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container once setView
        // hands it over.
        View dialogLayout = inflater.inflate(R.layout.dialog_onenavi, null);
        builder.setView(dialogLayout);

        final Button button = (Button) dialogLayout.findViewById(R.id.buttonSubmit);
        final EditText Lat = (EditText)dialogLayout.findViewById(R.id.et_lat);
        final EditText Lon = (EditText)dialogLayout.findViewById(R.id.et_lon);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Text is passed as typed, with no parsing or check, so empty fields arrive as
                // empty strings.
                String getLat = Lat.getText().toString();
                String getLon = Lon.getText().toString();
                //값 전달하기위한 Listener
                if (listener != null) listener.onInputedData(getLat, getLon);
                // Runs whether or not a listener exists, so every submit closes the dialog.
                dismiss();
            }
        });


        return builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


}
