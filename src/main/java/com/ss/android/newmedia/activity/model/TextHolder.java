/*
 * Holds one nullable string; hasText is true only when it is non-empty.
 */
package com.ss.android.newmedia.activity.model;

import com.bytedance.common.utility.StringUtils;

public class TextHolder
{
    public String text;
    
    public TextHolder() {
    }
    
    public boolean hasText() {
        return !StringUtils.isEmpty(this.text);
    }
}
