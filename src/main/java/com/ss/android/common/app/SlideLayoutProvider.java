package com.ss.android.common.app;

import com.ss.android.common.ui.view.ScalableCanvasView;

/**
 * Something (as a page) whose content sits in a layout that can be slid away.
 */
public interface SlideLayoutProvider {

    ScalableCanvasView getSlideLayout();
}
