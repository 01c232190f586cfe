/*
 * Arrow tap that reveals the hidden login icons. It notes where the weixin icon sits and registers
 * a layout listener to measure where the icon lands. It then widens the icon container, hides the
 * arrow and shows the extra icons, and the next layout pass moves the weixin icon.
 */
package com.ss.android.account.v2.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.article.videp.R;

class ThirdPartyExpandClickListener implements View.OnClickListener{
    final PasswordLoginFragment fragment;

    ThirdPartyExpandClickListener(PasswordLoginFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        final Rect rect = new Rect();
        fragment.weixinImage.getGlobalVisibleRect(rect);
        // Copied into an int because the same Rect is passed on and is overwritten after the next
        // layout.
        final int left = rect.left;
        fragment.weixinImage.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ThirdPartyExpandLayoutListener(this,
                        rect, left));
        View expandContainer = fragment.thirdPartyLayout.findViewById(R.id.icon_container);
        expandContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        fragment.arrowImage.setVisibility(View.GONE);
        for (ImageView imageView : fragment.expandIcons) {
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
