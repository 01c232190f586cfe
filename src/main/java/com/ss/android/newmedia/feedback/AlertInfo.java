package com.ss.android.newmedia.feedback;

import org.json.JSONObject;

/**
 * One item of the server's alert answer: its type (1 is a reply to the user's feedback) and
 * the words it brings.
 */
class AlertInfo {
    static final int TYPE_FEEDBACK = 1;

    long id;
    int type;
    String text;

    static AlertInfo fromJson(JSONObject json) {
        AlertInfo info = new AlertInfo();
        info.id = json.optLong("id");
        info.type = json.optInt("type");
        info.text = json.optString("text");
        return info;
    }
}
