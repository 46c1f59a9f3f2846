package com.valvolor.activity;

/**
 * Holds one banner's image url and link target; HomeActivity.setBanner reads both by index.
 */
public class BannerObject 
{
	public String url;
	public String link;
	
	public void seturl(String url)
	{
		this.url = url;
	}
	public void setlink(String link)
	{
		this.link = link;
	}
	
	public String geturl()
	{
		return url;
	}
	public String getlink()
	{
		return link;
	}
	
}
