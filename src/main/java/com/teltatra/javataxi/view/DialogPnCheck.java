/*
 * A consent dialog that shows an HTML notice and a terms page, and enables an agree button only
 * while a checkbox is ticked. onCreate dims the window, inflates the layout, wires the checkbox
 * and both buttons, fills the notice text, and then loads the page into a WebView. Agree calls the
 * first listener and close calls the second. Either button then dismisses.
 */
package com.teltatra.javataxi.view;

import android.app.Dialog;
import android.content.Context;
import android.log.Log;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.teltatra.javataxi.R;

public class DialogPnCheck extends Dialog implements View.OnClickListener {
private static final String TAG = DialogPnCheck.class.getName();
    private Button Dlg_btn_Agree, Dlg_btn_close;

    private Context mContext;
    private TextView tv_pn_content;

    private CheckBox cb_Agree;

    private WebView wv_pn_content;

    /**
     * Called by the agree button; may be null.
     */
    private DlgClickListener m1stListener;
    /**
     * Called by the close button; may be null.
     */
    private DlgClickListener m2ndListener;


    public interface DlgClickListener {
        public void onUpdateClickListener();
    }

    public void setListener(DlgClickListener lr1, DlgClickListener lr2) {
        m1stListener = lr1;
        m2ndListener = lr2;
    }

    public DialogPnCheck(Context context) {
        // Uses a translucent, title-less theme, so the layout decides the visible size.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams replaces the window's attributes as a whole, leaving only the dim
        // flag with half-strength dimming.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        setContentView(R.layout.dialog_pncheck);


        //체크박스
        cb_Agree = (CheckBox) findViewById(R.id.cb_Agree);

        // Refers to Dlg_btn_Agree, which is assigned a few lines later; this works because no
        // click can arrive before onCreate returns.
        cb_Agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) view;

                // Ticking makes agree clickable with the selected look; unticking restores the
                // disabled look.
                if(cb.isChecked()){
                    Dlg_btn_Agree.setClickable(true);
                    Dlg_btn_Agree.setBackgroundResource(R.drawable.btn_normal_sel);

                }else {
                    Dlg_btn_Agree.setClickable(false);
                    Dlg_btn_Agree.setBackgroundResource(R.color.de_btn_nor);

                }

            }
        });

        //확인여부 체크
        Dlg_btn_Agree = (Button) findViewById(R.id.Dlg_btn_Agree);
        Dlg_btn_close = (Button) findViewById(R.id.Dlg_btn_close);

        Dlg_btn_Agree.setOnClickListener(this);
        Dlg_btn_close.setOnClickListener(this);
        // Must come after setOnClickListener, because setting a click listener makes a view
        // clickable again.
        Dlg_btn_Agree.setClickable(false);

        // Runs after setContentView so that findViewById can find the notice view.
        AlertPN();

        wv_pn_content = (WebView) findViewById(R.id.wv_pn_content);

        wv_pn_content.loadUrl("https://terms.example/provision/provision_driver_phonenumber.jsp");

        //WebView에 대한 각종 설정
        wv_pn_content.setWebChromeClient(new WebChromeClient());
        wv_pn_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.log(getClass(),"setWebViewClient url: " + url);

                //데이터 표시후에 클릭됬을때 페이지 refresh
                view.loadUrl(url);
                // Returning true after loading the link here keeps every tapped link inside this
                // WebView instead of passing it to another app.
                return true;
            }
        });
        // The true argument clears the disk cache as well as memory.
        wv_pn_content.clearCache(true);
        wv_pn_content.clearHistory();

        //WebView Setting
        wv_pn_content.getSettings().setJavaScriptEnabled(true);
        wv_pn_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);


    }

    /**
     * Reads the notice markup from a string resource and renders it as styled text.
     */
    private void AlertPN(){
        tv_pn_content = (TextView) findViewById(R.id.tv_pn_content);
        String s = mContext.getResources().getString(R.string.taxicall_pn_context);

        //HtmlCompat -> Android 7 ( Android Nougat ) API 24 or newer
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            tv_pn_content.setText(Html.fromHtml(s));
        else
            tv_pn_content.setText(Html.fromHtml(s, HtmlCompat.FROM_HTML_MODE_LEGACY));


    }

    /**
     * Closes the dialog without calling either listener.
     */
    public void onClickBtn(View v) {
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {

            // The listener runs before dismiss, while the dialog is still showing.
            case R.id.Dlg_btn_Agree:
                if (m1stListener != null) {
                    m1stListener.onUpdateClickListener();
                }
                this.dismiss();

                break;

            case R.id.Dlg_btn_close:
                if (m2ndListener != null) {
                    m2ndListener.onUpdateClickListener();
                }
                this.dismiss();
                break;
        }

    }


}
