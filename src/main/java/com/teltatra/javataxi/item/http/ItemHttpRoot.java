package com.teltatra.javataxi.item.http;

/**
 * Fields every HTTP response carries. Gson fills them by name: success is "0" when the request
 * worked, message is the text to show when it did not.
 */
public class ItemHttpRoot {
	String success;
	String message;

	/**
	 * Compare as text: "0" means success. The value is null when the response had no such field.
	 */
	public String getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
