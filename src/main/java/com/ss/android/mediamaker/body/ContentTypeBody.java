/*
 * Byte-array upload body whose getContentType returns the type given to the constructor, not one
 * chosen by the base class.
 */
package com.ss.android.mediamaker.body;

import com.bytedance.retrofit2.body.ByteArrayBody;

public class ContentTypeBody extends ByteArrayBody {
    private final String contentType;


    /**
     * The base class takes the file name first, then the bytes; only the content type is kept
     * here.
     */
    public ContentTypeBody(String contentType, byte[] content, String fileName) {
        super(fileName, content);
        this.contentType = contentType;
    }

    @Override
    public String getContentType() {
        return contentType;
    }
}
