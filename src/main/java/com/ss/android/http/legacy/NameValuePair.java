package com.ss.android.http.legacy;

/**
 * A name and its value, as sent in a query string or an url-encoded form.
 */
public class NameValuePair {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.value == null ? this.name : this.name + "=" + this.value;
    }
}
