/*
 * Carries an acknowledgement over the packed-map protocol. encode writes only the receive time,
 * under key "rt". parse fills the action, message id, create time and content from keys "a", "m",
 * "ct" and "c". Each method reports failures to PushErrors instead of throwing them.
 */
package com.ss.android.message.push.connection.channel.protocol;

import com.ss.android.message.PushErrors;

import java.io.IOException;
import java.util.Map;

public class AckMessage extends BaseMessage {
    public int action;
    public byte[] content;
    public long createTime;
    public long messageId;
    public long receiveTime;

    public byte[] encode() {
        PushErrors.PackedMap packedMap = new PushErrors.PackedMap();
        byte[] bytes = null;
        try {
            // The condition is constant false, so this throw never runs; it only gives the
            // IOException catch a checked throw to match.
            if (false) {
                throw (IOException) null;
            }
            packedMap.values.put("rt", this.receiveTime);
            bytes = this.packer.pack(packedMap, this.options);
            return bytes;
        } catch (IOException e) {
            PushErrors.report(e);
        } catch (Exception e) {
            PushErrors.report(e);
        }
        // This line is reached only after a failure, and bytes is still null then.
        return bytes;
    }

    @Override
    public void parse(byte[] data) {
        try {
            if (false) {
                throw (IOException) null;
            }
            // A key that is absent leaves its field unchanged. A value of the wrong boxed type,
            // such as an Integer under "m", throws a ClassCastException. That exception is
            // reported, and it stops the remaining fields from being set.
            Map<String, Object> map = this.packer.unpack(data, this.options).values;
            if (map.containsKey("a")) {
                this.action = ((Integer) map.get("a")).intValue();
            }
            if (map.containsKey("m")) {
                this.messageId = ((Long) map.get("m")).longValue();
            }
            if (map.containsKey("ct")) {
                this.createTime = ((Long) map.get("ct")).longValue();
            }
            if (map.containsKey("c")) {
                this.content = ((byte[]) map.get("c"));
            }
            return;
        } catch (IOException e) {
            PushErrors.report(e);
            return;
        } catch (Exception e) {
            PushErrors.report(e);
        }
    }
}
