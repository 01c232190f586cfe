/*
 * Fills and tracks the related-videos section of a video detail page: an optional album card, then
 * related rows that may start short with a load-more row. bindData fills the views and, when the
 * related data changes, replaces the impression tracker. bindArticle stores the current article,
 * whose ids go into each row and into the tracker's URL. updateVisibleRange turns a visible screen
 * range into row indexes for the tracker.
 */
package com.ss.android.article.base.feature.detail2.header;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;
import com.ss.android.article.base.feature.detail2.related.AlbumViewHolder;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellWrapper;
import com.ss.android.article.base.feature.app.impression.CommonImpressionAdapter;
import com.ss.android.article.base.utils.ArticleUrls;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.ActivityCallbacks;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.theme.RippleUtils;

/**
 * 视频详情页相关推荐列表
 *   a) header item: 视频剧集card item
 *   b) footer item
 *      1. 第一次出视频, 简短列表但展示"加载更多"点击节点
 *      2. 加载更多, 展示完整列表
 */
public class RelatedVideosHolder {
    final Context context;
    final LayoutInflater inflater;
    /**
     * Image size passed to each row's holder; a value of zero or less keeps the row layout's own
     * size.
     */
    final int imageWidth;
    final int imageHeight;
    //头部
    public View sourceLayout;

    //底部container容器
    private ViewGroup videosLayout;
    LinearLayout moreLayout;
    public LinearLayout contentsLayout;

    private AsyncImageView sourceImage;
    private TextView sourceTitle;
    private TextView sourceEpisodes;
    private TextView sourceHost;
    private final View parentView;
    /**
     * Original background of the parent view, kept so bindData can put it back after showing the
     * divider background.
     */
    private final Drawable parentBackground;

    /**
     * Page type of the current tracker; updateVisibleRange maps only type 8 to a layout.
     */
    private int currentType;
    /**
     * Impression tracker for the current related data. updateExposure replaces it, and it is
     * registered with the context when that context implements ActivityCallbacks.
     */
    private CommonImpressionAdapter exposureTracker;
    public ArticleDetailInfo relatedData;
    private Article article;
    private String enterFrom;

    private int[] locationBuffer = new int[2];

    public RelatedVideosHolder(Context context, View view, int imageWidth, int imageHeight) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.parentView = view;
        this.parentBackground = view.getBackground();
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;

        videosLayout = (ViewGroup) view.findViewById(R.id.video_detail_related_videos_layout);
        contentsLayout = (LinearLayout) view.findViewById(R.id.video_detail_related_videos_contents);
        moreLayout = (LinearLayout) view.findViewById(R.id.video_detail_related_videos_more);

        TextView moreTextView = (TextView) view.findViewById(R.id.video_detail_more_text);

        sourceLayout = view.findViewById(R.id.source_layout);
        sourceImage = (AsyncImageView) view.findViewById(R.id.source_image);
        sourceTitle = (TextView) view.findViewById(R.id.source_title);
        sourceEpisodes = (TextView) view.findViewById(R.id.source_total_episodes);
        sourceHost = (TextView) view.findViewById(R.id.source_host);

        moreTextView.setCompoundDrawablePadding(0);
        moreTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, DrawableUtils.getDrawable(context, R.drawable.material_ic_chevron_down_black), null);
        RippleUtils.setClickableBackground(moreTextView);
    }

    public void setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
    }

    /**
     * Only hides the section, when the related data is missing or belongs to another group;
     * showing it is left to bindData. Rows added before any article is bound get 0 as their
     * from-group id.
     */
    public void bindArticle(Article article) {
        this.article = article;
        // 数据不匹配时隐藏
        if (relatedData == null || article == null || relatedData.primaryId != article.groupId) {
            videosLayout.setVisibility(View.GONE);
        }
    }

    public void bindData(ArticleDetailInfo data) {
        // reload is true for the first non-null data and whenever the primary id changes. Binding
        // the same id again, or binding null, keeps the current tracker.
        boolean reload = (relatedData == null && data != null)
                || (relatedData != null && data != null && relatedData.primaryId != data.primaryId);
        this.relatedData = data;

        //default GONE
        UIUtils.setViewVisibility(videosLayout, View.GONE);
        UIUtils.setViewVisibility(sourceLayout, View.GONE);
        if (data != null) {
            if (data.videoAlbum != null) {
                UIUtils.setViewVisibility(sourceLayout, View.VISIBLE);
                sourceImage.setUrl(data.videoAlbum.posterImage);
                sourceTitle.setText(data.videoAlbum.authorName);
                // keyInfo entry 0 fills the episodes line and entry 1 the host line. A missing
                // entry leaves the earlier text in place.
                if (data.videoAlbum.keyInfo.size() > 0) {
                    sourceEpisodes.setText(data.videoAlbum.keyInfo.get(0));
                }
                if (data.videoAlbum.keyInfo.size() > 1) {
                    sourceHost.setText(data.videoAlbum.keyInfo.get(1));
                }
                sourceLayout.setOnClickListener(new ContentCardClickListener(this));
            } else {
                sourceLayout.setVisibility(View.GONE);
            }

            LinearLayout currentLayout = contentsLayout;
            currentLayout.removeAllViews();

            // Rows shown now are relatedVideoSection when it lies strictly between 0 and the list
            // size, otherwise all of them. For example, 10 videos with section 4 show 4 rows plus
            // load-more; section 0 or 10 shows all 10.
            int currentSectionLength = data.relatedVideos.size();
            if ((data.relatedVideoSection > 0) && data.relatedVideoSection < data.relatedVideos.size()) {
                currentSectionLength = data.relatedVideoSection;
            }
            int relatedSectionLength = data.relatedVideos.size();
            int count = relatedSectionLength;
            // The tracker is built for the full count, including rows still behind load-more.
            if (count > 0) {
                if (reload) {
                    updateExposure(count, 8);
                }
                UIUtils.setViewVisibility(videosLayout, View.VISIBLE);
            }
            // A load-more row puts a divider background on the parent view; otherwise the saved
            // background is restored.
            if (data.relatedVideoSection > 0 && data.relatedVideoSection < count) {
                moreLayout.setVisibility(View.VISIBLE);
                UIUtils.setViewBackground(parentView, R.drawable.bottom_divider_1);
            } else {
                moreLayout.setVisibility(View.GONE);
                parentView.setBackgroundDrawable(parentBackground);
            }

            for (int i = 0; i < count; ++i) {
                if (i < currentSectionLength && i < relatedSectionLength) {
                    addRelatedItem(currentLayout, data.relatedVideos.get(i));
                }
            }
            moreLayout.setOnClickListener(new LoadMoreClickListener(this, data, currentLayout));
        }
    }

    /**
     * Inflates one row at full width and wrapped height. Cell type 0 becomes a SofaHost video row,
     * type 1 an album row, and any other type adds nothing. Both row types get the bound article's
     * group id, or 0 when no article is bound.
     */
    void addRelatedItem(LinearLayout contentsLayout, CellWrapper cellWrapper) {
        if (cellWrapper.cellType == 0) {
            View root = inflater.inflate(R.layout.new_related_videos_item, contentsLayout, false);
            contentsLayout.addView(root, -1, -2);
            SofaHost holder = new SofaHost(context, root, imageWidth, imageHeight);
            holder.setCategoryName(enterFrom);
            holder.bindArticle(cellWrapper.cellRef,
                    null == article ? 0 : article.groupId, cellWrapper.attachments);
        } else if (cellWrapper.cellType == 1) {
            View root = inflater.inflate(R.layout.related_album_left_layout, contentsLayout, false);
            contentsLayout.addView(root, -1, -2);
            new AlbumViewHolder(context, root, imageWidth, imageHeight)
                    .bind(cellWrapper.info, null == article ? 0 : article.groupId);
        }
    }

    /**
     * Adds up the heights of the last count rows, counted from the bottom, plus the load-more row
     * when it is visible. count is capped at the number of rows, and a count of 0 or less gives 0.
     * Rows not yet laid out are measured against the list width with no height limit. For example,
     * with 5 rows and count 3, rows 4, 3 and 2 are added; a GONE row uses up one of the count but
     * adds no height.
     */
    public int getContentHeight(int count) {
        int height = 0;

        if (count > 0) {
            if (contentsLayout != null && contentsLayout.getChildCount() > 0) {
                int start = contentsLayout.getChildCount();
                if (count > contentsLayout.getChildCount()) {
                    count = contentsLayout.getChildCount();
                }
                for (int i = 1; i <= count; ++i) {
                    View child = contentsLayout.getChildAt(start - i);
                    if (child != null && child.getVisibility() != View.GONE) {
                        if (child.getHeight() > 0) {
                            height += child.getHeight();
                        } else {
                            child.measure(View.MeasureSpec.makeMeasureSpec(contentsLayout.getWidth(),
                                    View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED));
                            height += child.getMeasuredHeight();
                        }
                    }
                }

                if (UIUtils.isViewVisible(moreLayout)) {
                    if (moreLayout.getHeight() > 0) {
                        height += moreLayout.getHeight();
                    } else {
                        moreLayout.measure(
                                View.MeasureSpec.makeMeasureSpec(videosLayout == null ? 0 : videosLayout.getWidth(),
                                        View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED));
                        height += moreLayout.getMeasuredHeight();
                    }
                }
            }
        }
        return height;
    }

    /**
     * Replaces the impression tracker. The old one first packs and clears its impressions and is
     * unregistered; then a new RelatedPageUrlProvider is made and registered. With a count of 0 or
     * less, or no related data, nothing changes and the old tracker stays.
     */
    private void updateExposure(int count, int pageType) {
        if (count <= 0 || relatedData == null) {
            return;
        }
        if (exposureTracker != null) {
            exposureTracker.packAndClearImpression();
            if (context instanceof ActivityCallbacks) {
                ((ActivityCallbacks)context).removeImpressionAdapter(exposureTracker);
            }
        }

        boolean forward = pageType == 8;
        // For type 8 the base URL also carries the bound article's video id; without an article it
        // is left out.
        String baseUrl = ArticleUrls.buildUrl(relatedData.primaryId,
            relatedData.secondaryId,
            forward && null != article ? article.videoId : null);
        exposureTracker = new RelatedPageUrlProvider(
            this, baseUrl, pageType, pageType, forward);
        if (context instanceof ActivityCallbacks) {
            ((ActivityCallbacks)context).addImpressionAdapter(exposureTracker);
        }
        exposureTracker.buildImpressions(count, forward ? 36 : 37);
        this.currentType = pageType;
    }

    /**
     * rect holds the top and bottom of the visible area in window coordinates. Every row is taken
     * to be as tall as the first, so indexes come from division. With rows starting at y 100, 200
     * px tall, 5 rows and rect 250 to 700, start is 150/200 = 0. end is 600/200 = 3, less 1
     * because 600 divides evenly, so rows 0 to 2 are reported.
     */
    public void updateVisibleRange(int[] rect) {
        int start = -1;
        int end = -1;

        if (exposureTracker != null && rect != null) {
            ViewGroup currentLayout = null;
            switch (currentType) {
            case 8:
                currentLayout = contentsLayout;
                break;
            }
            if (currentLayout != null) {
                int count = currentLayout.getChildCount();
                if (count > 0) {
                    if (currentLayout.getVisibility() == View.VISIBLE && rect[1] > rect[0]) {
                        int offset = 0;
                        View firstChild = currentLayout.getChildAt(0);
                        View lastChild = currentLayout.getChildAt(count - 1);
                        // Before the first layout pass, heights are 0. The method returns without
                        // telling the tracker, so the division below is never by zero.
                        if (firstChild.getHeight() <= 0) {
                            return;
                        }
                        offset += firstChild.getHeight();
                        firstChild.getLocationInWindow(locationBuffer);
                        int top = locationBuffer[1];
                        lastChild.getLocationInWindow(locationBuffer);
                        int bottom = locationBuffer[1] + offset;
                        if (top <= rect[1] && bottom >= rect[0]) {
                            if (top < rect[0]) {
                                start = (rect[0] - top) / offset;
                            } else {
                                start = 0;
                            }
                            if (bottom < rect[1]) {
                                end = count - 1;
                            } else {
                                end = (rect[1] - top) / offset - (((rect[1] - top) % offset == 0) ? 1 : 0);
                            }
                            end = Math.min(end, count - 1);
                        }
                    }
                    // When the list is hidden, rect is empty or nothing overlaps, -1 and -1 are
                    // reported.
                    exposureTracker.onScrollChange(start, end);
                }
            }
        }
    }
}
