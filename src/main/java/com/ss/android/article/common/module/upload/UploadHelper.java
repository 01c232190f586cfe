package com.ss.android.article.common.module.upload;

import android.app.Activity;

import com.ss.android.article.common.publish.entry.PublishEntryManager;

/**
 * Opens video upload from the category page.
 */
public class UploadHelper {
    private static final UploadHelper instance = new UploadHelper();

    public static UploadHelper getInstance() {
        return instance;
    }

    public void openUpload(Activity activity) {
        PublishEntryManager.getInstance().openUploadPage(activity);
    }
}
