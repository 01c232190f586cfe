/*
 * Builds a danmaku list URL by appending item_id, start_time and an optional end_time to a base
 * address. The other static fields hold defaults that this method does not read.
 */
package com.ss.android.danmaku.url;

import com.bytedance.common.utility.StringUtils;

public class DanmakuUrlBuilder {
    public static String defaultPrefix = "";
    public static String defaultSuffix = "";
    public static long defaultTimeout = 5000L;
    public static int textSize = 13;
    public static int textSizeMax = 15;

    // 缺少地址、item_id或起始时间时返回null
    public static String buildUrl(String url, long startTime, long endTime, long itemId) {
        String fullUrl = null;
        if(!StringUtils.isEmpty(url)) {
            StringBuffer buffer = new StringBuffer(url);
            // E.g. itemId 42, start 7000 and end -1 give url?item_id=42&start_time=7000.
            if(itemId > 0L) {
                buffer.append("?item_id=");
                buffer.append(itemId);
                if(startTime >= 0L) {
                    buffer.append("&start_time=");
                    buffer.append(startTime);
                    // end_time is added only when positive; the presenter passes -1.
                    if(endTime > 0L) {
                        buffer.append("&end_time=");
                        buffer.append(endTime);
                    }

                    fullUrl = buffer.toString();
                }
            }
        }

        return fullUrl;
    }
}
