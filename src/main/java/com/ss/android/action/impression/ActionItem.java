/*
 * Mutable record of one item whose impression is tracked; setup fills it, and reset empties it for
 * reuse.
 */
package com.ss.android.action.impression;

public class ActionItem {

    public int type;
    public String key; // type_text
    public String text;
    public String subtitle;
    public String extra;
    public long groupId;
    public String source;
    public int level;
    public String content;
    long createTime;

    public void reset() {
        createTime = 0;
        type = 0;
        text = null;
        key = null;
        subtitle = null;
        extra = null;
        groupId = 0;
        source = null;
        level = 0;
        content = null;
    }

    public void setup(int type, String text) {
        setup(type, text, "", "");
    }

    /**
     * extra lands in content, and the extra field is set to null. For example, setup(3, "news",
     * "sub", "x") gives key "3_news", text "news", subtitle "sub" and content "x".
     */
    public void setup(int type, String text, String subtitle, String extra) {
        setup(type, text, text, subtitle, null, 0, null, 0, extra);
    }

    public void setup(int type, String key, String text, String subtitle,
                      String extra, long groupId, String source, int index,
                      String content) {
        this.type = type;
        this.key = type + "_" + key;
        this.text = text;
        this.subtitle = subtitle;
        this.extra = extra;
        this.groupId = groupId;
        this.source = source;
        this.level = index;
        this.content = content;
    }

    /**
     * setup never sets createTime and reset zeroes it, so a reset item reports invalid.
     */
    public boolean isValid() {
        return this.createTime > 0;
    }

}
