/*
 * Maps each EnumCarState to how its car state is displayed: a free-driver flag, a type A used for
 * the call icon and a type B for other icon output. Each constant is fixed at construction and
 * exposed only through getters, so the table itself is the configuration. A caller that has a car
 * state finds its display by comparing getCarState across values(). Several states share the same
 * A/B pair. For example, CAR_REGISTRATE and CAR_WAIT_LOAD both give OFFCALL with
 * TCASE_ONWAIT_LOAD, so the pair alone does not identify the state.
 */
package com.teltatra.javataxi.item;

import com.brivaza.packet.data.EnumCarState;

public enum UISateDisplay {

	UID_CAR_TMPCAR(true, EnumCarState.CAR_STATE_TMPCAR, 		ENUMUICatStateDisplayA.ONCALL , ENUMUICatStateDisplayB.TCASE_EMPTY),			// 임시 상태
	UID_CAR_ONDRIVE(true, EnumCarState.CAR_STATE_ONDRIVE, 		ENUMUICatStateDisplayA.OFFCALL, ENUMUICatStateDisplayB.TCASE_ONDRIVE),			// 운행중
	UID_CAR_REGISTRATE(true, EnumCarState.CAR_REGISTRATE, 		ENUMUICatStateDisplayA.OFFCALL, ENUMUICatStateDisplayB.TCASE_ONWAIT_LOAD),			// 배차 완료
	UID_CAR_WAIT(true, EnumCarState.CAR_WAIT, 					ENUMUICatStateDisplayA.ONWAIT , ENUMUICatStateDisplayB.TCASE_WAITCALL),				// 콜 대기
	UID_CAR_WAIT_LOAD(true, EnumCarState.CAR_WAIT_LOAD, 		ENUMUICatStateDisplayA.OFFCALL, ENUMUICatStateDisplayB.TCASE_ONWAIT_LOAD),			// 콜 대기 with loading
	UID_CAR_EMERGENCY(true, EnumCarState.CAR_EMERGENCY, 		ENUMUICatStateDisplayA.OFFCALL, ENUMUICatStateDisplayB.TCASE_EMPTY),			// 비상콜
	UID_CAR_BREAK(true, EnumCarState.CAR_BREAK, 				ENUMUICatStateDisplayA.ONCALL , ENUMUICatStateDisplayB.TCASE_EMPTY),			// 휴차
	UID_CAR_STARTOFF(true, EnumCarState.CAR_STARTOFF, 			ENUMUICatStateDisplayA.OFFCALL_FREE, ENUMUICatStateDisplayB.TCASE_ONDRIVE),		// 운행 종료
	UID_CAR_HOLYDAY(true, EnumCarState.CAR_HOLYDAY, 			ENUMUICatStateDisplayA.OFFCALL_FREE, ENUMUICatStateDisplayB.TCASE_ONBREAK),		// 휴일
	UID_CAR_LOGOFF(true, EnumCarState.CAR_LOGOFF, 				ENUMUICatStateDisplayA.OFFCALL_FREE, ENUMUICatStateDisplayB.TCASE_EMPTY),		// 로그오프
	UID_CAR_PRIVATEREG( 	true, EnumCarState.CAR_PRIVATEREG, 		ENUMUICatStateDisplayA.OFFCALL	, ENUMUICatStateDisplayB.TCASE_ONDRIVE),		// 사설로 재등록
	UID_CAR_ONDRIVE_ADD(	true, EnumCarState.CAR_ONDRIVE_ADD, 	ENUMUICatStateDisplayA.OFFCALL	, ENUMUICatStateDisplayB.TCASE_EMPTY),			// 운행중 추가배차
	UID_CAR_EMPY_REAL(		true, EnumCarState.CAR_EMPY_REAL,		ENUMUICatStateDisplayA.ONCALL , ENUMUICatStateDisplayB.TCASE_EMPTY),			// 일반적인 휴차
	UID_CAR_STATE_ONDRIVE_ALLOCCAR(		true, EnumCarState.CAR_STATE_ONDRIVE_ALLOCCAR, 	ENUMUICatStateDisplayA.ONCALL	, ENUMUICatStateDisplayB.TCASE_EMPTY),
	
	/**
	 * The constant name says CALL_STOP, but the state it maps is EnumCarState.CAR_PAUSESTOP, so a
	 * search by car state must use CAR_PAUSESTOP.
	 */
	UID_CAR_STATE_CALL_STOP(			true, EnumCarState.CAR_PAUSESTOP, 	ENUMUICatStateDisplayA.OFFCALL_FREE, ENUMUICatStateDisplayB.TCASE_EMPTY),	// 호출 잠시멈춤
		
	/**
	 * This is the only entry whose freeDriver is false, and the only one using OUTOFCALL and
	 * CASE_OUTOFSATE.
	 */
	UID_BASDRIVERSTOP(		false, EnumCarState.CAR_BASDRIVERSTOP, 		ENUMUICatStateDisplayA.OUTOFCALL	, ENUMUICatStateDisplayB.CASE_OUTOFSATE);
		
	/**
	 * All four values come from the constant's argument list. A null car state or display type is
	 * stored as given, with no check.
	 */
	UISateDisplay(boolean freeDriver, EnumCarState carState, ENUMUICatStateDisplayA displayA, ENUMUICatStateDisplayB displayB)
	{
		this.freeDriver = freeDriver;
		this.carState = carState;

		this.displayA = displayA;
		this.displayB = displayB;
	}
	
	public boolean isFreeDriver() {
		return freeDriver;
	}
	public EnumCarState getCarState() {
		return carState;
	}
	public ENUMUICatStateDisplayA getDisplayA() {
		return displayA;
	}
	public ENUMUICatStateDisplayB getDisplayB() {
		return displayB;
	}


	/**
	 * Field initializers run before the constructor body, so these false and null defaults are
	 * always overwritten by the constructor arguments.
	 */
	boolean freeDriver  		= false;// 자유 콜 상태 
	EnumCarState carState 		= null;	
	ENUMUICatStateDisplayA	displayA 	= null;	// "호출" 아이콘의 출력타입
	ENUMUICatStateDisplayB	displayB 	= null;	// 아이콘 기타 출력 정의
}
