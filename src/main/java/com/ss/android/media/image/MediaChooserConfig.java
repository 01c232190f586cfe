/*
 * Holds the chooser's settings and carries them between components as a Parcelable: header
 * visibility, multi-select, image and video caps, display mode, video duration and size limits,
 * and preview. Instances come from Builder, whose defaults mirror the field defaults, or from the
 * protected Parcel constructor, which must read fields in exactly the order writeToParcel writes
 * them. showPreview has no setter on the config itself, so only Builder.build or unparceling sets
 * it.
 */
package com.ss.android.media.image;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaChooserConfig implements Parcelable {
    //是否显示标题栏
    private boolean showHeader = true;
    //是否是多选模式
    private boolean multiSelect = true;
    //最大选择图片数
    private int maxImageSelectCount = 9;
    //最大选择视频数
    private int maxVideoSelectCount = 1;
    //显示模式，默认1
    private int mediaChooserMode = 1;
    //最大视频时长
    private int videoMaxDuration = 900000;
    //最大视频文件大小
    private int videoMaxLength = 1024 * 1024 * 250;
    // Whether the chosen video plays in the preview above the strip.
    private boolean showPreview = true;

    /**
     * Protected, so code outside this package and its subclasses must go through Builder; fields
     * keep their declared defaults until build overwrites them.
     */
    protected MediaChooserConfig() {
    }

    /**
     * Read order must match writeToParcel exactly: two flag bytes, five ints, then the
     * preview flag.
     */
    protected MediaChooserConfig(Parcel in) {
        // Each boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        showHeader = in.readByte() != 0;
        multiSelect = in.readByte() != 0;
        maxImageSelectCount = in.readInt();
        maxVideoSelectCount = in.readInt();
        mediaChooserMode = in.readInt();
        videoMaxDuration = in.readInt();
        videoMaxLength = in.readInt();
        showPreview = in.readByte() != 0;
    }

    public int getMaxVideoSelectCount() {
        return maxVideoSelectCount;
    }

    public void setMaxVideoSelectCount(int maxVideoSelectCount) {
        this.maxVideoSelectCount = maxVideoSelectCount;
    }

    public int getMediaChooserMode() {
        return mediaChooserMode;
    }

    public void setMediaChooserMode(int mediaChooserMode) {
        this.mediaChooserMode = mediaChooserMode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding, removing or reordering any write here must be mirrored in the Parcel
        // constructor, or every later field will be read from the wrong position.
        dest.writeByte((byte) (showHeader ? 1 : 0));
        dest.writeByte((byte) (multiSelect ? 1 : 0));
        dest.writeInt(maxImageSelectCount);
        dest.writeInt(maxVideoSelectCount);
        dest.writeInt(mediaChooserMode);
        dest.writeInt(videoMaxDuration);
        dest.writeInt(videoMaxLength);
        dest.writeByte((byte) (showPreview ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public int getMaxImageSelectCount() {
        return maxImageSelectCount;
    }

    public void setMaxImageSelectCount(int maxImageSelectCount) {
        this.maxImageSelectCount = maxImageSelectCount;
    }

    /**
     * Sums the two per-type caps; with the defaults this gives 9 + 1 = 10.
     */
    public int getMaxMediaSelectCount() {
        return maxImageSelectCount + maxVideoSelectCount;
    }

    /**
     * There is no matching setter; the value is fixed by Builder.setShowPreview or by reading a
     * Parcel.
     */
    public boolean isShowPreview() {
        return showPreview;
    }

    public int getVideoMaxDuration() {
        return videoMaxDuration;
    }

    public void setVideoMaxDuration(int videoMaxDuration) {
        this.videoMaxDuration = videoMaxDuration;
    }

    public int getVideoMaxLength() {
        return videoMaxLength;
    }

    public void setVideoMaxLength(int videoMaxLength) {
        this.videoMaxLength = videoMaxLength;
    }

    /**
     * Android's Parcelable contract requires a public static CREATOR field to rebuild this type
     * from a Parcel.
     */
    public static final Creator<MediaChooserConfig> CREATOR = new MediaChooserConfigCreator();

    /**
     * Collects settings with the same defaults as the config's own fields and returns this from
     * every setter so calls chain. It has no method for the image cap, so configs made by build
     * always carry the default of 9 images.
     */
    public static class Builder {
        //是否显示标题栏
        private boolean showHeader = true;
        //是否是多选模式
        private boolean multiSelect = true;
        //最大选择图片数
        private int maxImageSelectCount = 9;
        //最大选择视频数
        private int maxVideoSelectCount = 1;
        //显示模式，默认1
        private int mediaChooserMode = 1;
        //最大视频时长
        private int videoMaxDuration = 900000;
        //最大视频文件大小
        private int videoMaxLength = 1024 * 1024 * 250;
        private boolean showPreview = true;

        /**
         * Private, so instances are only obtained through create().
         */
        private Builder() {
        }

        public static Builder create()
        {
            return new Builder();
        }

        public Builder showHeader(boolean showHeader) {
            this.showHeader = showHeader;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder maxVideoSelectCount(int maxVideoSelectCount) {
            this.maxVideoSelectCount = maxVideoSelectCount;
            return this;
        }

        public Builder mediaChooserMode(int mediaChooserMode) {
            this.mediaChooserMode = mediaChooserMode;
            return this;
        }

        public Builder videoMaxDuration(int videoMaxDuration) {
            this.videoMaxDuration = videoMaxDuration;
            return this;
        }

        public Builder videoMaxLength(int videoMaxLength) {
            this.videoMaxLength = videoMaxLength;
            return this;
        }

        public Builder setShowPreview(boolean showPreview) {
            this.showPreview = showPreview;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs. showPreview is assigned to the field directly because the
         * config exposes no setter for it.
         */
        public MediaChooserConfig build() {
            MediaChooserConfig config = new MediaChooserConfig();

            config.setShowHeader(this.showHeader);
            config.setMultiSelect(this.multiSelect);
            config.setMaxImageSelectCount(this.maxImageSelectCount);
            config.setMaxVideoSelectCount(this.maxVideoSelectCount);
            config.setMediaChooserMode(this.mediaChooserMode);
            config.setVideoMaxDuration(this.videoMaxDuration);
            config.setVideoMaxLength(this.videoMaxLength);
            config.showPreview = this.showPreview;
            return config;
        }

    }
}
