/*
 * Pairs a URL with an index; isValid requires a non-empty URL and an index of zero or more.
 */
package com.ss.android.newmedia.activity.model;

import com.bytedance.common.utility.StringUtils;

public class LinkTarget
{
    public int index;
    public String url;
    
    public LinkTarget() {
    }
    
    public boolean isValid() {
        return !StringUtils.isEmpty(this.url) && this.index >= 0;
    }
}
