/*
 * Positions the clarity selector under the clarity button once the button has been measured. On
 * the first layout pass where the width is non-zero, the listener removes itself, so the margin is
 * computed only once.
 */
package com.ss.android.article.base.feature.video;

import android.content.res.Resources;
import android.view.ViewTreeObserver;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.ViewUtils;

class ClaritySelectorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {


    @Override
    public void onGlobalLayout() {
        if (owner.clarityButton.getMeasuredWidth() > 0) {
            owner.clarityButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            Resources res = owner.clarityButton.getResources();
            // The toolbar width minus the button's right offset, plus half the button width, minus
            // half the selector's dimen width. Example: 1000 - 200 + 60/2 - 120/2 = 770.
            int leftMargin = owner.toolBar.getWidth() - ViewUtils.getRightOffset(owner.toolBar, owner.clarityButton)
                    + owner.clarityButton.getMeasuredWidth() / 2
                    - res.getDimensionPixelSize(R.dimen.video_clarity_selector_layout_width) / 2;
            // A zero or negative result leaves the container's margins unchanged.
            if (leftMargin > 0) {
                UIUtils.setMargins(owner.clarityContainer, 0, 0, leftMargin, -3);
            }
        }
    }
    //ClaritySelectorLayoutListener
    ClaritySelectorLayoutListener(MediaViewLayout owner) {
        this.owner = owner;
    }

   final MediaViewLayout owner;
}
