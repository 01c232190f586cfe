/*
 * Builds a vertical list of related-news rows, inflating one row per item and attaching a
 * RelatedNewsItemHolder to each row as its tag. That tag lets setTextSize later find each row's
 * title, and the holder's click handling reads it back from the clicked row.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;
import com.ss.android.article.videp.R;
import com.ss.android.theme.ThemeResources;

import java.util.List;

public class RelatedNewsListView extends LinearLayout {

    public RelatedNewsListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundResource(ThemeResources.resolveResource(R.drawable.new_bg_detail_action, false));
    }

    /**
     * Appends rows without removing existing ones; an empty list adds nothing.
     */
    public void bindItems(List<ArticleDetailInfo.RelatedNewsItem> items, long from_gid) {
        int count = items.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View view = inflate(getContext(), R.layout.new_related_news_item, null);
                // Each row fills the width (-1 is MATCH_PARENT) and is 45dp tall.
                addView(view, -1, (int) UIUtils.dip2Px(getContext(), 45.0F));
                RelatedNewsItemHolder holder = new RelatedNewsItemHolder(getContext());
                holder.bindView(view, i);
                view.setTag(holder);

                holder.bind(items.get(i), from_gid);
                // The last row hides its divider so that no divider shows under the list.
                if (i == count - 1) {
                    holder.hide();
                }

            }
        }
    }

    public void setTextSize(int mode) {
        // Out-of-range modes fall back to 0, matching the holder's own clamp.
        if (mode < 0 || mode > 3) {
            mode = 0;
        }
        for (int i = 0; i < this.getChildCount(); ++i) {
            RelatedNewsItemHolder holder = (RelatedNewsItemHolder) getChildAt(i).getTag();
            if (holder != null) {
                holder.title.setTextSize(RelatedNewsItemHolder.TEXT_SIZES[mode]);
            }
        }
    }

    public void refreshBackground() {
        setBackgroundResource(ThemeResources.resolveResource(R.drawable.new_bg_detail_action, false));
    }
}
