/*
 * Static helpers for number and date strings: integer parsing, a download percentage, two-digit
 * padding, a check that both date buttons hold a date, and a day count between two dates.
 */
package com.valvolor.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class getIntMumber {

	public static final String TAG = "getIntMumber";

	/**
	 * 86,400,000 fits in an int, so the product needs no long arithmetic before it is stored.
	 */
	static long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数

	// 字符串转int, 如 "45" 得 45
	public static int StringTogetInt(String mString) {

		// Integer.valueOf throws NumberFormatException for null, blank or non-digit text.
		return Integer.valueOf(mString);
	}

	// 下载进度的百分比 (0-100)
	public static int getProgressValue(long totalBytes, long currentBytes) {

		// The total is unknown (0 or -1) until the download has started.
		if (totalBytes <= 0) {

			return 0;
		}

		// Integer division truncates: 1999 of 2000 bytes gives 99, and only a complete download
		// reaches 100.
		return (int) (currentBytes * 100 / totalBytes);
	}

	// 补足两位, 如 5 得 "05", 12 得 "12"
	public static String setNumber(int number) {

		if (number < 10) {

			return "0" + number;
		}

		return String.valueOf(number);
	}

	/**
	 * 判断是否选择了开始和结束时间: 0 都已选择, 1 未选开始时间, 2 未选结束时间. A button carries
	 * only its label ("开始时间") until a date is picked; then its text ends in yyyy-MM-dd.
	 */
	public static int decideOne(String begin, String over) {

		// matches needs the whole text to fit, so the date must end the text; the leading .* lets
		// a label stand before it.
		if (!begin.matches(".*\\d{4}-\\d{2}-\\d{2}")) {

			return 1;
		}

		if (!over.matches(".*\\d{4}-\\d{2}-\\d{2}")) {

			return 2;
		}

		return 0;
	}

	/**
	 * 两个日期(yyyy-MM-dd)相差的天数: "2015-03-01" to "2015-03-03" gives 2, and a later from gives a
	 * negative count. Long.MIN_VALUE when a date cannot be read.
	 */
	@SuppressLint("SimpleDateFormat")
	public static long getDaySum(String from, String to) {

		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Whole days in UTC, so a daylight-saving change cannot cut a day short.
		mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {

			long lfrom = mSimpleDateFormat.parse(from).getTime();
			long lto = mSimpleDateFormat.parse(to).getTime();

			return (lto - lfrom) / nd;
		} catch (ParseException e) {

			MyLog.e(TAG, "getDaySum()");
			return Long.MIN_VALUE;
		}
	}
}
