/*
 * Immutable description of one file download, created only through Builder. build rejects an empty
 * url, fileDir or fileName, clamps a negative retryCount to 0, and replaces a maxSize of zero or
 * less with 5 * 1024 * 1024 = 5,242,880. The md5 may stay null, but DownloadManager then treats
 * the task as already downloaded, so it is never fetched.
 */
package com.ss.android.saveu.download;

import com.bytedance.common.utility.StringUtils;

public class DownloadTask {

    public final String url;
    public final String md5;
    public final String fileName;
    public final String fileDir;
    public final boolean wifiOnly;
    /**
     * DownloadManager hands this number to the patch manager's hasPatchAtLeast and
     * removeOlderPatches.
     */
    public final int retryCount;
    public final int maxSize;

    private DownloadTask(String url, String md5, String fileName, String fileDir, boolean wifiOnly, int retryCount, int maxSize) {
        this.url = url;
        this.md5 = md5;
        this.fileName = fileName;
        this.fileDir = fileDir;
        this.wifiOnly = wifiOnly;
        this.retryCount = retryCount;
        this.maxSize = maxSize;
    }

    public static class Builder {

        String url;
        String md5;
        String fileName;
        String fileDir;
        /**
         * Defaults to false when not set.
         */
        boolean wifiOnly;
        int retryCount;
        int maxSize;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setFileDir(String fileDir) {
            this.fileDir = fileDir;
            return this;
        }

        public Builder setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public DownloadTask build() {
            if (StringUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url is null");
            }
            if (StringUtils.isEmpty(fileDir)) {
                throw new IllegalArgumentException("file dir is null");
            }
            if (StringUtils.isEmpty(fileName)) {
                throw new IllegalArgumentException("file name is null");
            }
            // Example: -3 becomes 0, and 0 stays 0.
            if (retryCount <= 0) {
                retryCount = 0;
            }
            if (maxSize <= 0) {
                // Example: setMaxSize(0), or never setting it, yields 5,242,880.
                maxSize =  5 * 1024 * 1024;
            }
            return new DownloadTask(url, md5, fileName, fileDir, wifiOnly, retryCount, maxSize);
        }
    }
}
