/*
 * Renders the feed's "last read" marker cell. bindViews looks up the divider, description and
 * refresh views, applies one of three looks chosen by FeedRefreshConfig and CellStyle, and caches
 * the localized strings. bindCellRef fills the description with either a too-early message or a
 * relative time built by formatLastReadTime, and hides the refresh text for non-clickable cells.
 * refresh undoes that hiding. bindViews must run before the other methods, since they read the
 * views and strings it sets.
 */
package com.ss.android.article.base.feature.feed.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.action.impression.ActionItem;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.feature.feed.ab.refresh.FeedRefreshConfig;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.feature.feedlist.CellViewHolder;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.theme.ThemeResources;

public class LastReadViewHolder extends CellViewHolder {
    private View topDivider;
    private View bottomDivider;
    private ViewGroup container;
    private TextView descView;
    private TextView refreshView;

    /**
     * These strings are loaded once in bindViews, so each bind only formats them.
     */
    private String minuteText;
    private String hourText;
    private String recentText;
    private String descTimeSuffix;
    private String tooEarlyText;
    private String refreshText;
    private String refreshTooEarlyText;

    public CellRef cellRef;

    private AppData appModel;
    private Context context;
    private View contents;

    public LastReadViewHolder(View convertView) {
        super(convertView);
    }

    public void bindViews(Context context, View convertView) {
        container = (ViewGroup) convertView;
        topDivider = container.findViewById(R.id.top_divider);
        bottomDivider = container.findViewById(R.id.bottom_divider);
        descView = (TextView) container.findViewById(R.id.desc);
        refreshView = (TextView) container.findViewById(R.id.refresh);
        contents = container.findViewById(R.id.contents);

        // Tab refresh takes precedence over plain style. In the default branch only the refresh
        // icon is set, so colors, background and margins stay as the layout defines them.
        if (FeedRefreshConfig.getInstance().isTabRefreshEnabled()) {
            refreshView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    DrawableUtils.getDrawable(context, R.drawable.material_ic_refresh_white), null);
            refreshView.setCompoundDrawablePadding((int) UIUtils.dip2Px(context, 8));
            contents.setBackgroundResource(R.drawable.last_read_cell_bg_blue);
            descView.setTextColor(context.getResources().getColor(R.color.material_white));
            refreshView.setTextColor(context.getResources().getColor(R.color.material_white));

            // The same 16 dip value is used for the left, right and bottom margins, and the top
            // margin is 0.
            int paddingSpace = (int) UIUtils.dip2Px(context, 16);
            UIUtils.updateLayoutMargin(contents, paddingSpace, 0, paddingSpace, paddingSpace);
        } else if (CellStyle.isPlainStyle()) {
            refreshView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    DrawableUtils.getDrawable(context, R.drawable.material_ic_refresh_red2), null);
            refreshView.setCompoundDrawablePadding((int) UIUtils.dip2Px(context, 8));
            contents.setBackgroundResource(R.drawable.last_read_cell_bg_gray1);
            descView.setTextColor(context.getResources().getColor(R.color.material_red2));
            refreshView.setTextColor(context.getResources().getColor(R.color.material_red2));

            int raddingHorizontal = (int) UIUtils.dip2Px(context, 16);
            int paddingVertical = (int) UIUtils.dip2Px(context, 12);
            UIUtils.updateLayoutMargin(contents, raddingHorizontal, paddingVertical, raddingHorizontal, 0);
        } else {
            refreshView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    DrawableUtils.getDrawable(context, R.drawable.material_ic_refresh_red2), null);
        }

        appModel = AppData.getInstance();
        this.context = context;
        minuteText = context.getString(R.string.ss_time_minute);
        hourText = context.getString(R.string.ss_time_hour);

        recentText = context.getString(R.string.feed_last_read_recent);
        descTimeSuffix = this.context.getString(R.string.feed_last_read_desc_time_suffix);
        tooEarlyText = this.context.getString(R.string.feed_last_read_desc_too_early);
        refreshText = this.context.getString(R.string.feed_last_read_refresh);
        refreshTooEarlyText = this.context.getString(R.string.feed_last_read_refresh_too_early);
    }

    public void bindCellRef(CellRef cellRef) {
        // Only cells with cellType -1 are bound. A null or other cell leaves the views showing
        // whatever an earlier bind put there.
        if (cellRef != null && cellRef.cellType == -1) {
            if (cellRef.isLastReadTooEarly) {
                // The number 24 is passed into the too-early format string, and the refresh view
                // gets its own too-early text.
                descView.setText(String.format(tooEarlyText, 24));
                refreshView.setText(refreshTooEarlyText);
            } else {
                descView.setText(formatLastReadTime(cellRef.lastReadTime));
                refreshView.setText(refreshText);
                // A non-clickable cell hides the refresh text and recolors the description;
                // refresh undoes both so a recycled view starts visible.
                if (!cellRef.clickable) {
                    refreshView.setVisibility(View.GONE);
                    // The description color here follows the same three-way style choice that
                    // bindViews uses.
                    if (FeedRefreshConfig.getInstance().isTabRefreshEnabled()) {
                        descView.setTextColor(ThemeResources.getColor(context, R.color.white, false));
                    } else if (CellStyle.isPlainStyle()) {
                        descView.setTextColor(ThemeResources.getColor(context, R.color.material_red2, false));
                    } else {
                        descView.setTextColor(ThemeResources.getColor(context, R.color.ssxinzi3, false));
                    }
                }
            }
        }
    }

    private String formatLastReadTime(long lastReadTime) {
        // The difference is taken against the device clock. A lastReadTime in the future gives a
        // negative diff, which falls into the recent branch.
        long diff = System.currentTimeMillis() - lastReadTime;
        String desc;
        // Worked cases: 5 minutes gives recentText; 25 minutes gives "25" plus the minute text and
        // suffix; 3 h 10 min gives "3" with the hour text; 30 hours gives "23", because any hour
        // count of 24 or more is shown as 23.
        if (diff < 10 * 60 * 1000) {
            desc = recentText;
        } else if (diff < 60 * 60 * 1000) {
            // Integer division truncates, so 59 min 59 s reads as 59.
            desc = String.valueOf(diff / (60 * 1000)) + minuteText + descTimeSuffix;
        } else {
            long hour = diff / (60 * 60 * 1000);
            desc = String.valueOf(hour >= 24 ? 23 : hour) + hourText + descTimeSuffix;
        }

        return desc;
    }

    /**
     * This cell reports no ActionItem.
     */
    @Override
    public ActionItem getItem() {
        return null;
    }


    @Override
    public void refresh() {
        super.refresh();
        // Acts only when bindCellRef had hidden refreshView. It makes the view visible again and
        // resets the description color; plain style and the default style both go back to red2
        // here.
        if (refreshView.getVisibility() == View.GONE) {
            refreshView.setVisibility(View.VISIBLE);
            if (FeedRefreshConfig.getInstance().isTabRefreshEnabled()) {
                descView.setTextColor(ThemeResources.getColor(context, R.color.material_white, false));
            } else {
                descView.setTextColor(ThemeResources.getColor(context, R.color.material_red2, false));
            }
        }
    }
}
