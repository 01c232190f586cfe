package com.ss.android.article.common;

import android.view.View;

/**
 * A tap on a page, or on its image, closes the preview.
 */
class PreviewItemClickListener implements View.OnClickListener {
    final ThumbPreviewActivity.ImageItemHolder holder;

    PreviewItemClickListener(ThumbPreviewActivity.ImageItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ((ThumbPreviewActivity) v.getContext()).finish();
    }
}
