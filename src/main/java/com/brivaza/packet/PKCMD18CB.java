package com.brivaza.packet;

import android.content.Context;
import android.log.Log;

import com.brivaza.aidl.IRemoteService;

import java.util.HashMap;

/**
 * Reply for command 0x18 that holds three version bytes. They have getters only, so they are
 * expected to be filled when the packet is parsed.
 */
public class PKCMD18CB extends PSRoot {
	
	byte Season = 0x0;
	byte Major = 0x0;
	byte Miner = 0x0;
	
	@Override
	public String executeCallBack(Context context, IRemoteService service, HashMap<String, Object> params) {
        
        Log.log(getClass(), "...로그인해서 결과 드라이버 아이디를 가져온다 ");
        
		return null;
	}
	
	public byte getSeason() {
		return Season;
	}


	public byte getMajor() {
		return Major;
	}


	public byte getMiner() {
		return Miner;
	}


	@Override
	public byte setCommandCode() {
		return 0x18;
	}

}
