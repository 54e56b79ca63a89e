package com.brivaza.data;

/**
 * Each constant carries one fixed ItemNetState built once when the enum class loads.
 */
public enum ENNetState {
	PHONE_NOT_CONNECTED(new ItemNetState(1, "확인중 접속이 끊어져서 쓰지 않는 상태")),			//전화 접속이 끊어진 상태
	SERVER_DISCONNECT(new ItemNetState(2, "서버에 접속했을 때때."));					//서버에 접속하지 못한 상태
	
	public ItemNetState getNetState() {
		return netState;
	}

	ItemNetState netState;
	ENNetState(ItemNetState netState)
	{
		this.netState = netState;
	};
}
