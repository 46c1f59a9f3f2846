/*
 * Plain holder for one extension record in the record list; its five String fields are set and
 * read through accessors with no checks, and setSubtime and getSubtime use sub_time.
 */
package com.valvolor.senate;

public class Senate_Extension_recordObject {
	public String id,zy,sub_time,title,days;
	
	public void setId(String id){
		this.id=id;
	}
	public void setZy(String zy){
		this.zy=zy;
	}
	public void setSubtime(String sub_time){
		this.sub_time=sub_time;
	}
	public void setTitle(String title){
		this.title=title;
	}
	public void setDays(String days){
		this.days=days;
	}
	
	
	
	public String getId(){
		return id;
	}
	public String getZy(){
		return zy;
	}
	public String getSubtime(){
		return sub_time;
	}
	public String getTitle(){
		return title;
	}
	public String getDays(){
		return days;
	}
	
	
	
}
