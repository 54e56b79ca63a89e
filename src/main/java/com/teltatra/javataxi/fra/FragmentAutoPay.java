/*
 * Takes an amount from a text field, posts a payment request over HTTP with Volley, then leaves
 * the screen. Tapping btnPay disables the button and calls doSendPay. Volley builds the form body
 * from getParams, and the response listener parses the reply into ItemPay and shows a success or
 * failure alert. Each outcome of doSendPay, including an error while building the request, posts
 * mRunClose, which hides the keyboard and backs out of the screen.
 */
package com.teltatra.javataxi.fra;

import android.content.Context;
import android.log.Log;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.http.ItemPay;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import util.Logging;

public class FragmentAutoPay extends FragmentRoot implements
        View.OnClickListener {

	private EditText et_PayInput;
	private EditText et_PayInput1;
	private EditText et_PayInput2;


	/**
	 * Created on the thread that builds the fragment; mRunClose is posted through it, so closing
	 * runs after the current callback returns.
	 */
	private Handler mHandler = new Handler();

    public final static String PARAM1  ="MID";
    public final static String PARAM2  ="TID";

    private String mMid = null;
    private String mTid = null;

	public FragmentAutoPay() {
		
	}

	public static FragmentAutoPay newInstance(String mid, String Tid  ) {
		FragmentAutoPay f = new FragmentAutoPay();
		Bundle bundle = new Bundle();
		bundle.putString(PARAM1, mid);
		bundle.putString(PARAM2, Tid);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // newInstance always sets arguments, so the alert branch runs only when the fragment is
        // created without them; its button pops the parent fragment's child back stack.
        if (getArguments() != null) {
            // 파라미터를 전달받음
            mMid = getArguments().getString(PARAM1);
            mTid = getArguments().getString(PARAM2);
        } else
            {
            UI.showAlert(getContext(),
                    "알림",
                    "원이 결제 되었습니다.", null,
                    null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getParentFragment().getChildFragmentManager().popBackStack();

                        }
                    });
        }

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dialog_pay, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UI.bindTypePaceArray(getView(), R.id.textViewTitle, R.id.buttonPopClose);
		UI.bindIdsOnClickEvent(getView(), this, R.id.buttonPopClose,  R.id.btnPay, R.id.btnCancel);
		// Only et_PayInput is bound, to the R.id.et_PayInput1 view, and getParams reads its text
		// as the amount.
		et_PayInput = (EditText) getView().findViewById(R.id.et_PayInput1);

		UI.bindText(getView(), R.id.textViewTitle, getString(R.string.button_cus_pay));
		UI.bindText(getView(), R.id.textViewTitle, getString(R.string.button_cus_pay_input));

	}

	/**
	 * The request is sent asynchronously; the alerts and the closing happen in the Volley
	 * listeners, not in this method.
	 */
	private void doSendPay(){
		try {
			String url = "https://pay.example:48010/mainPay.do";
			MyVolley.init(getActivity());
			// method 1 = POST
			StringRequest postRequest = new StringRequest(1, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						Log.log(getClass(), "...response " + response);
						Gson gson = new Gson();
						ItemPay itemResult = gson.fromJson(response, ItemPay.class);
						// Result code "3001" counts as success and shows the amount from the
						// response; any other code shows the response's result message. An
						// unparsable response throws into the catch, and finally still posts
						// mRunClose.
						if (StringUtils.equals("3001", itemResult.getResultCode())) {

						UI.showAlert(getContext(),
								"알림",
								itemResult.getAmt() + "원이 결제 되었습니다.", null,
								null, null, null);
						} else
								{
								UI.showAlert(getContext(),
										"알림",
										"결제에 실패했습니다.\n\n실패 사유: "+itemResult.getResultMsg(), null,
										null, null, null);
						}



					} catch (Exception e) {
						Logging.TraceLog(getClass(), "303 ...결제 요청 오류:  ");
					}finally{
						Logging.TraceLog(getClass(), "304 ...결제 요청 끝:  ");
						mHandler.post(mRunClose);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Logging.TraceLog(getClass(), "305 ...평점요청 오류:  e:" + error.getMessage());
					mHandler.post(mRunClose);
				}
			}

			) {
				// Volley calls getParams while it builds the form body, so the amount is read from
				// et_PayInput at send time; if an exception is thrown partway, the entries added
				// so far are still returned.
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<>();
					try {

						 String PayInput = et_PayInput.getText().toString();
						params.put("MallUserID", "sample_user");
						params.put("TID", "YOUR_TID");
						params.put("Amt", PayInput);
						Gson gson = new Gson();
						Log.log(getClass(), " data ask " + gson.toJson(params));
					} catch (Exception ex){
						Logging.TraceLog(getClass(), "Except " + ex.getMessage());

					}
					Log.log(getClass(),"version params: " + params);
					return params;

				}
			};
			MyVolley.getRequestQueue().add(postRequest);
		} catch (Exception e){
			Logging.TraceLog(getClass(), "Except " + e.getMessage());
			mHandler.post(mRunClose);
		}
	}

	/**
	 * Hides the soft keyboard, runs the activity's back handling to leave the screen, then queues
	 * a delayed empty message on the handler exposed by FragmentRoot.
	 */
	Runnable mRunClose = new Runnable() {
		@Override
		public void run() {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
			getActivity().onBackPressed();

			getmHandler().sendEmptyMessageDelayed(
					3000, 65283L
			);
		}
	};

	@Override
	public void APPOnHandlerEvent(Message msg) {

	}

	@Override
	public void APPOnReceivePacket(byte order, byte[] data, String mRetStr) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Close and cancel both leave through mRunClose, so the keyboard is hidden just as on the
		// payment path.
		case R.id.buttonPopClose:
		case R.id.btnCancel:
			mHandler.post(mRunClose);
			break;
			case R.id.btnPay:
				Logging.TraceLog(getClass(), "btnPay:  ");
				// Disabling the button blocks further taps while the request is in flight; the
				// screen then closes through mRunClose.
				v.setEnabled(false);
				doSendPay();
				break;
			default:
			break;
		}
	}
}
