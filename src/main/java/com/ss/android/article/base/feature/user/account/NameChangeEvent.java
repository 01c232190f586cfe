/*
 * Event carrying a code and a name; ModifyNameClickListener fills the code with the activity's
 * type.
 */
package com.ss.android.article.base.feature.user.account;

public class NameChangeEvent {
    int code;
    String name;

    public NameChangeEvent(int code, String name) {
        this.code = code;
        this.name = name;
    }
}
