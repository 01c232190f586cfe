package com.ss.android.http.legacy.message;

/**
 * The same name and value pair as {@link com.ss.android.http.legacy.NameValuePair}, under the name
 * that its callers in this package's users import.
 */
public class NameValuePair extends com.ss.android.http.legacy.NameValuePair {

    public NameValuePair(String name, String value) {
        super(name, value);
    }
}
