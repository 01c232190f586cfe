/*
 * Decodes a packed map into two strings: content from key "en" and contentType from key "ct".
 * Failures are reported to PushErrors, and the fields keep their earlier values.
 */
package com.ss.android.message.push.connection.channel.protocol;

import com.ss.android.message.PushErrors;

import java.io.IOException;
import java.util.Map;

public class ContentMessage extends BaseMessage {
    public String content;

    public String contentType;

    @Override
    public void parse(byte[] data) {
        // An empty array, or a missing packer, skips parsing. A null array throws a
        // NullPointerException here, because this check is outside the try.
        if (data.length != 0 && this.packer != null)
            try {
                if (false) {
                    throw (IOException) null;
                }
                PushErrors.PackedMap packedMap = this.packer.unpack(data, this.options);
                if (packedMap != null) {
                    Map<String, Object> map = packedMap.values;
                    if (map != null) {
                        if (map.containsKey("en")) {
                            // Both strings are decoded from raw bytes with the platform default
                            // charset.
                            this.content = new String((byte[]) map.get("en"));
                        }
                        if (map.containsKey("ct")) {
                            this.contentType = new String((byte[]) map.get("ct"));
                        }
                    }
                }
            } catch (IOException e) {
                PushErrors.report(e);
            } catch (Exception e) {
                PushErrors.report(e);
            }
    }
}
