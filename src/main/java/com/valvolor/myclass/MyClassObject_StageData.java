/*
 * Stores one review stage entry as four strings (name, count, id and owning class id), each set
 * and read unchanged and null until assigned.
 */
package com.valvolor.myclass;

public class MyClassObject_StageData 
{
	String review_name;
	/**
	 * The count is kept as text, so callers parse it themselves and must handle null.
	 */
	String review_num;
	String review_id;
	String review_class_id;
	
	public void setreview_name(String review_name)
	{
		this.review_name= review_name;
	}
	public void setreview_num(String review_num)
	{
		this.review_num = review_num;
	}
	public void setreview_id(String review_id)
	{
		this.review_id = review_id;
	}
	public void setreview_class_id(String review_class_id)
	{
		this.review_class_id = review_class_id;
	}
	
	public String getreview_name()
	{
		return review_name;
	}
	public String getreview_num()
	{
		return review_num;
	}
	public String getreview_id()
	{
		return review_id;
	}
	public String getreview_class_id()
	{
		return review_class_id;
	}
	
	
}
