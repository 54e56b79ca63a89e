package com.brivaza.dao;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Columns shared by every table. ORMLite reads the fields of this superclass as well, so each DAO
 * table has id, code, cmdBody, date and userId; queries use these field names as column names.
 */
public class DAORoot {

	/**
	 * The database assigns the id on create; until then it is 0.
	 */
	@DatabaseField(generatedId = true)
	int id;
	/**
	 * Command code of the packet the row was made from, e.g. 0x64 for a message, 0xB8 for a call.
	 */
	@DatabaseField
	byte code;
	/**
	 * JSON body of that packet.
	 */
	@DatabaseField
	String cmdBody;
	/**
	 * Creation time of the row; nothing sets it later, and rows read back get the stored value.
	 */
	@DatabaseField
	Date date = new Date();
	@DatabaseField
	int userId;

	public int getId() {
		return id;
	}

	public byte getCode() {
		return code;
	}

	public void setCode(byte code) {
		this.code = code;
	}

	public String getCmdBody() {
		return cmdBody;
	}

	public void setCmdBody(String cmdBody) {
		this.cmdBody = cmdBody;
	}

	public Date getDate() {
		return date;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * The shared columns as one line of text, for logs.
	 */
	public String getString() {
		// Masking with 0xFF prints a code above 0x7F as two digits: (byte) 0xB8 gives "b8", not
		// "ffffffb8".
		return getClass().getSimpleName() + "{id=" + id + ", code=0x" + Integer.toHexString(code & 0xFF)
				+ ", userId=" + userId + ", date=" + date + ", cmdBody=" + cmdBody + "}";
	}
}
