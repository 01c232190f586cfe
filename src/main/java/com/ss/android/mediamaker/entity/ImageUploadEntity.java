package com.ss.android.mediamaker.entity;

/**
 * The server's answer to a cover upload: "success" and the uploaded image.
 */
public class ImageUploadEntity {
    private String message;
    private ImageUploadDataEntity data;

    public String getMessage() {
        return message;
    }

    public ImageUploadDataEntity getData() {
        return data;
    }
}
