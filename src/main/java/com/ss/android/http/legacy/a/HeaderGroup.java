package com.ss.android.http.legacy.a;

import com.ss.android.http.legacy.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of headers, in the order they were added: where an answer's headers are copied to.
 */
public class HeaderGroup {
    private final List<Header> headers = new ArrayList<Header>();

    public void addHeader(Header header) {
        if (header != null) {
            this.headers.add(header);
        }
    }

    /** The first header of that name, any case; null when none. */
    public Header getFirstHeader(String name) {
        for (Header header : this.headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    public List<Header> getAllHeaders() {
        return new ArrayList<Header>(this.headers);
    }
}
