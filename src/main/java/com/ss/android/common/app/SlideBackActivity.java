package com.ss.android.common.app;

import com.ss.android.common.ui.view.ScalableCanvasView;

/**
 * An activity whose content sits in a layout that slides away to close it; its pages listen to
 * the slide (to hide the keyboard, say).
 */
public interface SlideBackActivity {

    /**
     * The sliding layout around the content, or null while there is none.
     */
    ScalableCanvasView getSlideView();
}
