// Stand-in for UMeng analytics' AnalyticsConfig (com.umeng.analytics): the channel is not sent anywhere.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void setChannel(String channel) {
	}
}
