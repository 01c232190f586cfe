package com.ss.android.http.legacy.a;

import com.ss.android.http.legacy.Header;
import com.ss.android.http.legacy.NameValuePair;

/**
 * A name and its value under the obfuscated name its callers use: sent as a form field
 * (a {@link NameValuePair}) or as a request header (a {@link Header}).
 */
public class e extends NameValuePair implements Header {

    public e(String name, String value) {
        super(name, value);
    }
}
