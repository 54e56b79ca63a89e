/*
 * Shows a titled web page. The URL and title come from the arguments set by newInstance, or from a
 * fixed phone-number terms page when there are no arguments. The page loads into the WebView once
 * the activity is created, and the close button triggers the host's Back press.
 */
package com.teltatra.javataxi.fra;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.util.UI;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentWebLink#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentWebLink extends Fragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mTitle;

    public FragmentWebLink() {
        // Required empty public constructor
    }


    public static FragmentWebLink newInstance(String param1, String param2) {
        FragmentWebLink fragment = new FragmentWebLink();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The arguments are read here so that mTitle and mParam1 are ready before onActivityCreated
     * binds the title and loads the page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mTitle = getArguments().getString(ARG_PARAM2);
        } else {
            mTitle = "전화번호 활용정보";
            mParam1 = "http://service.example/provision/provision_phonenumber.jsp";
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fragment_web_link, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        UI.bindIdsOnClickEvent(getView(), this, R.id.buttonPopClose);
        UI.bindTypePaceArray(getView(), R.id.textViewTitle, R.id.buttonPopClose);

        UI.bindText(getView(), R.id.textViewTitle, mTitle);

        //web로드
        final WebView webView = (WebView)getView().findViewById(R.id.webView);
        // Links are loaded into this same WebView rather than handed to another app; the
        // page-start and page-finish overrides add nothing to the defaults.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        webView.loadUrl(mParam1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close is delegated to the activity's Back handling, which pops this fragment when it was
        // added to the back stack, as FragmentSignUp does.
        if(id == R.id.buttonPopClose){
            getActivity().onBackPressed();
        }
    }
}
