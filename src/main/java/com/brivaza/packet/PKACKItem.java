/*
 * Maps each protocol message to its ordered list of PK field descriptors. Requests and their CB
 * replies are separate constants, and HEADER and TAIL hold the frame fields. Many request layouts
 * start with PK.CMDCOMMON01, passed as a separate array to the two-argument constructor, which
 * joins the common entries and the extras into one array. Variable-length text and byte fields
 * come after a "sizeof" entry, and these descriptors carry no size of their own. No entry here
 * uses the four-argument PK constructor, so preLenChk is false throughout.
 */
package com.brivaza.packet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each constant fixes its array once, at class load, and the array is shared by every user of that
 * constant.
 */
public enum PKACKItem {
	/**
	 * Frame prefix: a 2-byte marker array, a short data length, then one-byte order and error
	 * codes. These are kept apart from the per-command body lists.
	 */
	HEADER(new PK("Header", Byte[].class, 2) ,new PK("dataLen", Short.class), new PK("orderCode", Byte.class) , new PK("errCode", Byte.class) ),
	/**
	 * Joined result: the six CMDCOMMON01 entries, then three one-byte consent flags whose names
	 * match the fields of PKCMD12, giving nine entries.
	 */
	CMD12(PK.CMDCOMMON01 ,  new PK("isAggServiceUse", Byte.class), new PK("isAggUsePrivateInfo", Byte.class), new PK("isAggUsePosition", Byte.class)),
	/**
	 * A single result byte, the same name and type as the field in PKCMD12CB.
	 */
	CMD12CB(new PK("result", Byte.class)),
		
	//기사가 드라이버 아이디 확인요청 주문코드 12_0 
	CMD18(PK.CMDCOMMON01 , new PK("null", Boolean.class)  ),
	/**
	 * Three one-byte fields, with no common prefix.
	 */
	CMD18CB(new PK("Season", Byte.class), new PK("Major", Byte.class), new PK("Miner", Byte.class)),
	
	//기사가 배차메세지 취소요청  주문코드 77_0
	CMD77(PK.CMDCOMMON01, new PK("sizeofcustomercallnumber", Short.class), new PK("customercallnumber", Byte[].class)),
	/**
	 * A one-byte reply with no common block.
	 */
	CMD77CB(new PK("callresult", Byte.class)),//공차 운행일때 실차운행일때 T맵에 표시
	//공차운행 설정/해제 주문코드 13_0
	CMD13(PK.CMDCOMMON01,  new PK("allocIndex", Integer.class) , new PK("allocSate", Byte.class), new  PK("carstate", Byte.class)),
	/**
	 * Repeats the three extra fields of CMD13 in the same order and adds userState.
	 */
	CMD13CB(new PK("allocIndex", Integer.class) , new PK("allocSate", Byte.class), new  PK("carstate", Byte.class), new PK("userState", Byte.class)),
	
	//기사 로그 메입요청 주문코드 44_0
	CMD44(PK.CMDCOMMON01, 
			new PK("userid", Integer.class), new PK("userpasswd", Integer.class),
			new PK("centercd", Byte[].class, 2) , new PK("sizeofgcm", Short.class) , 
			new PK("gcmkey", Byte[].class)
			),
	/**
	 * The int result comes first, then a short length and the message string it counts, then three
	 * consent bytes.
	 */
	CMD44CB(new PK("result", Integer.class) , new PK("sizeofMessage", Short.class), new PK("message", String.class), new PK("isAggreeService", Byte.class) ,  
			new PK("isAggreePrivateInfoUse", Byte.class), new PK("isAggreeLocationUse", Byte.class)),
		
	//기사 호출 내역조회
	CMD46(PK.CMDCOMMON01, new PK("dbindex", Integer.class)),
	/**
	 * Two size-like fields: callcnt as a short count, and sizeofcallstate as the length of the
	 * callstate string that follows.
	 */
	CMD46CB(new PK("dbindex", Integer.class), new PK("callcnt", Short.class), new PK("sizeofcallstate", Short.class), new PK("callstate", String.class)),
	
	//기사 상태값 요청 	CMD 31
	CMD31(PK.CMDCOMMON01 , new PK("carstate", Byte.class), new PK("allocindex", Integer.class, 4)),
	/**
	 * The empty-body marker here is a fresh PK named "null", not the shared PK.PK_NULL instance.
	 * CMD33CB and CMD34CB use "NULL" instead, so the marker name string differs between replies.
	 */
	CMD31CB(new PK("null", Boolean.class)),
	
	//기사 승차 설정/해제 	CMD 32
	CMD32(PK.CMDCOMMON01 , new PK("callstate", Byte.class), new PK("allocindex", Integer.class), new PK("expectedtime", Integer.class)),
	CMD32CB(new PK("null", Boolean.class)),

	//기사 주행 설정/해제 	CMD 33
	CMD33(PK.CMDCOMMON01 , new PK("carstate", Byte.class), new PK("allocindex",Integer.class) , new PK("drivedistance", Integer.class)),
	CMD33CB(new PK("NULL", Boolean.class)),
	
	//기사 승차거부 설정/해제 요청	CMD 34
	CMD34(PK.CMDCOMMON01 , new PK("carstate", Byte.class), new PK("allocindex", Integer.class), new PK("drivedistance", Integer.class), new PK("drivecharge", Integer.class), 
			new PK("chargeMethod", Byte.class),  new PK("distanceEmpty", Integer.class)),//결제방법, 빈차주행거리
	CMD34CB(new PK("NULL", Boolean.class)),
	//공차거리, 요금, 결재방법 다 보내야함. 차 안에서 
	//기사 호출취소 CMD 35 
	CMD35(PK.CMDCOMMON01, new PK("allocindex", Integer.class), new PK("cancelcode",Integer.class)),
	/**
	 * Uses the shared PK_NULL instance itself as the only entry.
	 */
	CMD35CB(PK.PK_NULL),
	//버전인포(단말기 소프트웨어버전정보, 단말기 펌웨어 버전정보) CMD 39
	CMD39(PK.CMDCOMMON01 , new PK("verinfosoftware", Short.class), new PK("verinfofarmware", Short.class), 
			new PK("carstate", Byte.class), new PK("sizeofmodemverinfo", Short.class), new PK("modemverinfo", String.class),
			new PK("sizeoffarmwareinfo", Short.class), new PK("farmwareverinfo", String.class)),
	// 공차순환시간 16 , 실차순환시간 16, 호출가능여부 8 , GPS 어플에서 현재공차대수 8 , GPS 어플에서 현재실차대수 8, 호출차단가능 거리(어플에서) 16,공차간대기시간(단위 :초) 16, 차량 대기대수 16, 차량대기대수 정보 text,배차간격(초단위) 16, 호출버튼사용가능 8,
	//할당전화번호 갯수 16, 할당전화번호 text, 할당콜센터 전화번호 갯수 16, 할당콜센터전화번호 text,단말기에서 사용하는 소프트웨어 버전 체크 16 
	CMD39CB(new PK("cicleempCar", Short.class), new PK("ciclerealCar", Short.class), new PK("isCallavable", Byte.class),
			new PK("cntGpsEmptyCar", Byte.class) , new PK("cntGpsRealCar", Byte.class),new PK("areaCancablecircle", Short.class),
			new PK("reservationlimitetime", Short.class), new PK("sizeOfwaitList", Short.class),
			new PK("waitList", String.class), new PK("allocwaitinterval", Short.class),
			new PK("callbuttonavable", Byte.class), new PK("sizeOfalloclinenum", Short.class), new PK("alloclinenum", String.class),
			new PK("sizeofcallcenternum", Short.class), new PK("callcenternum", String.class), new PK("softwareverinfo", Short.class),
			new PK("intervalcallstate", Short.class), new PK("intervalcalldisplay", Short.class), 
			new PK("allocwaitavable", Byte.class),
			new PK("callstateavable", Byte.class), new PK("userinfocraptavable", Byte.class)),
	//실시간 근접여부 체크
	CMD48(PK.CMDCOMMON01,
		new PK("carstate", Byte.class)), CMD48CB(new PK("answer", Byte.class)),
		//버전정보 체크(어플버전, 서버 펌웨어 버전을 보냄)
	CMD49(PK.CMDCOMMON01,  new PK("carstate", Byte.class)),
	/**
	 * Starts with a flag byte, then a sized file name as a Byte[] of no fixed size, then update
	 * version fields, traffic and log flags, a move distance and a report interval.
	 */
	CMD49CB( 
			new PK("autoupdatebool", Byte.class), 
			new PK("sizeofupdatefilename", Short.class),new PK("updatefilename", Byte[].class), new PK("sizeofupdateversion", Integer.class) , new PK("updateversion", Integer.class),
			new PK("boolusetrafficinfo", Byte.class),new PK("islogsend", Byte.class), new PK("issendmovedis", Short.class),
			new PK("reportmintimesec", Byte.class)
			),
	//차 안에서 운행시작 버튼을 눌렀을때
	CMD61(PK.CMDCOMMON01 , PK.PK_NULL),
	/**
	 * A reply that carries the common prefix, which most other replies here lack, followed by
	 * carstate.
	 */
	CMD61CB(PK.CMDCOMMON01 ,  new PK("carstate", Byte.class)),
	
	//서버에서 운행거리 실시간으로 받아올때
	CMD62( new PK("longtitude", Integer.class) , new PK("latitude", Integer.class),
			new PK("sizeofdestination", Short.class) , new PK("destination", String.class)),
	/**
	 * The terminal number is a Byte[] with size 0 here. Its length comes only from the preceding
	 * short.
	 */
	CMD62CB(new PK("sizeofterminalnumber", Short.class), new PK("terminalnumber", Byte[].class)), 
	
	/////////////////////////공지 //////////////////
	CMD64(new PK("msgType", Byte.class), new PK("sizeoftitle", Short.class), new PK("title", String.class),
				new PK("sizeofmessage", Short.class), new PK("message", String.class), new PK("selectedservertime", Byte[].class)),
	CMD64CB(new PK("sizeofterminalnum", Short.class), new PK("terminalnum", Byte[].class)),
	
	//////////////////////공지 끝 ///////////////
	
	
	//////////////////////메세지 //////////////////
	//메세지 전송 요청
	CMD65(new PK("msgType", Byte.class), new PK("sizeoftitle", Short.class), new PK("title", String.class),
	new PK("sizeofmessage", Short.class) ,  new PK("message", String.class),
	new PK("messageIdx", Integer.class)//이건 중요한 파라미터 이므로 꼭 찾아써야한다.
	),
	//서버에서 메세지 보낸거 가리키는 콜백
	//driverId는 서버 quartz 에서 보낼때 해당되는 기사를 찾아서 찾아낸다.
	CMD65CB(new PK("driverId", Integer.class),new  PK("sizeofTerminalNum", Short.class),  
			new PK("terminalNum", String.class), 
			new PK("messageIdx", Integer.class) ),
	
	///////////////////메세지 끝 ////////////////
	//기사가 미터기를 직접조작 할때 	CMD67 	
	CMD67(new PK("allocindex", Integer.class), new PK("longitude", Integer.class), new PK("latitude", Integer.class),
			new PK("sizeofcallplace", Short.class) , new PK("callplace", String.class), new PK("postionflag", Byte.class)
			),
	/**
	 * Same two-field shape as CMD68CB and CMD70CB, but typed String, unlike CMD62CB, CMD64CB and
	 * CMDC69CB, which use Byte[].
	 */
	CMD67CB(new PK("sizeofterminalnumber", Short.class), new PK("terminalnumber", String.class)),
	
	//기사가 기사콜버튼 눌렀을경우 부르는 명령어(CMD 68) 
	//목적지좌표가 들어감 int 8 x y 숫자합쳐서 8
	// 목적지 주소가 들어감
	CMD68(new PK("allocindex", Integer.class), new PK("longitude", Integer.class), new PK("latitude", Integer.class),
			new PK("sizeofcallplacke", Short.class) ,  new PK("callplace", String.class),
			new PK("sizeofclientnum", Short.class), new PK("clientnum", String.class),new PK("payafter", Byte.class),
			new PK("timealloc", Byte[].class, 14),
			//목적지Text,
			new PK("destinationlongtitude", Integer.class), new PK("destinationlatitude", Integer.class),
			new PK("destinationsizeofdestination", Short.class), new PK("destinationdestination", String.class)
			),
	/**
	 * Same two-field shape as CMD67CB: a short length, then the terminal number string.
	 */
	CMD68CB(new PK("sizeofterminalnumber", Short.class), new PK("terminalnumber", String.class)),
	
	//서버 배차호출 - 1차 - 배차
	CMDC69(new PK("allocindex", Integer.class), new PK("longitude", Integer.class), new PK("latitude", Integer.class),
			new PK("sizeofcallplace", Short.class) , new PK("callplace", String.class),
			new PK("sizeofcallplacedetail", Short.class), new PK("callplacedetail", String.class),
			new PK("sizeofclientnumber", Short.class) , new PK("clientnumber", String.class),
			new PK("payafter", Byte.class),new  PK("postionflag", Byte.class),  new PK("serverTime",Byte[].class, 14),
			////목적지Text,			
			new  PK("destinationlongtitude", Integer.class), 
			new  PK("destinationlatitude", Integer.class),
			new  PK("destinationsizeofdestination", Short.class), 
			new  PK("destinationdestination", String.class)
			),
	/**
	 * Same size-then-number shape as CMD62CB, with the number typed as Byte[] rather than String.
	 */
	CMDC69CB(new PK("sizeofterminalnumber", Short.class), new PK("terminalnumber", Byte[].class)),
	
	//근거리전송 - 2차 - 재배차
	CMD70(new PK("allocindex", Integer.class), new PK("sizeoffailreason", Short.class), new PK("failreason", Byte[].class)),
	/**
	 * Same two-field shape as CMD67CB and CMD68CB, with the number typed as String.
	 */
	CMD70CB(new PK("sizeofterminalnumber", Short.class), new PK("terminalnumber", String.class)),
	
	//호출 예약하는 부분
	CMDC72 (new PK("allocindex", Integer.class), new PK("longitude", Integer.class), new PK("latitude", Integer.class),
			new PK("sizeofcallplace", Short.class) , new PK("callplace", String.class),
			new PK("sizeofcallplacedetail", Short.class), new PK("callplacedetail", String.class),
			new PK("sizeofclientnumber", Short.class) , new PK("clientnumber", String.class),
			new PK("payafter", Byte.class),new  PK("postionflag", Byte.class)),
	/**
	 * Same two-field shape as CMD70CB, with the number typed as String.
	 */
	CMDC72CB(new PK("sizeofterminalnumber", Short.class), new PK("terminalnumber", String.class)),
	
	//대기리스트 받아오기 CMD 76  명령어들
	CMD76(PK.CMDCOMMON01 ,PK.PK_NULL),
	/**
	 * A short length followed by the waiting-list text.
	 */
	CMD76CB(new PK("sizeoflistofwaite",Short.class), new PK("listofwaite", String.class)),
	
	
	//할당번호 조회 CMD 42
	CMD42(PK.CMDCOMMON01,PK.PK_NULL),
	/**
	 * Here the size entry is an Integer, where the other sizeof entries around it are Short.
	 */
	CMD42CB(new PK("sizeofallocNumber",Integer.class), new PK("allocNumber", String.class)),
	
	//CMD(40번) 할당대기설정
	CMD40(PK.CMDCOMMON01, new PK("allocwiatcode", Byte.class)),
	/**
	 * A single int reply.
	 */
	CMD40CB(new PK("allicwaitnumber", Integer.class)),
	//(41번)할당 대기 자진해제
	CMD41(PK.CMDCOMMON01,PK.PK_NULL),
	/**
	 * A single byte reply flag.
	 */
	CMD41CB(new PK("isSuccess", Byte.class)),

	
	//서버에서 콜요청 가져가라 라고 보낼때
	CMDC75(new PK("allicwaitnumber",Integer.class)),
	/**
	 * With one PK[] argument only the varargs constructor applies, because the two-parameter form
	 * needs at least two arguments. The array is then copied as the whole layout, giving the six
	 * common entries alone.
	 */
	CMD75CB(PK.CMDCOMMON01), //일괄전송 콜이 많이 왔을 경우 알림을 전하기 위해 보낸다.
	
	//서버에서 대기리스트 변화
	CMD78CB(new PK("allicwaitnumber",Integer.class),
	new PK("areawaitnumber", Short.class)),
	//서버에서 대기위치 변화
	CMDC78(new PK("allicwaitnumber",Integer.class),
			new PK("areawaitnumber", Short.class)),
	
	//대기접수
	CMDB1(new PK("allocindex", Integer.class)),
	/**
	 * The common prefix followed by carstate and the int allocindex.
	 */
	CMDB1CB(PK.CMDCOMMON01, new PK("carstate", Byte.class), new PK("allocindex", Integer.class)),

	//대기접수 콜전송
	CMDB7(new PK("allocindex", Integer.class), new PK("longitude", Integer.class), new PK("latitude", Integer.class),
			new PK("sizeofcallplacke", Short.class) ,  new PK("place", String.class),
			new PK("sizeofplaceDetail", Short.class) , new PK("placeDetail", String.class),
			new  PK("destinationlongtitude", Integer.class), 
			new  PK("destinationlatitude", Integer.class),
			new  PK("destinationsizeofdestination", Short.class), 
			new  PK("destinationdestination", String.class),
			new PK("allocationType", Byte.class),
			new PK("sizeOfPassengerCallAddress", Short.class),
			new PK("passengerCallAddress", String.class),
			new PK("sizeOfTargetAddress", Short.class),
			new PK("TargetAddress", String.class),
			new PK("distanceWithPassenger", Short.class) ),
	/**
	 * The terminal number reply, extended with the allocindex it refers to.
	 */
	CMDB7CB(new PK("sizeofterminalnumber", Short.class), new PK("terminalnumber", String.class), new PK("allocindex", Integer.class)),
	
	//요금정산
	CMDE2(PK.CMDCOMMON01,  new PK("allocindex", Integer.class)),
	/**
	 * Another empty-body marker named "null".
	 */
	CMDE2CB(new PK("null", Boolean.class)),
	
	//CMD 32 기사 승차 설정/해제 	CMD 32
	CMDB2(PK.CMDCOMMON01 , new PK("callstate", Byte.class), new PK("allocindex", Integer.class), new PK("expectedtime", Integer.class)),
	/**
	 * Another empty-body marker named "null".
	 */
	CMDB2CB(new PK("null", Boolean.class)),
	
	//취소
	CMDB3(new PK("allocindex", Integer.class),new  PK("cancelCode", Byte.class), 
			new PK("sizeofcancelMessage", Short.class), new PK("cancelMessage", String.class)),
	/**
	 * The same three-field reply shape as CMDB7CB: length, terminal number, allocindex.
	 */
	CMDB3CB(new PK("sizeofterminalnumber", Short.class), new PK("terminalnumber", String.class), new PK("allocindex", Integer.class)),
	
	//배차 콜사전전송
	CMDB8(new PK("allocindex", Integer.class), new PK("longitude", Integer.class), new PK("latitude", Integer.class),
			new PK("sizeofcallplacke", Short.class) ,  new PK("callplace", String.class),
			new PK("sizeofplaceDetail", Short.class) , new PK("placeDetail", String.class),
			new PK("sizeofclientnum", Short.class), new PK("clientnum", String.class),
			new PK("sizeofCallerName", Short.class), new PK("CallerName", String.class),
			new PK("timerequest", Byte[].class, 14),new PK("payafter", Byte.class), 
			new PK("timealloc", Byte[].class, 14),
			new  PK("destinationlongtitude", Integer.class), 
			new  PK("destinationlatitude", Integer.class),
			new  PK("destinationsizeofdestination", Short.class), 
			new  PK("destinationdestination", String.class),
			new PK("allocationType", Byte.class),
			new PK("sizeOfPassengerCallAddress", Short.class),
			new PK("passengerCallAddress", String.class),
			new PK("sizeOfTargetAddress", Short.class),
			new PK("TargetAddress", String.class),
			new PK("distanceWithPassenger", Short.class)
			),
	/**
	 * The same three-field reply shape as CMDB7CB: length, terminal number, allocindex.
	 */
	CMDB8CB(new PK("sizeofterminalnumber", Short.class), new PK("terminalnumber", String.class), new PK("allocindex", Integer.class)),
	
	/**
	 * Entry for entry the same layout as CMDB8, built from separate PK instances, so changes to
	 * one list do not carry over to the other.
	 */
	CMDB9(new PK("allocindex", Integer.class), new PK("longitude", Integer.class), new PK("latitude", Integer.class),
			new PK("sizeofcallplacke", Short.class) ,  new PK("callplace", String.class),
			new PK("sizeofplaceDetail", Short.class) , new PK("placeDetail", String.class),
			new PK("sizeofclientnum", Short.class), new PK("clientnum", String.class),
			new PK("sizeofCallerName", Short.class), new PK("CallerName", String.class),
			new PK("timerequest", Byte[].class, 14),new PK("payafter", Byte.class), 
			new PK("timealloc", Byte[].class, 14),
			new  PK("destinationlongtitude", Integer.class), 
			new  PK("destinationlatitude", Integer.class),
			new  PK("destinationsizeofdestination", Short.class), 
			new  PK("destinationdestination", String.class),
			new PK("allocationType", Byte.class),
			new PK("sizeOfPassengerCallAddress", Short.class),
			new PK("passengerCallAddress", String.class),
			new PK("sizeOfTargetAddress", Short.class),
			new PK("TargetAddress", String.class),
			new PK("distanceWithPassenger", Short.class)
			),

	/**
	 * The same three-field reply shape as CMDB7CB.
	 */
	CMDB9CB(new PK("sizeofterminalnumber", Short.class), new PK("terminalnumber", String.class), new PK("allocindex", Integer.class)),
	
	
	//근거리 전송
	CMDB0(new PK("allocindex",Integer.class), new PK("sizeoffailreason", Short.class), new PK("failreason", Byte[].class)),
	/**
	 * The same three-field reply shape as CMDB7CB.
	 */
	CMDB0CB(new PK("sizeofterminalnumber", Short.class), new PK("terminalnumber", String.class), new PK("allocindex", Integer.class)),
	/**
	 * Frame suffix: a single byte.
	 */
	TAIL(new PK("Tail", Byte.class));
	
	/**
	 * Ordered descriptors for this constant. The array is shared, so a change made through
	 * getPacket is seen by every later user of the constant.
	 */
	PK[] packet;
	PKACKItem(PK... packet)
	{
		// Copies the varargs elements into a new array, so a shared array such as CMDCOMMON01
		// passed here alone is not itself stored.
		this.packet = Arrays.asList(packet).toArray(new PK[0]);
	}
	/**
	 * Puts the common entries first and the extras after them in argument order. For example,
	 * CMD61 gets 6 common entries plus PK_NULL, 7 in all.
	 */
	PKACKItem(PK[] common, PK... packet)
	{
		List<PK> pkList= new ArrayList<PK>();
		// A null or empty common array adds nothing, leaving only the extras.
		if(common != null && common.length > 0)
		{
			for(int i =0 , n = common.length; i < n; i++)
			{
				pkList.add(common[i]);				
			}
		}
			
		// Varargs is only null if null is passed explicitly. No constant here does that.
		if(packet != null && packet.length > 0)
		{
			for(int i =0 , n = packet.length; i < n; i++)
			{
				pkList.add(packet[i]);				
			}
		}
		// The field stays null when both inputs are empty. Every call to this constructor here
		// passes the six-entry common prefix, so none ends null.
		this.packet = null;
		if(pkList.size()>0)
			this.packet = new PK[pkList.size()];
		if(pkList.size() > 0)
		{
			// toArray fills the presized array in place, because its length equals the list size.
			this.packet = pkList.toArray(this.packet);
		}
	}
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public PK[] getPacket() {
		return packet;
	}
}
