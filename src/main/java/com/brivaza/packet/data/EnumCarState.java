/*
 * Vehicle states, each holding a one-byte protocol code, a Korean state label and an int schedule
 * value of 0, 60 or 180.
 */
package com.brivaza.packet.data;

public enum EnumCarState {

	CAR_STATE_DEFAULT                           (-1,"서버오류",60),
	CAR_STATE_TMPCAR                            (0x00,"빈차",60),
	CAR_STATE_ONDRIVE                           (0x01,"주행",180),
	CAR_REGISTRATE                              (0x02,"예약",60),
	CAR_WAIT                                    (0x03,"대기",60),
	CAR_WAIT_LOAD                               (0x04,"승차대기",180),
	CAR_EMERGENCY                               (0x05,"긴급",0),
	CAR_BREAK                                   (0x06,"휴식",60),
	CAR_STARTOFF                                (0x07,"시동오프",60),
	CAR_HOLYDAY                                 (0x08,"휴무",60),
	CAR_LOGOFF                                  (0x09,"로그오프",60),
	CAR_PRIVATEREG                              (0x0a,"개인예약,0",0),
	CAR_ONDRIVE_ADD                             (0x0b,"실차(할증)",0),
	CAR_EMPY_REAL                               (0x0c,"실공차",180),
	CAR_STATE_ONDRIVE_ALLOCCAR                  (0x0d,"실차(배차)",180),
	CAR_BASDRIVERSTOP                           (0x0e,"정지",180),
	/**
	 * The codes run 0x00 to 0x0e, then jump to 0x12 with nothing for 0x0f to 0x11.
	 */
	CAR_PAUSESTOP                               (0x12,"일시정지",180);
	
	int schedule;
	byte code;
	String state;
	/**
	 * The argument order (code, label, schedule) differs from the field order. The byte cast keeps
	 * the low eight bits, so CAR_STATE_DEFAULT's -1 is stored as 0xFF and getCode returns it as
	 * -1.
	 */
	private EnumCarState(int c,String s,int schedule){
		this.code = (byte)c;
		this.schedule=schedule;
		this.state=s;
	}
	
	public byte getCode() {
		return code;
	}
	public String getState() {
		return state;
	}
	public int getSchedule(){
		return schedule;
	}
}
