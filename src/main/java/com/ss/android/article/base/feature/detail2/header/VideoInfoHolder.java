/*
 * Fills the title block of a video detail page: title, play and danmaku counts, a description
 * built from the publish date and abstract, an optional hashtag, and the like, offline and share
 * tools. bind(Article) does the first fill. setDescription, setPublishInfo, setLikeCount and
 * showOfflineCached then overwrite parts of it with later data. User actions leave through
 * VideoInfoCallback, and the like and link paths skip the call while no callback is set. reset
 * must run before rebinding another article, because bind appends the hashtag view rather than
 * replacing it.
 */
package com.ss.android.article.base.feature.detail2.header;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.feature.detail2.widget.tagview.TagFlowLayout;
import com.ss.android.article.base.feature.detail2.widget.tagview.TagLayout;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.danmaku.DanmakuService;
import com.ss.android.article.base.offlinecache.OfflineCacheService;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.CenteredImageSpan;
import com.ss.android.article.base.ui.like.LikeButton;
import com.ss.android.article.base.ui.like.LikeListener;
import com.ss.android.article.base.ui.link.LinkClickSpan;
import com.ss.android.article.base.ui.link.LinkMovement;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.theme.RippleUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoInfoHolder implements LinkClickSpan.LinkClickListener {

    public TextView titleView;
    public TextView contentView;
    public ImageView expandButton;
    public View rootView;
    public View titleLayout;
    public View watchCountLayout;
    public TextView watchCountView;
    public TextView danmakuCountView;
    public TagLayout tagLayout;

    public View toolsLayout;
    public LikeButton likeButton;
    public TextView likeCountView;

    public ImageView offlineButton;
    public TextView offlineText;
    public ImageView shareButton;
    public View likeLayout;
    public View offlineLayout;
    public View shareLayout;

    // Share channel row
    public View newToolsLayout;
    public ImageView pyqShare;
    public ImageView wechatShare;
    public ImageView qqShare;
    public ImageView qqzoneShare;
    public ImageView weiboShare;

    Context context;
    /**
     * Tracks whether the description is open; only setExpanded and reset change it.
     */
    boolean expanded;
    boolean showFollow;
    Article article;
    VideoInfoCallback callback;
    String sourceName;
    private boolean initialized = false;
    /**
     * Both listeners are created once per holder and shared by every view they are attached to.
     */
    private LikeListener likeListener = new LikeActionListener(this);
    private View.OnClickListener clickListener = new ContentClickListener(this);

    /**
     * Looked up once when the holder is created, and read to choose between the download and
     * offline wordings.
     */
    AppSettings service = ServiceManager.get(AppSettings.class);

    @SuppressLint("ClickableViewAccessibility")
    public VideoInfoHolder(final Context context, View header) {
        this.context = context;
        this.rootView = header;
        header.setBackgroundColor(this.context.getResources().getColor(R.color.material_default_window_bg));

        titleLayout = header.findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(clickListener);
        titleView = (TextView) header.findViewById(R.id.video_title);
        contentView = (TextView) header.findViewById(R.id.video_content);
        expandButton = (ImageView) header.findViewById(R.id.expand_btn);
        watchCountLayout = header.findViewById(R.id.watch_count_layout);
        watchCountView = (TextView) header.findViewById(R.id.watch_count);
        danmakuCountView = (TextView) header.findViewById(R.id.danmaku_count);
        tagLayout = (TagLayout) header.findViewById(R.id.video_tag_layout);
        toolsLayout = header.findViewById(R.id.tools_layout);
        likeButton = (LikeButton) header.findViewById(R.id.new_action_like);
        likeCountView = (TextView) header.findViewById(R.id.new_action_like_count);
        offlineButton = (ImageView) header.findViewById(R.id.new_action_offline_btn);
        offlineText = (TextView) header.findViewById(R.id.new_action_offline_tv);
        shareButton = (ImageView) header.findViewById(R.id.new_action_share);
        likeLayout = header.findViewById(R.id.new_view_like_layout);
        offlineLayout = header.findViewById(R.id.new_view_offline_layout);
        shareLayout = header.findViewById(R.id.new_view_share_layout);
        likeButton.setOnLikeListener(likeListener);
        offlineLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        likeCountView.setOnClickListener(clickListener);
        RippleUtils.setClickableBackground(shareLayout);
        RippleUtils.setClickableBackground(offlineLayout);
        RippleUtils.setClickableBackground(likeCountView);

        newToolsLayout = header.findViewById(R.id.new_tools_layout);
        pyqShare = (ImageView) header.findViewById(R.id.detail_middle_image_pyq);
        pyqShare.setOnClickListener(clickListener);
        wechatShare = (ImageView) header.findViewById(R.id.detail_middle_image_wechat);
        wechatShare.setOnClickListener(clickListener);
        qqShare = (ImageView) header.findViewById(R.id.detail_middle_image_qq);
        qqShare.setOnClickListener(clickListener);
        qqzoneShare = (ImageView) header.findViewById(R.id.detail_middle_image_qqzone);
        qqzoneShare.setOnClickListener(clickListener);
        weiboShare = (ImageView) header.findViewById(R.id.detail_middle_image_weibo);
        weiboShare.setOnClickListener(clickListener);

        RippleUtils.setClickableBackground(pyqShare);
        RippleUtils.setClickableBackground(wechatShare);
        RippleUtils.setClickableBackground(qqShare);
        RippleUtils.setClickableBackground(qqzoneShare);
        RippleUtils.setClickableBackground(weiboShare);

        // Read once at construction; later binds do not re-check whether the share channel row
        // should show.
        boolean showChannel = AppData.getInstance().isVideoDetailCenterShowShareChannel();
        UIUtils.setViewVisibility(newToolsLayout, showChannel ? View.VISIBLE : View.GONE);

    }

    /**
     * Returns null for empty text. Otherwise the placeholder is appended and covered by an image
     * span padded 6 dp on the left, so "Title" becomes nine characters with the span on 5 to 9. If
     * building the span throws, the plain text is returned without the placeholder.
     */
    SpannableString makeIconText(String ori, int resId) {
        SpannableString ret = null;
        if (StringUtils.isEmpty(ori)) {
            return ret;
        } else {
            // The four characters of "icon" are replaced by the image span
            ret = new SpannableString(ori + "icon");
            try {
                CenteredImageSpan imageSpan = new CenteredImageSpan(this.context, resId);
                imageSpan.setLeftPadding((int) UIUtils.dip2Px(this.context, 6f));
                ret.setSpan(imageSpan, ori.length(), ori.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                ret = new SpannableString(ori);
            }
        }
        return ret;
    }

    /**
     * Each call adds another pre-draw listener to the title; earlier ones are not removed here.
     */
    private void observeLayout() {
        titleView.getViewTreeObserver().addOnPreDrawListener(new EllipsizePreDrawListener(this));
    }


    /**
     * A null article hides the whole block and leaves every child view as it was.
     */
    public void bind(Article article) {
        this.article = article;
        if (this.article == null) {
            UIUtils.setViewVisibility(rootView, View.GONE);
        } else {
            UIUtils.setViewVisibility(rootView, View.VISIBLE);
            titleView.setText(this.article.title);
            // The formatted count is followed by a suffix from resources; setPublishInfo may later
            // replace this whole text.
            String watchCount = com.ss.android.article.base.utils.ViewUtils.formatCount(this.article.videoWatchCount) + this.context.getString(R.string.video_play_prefix);
            UIUtils.setText(watchCountView, watchCount);
            DanmakuService danmakuService = ServiceManager.get(DanmakuService.class);
            // Danmaku text is written only when the article has some, the service exists and it
            // accepts this article. Otherwise the view keeps whatever it showed before.
            if (this.article.danmakuCount > 0 && danmakuService != null && danmakuService.isDanmakuAvailable(this.article)) {
                String danmakuCount = com.ss.android.article.base.utils.ViewUtils.formatCount(this.article.danmakuCount) + this.context.getString(R.string.danmaku_count);
                UIUtils.setText(danmakuCountView, danmakuCount);
            }
            String content = this.article.abstractText;
            // An abstract that is only an ellipsis after trimming is treated as empty.
            if (!StringUtils.isEmpty(content) && "...".equals(content.trim())) {
                content = "";
            }
            // publishTime is in seconds, hence the multiplication by 1000 before building the
            // Date. The pattern comes from a string resource and is formatted with the China
            // locale.
            if (this.article.publishTime > 0L) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(this.context.getString(R.string.video_publish_prefix), Locale.CHINA);
                String time = dateFormat.format(new Date(this.article.publishTime * 1000));
                // The date stands alone when there is no abstract; otherwise it goes in front,
                // joined by a middle dot.
                if (StringUtils.isEmpty(content)) {
                    content = time;
                } else {
                    content = time + '·' + content;
                }
            }
            boolean isContentEmpty = StringUtils.isEmpty(content);
            contentView.setText(content);
            // The expand arrow appears only when there is description text to reveal.
            UIUtils.setViewVisibility(expandButton, isContentEmpty ? View.GONE : View.VISIBLE);
            // The title gets the info padding only when there is no content
            int contentGap = isContentEmpty ? this.context.getResources().getDimensionPixelOffset(R.dimen.detail_info_padding) : 0;
            UIUtils.updateLayoutMargin(titleView, -3, -3, contentGap, -3);

            // Bind hash tag, if available
            if (this.article.hashtag != null && this.article.hashtag.isValid()) {
                TextView tagView = createTagView(this.article.hashtag.getDisplayName());
                if (tagView != null) {
                    tagLayout.setVisibility(View.VISIBLE);
                    tagLayout.addTagView(tagView, null, true);
                    tagView.setOnClickListener(new HashtagClickListener(this));
                }
            } else {
                tagLayout.setVisibility(View.GONE);
            }

            // Set cache status
            if (this.article != null) {
                OfflineCacheService offlineService = ServiceManager.get(OfflineCacheService.class);
                if (offlineService != null) {
                    // A cached video shows the done icon and stops taps on the offline row.
                    // Without the offline service, the row keeps its previous state.
                    if (offlineService.isCached(this.article.videoId)) {
                        offlineText.setText(this.context.getString(service.isDownloadEnabled() ? R.string.download_detail_had_cache_video : R.string.offline_detail_had_cache_video));
                        offlineButton.setImageDrawable(DrawableUtils.getDrawable(this.context, R.drawable.material_ic_file_download_done));
                        offlineLayout.setClickable(false);
                    } else {
                        offlineText.setText(this.context.getString(service.isDownloadEnabled() ? R.string.video_more_dialog_download : R.string.offline_detail_no_cache_video));
                        offlineButton.setImageDrawable(DrawableUtils.getDrawable(this.context, R.drawable.material_ic_file_download));
                        offlineLayout.setClickable(true);
                    }
                }
            }
        }
    }

    /**
     * An empty tag gives null. Otherwise it returns a wrap-content pill with 13 sp text and 12 dp
     * horizontal and 5 dp vertical padding.
     */
    private TextView createTagView(String tag) {
        TextView textView = null;
        if (StringUtils.isEmpty(tag)) {
            return textView;
        } else {
            textView = new TextView(this.context);
            textView.setLayoutParams(new TagFlowLayout.TagLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextSize(13f);
            textView.setTextColor(ContextCompat.getColor(this.context, R.color.material_black_87));
            textView.setBackgroundResource(R.drawable.video_tag_bg_md);
            textView.setText(tag);
            textView.setGravity(Gravity.CENTER);
            ViewUtils.setPaddingIfChanged(textView, (int) UIUtils.dip2Px(this.context, 12f),
                    (int) UIUtils.dip2Px(this.context, 5f),
                    (int) UIUtils.dip2Px(this.context, 12f),
                    (int) UIUtils.dip2Px(this.context, 5f));
        }
        return textView;
    }

    /**
     * Replaces bind's plain description with HTML whose links are clickable; empty input keeps
     * bind's text. It then always shows the expand arrow and sets the title's bottom margin to the
     * 0 that bind uses when content exists.
     */
    public void setDescription(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        } else {
            setHtmlText(contentView, content);
            UIUtils.setViewVisibility(expandButton, View.VISIBLE);
            UIUtils.updateLayoutMargin(titleView, -3, -3, 0, -3);
        }
    }

    /**
     * The publish info (date, source and play count) takes the play count's place under the
     * title; empty input keeps the count that bind wrote.
     */
    public void setPublishInfo(String info) {
        // Empty input is ignored, so the play count text from bind stays.
        if (!TextUtils.isEmpty(info)) {
            UIUtils.setText(watchCountView, info);
        }
    }

    /**
     * Every URLSpan from the parsed HTML is swapped for a LinkClickSpan over the same range, so a
     * tap goes to onLinkClick and on to the callback instead of the span's default URL handling.
     */
    private void setHtmlText(TextView mTextView, String html) {
        int urlColor = this.context.getResources().getColor(R.color.ssxinzi5);
        int highlightColor = this.context.getResources().getColor(R.color.ssxinzi5_press);
        Spanned spanned = Html.fromHtml(html);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
        URLSpan spans[] = spannableStringBuilder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : spans) {
            ClickableSpan linkClickSpan = new LinkClickSpan(span.getURL(), this,
                    urlColor, highlightColor);
            replaceLinkSpan(spannableStringBuilder, span, linkClickSpan);
        }
        mTextView.setText(spannableStringBuilder);
        // Without this movement method the spans would not receive taps at all.
        mTextView.setMovementMethod(new LinkMovement());
        // Zero extra spacing with a multiplier of 1 resets the line spacing to the font's default.
        mTextView.setLineSpacing(0, 1);
    }

    private void replaceLinkSpan(SpannableStringBuilder builder, URLSpan oldSpan, ClickableSpan newSpan) {
        if (builder == null || oldSpan == null) {
            return;
        }
        // The new span has to be set before the old one is removed, because its range and flags
        // are read from the old span.
        builder.setSpan(newSpan, builder.getSpanStart(oldSpan), builder.getSpanEnd(oldSpan), builder.getSpanFlags(oldSpan));
        builder.removeSpan(oldSpan);
    }

    @Override
    public void onLinkClick(String url) {
        if (callback != null) callback.onLinkClick(url);
    }

    /**
     * false does nothing: it neither removes a listener nor collapses the text.
     */
    public void setExpandable(boolean expandable) {
        if (expandable) observeLayout();
    }

    /**
     * Collapses the description, which also turns the arrow back, and clears the tags so the next
     * bind starts with an empty tag row.
     */
    public void reset() {
        expanded = false;
        setExpanded(false);
        tagLayout.removeAllViews();
    }

    /**
     * The arrow always animates from the opposite end, 0 to 180 degrees or back, over 200 ms.
     * Calling this with the current state therefore still plays a full half-turn.
     */
    void setExpanded(boolean active) {
        expanded = active;
        UIUtils.setViewVisibility(contentView, active ? View.VISIBLE : View.GONE);
        ObjectAnimator.ofFloat(expandButton, "rotation", active ? 0.0f : 180.f, active ? 180.0f : 0.0f).setDuration(200).start();
    }

    public void setSourceName(String name) {
        this.sourceName = name;
    }

    /**
     * Whether the page offers following the source of the bound video.
     */
    public void setShowFollow(boolean showFollow) {
        this.showFollow = showFollow;
    }

    public void setCallback(VideoInfoCallback cb) {
        this.callback = cb;
    }

    public void showTools() {
        UIUtils.setViewVisibility(toolsLayout, View.VISIBLE);
    }

    public void setLiked(boolean liked) {
        likeButton.setLiked(liked);
    }

    /**
     * Counts above 9999 are shown as whole ten-thousands plus a suffix from resources, so 25300
     * becomes "2" followed by the suffix. Negative counts hide the view.
     */
    public void setLikeCount(int count) {
        boolean greaterThan10k = count > 9999;
        String likeCount = greaterThan10k ? (String.valueOf(count / 10000) + this.context.getString(R.string.wan)) : String.valueOf(count);
        if (count >= 0L) {
            UIUtils.setViewVisibility(likeCountView, View.VISIBLE);
            likeCountView.setText(likeCount);
        } else {
            UIUtils.setViewVisibility(likeCountView, View.GONE);
        }
    }

    /**
     * Puts the offline row into the same cached state that bind sets, without asking the offline
     * service.
     */
    public void showOfflineCached() {
        offlineText.setText(context.getString(service.isDownloadEnabled() ? R.string.download_detail_had_cache_video : R.string.offline_detail_had_cache_video));
        offlineButton.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.material_ic_file_download_done));
        offlineLayout.setClickable(false);
    }

    /**
     * The like listener calls onLikeToggled for both like and unlike, and link spans reach
     * onLinkClick through this holder.
     */
    public interface VideoInfoCallback {
        void onShareClick(View from);

        void onLinkClick(String link);

        void onCountClick(int id);

        void onLikeToggled();

        void onOfflineClick();

        void onDownloadClick();
    }
}
