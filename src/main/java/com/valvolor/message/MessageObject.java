/*
 * A plain holder for one message, with every field kept as a String and reached through setters
 * and getters. The list screen and the detail screen read id, title, content and activityUrl from
 * instances held in MyDB.dbMessageList.
 */
package com.valvolor.message;

public class MessageObject {
	String id;							//id
	String title;						//標題
	String mabstract;					//摘要
	String content;						//内容
	String pictureUrl;					//圖片連結
	String activityUrl;					//活動連結
	String status;						//狀態
	String time;						//時間
	
	/**
	 * Setters store the value as given, with no checks, so any field can stay null until it is
	 * set.
	 */
	public void setId(String id){
		this.id=id;
	}
	public void settitle(String title){
		this.title=title;
	}
	public void  setmabstract(String mabstract){
		this.mabstract=mabstract;
	}
	public void setcontent(String content){
		this.content=content;
	}
	public void setpictureUrl(String pictureUrl){
		this.pictureUrl=pictureUrl;
	}
	public void setactivityUrl(String activityUrl){
		this.activityUrl=activityUrl;
	}
	public void setstatus(String status){
		this.status=status;
	}
	public void settime(String time){
		this.time=time;
	}
	
	
	
	public String getId(){
		return id;
	}
	public String gettitle(){
		return title;
	}
	public String getmabstract(){
		return mabstract;
	}
	public String getcontent(){
		return content;
	}
	public String getpictureUrl(){
		return pictureUrl;
	}
	public String getactivityUrl(){
		return activityUrl;
	}
	public String getstatus(){
		return status;
	}
	public String gettime(){
		return time;
	}
	
}
