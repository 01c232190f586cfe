package com.ss.android.newmedia.activity.model;

import android.text.TextUtils;

/**
 * A hashtag the server's settings offer for a new video (the upload screen lists their names).
 */
public class TagItem {
    public String tagName;

    public boolean isValid() {
        return !TextUtils.isEmpty(tagName);
    }
}
