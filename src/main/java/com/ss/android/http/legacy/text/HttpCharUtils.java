package com.ss.android.http.legacy.text;

/**
 * Character classes of the HTTP grammar.
 */
public final class HttpCharUtils {

    private HttpCharUtils() {
    }

    /** Space, tab, carriage return and line feed are white space in HTTP. */
    public static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n';
    }
}
