package com.ss.android.http.legacy.message;

import com.ss.android.http.legacy.NameValuePair;

public class BasicNameValuePair extends NameValuePair {

    public BasicNameValuePair(String name, String value) {
        super(name, value);
    }
}
