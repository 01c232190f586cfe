package com.ss.android.image.model;

/**
 * One address from which an image can be fetched.
 */
public class ImageUrl {
    public String url;

    public ImageUrl(String url) {
        this.url = url;
    }
}
