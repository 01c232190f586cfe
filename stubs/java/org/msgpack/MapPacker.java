// Stands in for the MessagePack packer of the push channel's protocol: packs one message map to
// bytes and back, handing the work to msgpack-core.
package org.msgpack;

import com.ss.android.message.PushErrors;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.ValueType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapPacker {

    public byte[] pack(PushErrors.PackedMap map, PushErrors.Config options) throws IOException {
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        pack(packer, map.values);
        packer.close();
        return packer.toByteArray();
    }

    /** Strings come back as String when options.decodeStrings, else as their UTF-8 bytes. */
    public PushErrors.PackedMap unpack(byte[] data, PushErrors.Config options) throws IOException {
        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data);
        Object value = unpack(unpacker, options != null && options.decodeStrings);
        unpacker.close();
        if (!(value instanceof Map)) {
            throw new IOException("not a packed map");
        }
        PushErrors.PackedMap map = new PushErrors.PackedMap();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object key = e.getKey() instanceof byte[] ? new String((byte[]) e.getKey(), "UTF-8") : e.getKey();
            map.values.put(String.valueOf(key), e.getValue());
        }
        return map;
    }

    private static void pack(MessagePacker packer, Object v) throws IOException {
        if (v == null) {
            packer.packNil();
        } else if (v instanceof String) {
            packer.packString((String) v);
        } else if (v instanceof Boolean) {
            packer.packBoolean((Boolean) v);
        } else if (v instanceof Float || v instanceof Double) {
            packer.packDouble(((Number) v).doubleValue());
        } else if (v instanceof Number) {
            packer.packLong(((Number) v).longValue());
        } else if (v instanceof byte[]) {
            packer.packBinaryHeader(((byte[]) v).length);
            packer.writePayload((byte[]) v);
        } else if (v instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) v;
            packer.packMapHeader(m.size());
            for (Map.Entry<?, ?> e : m.entrySet()) {
                pack(packer, e.getKey());
                pack(packer, e.getValue());
            }
        } else if (v instanceof List) {
            List<?> l = (List<?>) v;
            packer.packArrayHeader(l.size());
            for (Object o : l) {
                pack(packer, o);
            }
        } else {
            packer.packString(String.valueOf(v));
        }
    }

    private static Object unpack(MessageUnpacker u, boolean decodeStrings) throws IOException {
        ValueType type = u.getNextFormat().getValueType();
        switch (type) {
            case NIL:
                u.unpackNil();
                return null;
            case BOOLEAN:
                return u.unpackBoolean();
            case INTEGER:
                return u.unpackLong();
            case FLOAT:
                return u.unpackDouble();
            case STRING:
                if (decodeStrings) {
                    return u.unpackString();
                }
                byte[] raw = new byte[u.unpackRawStringHeader()];
                u.readPayload(raw);
                return raw;
            case BINARY:
                byte[] bin = new byte[u.unpackBinaryHeader()];
                u.readPayload(bin);
                return bin;
            case ARRAY:
                int n = u.unpackArrayHeader();
                List<Object> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    list.add(unpack(u, decodeStrings));
                }
                return list;
            case MAP:
                int size = u.unpackMapHeader();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    Object k = unpack(u, decodeStrings);
                    map.put(k, unpack(u, decodeStrings));
                }
                return map;
            default:
                u.skipValue();
                return null;
        }
    }
}
