/*
 * Describes one menu entry: a title (numeric or text), a resource id, a width and height, a class
 * and a pop flag. Callers choose which of the two constructors to use.
 */
package com.teltatra.javataxi.item;

public class UIItemMenu {

	boolean pop = false;
	
	public UIItemMenu(int nTitle, int resId, int width, int height, Class cls, boolean pop) {
		this.nTitle = nTitle;
		this.resId = resId;
		this.width = width;
		this.height = height;
		this.cls = cls;
		this.pop = pop;
	}
	/**
	 * Text-title variant: nTitle, width and height stay 0, so callers using this form should read
	 * getTitle rather than getnTitle or the size getters.
	 */
	public UIItemMenu(String title, int resId, Class cls, boolean pop) {
		this.title = title;
		this.resId = resId;
		this.cls = cls;
		this.pop = pop;
	}

	public int getnTitle() {
		return nTitle;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public boolean isPop() {
		return pop;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	public Class getCls() {
		return cls;
	}
	
	int nTitle;
	int resId;
	int width;
	int height;
	Class cls;
	String title;
}
