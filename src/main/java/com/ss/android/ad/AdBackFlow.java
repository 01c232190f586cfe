/*
 * Holds the back-flow URLs, built from "snssdk" plus the AppLog app id, and reports whether the
 * feed or detail counter is above zero.
 */
package com.ss.android.ad;

import com.ss.android.common.applog.AppLog;

public class AdBackFlow {

	public static final String feedBackFlowUrl = "snssdk" + AppLog.getAppId() + "://openurlfeed/back_flow";
	public static final String detailBackFlowUrl = "snssdk" + AppLog.getAppId() + "://openurldetail/back_flow";

	private static int feedActiveCount = 0;
	private static int detailActiveCount = 0;

	public static boolean hasFeedBackFlow() {
		return feedActiveCount > 0;
	}

	public static boolean hasDetailBackFlow() {
		return detailActiveCount > 0;
	}
}
