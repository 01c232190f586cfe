/*
 * Describes a request by its type, key and timestamp, along with a URL, a method, an entity body,
 * extra JSON and a retry count.
 */
package com.ss.android.model;

import com.bytedance.common.utility.Logger;

public class PendingRequest {

    public final int type;
    public final long timestamp;
    public final String key;

    public int retryCount;
    public String extraJson;
    public String url;
    public int requestMethod;
    public String entityJson;

    public PendingRequest(int type, String key, long timestamp) {
        this.type = type;
        this.key = key;
        this.timestamp = timestamp;
        // A null key is reported but still accepted; equals and hashCode both handle it.
        if (key == null) {
            Logger.alertErrorInfo("key is null");
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ mType:").append(type);
        sb.append("; mKey:").append(key);
        sb.append("; mUrl:").append(url);
        sb.append("; mRequestMethod:").append(requestMethod);
        sb.append("; mEentityJson:").append(entityJson);
        sb.append("; mExtraJson:").append(extraJson);
        sb.append("; mTime:").append(timestamp);
        sb.append("; retry_count:").append(retryCount);
        sb.append(" }");
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PendingRequest that = (PendingRequest) o;

        return (type == that.type)
                && (timestamp == that.timestamp)
                && (key == null ? that.key == null : key.equals(that.key));
    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (key == null ? 0 : key.hashCode());
        // Folds the 64-bit timestamp into an int by XOR of its high and low halves, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }
}
