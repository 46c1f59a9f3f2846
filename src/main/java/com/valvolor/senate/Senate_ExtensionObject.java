/*
 * Plain holder for one class from the extension class fetch; every field is a String set and read
 * through matching accessors, with no checks.
 */
package com.valvolor.senate;

public class Senate_ExtensionObject {
	public String valid, statue, class_id, end_date, title,category_name,study_progress,course_progress,start_date;

	public void setvalid(String valid){
		this.valid=valid;
	}
	public void setstatue(String statue){
		this.statue=statue;
	}
	public void setclass_id(String class_id){
		this.class_id=class_id;
	}
	public void setend_date(String end_date){
		this.end_date=end_date;
	}
	public void settitle(String title){
		this.title=title;
	}
	public void setcategory_name(String category_name){
		this.category_name=category_name;
	}
	public void setstudy_progress(String study_progress){
		this.study_progress=study_progress;
	}
	public void setcourse_progress(String course_progress){
		this.course_progress=course_progress;
	}
	public void setstart_date(String start_date){
		this.start_date=start_date;
	}
	
	
	public String getvalid(){
		return valid;
	}
	public String getstatue(){
		return statue;
	}
	/**
	 * The extension fragment sends this id in its request and skips the request when it is "0".
	 */
	public String getclass_id(){
		return class_id;
	}
	public String getend_date(){
		return end_date;
	}
	/**
	 * Titles fill the class picker, so their order must match the list for picked row i to map to
	 * this object.
	 */
	public String gettitle(){
		return title;
	}
	public String getcategory_name(){
		return category_name;
	}
	public String getstudy_progress(){
		return study_progress;
	}
	public String getcourse_progress(){
		return course_progress;
	}
	public String getstart_date(){
		return start_date;
	}
	
}
