/*
 * Catalogues the protocol's packet kinds as enum constants. Each constant binds a one-byte command
 * code, a cb flag, a packet class, an optional text label and an ordered list of PKACKItem layout
 * items, usually HEADER, a command-specific item and TAIL in that order. Constants come in pairs
 * that share one command byte and differ in cb and class, so a byte alone matches two constants
 * and cb is needed to tell them apart. Each constant is built once when the enum loads, and the
 * getters return its stored values as they are.
 */
package com.brivaza.packet;

import java.util.Arrays;

//cmd가 같은 것은 별도의 프로토콜 타입으로 구분할 수 있다.
public enum PKService {
	/**
	 * Arguments run: command byte, cb flag, packet class, label, then the layout items. The byte
	 * cast keeps codes above 0x7F, such as 0xB1, legal as byte values, where they become negative,
	 * here -79.
	 */
	PK49REQ(	(byte) 0x49,  false, PKCMD49		.class, " 자동업데이트 확인 요청(단말 -> 서버)", PKACKItem.HEADER, PKACKItem.CMD49	, PKACKItem.TAIL),
	PK49REQCB(	(byte) 0x49,  true , PKCMD49CB		.class, "49cb"                                , PKACKItem.HEADER, PKACKItem.CMD49CB , PKACKItem.TAIL),
	PK44REQ(	(byte) 0x11,  false, PKCMD44		.class, "44"                                , PKACKItem.HEADER, PKACKItem.CMD44	, PKACKItem.TAIL),
	PK44REQCB(	(byte) 0x11,  true , PKCMD44CB		.class, "44"                                , PKACKItem.HEADER, PKACKItem.CMD44CB	, PKACKItem.TAIL),
	PK12REQ(	(byte) 0x12,  false, PKCMD12		.class, "약관동의 "                          , PKACKItem.HEADER, PKACKItem.CMD12	, PKACKItem.TAIL),
	PK12REQCB(	(byte) 0x12,  true , PKCMD12CB		.class, "약관동의응답 "                      , PKACKItem.HEADER, PKACKItem.CMD12CB	, PKACKItem.TAIL),
	PK18REQ(	(byte) 0x18,  false, PKCMD18		.class, "버젼체크. "                          , PKACKItem.HEADER, PKACKItem.CMD18	, PKACKItem.TAIL),
	PK18REQCB(	(byte) 0x18,  true , PKCMD18CB		.class, "버젼체크응답 "                      , PKACKItem.HEADER, PKACKItem.CMD18CB	, PKACKItem.TAIL),
	PK46REQ(	(byte) 0x46,  false, PKCMD46		.class, "46"                                , PKACKItem.HEADER, PKACKItem.CMD46	, PKACKItem.TAIL),
	PK46REQCB(	(byte) 0x46,  true , PKCMD46CB		.class, "46"                                , PKACKItem.HEADER, PKACKItem.CMD46CB	, PKACKItem.TAIL),
	PK31REQ(	(byte) 0x31,  false, PKCMD31		.class, "위치보고 (단말->서버)주기적.."        , PKACKItem.HEADER, PKACKItem.CMD31	, PKACKItem.TAIL),
	PK31REQCB(	(byte) 0x31,  true , PKCMD31CB		.class, "위치보고 )주기적.."                 , PKACKItem.HEADER, PKACKItem.CMD31CB	, PKACKItem.TAIL),
	PK32REQ(	(byte) 0x32,  false, PKCMD32		.class, "배차보고(단말 -> 서버)"              , PKACKItem.HEADER, PKACKItem.CMD32	, PKACKItem.TAIL),
	/**
	 * Built with the label-less constructor, so use stays the empty string. Its layout has only
	 * two items, HEADER then TAIL, with no command-specific item between them.
	 */
	PK32REQCB(	(byte) 0x32,  true , PKCMD32CB		.class,                                      PKACKItem.HEADER               , PKACKItem.TAIL),
	PK33REQ(	(byte) 0x33,  false, PKCMD33		.class, "승차보고 (단말->서버)"              , PKACKItem.HEADER, PKACKItem.CMD33	, PKACKItem.TAIL),
	PK33REQCB(	(byte) 0x33,  true , PKCMD33CB		.class, "승차보고 (서버->단말)"              , PKACKItem.HEADER, PKACKItem.CMD33CB	, PKACKItem.TAIL),
	PK34REQ(	(byte) 0x34,  false, PKCMD34		.class, "하차보고 (단말->서버)"              , PKACKItem.HEADER, PKACKItem.CMD34	, PKACKItem.TAIL),
	PK34REQCB(	(byte) 0x34,  true , PKCMD34CB		.class, "하차보고 (서버->단말)"              , PKACKItem.HEADER, PKACKItem.CMD34CB	, PKACKItem.TAIL),
	PK35REQ(	(byte) 0x35,  false, PKCMD35		.class, "배차취소보고(단말 -> 서버)"          , PKACKItem.HEADER, PKACKItem.CMD35	, PKACKItem.TAIL),
	PK35REQCB(	(byte) 0x35,  true , PKCMD35CB		.class, "배차취소보고"                      , PKACKItem.HEADER, PKACKItem.CMD35CB  , PKACKItem.TAIL),
	PK39REQ(	(byte) 0x39,  false, PKCMD39		.class, "설정정보요청(단말 -> 서버)"         , PKACKItem.HEADER, PKACKItem.CMD39	, PKACKItem.TAIL),
	PK39CB(		(byte) 0x39,  true , PKCMD39CB		.class, "설정정보요청(서버->단말)"            , PKACKItem.HEADER, PKACKItem.CMD39CB  , PKACKItem.TAIL),
	/**
	 * Pairs backed by PRCMD classes, starting here, set cb true on the plain constant and false on
	 * the CB constant. This is the reverse of the PKCMD-backed pairs, so cb does not follow the CB
	 * suffix in the names.
	 */
	PK61REC(	(byte) 0x61,  true , PRCMD61		.class, "현재위치보고(단말 -> 서버)"          , PKACKItem.HEADER, PKACKItem.CMD61	, PKACKItem.TAIL),
	PK61RECCB(	(byte) 0x61,  false, PRCMD61CB		.class, "현재위치보고(단말 -> 서버)"          , PKACKItem.HEADER, PKACKItem.CMD61CB	, PKACKItem.TAIL),
	PK62REC(	(byte) 0x62,  true , PRCMD62		.class, "목적지전송(서버 -> 단말)"            , PKACKItem.HEADER, PKACKItem.CMD62	, PKACKItem.TAIL),
	PK62RECCB(	(byte) 0x62,  false, PRCMD62CB		.class, "목적지전송(단말 -> 서버)"            , PKACKItem.HEADER, PKACKItem.CMD62CB	, PKACKItem.TAIL),
	PK64REC(	(byte) 0x64,  true , PRCMD64		.class, "메세지전송(서버 -> 단말)"            , PKACKItem.HEADER, PKACKItem.CMD64	, PKACKItem.TAIL),
	PK64RECCB(	(byte) 0x64,  false, PRCMD64CB		.class, "메세지전송(응답)"                   , PKACKItem.HEADER, PKACKItem.CMD64CB	, PKACKItem.TAIL),
	PK65REC(	(byte) 0x65,  true , PRCMD65		.class, "전체공지전송(서버 -> 단말)"          , PKACKItem.HEADER, PKACKItem.CMD65	, PKACKItem.TAIL),
	PK65RECCB(	(byte) 0x65,  false, PRCMD65CB		.class, "전체공지전송(단말->서버 ))"         , PKACKItem.HEADER, PKACKItem.CMD65CB	, PKACKItem.TAIL),
	PK67REC(	(byte) 0x67,  true , PRCMD67		.class, "배차지령 수신(서버->단말)"           , PKACKItem.HEADER, PKACKItem.CMD67	, PKACKItem.TAIL),
	PK67RECCB(	(byte) 0x67,  false, PRCMD67CB		.class, "배차지령 수신(단말_>서버)"           , PKACKItem.HEADER, PKACKItem.CMD67CB	, PKACKItem.TAIL),
	PK68REC(	(byte) 0x68,  true , PRCMD68		.class, "배차당첨전송(서버 -> 단말)"          , PKACKItem.HEADER, PKACKItem.CMD68	, PKACKItem.TAIL),
	PK68RECCB(	(byte) 0x68,  false, PRCMD68CB		.class, "배차당첨전송(단말->서버)"            , PKACKItem.HEADER, PKACKItem.CMD68CB	, PKACKItem.TAIL),
	PK69REC(	(byte) 0x69,  true , PRCMD69		.class, "지정배차당첨전송(서버 -> 단말)"       , PKACKItem.HEADER, PKACKItem.CMDC69	, PKACKItem.TAIL),
	/**
	 * Label-less like PK32REQCB, so getUse returns the empty string, but unlike it this constant
	 * keeps a three-item layout.
	 */
	PK69RECCB(	(byte) 0x69,  false, PRCMD69CB		.class,                                      PKACKItem.HEADER, PKACKItem.CMDC69CB	, PKACKItem.TAIL),
	PK70REC(	(byte) 0x70,  true , PRCMD70		.class, "배차실패보고(서버 -> 단말)"          , PKACKItem.HEADER, PKACKItem.CMD70	, PKACKItem.TAIL),
	PK70RECCB(	(byte) 0x70,  false, PRCMD70CB		.class, "배차실패보고(단말->서버)"            , PKACKItem.HEADER, PKACKItem.CMD70CB	, PKACKItem.TAIL),
	PK72REC(	(byte) 0x72,  true , PRCMD72		.class, "외부콜당첨전송(서버 -> 단말)"        , PKACKItem.HEADER, PKACKItem.CMDC72	, PKACKItem.TAIL),
	PK72RECCB(	(byte) 0x72,  false, PRCMD72CB		.class, "외부콜당첨전송(단말->서버)"          , PKACKItem.HEADER, PKACKItem.CMDC72CB	, PKACKItem.TAIL),
	PK76REQ(	(byte) 0x76,  false, PKCMD76		.class, "76대기배차리스트요청 (단말 -> 서버)"  , PKACKItem.HEADER, PKACKItem.CMD76	, PKACKItem.TAIL),
	PK76CB(		(byte) 0x76,  true , PKCMD76CB		.class, "76 대기배차리스트요청 (서버->단말)"   , PKACKItem.HEADER, PKACKItem.CMD76CB	, PKACKItem.TAIL),
	PK42REQ(	(byte) 0x42,  false, PKCMD42		.class, "42대기배차리스트순번요청응답 (단말 -> 서버)", PKACKItem.HEADER, PKACKItem.CMD42	, PKACKItem.TAIL),
	PK42CB(		(byte) 0x42,  true , PKCMD42CB		.class, "42대기배차리스트순번요청응답(서버->단말)", PKACKItem.HEADER, PKACKItem.CMD42CB  , PKACKItem.TAIL),
	PK40REQ(	(byte) 0x40,  false, PKCMD40		.class, "대기배차보고 (단말 -> 서버)"        , PKACKItem.HEADER, PKACKItem.CMD40  , PKACKItem.TAIL),
	PK40CB(		(byte) 0x40,  true , PKCMD40CB		.class, "대기배차보고(서버->단말)"           , PKACKItem.HEADER, PKACKItem.CMD40CB , PKACKItem.TAIL),
	PK41REQ(	(byte) 0x41,  false, PKCMD41		.class, "대기배차취소보고 (단말 -> 서버)"  	, PKACKItem.HEADER, PKACKItem.CMD41      , PKACKItem.TAIL),
	PK41CB(		(byte) 0x41,  true , PKCMD41CB		.class, "대기배차취소보고(서버->단말)"          , PKACKItem.HEADER, PKACKItem.CMD41CB , PKACKItem.TAIL),
	/**
	 * Although named REQ, this constant is PRCMD-backed and follows the PRCMD cb pattern: true
	 * here, false on PK75CB.
	 */
	PK75REQ(	(byte) 0x75,  true , PRCMD75		.class, "대기배차순번전송(서버 -> 단말)"       , PKACKItem.HEADER, PKACKItem.CMDC75	, PKACKItem.TAIL),
	PK75CB(		(byte) 0x75,  false, PRCMD75CB		.class, "대기배차순번전송(단말->서버)"         , PKACKItem.HEADER, PKACKItem.CMD75CB	, PKACKItem.TAIL),
	PK77REQ(	(byte) 0x77,  false, PKCMD77		.class, "Calling요청(단말 -> 서버) "         , PKACKItem.HEADER, PKACKItem.CMD77	, PKACKItem.TAIL),
	PK77REQCB(	(byte) 0x77,  true , PKCMD77CB		.class, "Calling요청(단말 -> 서버) "         , PKACKItem.HEADER, PKACKItem.CMD77CB	, PKACKItem.TAIL),
	PK78REQ(	(byte) 0x78,  true , PRCMD78		.class, "자동대기배차순번전송(서버 -> 단말)"    , PKACKItem.HEADER, PKACKItem.CMDC78	, PKACKItem.TAIL),
	PK78CB(		(byte) 0x78,  false, PRCMD78CB		.class, "자동대기배차순번전송(단말->서버x)"     , PKACKItem.HEADER, PKACKItem.CMD78CB	, PKACKItem.TAIL),
	PK13REQ(	(byte) 0x13,  false, PKCMD13		.class, "콜상태 및 차량상태 확인요청(단말 -> 서버)", PKACKItem.HEADER, PKACKItem.CMD13	, PKACKItem.TAIL),
	PK13CB(		(byte) 0x13,  true , PKCMD13CB		.class, "콜상태 및 차량상태 확인요청(서버->단말 )", PKACKItem.HEADER, PKACKItem.CMD13CB	, PKACKItem.TAIL),
	PKB1REC(	(byte) 0xB1,  true , PRCMDB1		.class, "현재위치보고(단말 -> 서버)"          , PKACKItem.HEADER, PKACKItem.CMDB1	, PKACKItem.TAIL),
	PKB1RECCB(	(byte) 0xB1,  false, PRCMDB1CB		.class, "현재위치보고(단말 -> 서버)"          , PKACKItem.HEADER, PKACKItem.CMDB1CB	, PKACKItem.TAIL),
	PKB7REC(	(byte) 0xB7,  true , PRCMDB7		.class, "배차지령 수신(서버->단말)"           , PKACKItem.HEADER, PKACKItem.CMDB7	, PKACKItem.TAIL),
	PKB7RECCB(	(byte) 0xB7,  false, PRCMDB7CB		.class, "배차지령 수신(단말_>서버)"           , PKACKItem.HEADER, PKACKItem.CMDB7CB	, PKACKItem.TAIL),
	PKB3REC(	(byte) 0xB3,  true , PRCMDB3		.class, "배차취소요청(서버 -> 단말)"           , PKACKItem.HEADER, PKACKItem.CMDB3	, PKACKItem.TAIL),
	PKB3RECCB(	(byte) 0xB3,  false, PRCMDB3CB		.class, "배차취소응답(단말 -> 서버)"           , PKACKItem.HEADER, PKACKItem.CMDB3CB	, PKACKItem.TAIL),
	PKB2REQ(	(byte) 0xB2,  false, PKCMDB2		.class, "배차보고(단말 -> 서버)"  	        , PKACKItem.HEADER, PKACKItem.CMDB2	, PKACKItem.TAIL),
	/**
	 * Same shape as PK32REQCB: no label, and a two-item HEADER, TAIL layout.
	 */
	PKB2REQCB(	(byte) 0xB2,  true , PKCMDB2CB		.class,                                      PKACKItem.HEADER               , PKACKItem.TAIL),

	PKB8REC(	(byte) 0xB8,  true , PRCMDB8		.class, "배차당첨전송(서버 -> 단말)"          , PKACKItem.HEADER, PKACKItem.CMDB8	, PKACKItem.TAIL),
	PKB8RECCB(	(byte) 0xB8,  false, PRCMDB8CB		.class, "배차당첨전송(단말->서버)"            , PKACKItem.HEADER, PKACKItem.CMDB8CB	, PKACKItem.TAIL),
	PKB9REC(	(byte) 0xB9,  true , PRCMDB9		.class, "배차당첨전송(서버 -> 단말)"          , PKACKItem.HEADER, PKACKItem.CMDB9	, PKACKItem.TAIL),
	PKB9RECCB(	(byte) 0xB9,  false, PRCMDB9CB		.class, "배차당첨전송(단말->서버)"            , PKACKItem.HEADER, PKACKItem.CMDB9CB	, PKACKItem.TAIL),
	PKB0REC(	(byte) 0xB0,  true , PRCMDB0		.class, "배차실패보고(서버 -> 단말)"          , PKACKItem.HEADER, PKACKItem.CMDB0	, PKACKItem.TAIL),
	PKB0RECCB(	(byte) 0xB0,  false, PRCMDB0CB		.class, "배차실패보고(단말->서버)"            , PKACKItem.HEADER, PKACKItem.CMDB0CB	, PKACKItem.TAIL),
	PKE2REQ(	(byte) 0xE2,  false, PKCMDE2		.class, "SMS전송요청(단말 ->서버)" 	        , PKACKItem.HEADER, PKACKItem.CMDE2	, PKACKItem.TAIL),
	PKE2REQCB(	(byte) 0xE2,  true , PKCMDE2CB		.class, "SMS전송요청(서버 ->단말)"            , PKACKItem.HEADER, PKACKItem.CMDE2CB	, PKACKItem.TAIL)	,
	/**
	 * Command byte 0x00 appears only on this constant, which is also the one whose class is PKRoot
	 * rather than a PKCMD or PRCMD type. It has no label and only HEADER and TAIL.
	 */
	PKDUMMY(	(byte) 0x00,  false, PKRoot    		.class, PKACKItem.HEADER               , PKACKItem.TAIL);

	/**
	 * Copies the varargs items into an array through Arrays.asList and toArray with a zero-length
	 * template. The pkarray length therefore equals the number of items passed: three for most
	 * constants, two for the HEADER, TAIL ones. Passing no items would give an empty array, not
	 * null.
	 */
	private PKService(byte cmd,boolean cb,Class cls, String use, PKACKItem... items) {
		this.cmd = cmd;
		this.cb = cb;
		this.use = use;
		this.cls = cls;
		// pkarray is never null once either constructor has run.
		pkarray = Arrays.asList(items).toArray(new PKACKItem[0]);
	}
	/**
	 * Same as the first constructor minus the label, so use keeps its field-initializer value, the
	 * empty string.
	 */
	private PKService(byte cmd,boolean cb,Class cls, PKACKItem... items) {
		this.cmd = cmd;
		this.cb = cb;
		this.cls = cls;
		pkarray = Arrays.asList(items).toArray(new PKACKItem[0]);
	}

	/**
	 * Field initializers run before each constructor body, so these defaults are overwritten for
	 * every field the chosen constructor assigns. Only use can keep its default, and only through
	 * the label-less constructor.
	 */
	byte cmd=0;
	boolean cb=false;
	String use = "";
	PKACKItem pkarray[]=null;
	/**
	 * A raw Class, so anything produced through it, such as a reflective new instance, is typed
	 * Object and needs a cast.
	 */
	Class cls;
	/**
	 * Returns the label text, or the empty string for the constants built without one.
	 */
	public String getUse() {
		return use;
	}

	/**
	 * Paired with getCmd this picks out one constant, since each command byte other than 0x00
	 * appears on two constants with opposite cb values.
	 */
	public boolean isCb() {
		return cb;
	}

	public Class getCls() {
		return cls;
	}

	/**
	 * Bytes above 0x7F come back negative, for example 0xE2 as -30. Compare against a (byte) cast,
	 * or mask with 0xFF, before treating it as a number.
	 */
	public byte getCmd() {
		return cmd;
	}
	/**
	 * Returns the stored array itself, not a copy, so writing into it changes the layout every
	 * later caller of this constant sees.
	 */
	public PKACKItem[] getPkarray() {
		return pkarray;
	}
	
	
}
