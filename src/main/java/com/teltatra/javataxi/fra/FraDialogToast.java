/*
 * Shows a short status message as a dialog that closes itself. It reuses FraDialogConfirm with the
 * confirm buttons hidden. showDialogProgress removes any toast already registered under this
 * class's tag and shows a new one. After the view is created a Handler dismisses it 3000 ms later,
 * and it also finishes the hosting activity when isFinish was set.
 */
package com.teltatra.javataxi.fra;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.util.UI;

import util.Logging;

public class FraDialogToast extends FraDialogConfirm {
	/**
	 * Set per toast by showDialogProgress(fm, text, isf); toasts shown without it leave it false.
	 */
	private boolean isFinish = false;
	public FraDialogToast() {
		super();
	}
	
	/**
	 * Factory
	 * 
	 * @param param
	 * @return
	 */
	static public FraDialogToast newInstance(String param) {
		FraDialogToast f = new FraDialogToast();
		Bundle args = new Bundle();
		args.putString("calldataparam", param);
		f.setArguments(args);
		f.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
		return f;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Tapping outside closes the toast before the timer does.
		getDialog().setCanceledOnTouchOutside(true);
		UI.bindViewVisibility(getView(), R.id.layoutConfirmButtonsDialog, View.GONE);
		
		try {
			Handler mHandler = new Handler();
			Runnable runner = new Runnable() {

				@Override
				public void run() {
					try {
						dismiss();
						if(isFinish){
							// Closes the hosting activity only when this toast was shown by the
							// three-argument call with true.
							getActivity().finish();
						}
					} catch (Exception except) {
						Logging.TraceLog(getClass(), "Except " + except.getMessage());
					}
				}
			};
			// 1000 * 3 = 3000 ms after the activity is attached, the runnable dismisses the toast
			// and checks isFinish.
			mHandler.postDelayed(runner, 1000 * 3);
		} catch (Exception except) {
			Logging.TraceLog(getClass(), "Except " + except.getMessage());
		}
	}

	// ...Factory
	static public FraDialogToast showDialogProgress(FragmentManager fm, String textstatus, boolean isf) {
		// isFinish is assigned after show() has been requested. The runnable reads it only when it
		// fires, so the value set here is the one used.
		FraDialogToast fragment = showDialogProgress(fm, textstatus);
		fragment.isFinish = isf;
		return fragment;
	}

	// ...Factory
	static public FraDialogToast showDialogProgress(FragmentManager fm, String textstatus) {
		// Removing the previous toast keeps only one fragment under this tag.
		// commitAllowingStateLoss lets this run even after the activity has saved its state.
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag(FraDialogToast.class.getSimpleName());
		if (prev != null)
			ft.remove(prev);
		ft.commitAllowingStateLoss();

		FraDialogToast fragment = FraDialogToast.newInstance(textstatus);
		fragment.show(fm, FraDialogToast.class.getSimpleName());
		return fragment;
	}

}
