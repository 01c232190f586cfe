/*
 * Logs an upload_button click event tagged with position hashtag, then opens the upload flow for
 * the activity. Clicks arrive through the doClick hook of its base class.
 */
package com.ss.android.article.base.feature.category.activity;

import android.view.View;

import com.ss.android.article.common.module.upload.UploadHelper;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.DebouncedClickListener;
import com.ss.android.common.util.json.JsonUtils;

class UploadClickListener extends DebouncedClickListener {

    final CategoryActivity activity;

    UploadClickListener(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        EventLogger.onEvent(activity, "upload_button", "click", 0L, 0L,
                JsonUtils.newJsonObject("position", "hashtag"));
        UploadHelper.getInstance().openUpload(activity);
    }
}
