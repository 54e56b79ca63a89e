package com.brivaza.packet;

/**
 * Reply body for command 0x78. It carries the same two waiting counts as PRCMD78, but in a
 * separate class so it can be serialized with the PK78CB layout.
 */
public class PRCMD78CB extends PSRoot {

	/**
	 * 서비스 그룹에 등록된 모든 호출의 대기 수량(잡히호출등)
	 */
	int allicwaitnumber;

	/**
	 * 등록된 지점별 대기차량 수량
	 */
	int areawaitnumber;

	@Override
	public byte setCommandCode() {
		return 0x78;
	}

	public int getAllicwaitnumber() {
		return allicwaitnumber;
	}

	public void setAllicwaitnumber(int allicwaitnumber) {
		this.allicwaitnumber = allicwaitnumber;
	}

	public int getAreawaitnumber() {
		return areawaitnumber;
	}

	public void setAreawaitnumber(int areawaitnumber) {
		this.areawaitnumber = areawaitnumber;
	}

}
