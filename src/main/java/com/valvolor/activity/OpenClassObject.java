/*
 * Holds six string fields that are set and read through paired accessors with no validation; each
 * field stays null until its setter is called.
 */
package com.valvolor.activity;

public class OpenClassObject {
	String teacher;
	String name;
	String url;
	String img;
	String num;
	String listType;

	public void setlistType(String listType) {
		this.listType = listType;
	}
	public void setnum(String num) {
		this.num = num;
	}
	public void setimg(String img) {
		this.img = img;
	}
	public void seturl(String url) {
		this.url = url;
	}
	public void setname(String name) {
		this.name = name;
	}
	public void setteacher(String teacher) {
		this.teacher = teacher;
	}

	public String getlistType() {
		return listType;
	}
	public String getnum() {
		return num;
	}
	public String getimg() {
		return img;
	}
	public String geturl() {
		return url;
	}
	public String getname() {
		return name;
	}
	public String getteacher() {
		return teacher;
	}
}
