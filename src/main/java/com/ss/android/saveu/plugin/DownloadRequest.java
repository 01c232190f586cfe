/*
 * Carries one plugin download's URL, target directory, file name, Wi-Fi flag, skip conditions and
 * listener, all filled in through the Builder. Equality and hashing use only the URL and the save
 * path, so DownloadTask's running and pending queues treat two requests for the same URL and
 * directory as one, even when their file names or listeners differ.
 */
package com.ss.android.saveu.plugin;

import java.util.ArrayList;
import java.util.List;

public class DownloadRequest {
    private String url;
    private String savePath;
    private String fileName;
    private boolean wifiOnly;
    /**
     * Never null; the constructor copies the builder's entries into this list, so conditions added
     * to the builder after build do not reach this request.
     */
    private List<DownloadCondition> conditions = new ArrayList<>();
    private DownloadListener listener;
    private int maxRetries;

    public DownloadRequest(Builder builder) {
        this.url = builder.url;
        this.fileName = builder.fileName;
        this.savePath = builder.savePath;
        this.wifiOnly = builder.wifiOnly;
        if (builder.conditions != null) {
            this.conditions.addAll(builder.conditions);
        }
        this.listener = builder.listener;
        this.maxRetries = builder.maxRetries;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public List<DownloadCondition> getConditions() {
        return conditions;
    }

    public DownloadListener getListener() {
        return listener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DownloadRequest that = (DownloadRequest) o;

        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return savePath != null ? savePath.equals(that.savePath) : that.savePath == null;

    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals with the usual multiplier of 31, so requests that
        // are equal hash the same.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (savePath != null ? savePath.hashCode() : 0);
        return result;
    }

    /**
     * Collects the fields for one request; build passes the builder itself to the constructor,
     * which copies its values.
     */
    public static class Builder {
        private String url;
        private String fileName;
        private String savePath;
        private boolean wifiOnly;
        private List<DownloadCondition> conditions;
        private int maxRetries;
        private DownloadListener listener;

        public Builder() {

        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder addCondition(DownloadCondition condition) {
            // Created lazily, so a builder with no conditions leaves it null, which the
            // constructor accepts.
            if (conditions == null) {
                conditions = new ArrayList<>();
            }
            conditions.add(condition);
            return this;
        }

        public Builder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSavePath(String path) {
            this.savePath = path;
            return this;
        }

        public Builder setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
