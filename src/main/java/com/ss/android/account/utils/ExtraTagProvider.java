package com.ss.android.account.utils;

/**
 * The extra tag that the app settings report (BaseAppData.getExtraTag). The account keeps no tag
 * of its own, so there is none to add.
 */
public class ExtraTagProvider {

    public static String getTag() {
        return null;
    }
}
