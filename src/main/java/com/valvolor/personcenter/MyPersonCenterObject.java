/*
 * Plain holder for one user's profile values: public fields, each paired with a setter and getter
 * that write or read it directly with no checks, so null or empty strings pass through unchanged.
 */
package com.valvolor.personcenter;

public class MyPersonCenterObject {
	public String username ;
	public String group;
	public boolean BLvip;
	public String zd;
	public String zy;
	public String img;
	public void setVip(boolean BLvip){
		this.BLvip = BLvip;
	}
	public void setUserName(String username){
		this.username = username;
	}
	public void setUserGroup(String group){
		this.group = group;
	}
	/**
	 * setZaoDian and getZaoDian use zd, while setUserZaoYuan and getUserZaoYuan use zy.
	 */
	public void setZaoDian(String zd){
		this.zd = zd;
	}
	public void setUserZaoYuan(String zy){
		this.zy = zy;
	}
	public void setUserImg(String img){
		this.img = img;
	}
	public String getUserName(){
		return this.username;
	}
	public String getUserGroup(){
		return this.group;
	}
	public String getZaoDian(){
		return this.zd;
	}
	public String getUserZaoYuan(){
		return this.zy;
	}
	public String getUserImg(){
		return this.img;
	}
	public boolean getVip(){
		return this.BLvip;
	}
}
