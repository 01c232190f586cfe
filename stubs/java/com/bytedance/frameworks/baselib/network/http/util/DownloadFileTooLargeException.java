// Stands in for the maker's network base library: a download longer than its caller allows.
package com.bytedance.frameworks.baselib.network.http.util;

public class DownloadFileTooLargeException extends Exception {
    private final long maxLength;
    private final long length;

    public DownloadFileTooLargeException(long maxLength, long length) {
        super("download of " + length + " bytes is over the limit of " + maxLength);
        this.maxLength = maxLength;
        this.length = length;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public long getLength() {
        return length;
    }
}
