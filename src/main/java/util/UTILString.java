/*
 * Static string helpers: colour one word inside a string resource, decode EUC-KR bytes (directly
 * or after inverting every byte), format Date values with fixed SimpleDateFormat patterns, scale
 * an integer coordinate, and read the device's line number as digits only. Most methods catch
 * their own exceptions and return "", null or 0 instead of throwing. When the static GooGle flag
 * is true, the phone number result is replaced with a fixed string.
 */
package util;

import android.content.Context;
import android.log.Log;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UTILString {

	
	
	/**
	 * When true, getDeviceCDMANumber returns "01000000000" whatever the device reports.
	 */
	public static boolean GooGle = false;
	/*
	 대상 텍스트 뷰, 문자열 리소스 ID, 일치하는 단어, 표시할 색상을 전달하면
	 문자열 리소스 안의 일치하는 단어를 해당 색상으로 표시합니다.
	 */
	public static void doUpdateTextColorSpanner(TextView t, int strID, String matchString, int textColor )
	{
		if ( t == null || t.getContext() == null )
			return;
		
		try
		{
			String myFormatString = t.getContext().getString(strID);
			//  찾는다.
			int startIndex = myFormatString.indexOf(matchString);
			// 단어 길이를 가져온다.
			int endIndex = matchString.length();
		
			Spannable WordToSpan = new SpannableString(myFormatString);
			// For resource text "Call 3 min" and match "3", startIndex is 5 and the span covers 5
			// to 6. If the word is missing, indexOf gives -1, setSpan throws, the catch drops the
			// exception and the TextView keeps its old text.
			WordToSpan.setSpan(new ForegroundColorSpan(textColor), startIndex, endIndex + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			t.setText(WordToSpan);
		}
		catch(Exception e)
		{
		}
	}
	
	
	public static String getStringEUCKR(byte[] text) {
		if ( text == null || text.length == 0 )
			return "";
		
		String str = null;
		try 
		{
			// An unsupported charset or decoding error is logged and returns null. Only null or
			// empty input returns "".
			str = new String(text, "EUC-KR");
		} catch (Exception e) {
			String err = e.getMessage();
			Log.log(UTILString.class, " err getStringEUCKR" + err);
		}

		return str;

	}
	
	
	public static String getStringEUCKx67x68x69(byte[] s) {
		
		// Null input returns "", while an empty array decodes to "". Errors are logged and return
		// null.
		if ( s == null)
			return "";
		
		String str = null;
		try {
			
			byte []buff = new byte[s.length];
			
			for ( int i = 0; i < s.length; i++ )
				buff[i] = (byte) s[i];
			
			// XOR with 0xFF inverts every bit of each byte before EUC-KR decoding. For example,
			// 0x3C becomes 0xC3.
			for ( int i = 0; i < s.length; i++ )
				buff[i] = (byte) ( buff[i] ^ 0xFF);
			

			str = new String(buff, "EUC-KR");
		} catch (Exception e) 
		{
			String err = e.getMessage();
			Log.log(UTILString.class, " err getStringEUCKx67x68x69 " + err);
		}

		return str;
	}
	
	
	public static String getStringDateTime(Date date) {
		String st = null;
		
		try {
			// Produces text such as "2000:01:02-03:04:05". A null date makes format throw, and the
			// empty catch turns that into null, as in the other format helpers below.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd-HH:mm:ss");
			st = sdf.format(date);
		} catch (Exception e) {
		}
		return st;
	}

	public static String getStringHHMMSS(Date date) {
		String st = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
			st = sdf.format(date);
		} catch (Exception e) {
		}
		return st;
	}

	public static String getStringHH(Date date) {
		String st = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("HH");
			st = sdf.format(date);
		} catch (Exception e) {
		}
		return st;
	}

	public static String getStringMM(Date date) {
		String st = null;
		try {
			// The pattern "MM" is month of year, so January gives "01", not minutes.
			SimpleDateFormat sdf = new SimpleDateFormat("MM");
			st = sdf.format(date);
		} catch (Exception e) {
		}
		return st;
	}

	public static String getStringSS(Date date) {
		String st = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("ss");
			st = sdf.format(date);
		} catch (Exception e) {
		}
		return st;
	}
	
	
	public static int getMAPBesellToWGS84(int x) {
		double d = 0;
		try {
			// Divides by 360000, rounds to six decimals through the US-locale DecimalFormat, then
			// scales by 1000000 and truncates. For example, x = 45000000 gives 125.0 and then
			// 125000000. Any exception returns 0.
			d = x / 360000d;
			DecimalFormat form = new DecimalFormat("####.######", DecimalFormatSymbols.getInstance(Locale.US));
			d = new BigDecimal(form.format(d)).doubleValue();
		} catch (Exception e) {
			return 0;
		}
	
		return (int) (d * 1000000);
	}
	
	
	public static String getDeviceCDMANumber(Context context) {
		if ( context == null)
			return "";
		
		String ret = "";
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// 두 권한이 모두 없으면 번호를 읽지 않는다.
		if ( ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_NUMBERS") != 0
				&& ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != 0 )
			return "";
		
		String number = tm.getLine1Number();        //전화번호 요청
		if(number != null){
			try {
				// The +82 prefix becomes 0 and then every non-digit is removed, so "+82
				// 10-1234-5678" becomes "01012345678". A null number leaves ret empty.
				number = number.replaceAll("\\+82","0");         //국가번호 제거
				number = number.replaceAll("[^0-9]", "");     //특수문자 제거, 숫자만 남긴다.
				ret = number;
			} catch (Exception e) {
			}
		}
		
		if ( GooGle == true )
			ret =  "01000000000";
		
		return  ret;
	}
}
