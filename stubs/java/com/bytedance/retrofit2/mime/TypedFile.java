// Stands in for the maker's Retrofit fork: a file sent as a body; a null mime type sends it as
// application/octet-stream.
package com.bytedance.retrofit2.mime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TypedFile implements TypedOutput {
    private final String mimeType;
    private final File file;

    public TypedFile(String mimeType, File file) {
        this.mimeType = mimeType;
        this.file = file;
    }

    @Override
    public String fileName() {
        return file.getName();
    }

    @Override
    public String mimeType() {
        return mimeType != null ? mimeType : "application/octet-stream";
    }

    @Override
    public long length() {
        return file.length();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
