package com.ss.android.proto;

import android.util.Base64;

import com.google.protobuf.nano.MessageNano;

/**
 * Reads protobuf answers into nano messages, and keeps messages as text.
 */
public class ProtoParser {

    /** Fills the message from the bytes and hands it back; null when the bytes don't parse. */
    public static <T extends MessageNano> T parse(byte[] data, T message) {
        if (data == null || message == null) {
            return null;
        }
        try {
            return MessageNano.mergeFrom(message, data);
        } catch (Exception e) {
            return null;
        }
    }

    /** The message as text (Base64 of its bytes), to keep in a string setting. */
    public static String serialize(MessageNano message) {
        return message == null ? null : Base64.encodeToString(MessageNano.toByteArray(message), Base64.NO_WRAP);
    }

    /** Reads a message that serialize wrote; null when the text is empty or doesn't parse. */
    public static <T extends MessageNano> T parse(String text, T message) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return parse(Base64.decode(text, Base64.NO_WRAP), message);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
