package com.ss.android.service;

import android.content.Context;

import java.util.List;

/**
 * Opens the full-screen preview of a list of images at one of them (registered with the module
 * container).
 */
public interface ThumbPreviewService {

    void startThumbPreview(Context context, List images, int startIndex, String from);
}
