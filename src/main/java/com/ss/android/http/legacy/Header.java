package com.ss.android.http.legacy;

/**
 * One HTTP header: a name and its value.
 */
public interface Header {
    String getName();

    String getValue();
}
