package com.ss.android.article.common;

import android.view.View;

import com.bytedance.common.utility.Md5Util;
import com.ss.android.image.Image;

/**
 * Saves the image of the page whose index the save button carries as its tag; the file is named
 * after the MD5 of the image URL.
 */
class SaveImageClickListener implements View.OnClickListener {
    final ThumbPreviewActivity activity;

    SaveImageClickListener(ThumbPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }
        int pos = (Integer) tag;
        if (pos < 0 || pos >= activity.largeImages.size()) {
            return;
        }
        Image image = activity.largeImages.get(pos);
        if (image == null || image.url == null) {
            return;
        }
        activity.downloadImage(activity, Md5Util.md5Hex(image.url), image.url);
    }
}
