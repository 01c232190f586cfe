/*
 * Holds the views of one related-news row and fills them from an item: the title, an optional type
 * label with a coloured stroke, and a title size taken from the font-size setting. bindView must
 * run before bind, because bind writes into the views that bindView looks up. A click goes through
 * RelatedNewsItemClickListener to onItemClick, which reads the holder back from the clicked view's
 * tag, recolours its title, logs a click_related event and opens the item's page URL when it has
 * one.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;
import com.ss.android.article.base.feature.detail2.DetailTitleProvider;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.theme.ThemeResources;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedNewsItemHolder {
    public View rootView;
    public TextView label;
    public ImageView divider;
    public TextView title;
    public ArticleDetailInfo.RelatedNewsItem item;

    public Context context;
    public boolean nightMode = false;
    private int position;
    /**
     * Id of the article the list is shown under; it is sent with the click event.
     */
    private long gid;
    private long lastClickTime;
    private boolean hasStroke;
    private int strokeWidth;
    private int selectedColor;
    private int normalColor;

    public final Resources resources;
    public AppData settings;

    public RelatedNewsItemHolder(Context context) {
        this.context = context;
        this.settings = AppData.getInstance();
        this.resources = context.getResources();
    }

    public void bindView(View convertView, int position) {
        this.position = position;
        rootView = convertView.findViewById(R.id.root);
        label = (TextView) convertView.findViewById(R.id.label);
        divider = (ImageView) convertView.findViewById(R.id.divider);
        title = (TextView) convertView.findViewById(R.id.title);
        setListeners();
    }

    public void bind(ArticleDetailInfo.RelatedNewsItem item, long gid) {
        // Items without a positive group id are skipped, leaving the row's views as they were
        // inflated.
        if (item == null || item.groupId <= 0) {
            return;
        }
        this.item = item;
        this.gid = gid;
        applyStrokeStyle();
        // Rows start in the not-pressed colour.
        applyColors(false);
        bindText();
        applyTextSize();
    }

    private void applyStrokeStyle() {
        // Parses both colours when typeColor is present. A malformed or absent colour leaves the
        // row without a stroke.
        if (!StringUtils.isEmpty(item.typeColor)) {
            // Half a dip; for example, 1px on a screen with a density of 2.
            strokeWidth = (int) UIUtils.dip2Px(context, 0.5f);
            try {
                selectedColor = Color.parseColor(item.typeColor);
                normalColor = Color.parseColor(item.typeColorNight);
                hasStroke = true;
            } catch (RuntimeException e) {
                hasStroke = false;
            }
        } else {
            hasStroke = false;
        }
    }

    private void bindText() {
        if (item == null) {
            return;
        }
        title.setText(item.title);
        // The label is shown only for items that carry a type name.
        if (!StringUtils.isEmpty(item.typeName)) {
            label.setText(item.typeName);
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.GONE);
        }
    }

    private void applyColors(boolean pressed) {
        if (hasStroke) {
            int color = pressed ? selectedColor : normalColor;
            // mutate keeps the stroke change on this label's background instead of the shared
            // drawable state.
            GradientDrawable gd = (GradientDrawable) label.getBackground().mutate();
            gd.setStroke(strokeWidth, color);
            label.setTextColor(color);
        }
    }

    public static final int[] TEXT_SIZES = new int[]{16, 16, 16, 16};

    private void applyTextSize() {
        int mode = settings.getFontSizeMode();
        // Modes outside 0..3 fall back to 0; for example, a mode of 5 uses TEXT_SIZES[0].
        if (mode < 0 || mode > 3) {
            mode = 0;
        }
        title.setTextSize(TEXT_SIZES[mode]);
    }

    private void setListeners() {
        // Clicks anywhere on the row, not only on the title, reach onItemClick.
        rootView.setOnClickListener(clickListener);
    }

    private final View.OnClickListener clickListener = new RelatedNewsItemClickListener(this);

    void onItemClick(View v) {

        if (v == null) {
            return;
        }
        try {
            Object tag = v.getTag();
            // Relies on the row's tag being set to its holder, as RelatedNewsListView does.
            RelatedNewsItemHolder holder = tag instanceof RelatedNewsItemHolder ? (RelatedNewsItemHolder) tag : null;
            if (holder == null || holder.item == null || holder.item.groupId <= 0) {
                return;
            }
            long groupId = holder.item.groupId;
            lastClickTime = System.currentTimeMillis();

            holder.title.setSelected(false);
            if (lastClickTime > 0) {
                // Marks the title with the pressed colour for the current day or night theme.
                holder.title
                        .setTextColor(resources.getColor(ThemeResources.resolveResource(R.color.ssxinzi1_press, nightMode)));
            }
            if (gid > 0) {
                JSONObject extraJsonObject = new JSONObject();
                try {
                    extraJsonObject.put("from_gid", gid);
                } catch (JSONException e1) {
                    // ignore
                }
            }
            String from = "detail";

            // Uses the host's detail type as the event label when it provides one, otherwise "detail".
            if (context instanceof DetailTitleProvider) {
                from = ((DetailTitleProvider) context).getDetailType();
            }

            // The event carries the id of the source article, not the clicked item's group id.
            EventLogger.onEvent(context, from, "click_related", gid, 0L);
            // The URL comes from this holder's item; rows without one only log the click.
            if (!StringUtils.isEmpty(this.item.openPageUrl)) {
                AdUtils.openUrl(this.context, this.item.openPageUrl);
            }
        } catch (Throwable t) {
            // Any error during click handling is only printed and is never thrown out of the
            // listener.
            t.printStackTrace();
        }
    }

    public void hide() {
        divider.setVisibility(View.GONE);
    }

}
