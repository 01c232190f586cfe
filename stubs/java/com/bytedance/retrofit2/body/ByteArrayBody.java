// Stands in for the maker's Retrofit fork: bytes sent as a body or a multipart part, under a
// file name; its content type is application/octet-stream unless a subclass says otherwise.
package com.bytedance.retrofit2.body;

import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.IOException;
import java.io.OutputStream;

public class ByteArrayBody implements TypedOutput {
    private final String fileName;
    private final byte[] content;

    public ByteArrayBody(String fileName, byte[] content) {
        this.fileName = fileName;
        this.content = content;
    }

    public String getContentType() {
        return "application/octet-stream";
    }

    @Override
    public String fileName() {
        return fileName;
    }

    @Override
    public String mimeType() {
        return getContentType();
    }

    @Override
    public long length() {
        return content.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
    }
}
