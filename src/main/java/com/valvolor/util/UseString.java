/*
 * Static string helpers: regex checks for names, user codes, emails, small numbers and mobile
 * numbers, plus formatters for weekday digits, millisecond durations and doubles.
 */
package com.valvolor.util;

public class UseString {

	public static boolean decide_RealyName(String nowString){
		// Strings under two characters fail, so the {0,} pattern in practice needs at least two
		// CJK ideographs from U+4E00 to U+9FA5.
		if(nowString == null || nowString.length() <= 1){
			return false;
		}
		return nowString.matches("^[\u4e00-\u9fa5]{0,}$");
	}
	public static boolean decideUserPs(String mString){
		if(mString == null){
			return false;
		}
		// Accepts 4 to 18 letters, digits, underscores or hyphens.
		return mString.matches("^[a-zA-Z0-9_-]{4,18}$");
	}
	public static boolean decide_Email(String nowString){
		return nowString.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	}
	public static boolean decide_Int(String nowString){
		// The length check carries the range: "7" and "42" go on to the digit test, "123" fails
		// here.
		if(nowString.length() < 1 || nowString.length() > 2){
			return false;
		}
		return nowString.matches("[0-9]{0,2}$");
	}
	public static boolean decide_phoneNumber(String tel){
		// Accepts 11 digits starting 13, 17 or 18, or 15 with a third digit other than 4, so
		// "15412345678" fails.
		return tel.matches("^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
	}
	
	public static String changeWeek(String week){
		return week.equals("1") ? "一" : week.equals("2") ? "二" : week.equals("3") ? "三" 
				: week.equals("4") ? "四" : week.equals("5") ? "五" : week.equals("6") ? "六"
				: week.equals("0") ? "日" : " ";
	}
	public static String getFormatterTime(int time) {  
        String sTime = "00:00:00";
        try {
        	if (time>0) {
        		// Milliseconds become whole seconds: 3723000 gives 3723, formatted "01:02:03";
        		// zero or negative input keeps "00:00:00".
        		int i =time/1000;
        		String hour=String.valueOf(i/3600);
        		String min=String.valueOf(i%3600/60);
        		String s=String.valueOf(i%3600%60); 
        		if (hour.length() == 1) {
        			hour="0"+hour;
				}
        		if (min.length() == 1) {
        			min="0"+min;
				}
        		if (s.length() == 1) {
        			s="0"+s;
				}
        		sTime=hour+":"+min+":"+s;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return sTime;  
    }
	
	public static String decideNumber(Double nowToal){
		String snowToal = String.valueOf(nowToal);
		// Cuts characters rather than rounding: 3.14159 gives "3.14", 12.3456 gives "12.34";
		// exactly 100 matches no branch and stays "100.0".
		if(nowToal < 0){
			snowToal = "0.0";
		}else if(nowToal < 10){
			if(snowToal.length() > 4){
				snowToal = snowToal.substring(0, 4);
			}
		}else if(nowToal < 100){
			if(snowToal.length() > 5){
				snowToal = snowToal.substring(0, 5);
			}
		}else if(nowToal > 100){
			if(snowToal.length() > 6){
				snowToal = snowToal.substring(0, 6);
			}
		}
		return snowToal;
	}
}
