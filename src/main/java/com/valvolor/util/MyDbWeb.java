/*
 * Builds the login, mobile and forum addresses with a channel tag taken from LoginTAG.
 */
package com.valvolor.util;

public class MyDbWeb {

	public static String[] LoginTAG = {"APP-zdwx-zdwx", "APP-zdwx-wdj", "APP-zdwx-91", "APP-zdwx-jf", "APP-zdwx-yyh", 
                                        "APP-zdwx-tx", "APP-zdwx-xm", "APP-zdwx-mmy", "APP-zdwx-360", "APP-zdwx-az"};
	public static String APP_TAG = LoginTAG[0];
	/**
	 * APP_TAG is concatenated when the class loads, so reassigning it later leaves these addresses
	 * with the first entry's tag.
	 */
	public static String publicUri_valvolor_login = "http://www.school.example/member.php?mod=logging&action=login&tag=" + APP_TAG;
	public static String publicUri_login = "http://www.school.example/member.php?mod=logging&action=login&mobile=2&tag=" + APP_TAG;
	public static String publicUri_mobile = "http://www.school.example/mobile?tag=" + APP_TAG;
	public static String publicUri_weishequ = "http://www.school.example/forum.php?mobile=yes&tag=" + APP_TAG;
	
}
