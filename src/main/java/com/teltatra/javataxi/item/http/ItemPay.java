/*
 * Holds a payment result. Unlike the other response types here, it does not extend ItemHttpRoot.
 * Only the result code, message, amount and auth date have getters; the remaining fields are
 * reachable only within the package.
 */
package com.teltatra.javataxi.item.http;

public class ItemPay {

	public String getResultCode()
	{
		return ResultCode;
	}

	public String getResultMsg()
	{
		return ResultMsg;
	}

	public String getAmt()
	{
		return Amt;
	}

	public String getAuthDate()
	{
		return AuthDate;
	}

	public boolean getisPay() {
		return isPay;
	}

	public void setisPay(boolean isPay) {
		this.isPay = isPay;
	}

	String ResultCode;
	String ResultMsg;
	String PayMethod;
	String MID;
	String Amt;
	String AuthDate;
	String AuthCd;
	String TID;
	String Moid;
	String BuyerName;
	String GoodsName;
	String MallUserID;
	String CardNo;
	String IssuerCardCd;
	String IssuerCardNm;

	String MchNo;
	String VerifyValue;
	String MallReserved;

	/**
	 * This is a local flag, false until setisPay is called. It is independent of ResultCode.
	 */
	boolean isPay = false;
}
