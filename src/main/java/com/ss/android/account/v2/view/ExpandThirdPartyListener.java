/*
 * Expands the third-party icon row when the arrow is tapped. It records the first icon's current
 * screen left and registers a one-shot layout listener. It then widens the icon container and
 * reveals the extra icons, so the next layout pass moves the row.
 */
package com.ss.android.account.v2.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.article.videp.R;

class ExpandThirdPartyListener implements View.OnClickListener {
    final MobileLoginFragment fragment;

    ExpandThirdPartyListener(MobileLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final Rect rect = new Rect();
        fragment.weixinIcon.getGlobalVisibleRect(rect);
        final int left = rect.left;
        // Registered before the layout changes, so the listener sees the pass they trigger and can
        // compare its new position against the saved left.
        fragment.weixinIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ThirdPartyLayoutListener(this, rect, left));
        ViewGroup.LayoutParams params =
                fragment.thirdPartyLayout.findViewById(R.id.icon_container).getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        fragment.arrowIcon.setVisibility(View.GONE);
        for (ImageView icon : fragment.expandIcons) {
            icon.setVisibility(View.VISIBLE);
        }
    }
}
