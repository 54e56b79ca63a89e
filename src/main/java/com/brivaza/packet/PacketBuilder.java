/*
 * Converts between objects and byte packets using the field layout of a PKService, which lists PK
 * entries (field name, Java type, fixed size) grouped in PKACKItem items. Outgoing objects are
 * turned into a Gson JSON tree, their body size is summed per field type, and each field is
 * written in layout order into a buffer of that size. Shorts and ints go out little-endian.
 * Incoming bytes are read back in the same order into a map and returned as JSON. A length read
 * from an Integer or Short field sets how many bytes the next String field takes.
 */
package com.brivaza.packet;

import android.log.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import util.Logging;
import util.UTILString;

public class PacketBuilder {
	private static String TAG = PacketBuilder.class.getSimpleName();
	
	/**
	 * Takes the byte at index 4 as the command code, so the array needs at least five bytes.
	 */
	public PKService findEachCmdAtData(byte[] toServer,boolean isCb){
		  return findEachCmdAtCode(toServer[4],isCb);	  
	}
	
	/**
	 * Returns the first PKService in declaration order whose command code and isCb flag both
	 * match, or null if none does.
	 */
	public PKService findEachCmdAtCode(byte cmd,boolean isCb){
		PKService ret=null;
		  for(PKService service: PKService.values()){
			  if(service.getCmd()==cmd && (service.isCb()==isCb)){
				  ret = service;
				  break;
			  }
		  }
		  return ret;	  
	}
	
	
	/**
	 * Sums the encoded width of every non-null field in layout order. Byte counts 1, Short 2,
	 * Integer 4 and GPSFormat its SIZE. Byte[] and String count their array length or their
	 * string's byte length. For example, a Byte, a Short and the String "abc" give 1+2+3 = 6. Any
	 * exception, such as a null jObj when obj does not serialize to a JSON object, is logged and
	 * the sum reached so far is returned.
	 */
	public short fromObjectCalculateBodySize(Object obj,PKService pkService){
		int totalBodyLen=0;
		int typeByteBygetField =1;
		int typeShortBygetField =2;
		int typeIntegerBygetField =4;
		Log.log(getClass(), "######데이타 사이즈 생성");
		Log.log(getClass(), "CODE:CLS["+pkService.getCls().getName()+"] ");
		JsonObject jObj=null;
		try {
			jObj=new Gson().toJsonTree(obj).getAsJsonObject();				
		}catch(Exception ex){
			Logging.TraceLog(getClass(), "######JSON eRR #"+ex.getMessage());
		}
		try {
			for(PKACKItem item :pkService.getPkarray()){
				for(PK pk:item.getPacket()){
					JsonElement element =jObj.get(pk.getField());
					if(element!=null && !element.isJsonNull()){
						if(pk.getType().equals(Byte[].class) || pk.getType().equals(String.class)){
							if(element.isJsonArray()){
								JsonArray array=element.getAsJsonArray();
								for (int i = 0; i < array.size(); i++) {
									totalBodyLen +=1;
									// The short cast after each add wraps any total above 32767 to
									// a negative value.
									totalBodyLen=(short) totalBodyLen;
								}	
							}else{
								if (element.getAsString()==null)	continue;
								// Counts bytes in the platform default charset, not characters, so
								// multi-byte characters add more than one each.
								totalBodyLen +=element.getAsString().getBytes().length;											
								totalBodyLen=(short) totalBodyLen;
							}
							continue;
						}else if(pk.getType().equals(Byte.class)){
							totalBodyLen +=typeByteBygetField;
							totalBodyLen=(short) totalBodyLen;
							continue;
						}else if(pk.getType().equals(Short.class)){
							totalBodyLen +=typeShortBygetField;
							totalBodyLen=(short) totalBodyLen;
							continue;
						}else if(pk.getType().equals(Integer.class)){
							totalBodyLen +=typeIntegerBygetField;
							totalBodyLen=(short) totalBodyLen;
							continue;
						}else if(pk.getType().equals(GPSFormat.class)){
							totalBodyLen +=GPSFormat.SIZE;//gps format 사이즈
							totalBodyLen=(short) totalBodyLen;
							continue;
						}else{
							
						}
					}else{
						continue;
					}
				}
			}
		}catch(Exception ex){
			Logging.TraceLog(getClass(), "######싸이즈 정하다 죽어보리네..젠장..이다. eRR #"+ex.getMessage());
		}
		Log.log(getClass(), "######DATASZIZE totalBodyLen #"+totalBodyLen);
		return (short)totalBodyLen;
	}
	
	/**
	 * 데이터 싸이즈 계산후 다시 한번 Body에 대입
	 */
	public byte[] fromObjectToPacketByteArrayWithSize(PKRoot obj,PKService pkService){
	// The size must be stored before encoding, because fromObjectToPacketByteArray sizes its
	// buffer from getDataLen.
	short size=fromObjectCalculateBodySize(obj, pkService);		
	obj.setDataLen(size);
	return fromObjectToPacketByteArray(obj, pkService);
	}
	
	/**
	 * Needs a PKRoot with its data length already set. Any other object leaves pkRoot null, the
	 * allocation throws, and the method returns null.
	 */
	public byte[] fromObjectToPacketByteArray(Object obj,PKService pkService){
		byte[] packet =null;
		PKRoot pkRoot= null; 
		JsonObject jObj=null;
		if(obj instanceof PKRoot){
			pkRoot=(PKRoot) obj;
		}
		try {
			jObj=new Gson().toJsonTree(obj).getAsJsonObject();
			Logging.TraceLog(getClass(), "DATA: "+new Gson().toJson(jObj));
		}catch(Exception ex){
			Logging.TraceLog(getClass(), "######JSON eRR #"+ex.getMessage());
		}			
		try {
			// If the fields need more room than getDataLen, the put that overflows throws. That
			// field is then logged and skipped by the per-field catch.
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(pkRoot.getDataLen());
			for(PKACKItem item :pkService.getPkarray()){
				for(PK pk:item.getPacket()){
						JsonElement element =jObj.get(pk.getField());
					// Each field has its own try, so a null or wrongly typed element drops only
					// that field and encoding goes on with the next one.
					try{
		
							if(pk.getType().equals(Byte[].class)){
								JsonArray array=element.getAsJsonArray();
								if (array!=null && array.size()>0) {
									for (int i = 0; i < array.size(); i++) {
										byteBuffer.put(array.get(i).getAsByte());
									}								
								}
								
							}else if(pk.getType().equals(String.class)){
								Log.log(getClass(), "element. "+element);								
								if (element!=null){
									Log.log(getClass(), "element.isJsonArray() "+element.isJsonArray());
									if(element.isJsonArray()){
										JsonArray array=element.getAsJsonArray();									
										Log.log(getClass(), " array "+array);
										if (array!=null && array.size()>0) {											
											for (int i = 0; i < array.size(); i++) {
												byteBuffer.put(array.get(i).getAsByte());
											}							
										}
									}else{
										if (element.getAsString()==null){
											Log.log(getClass(), "\t is null");
										}else{
											byte[] valByte=element.getAsString().getBytes();
											if (valByte!=null && valByte.length>0){
												byteBuffer.put(valByte);
											}
										}
										
									}
								}								
							}else if(pk.getType().equals(Byte.class)){
								byteBuffer.put(element.getAsByte());
							}else if(pk.getType().equals(Short.class)){
								// shortToShortSize byte-swaps the value, and the big-endian buffer
								// then writes the swapped bytes. For example, 0x1234 becomes
								// 0x3412 and goes out as 34 12, which is little-endian.
								byteBuffer.putShort(shortToShortSize(element.getAsShort(),ByteOrder.LITTLE_ENDIAN));
							}else if(pk.getType().equals(Integer.class)){
								byteBuffer.putInt(IntegerToIntegerSize(element.getAsInt(),ByteOrder.LITTLE_ENDIAN));
							}else if(pk.getType().equals(GPSFormat.class)){
								GPSFormat gpsF=null;
								gpsF=new Gson().fromJson(element, GPSFormat.class);
								byteBuffer.put(gpsF.toByte());
							}else{
								
							}
						
					}catch(Exception ex){
						Logging.TraceLog(getClass(), "err  in for ..."+ex.getMessage());
					}
					
				}
			}
			ArrayList<String> list= new ArrayList<String>();
			
			// After the flip the limit equals the bytes actually written, so the returned array
			// can be shorter than getDataLen.
			byteBuffer.flip();//즉 position값을 0으로 만들어 주어서 limit 값부터 정해놓은 값까지 읽어낸다
			packet = new byte[byteBuffer.limit()];
		    for (int i = 0; i < byteBuffer.limit(); i++) {
		    	packet[i] = byteBuffer.get(i);
		    	// Every byte is also collected as a hex string, and any 0x7D other than the last
		    	// byte is logged.
		    	String hex =String.format("%02x ", byteBuffer.get(i)&0xff);
		    	list.add(hex);
		    	if ((i<(byteBuffer.limit()-1))){
		    		if(hex.trim().equalsIgnoreCase("7D") || hex.trim().equalsIgnoreCase("7d")){
		    			Logging.TraceLog(getClass(),"OMG 7D!!! :"+hex+" i: "+i);
		    		}
		    	}
		    }
		    byteBuffer.compact(); // 버퍼의 position 상태를 정리해 준다
			byteBuffer.clear();
		    
		}catch(Exception ex){
			Logging.TraceLog(getClass(), "ByteArray err"+ex.getMessage());
		}
		return packet;
	}
	/**
	 * Decodes the bytes field by field in layout order into a map of field name to value and
	 * returns that map as JSON. A read past the end stops decoding, but the fields already read
	 * are still returned. With a null pkService the map stays empty, so "{}" is returned before
	 * the log line throws.
	 */
	public String toReceivePacketToObject(byte[] receivePacket,PKService pkService){
		String jsonString =null;
		try {
			int lenghOfData =0;
			HashMap<String, Object> values = new HashMap<String, Object>();
			if(pkService!=null && pkService.getCls()!=null){
				ByteBuffer byteBuffer = ByteBuffer.allocateDirect(receivePacket.length);
				byteBuffer.put(receivePacket);
				byteBuffer.flip();
				try {
					Log.log(getClass(), "pkService "+pkService);
					for(PKACKItem item :pkService.getPkarray()){
						for(PK pk:item.getPacket()){
							if(pk.getType().equals(Byte[].class)){
								if(pk.getSize()>0){
									// Byte[] fields always take exactly pk.getSize() bytes. A size
									// of zero reads nothing and stores no entry.
									byte [] buffer = new byte[pk.getSize()];
									byteBuffer.get(buffer);  
									values.put(pk.getField(), buffer);									
								}							
								// Resetting the length means a length field applies only to the
								// String field that comes right after it.
								lenghOfData = 0;
							}else if(pk.getType().equals(String.class)){
									// String fields have no fixed size. They take lenghOfData
									// bytes from the preceding Integer or Short field, and with no
									// positive length they read nothing. For example, a Short read
									// as 03 00 gives 3, so the next String takes 3 bytes.
									if(lenghOfData>0){
										byte [] buffer = new byte[lenghOfData];
										byteBuffer.get(buffer);  
										values.put(pk.getField(), buffer);										
									}											
								lenghOfData = 0;
							}else if(pk.getType().equals(Byte.class)){
								byte buffer = byteBuffer.get();
								values.put(pk.getField(), buffer);
							}else if(pk.getType().equals(Integer.class)){
								byte [] buffer = new byte[4];
								byteBuffer.get(buffer);  
								lenghOfData = byteToInt(buffer,ByteOrder.LITTLE_ENDIAN);
								values.put(pk.getField(), lenghOfData);								
							}else if(pk.getType().equals(Short.class)){
								byte [] buffer = new byte[2];
								byteBuffer.get(buffer);  
								// The decoded short is widened to int, so it is stored in the map
								// as an Integer. A negative value such as FF FF (-1) means the
								// following String is skipped.
								lenghOfData = byteToShort(buffer,ByteOrder.LITTLE_ENDIAN);
								values.put(pk.getField(), lenghOfData);								
							}else if(pk.getType().equals(GPSFormat.class)){
								GPSFormat gps= new GPSFormat();								
								gps.fromByteBuffer(byteBuffer);
								values.put(pk.getField(), gps);										
							}
							
									Object value =values.get(pk.getField());
										if (value!=null){				
											 if (value instanceof byte[]){
												byte[] bytes= (byte[])value;
													Log.log(getClass()," \t\t\t"+UTILString.getStringEUCKR(bytes));
													Log.log(getClass()," \t\t\t"+UTILString.getStringEUCKx67x68x69(bytes));
													Log.log(getClass()," \t\t\t:["+Arrays.toString(bytes)+"]");
											 }
										}								
							}
					}
				}catch(Exception ex){
					Logging.TraceLog(getClass(), "### 받은데이타 객체로 만들기 오류 발생 byte to json string convert ERR "+ex.getMessage());
				}
			}
			// Gson writes the byte[] values as JSON arrays of numbers, not as text.
			jsonString = new Gson().toJson(values);
			Log.log(getClass(), "##############################################");
			Log.log(getClass(), "### pkService.getCls() "+pkService.getCls().getSimpleName());
			Log.log(getClass(), "##############################################");
		}catch(Exception ex){
			Logging.TraceLog(getClass(), "### toReceivePacketToObjectbyte to json string convert ERR "+ex.getMessage());
		}
		return jsonString;
	}

	
	/**
	 * Reads four bytes in the given order. For example, 01 00 00 00 little-endian gives 1. Fewer
	 * than four bytes make getInt throw.
	 */
	public static int byteToInt(byte[] buffer,ByteOrder endian) {
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.order(endian);
		bb.put(buffer);
		bb.flip();
		return bb.getInt();
	}
	
	public static short byteToShort(byte[] buffer,ByteOrder endian) {
                ByteBuffer bb = ByteBuffer.allocate(2);
                bb.order(endian); 
                bb.put(buffer);
                bb.flip();  
                return bb.getShort();    
	}
	
	/**
	 * Writes num big-endian, then reads the same bytes back in the given order. With LITTLE_ENDIAN
	 * this swaps them: 0x1234 gives 0x3412, and BIG_ENDIAN returns num unchanged.
	 */
	public static short shortToShortSize(short num,ByteOrder endian) {		
		byte[] buffer = new byte [2];
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.putShort(num);                
		bb.flip(); 
		bb.get(buffer);
		bb.order(endian); 
		bb.flip(); 
		bb.position(0); 
		bb.put(buffer);
		bb.flip();
		return bb.getShort();    
	}
	
	/**
	 * Works like shortToShortSize over four bytes: 0x01020304 with LITTLE_ENDIAN gives 0x04030201.
	 */
	public static int IntegerToIntegerSize(int num,ByteOrder endian) {		
		byte[] buffer = new byte [4];
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.putInt(num);                
		bb.flip(); 
		bb.get(buffer);
		bb.order(endian); 
		bb.flip(); 
		bb.position(0); 
		bb.put(buffer);
		bb.flip();
		return bb.getInt();    
	}
	

}
