/*
 * Contract for the app's dialog fragments: hooks for UI alerts, handler messages, received packets
 * and back presses, plus the command to act on at dismissal.
 */
package com.teltatra.javataxi.fra;

import android.os.Message;

import androidx.fragment.app.DialogFragment;

import com.teltatra.javataxi.item.ENUICallCmd;

public abstract class FragmentDAbs extends DialogFragment {
	
	public abstract void APPAlertUISate(String resDesp);
	
	public abstract void APPOnHandlerEvent(Message msg);

	public abstract void APPOnReceivePacket(byte op, byte[] vPacket, String jsonString);
	
	public abstract boolean APPOnBackPressed();
	
	public abstract ENUICallCmd getDialogDissmissActionCmd();



}// end of class
