package com.ss.android.protobuf;

import com.google.protobuf.nano.MessageNano;

/**
 * {@link com.ss.android.proto.ProtoParser} under the name its callers here use.
 */
public class ProtoParser extends com.ss.android.proto.ProtoParser {

    public static <T extends MessageNano> T parseFrom(byte[] data, T message) {
        return parse(data, message);
    }
}
