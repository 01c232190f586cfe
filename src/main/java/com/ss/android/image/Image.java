package com.ss.android.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Parcelable and Serializable; Parcel read and write order must stay the same.
 */
public class Image implements Parcelable, Serializable{
    private static final long serialVersionUID = -840134817432261960L;

    public static class UrlItem implements Parcelable, Serializable {
        private static final long serialVersionUID = -5280086768898673942L;
        /**
         * The url of this image to be downloaded.
         */
        public String url;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
        }

        public UrlItem() {
        }

        protected UrlItem(Parcel in) {
            this.url = in.readString();
        }

        /**
         * Unmarshals a UrlItem holding just its url string.
         */
        public static final Creator<UrlItem> CREATOR = new UrlItemCreator();
    }

    /**
     * Unknown image type.
     */
    public static final int TYPE_DEFAULT = 0;
    /**
     * JPEG image type.
     */
    public static final int TYPE_JPEG = 1;
    /**
     * GIF image type.
     */
    public static final int TYPE_GIF = 2;
    /**
     * BMP image type.
     */
    public static final int TYPE_BMP = 3;
    /**
     * PNG image type.
     */
    public static final int TYPE_PNG = 4;

    /**
     * The url of this image to be downloaded.
     */
    public String url;

    /**
     * A local uri which points to a image file on the device.
     */
    public String local_uri;
    /**
     * The url list for downloading this image.
     */
    public List<UrlItem> url_list;

    /**
     * Sometimes we may use a uri to resolve a image.
     */
    public String uri;

    /**
     * The hinted height of this image.
     */
    public int height;

    /**
     * The hinted width of this image.
     */
    public int width;

    /**
     * The image type.
     */
    public int type;

    /**
     * All fields keep their defaults: null strings, 0 sizes, TYPE_DEFAULT.
     */
    public Image() {
    }

    /**
     * Create a java object for a local image.
     * @param uri The file uri.
     * @param type The file type.
     */
    public Image(String uri, int type) {
        this.url        = null;
        this.local_uri  = uri;
        this.uri        = null;
        this.url_list   = null;
        this.height     = 0;
        this.width      = 0;
        this.type       = type;
    }

    /**
     * Create a java object for a web image.
     * @param url The url of the image.
     */
    public Image(String url) {
        this.url        = url;
        this.local_uri  = null;
        this.uri        = null;
        this.url_list   = null;
        this.height     = 0;
        this.width      = 0;
        this.type       = 0;
    }

    public boolean isGif() {
        return type == TYPE_GIF;
    }

    public boolean isLocal() {
        // Treats both null and an empty string as not local.
        return !TextUtils.isEmpty(local_uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.local_uri);
        dest.writeTypedList(this.url_list);
        dest.writeString(this.uri);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeInt(this.type);
    }

    protected Image(Parcel in) {
        this.url = in.readString();
        this.local_uri = in.readString();
        // Paired with writeTypedList; a null list written there may read back as null.
        this.url_list = in.createTypedArrayList(UrlItem.CREATOR);
        this.uri = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
        this.type = in.readInt();
    }

    public static final Creator<Image> CREATOR = new ImageCreator();

}
