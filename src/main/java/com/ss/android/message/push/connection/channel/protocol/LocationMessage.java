/*
 * Packs a location report under short keys: "v" version, "n" network, "d" timestamp, "i" id, "lo"
 * longitude, "la" latitude and "c" carrier. parse reads back only a status code, from key "h".
 * Errors are reported to PushErrors, so encode returns null on failure.
 */
package com.ss.android.message.push.connection.channel.protocol;

import com.ss.android.message.PushErrors;

import java.io.IOException;
import java.util.Map;

public class LocationMessage extends BaseMessage {
    public String carrier;
    public long id;
    public double latitude;
    public double longitude;
    public byte network;
    /**
     * The status stays -1 until a parsed reply contains "h".
     */
    public int status = -1;
    public long timestamp;
    public byte version;

    public byte[] encode() {
        byte[] bytes = null;
        PushErrors.PackedMap packedMap = new PushErrors.PackedMap();
        try {
            if (false) {
                throw (IOException) null;
            }
            packedMap.values.put("v", this.version);
            packedMap.values.put("n", this.network);
            packedMap.values.put("d", this.timestamp);
            packedMap.values.put("i", this.id);
            packedMap.values.put("lo", this.longitude);
            packedMap.values.put("la", this.latitude);
            packedMap.values.put("c", this.carrier);
            bytes = this.packer.pack(packedMap, this.options);
            return bytes;
        } catch (IOException e) {
            PushErrors.report(e);
        } catch (Exception e) {
            PushErrors.report(e);
        }
        return bytes;
    }

    @Override
    public void parse(byte[] data) {
        try {
            if (false) {
                throw (IOException) null;
            }
            // Only "h" is read. Any other key in the reply is ignored.
            Map<String, Object> map = this.packer.unpack(data, this.options).values;
            if (map.containsKey("h")) {
                this.status = ((Integer) map.get("h")).intValue();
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
