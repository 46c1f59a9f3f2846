/*
 * Holds three strings filled by setters; there are no getters, and the fields have package access
 * only.
 */
package com.valvolor.myclass;

/**
 * 协议内容: the user name, real name and id card number the server returns for a class. Only set;
 * nothing reads them back.
 */
public class MyClassObject_Details_Content_Agreement 
{
	String username;
	String name;
	String idcard;
	
	public void setusername(String username)
	{
		this.username = username;
	}
	public void setname(String name)
	{
		this.name = name;
	}
	public void setidcard(String idcard)
	{
		this.idcard = idcard;
	}
}
