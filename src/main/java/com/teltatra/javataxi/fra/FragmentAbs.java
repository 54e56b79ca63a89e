package com.teltatra.javataxi.fra;

import android.os.Message;

import androidx.fragment.app.Fragment;

/**
 * 프래그먼트 추상 객체
 */
public abstract class FragmentAbs extends Fragment {
	/**
	 * 이벤트 핸들러 호출
	 */
	public abstract void APPOnHandlerEvent(Message msg);

	/**
	 * 수신 패킷 이벤트
	 */
	public abstract void APPOnReceivePacket(byte order, byte[] cmdRet, String mRetStr);

	/**
	 * 백키 이벤트
	 */
	public abstract boolean APPOnBackPressed();

	/**
	 * This is abstract, so every concrete fragment must implement it, even as an empty method.
	 */
	public abstract  void APPAlertUISate(String mRetStr);

}
