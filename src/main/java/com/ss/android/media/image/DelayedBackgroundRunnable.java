package com.ss.android.media.image;

import com.ss.android.article.videp.R;
import com.ss.android.common.util.ColorHelper;

/**
 * Restores the preview background after resume, undoing the black that onPause sets.
 */
class DelayedBackgroundRunnable implements Runnable {
    final VideoChooserFragment fragment;

    DelayedBackgroundRunnable(VideoChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.previewLayout.setBackgroundColor(ColorHelper.getColor(this.fragment.getContext(), R.color.material_black_12));
    }
}
