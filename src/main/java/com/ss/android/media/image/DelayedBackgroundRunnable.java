/*
 * Sets the preview layout's background to material_black_12; the fragment posts it 500 ms after
 * onResume, replacing the black that onPause sets.
 */
package com.ss.android.media.image;

import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableUtils;

class DelayedBackgroundRunnable implements Runnable {
    final VideoChooserFragment fragment;

    DelayedBackgroundRunnable(VideoChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.previewLayout.setBackgroundColor(DrawableUtils.getColor(this.fragment.getContext(), R.color.material_black_12));
    }
}
