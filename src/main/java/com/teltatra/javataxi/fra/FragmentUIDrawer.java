package com.teltatra.javataxi.fra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.teltatra.javataxi.R;

/**
 * {@link Fragment} subclass.
 *
 */
public class FragmentUIDrawer extends Fragment {


    public FragmentUIDrawer() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_uidrawer, container, false);
    }

}
