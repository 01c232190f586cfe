/*
 * Filter prompt data; isValid accepts it only with non-empty text and at least one filter word.
 */
package com.ss.android.model;

import com.bytedance.common.utility.StringUtils;

import org.json.JSONArray;

public class FilterInfo {
    public String text;
    public long time;
    public int count;
    public JSONArray filterWords;
    public String extra;

    public boolean isValid() {
        return !StringUtils.isEmpty(text) && filterWords != null && filterWords.length() > 0;
    }

}
