package com.umeng;

/**
 * Stand-in for the analytics SDK's (Umeng) version holder: the app's version, version code and
 * channel that the SDK puts in its reports. The SDK is a host; here the values are only kept.
 */
public class VersonUtil {
    public static String sVersionName;
    public static String sVersionCode;
    public static String sUmengChannel;
}
