/*
 * Slide listener that hides the keyboard when the slide-back gesture moves the page away and shows
 * it again when the page returns to rest.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

import com.ss.android.common.ui.view.ScalableCanvasView;

class SearchSlideListener implements ScalableCanvasView.SlideListener {
    SearchSlideListener(BaseSearchFragment baseSearchFragment) {
        this.owner = baseSearchFragment;
    }

    @Override // com.ss.android.common.ui.view.ScalableCanvasView.SlideListener
    public void onSlide(View view, float progress) {
        if (this.owner.isViewValid()) {
            // Only changes act: progress 0.3 after 0 hides the keyboard once, further positive
            // values do nothing, and a return to 0 shows it again.
            boolean expanded = progress > 0.0f;
            if (expanded != this.isExpanded) {
                this.isExpanded = expanded;
                if (this.isExpanded) {
                    this.owner.hideKeyboard();
                } else {
                    this.owner.showKeyboard();
                }
            }
        }
    }

    @Override // com.ss.android.common.ui.view.ScalableCanvasView.SlideListener
    public void onSlideSettled(View view, boolean isSlidingToLeft) {
    }

    /**
     * Starts false, which matches a page at rest with progress 0.
     */
    private boolean isExpanded;

    final BaseSearchFragment owner;
}
