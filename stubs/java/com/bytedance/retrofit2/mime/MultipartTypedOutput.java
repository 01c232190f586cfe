// Stands in for the maker's Retrofit fork: a multipart/form-data body; each part is a named TypedOutput.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartTypedOutput implements TypedOutput {
    private final List<String> names = new ArrayList<>();
    private final List<TypedOutput> parts = new ArrayList<>();
    private final String boundary = UUID.randomUUID().toString();

    public void addPart(String name, TypedOutput part) {
        names.add(name);
        parts.add(part);
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String mimeType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public long length() {
        return -1;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < parts.size(); i++) {
            TypedOutput part = parts.get(i);
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
            if (part.fileName() != null) {
                head.append("; filename=\"").append(part.fileName()).append('"');
            }
            head.append("\r\nContent-Type: ").append(part.mimeType()).append("\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            part.writeTo(out);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }
}
