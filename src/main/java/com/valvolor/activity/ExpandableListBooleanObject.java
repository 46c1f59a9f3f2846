package com.valvolor.activity;

/**
 * Wraps one boolean flag behind a matching setter and getter.
 */
public class ExpandableListBooleanObject 
{
	public boolean fucus;
	
	public void setfucus(boolean f)
	{
		fucus = f;
	}
	public boolean getfucus()
	{
		return fucus;
	}
}
