/*
 * Binds one related video row and handles where its taps lead. bindArticle sets the title and, for
 * flagged articles, the thumbnail, duration, counts and the more button, which opens a menu
 * through DislikeHost. A tap on the row reaches onItemClick through ItemClickListener. onItemClick
 * marks the article read and opens it in an external app, the host, a URL or a detail activity.
 * The article, category name and reasons stored here are later read by DislikeHost and onDislike.
 */
package com.ss.android.article.base.feature.detail2.header;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.AccountManager;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.danmaku.DanmakuService;
import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.app.CellRefMerger;
import com.ss.android.article.base.feature.app.constants.ListImageSizes;
import com.ss.android.article.base.feature.detail2.VideoDetailHost;
import com.ss.android.article.base.feature.detail2.activity.NewDetailActivity;
import com.ss.android.article.base.feature.detail2.activity.NewVideoDetailActivity;
import com.ss.android.article.base.feature.feed.model.StringFlagPair;
import com.ss.android.action.ActionDispatcher;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.model.ItemAction;
import com.ss.android.model.ItemId;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.ui.DrawableButton;
import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.article.base.utils.TimeFormatUtils;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.theme.RippleUtils;
import com.ss.android.theme.ThemeResources;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SofaHost {
    Context context;
    /**
     * Group id of the page this row appears under; it is logged with the click and passed on as
     * from_gid when positive.
     */
    private long fromGid;

    String categoryName;
    private final Resources resources;
    TextView titleView;
    private NightModeAsyncImageView imageView;
    private DrawableButton videoTimeButton;
    TextView sourceView;
    private TextView subTitleView;
    ImageView moreButton;



    Article article;

    /**
     * Reason options for a dislike; onDislike sends each entry whose flag is set as a filter word.
     */
    List<StringFlagPair> relatedArticles;

    Activity activity;
    VideoActionHelper actionHelper;
    private final View rootView;

    SofaHost(Context context, View root, int imageWidth, int imageHeight) {
        this.context = context;
        rootView = root;
        resources = context.getResources();
        activity = DeviceUtils.getActivity(context);
        // One action helper per row, built for the activity behind the context; DislikeHost uses
        // it to show the menu.
        actionHelper = new VideoActionHelper(activity);

        View container = root.findViewById(R.id.root);
        titleView = (TextView) root.findViewById(R.id.title);
        imageView = (NightModeAsyncImageView) root.findViewById(R.id.image);
        videoTimeButton = (DrawableButton) root.findViewById(R.id.video_time);
        sourceView = (TextView) root.findViewById(R.id.source);
        subTitleView = (TextView) root.findViewById(R.id.sub_title);
        moreButton = (ImageView) root.findViewById(R.id.more);
        // The holder is kept as the root view's tag; onItemClick acts only when the clicked view's
        // tag is a SofaHost.
        root.setTag(this);

        setImageSize(imageView, imageWidth, imageHeight);
        RippleUtils.setClickableBackground(container, false);
        container.setOnClickListener(new ItemClickListener(this));
    }

    /**
     * The user dislikes this related video: its row goes away and a dislike with the reasons
     * ticked in relatedArticles is sent for it.
     */
    void onDislike() {
        if (article == null) {
            return;
        }
        UIUtils.setViewVisibility(rootView, View.GONE);
        // The extra starts with an empty extra field and gets filter_words, the first string of
        // each flagged reason. A JSON failure is ignored and the dislike is still sent.
        JSONObject extra = JsonUtils.newJsonObjectPair("extra", "");
        try {
            JSONArray reasons = new JSONArray();
            if (relatedArticles != null) {
                for (StringFlagPair pair : relatedArticles) {
                    if (pair.flag) {
                        reasons.put(pair.first);
                    }
                }
            }
            extra.put("filter_words", reasons);
        } catch (JSONException e) {
        }
        // The dislike carries the row's group, item and sub-type ids and the current time.
        ItemAction action = new ItemAction("dislike", new ItemId(article.groupId, article.itemId, article.subType),
                3, System.currentTimeMillis(), extra.toString());
        new ActionDispatcher(context).onAction(action, article);
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * A null article, or a group id of 0 or less, is ignored, and the row keeps its previous
     * content. A read article (readTimestamp above 0) gets the pressed title color and a disabled
     * title view.
     */
    public void bindArticle(Article article, long fromGid, List<StringFlagPair> relatedArticles) {
        if (article == null || article.groupId <= 0) {
            return;
        }
        this.article = article;
        this.fromGid = fromGid;
        this.relatedArticles = relatedArticles;
        titleView.setText(article.title);
        titleView.setTextColor(resources.getColorStateList(ThemeResources.resolveResource(article.readTimestamp > 0 ? R.color.material_black_87_press : R.color.material_black_87, false)));
        titleView.setEnabled(article.readTimestamp <= 0);
        bindVideoInfo();
        bindListeners();
    }

    private void bindVideoInfo() {
        // Video info is bound only when hasBanFlag() is true; otherwise only the title is set by
        // bindArticle.
        if (article == null || !article.hasBanFlag()) {
            return;
        }
        ImageInfo img = article.middleImage;
        // Falls back to the first image in the list when there is no middle image. With no image
        // at all, nothing below is bound.
        if (img == null && article.imageList != null && !article.imageList.isEmpty()) {
            img = article.imageList.get(0);
        }

        if (img != null) {
            if (article.hasVideoContent()) {
                // Without a known duration the time label is emptied but keeps a minimum width.
                if (article.videoDuration > 0) {
                    videoTimeButton.setText(TimeFormatUtils.formatVideoDuration(article.videoDuration), true);
                } else {
                    videoTimeButton.setText("", false);
                    videoTimeButton.setMinWidth(ListImageSizes.PADDING_20, true);
                }
                // The subtitle is the formatted watch count plus the play label. The danmaku count
                // is added only when it is above 0 and the danmaku service exists and allows it
                // for this article.
                String subTitle = ViewUtils.formatCount(article.videoWatchCount) + context.getString(R.string.video_play_prefix);
                final DanmakuService danmakuService = ServiceManager.get(DanmakuService.class);
                if (article.danmakuCount > 0 && danmakuService != null && danmakuService.isDanmakuAvailable(article)) {
                    subTitle = subTitle + "  " + ViewUtils.formatCount(article.danmakuCount) + context.getString(R.string.danmaku_count);
                }

                sourceView.setText(article.source);
                subTitleView.setText(subTitle);
            }

            bindImage(imageView, img);
        }
    }

    private void bindListeners() {
        if (article == null || !article.hasBanFlag()) {
            return;
        }
        // bind dislike
        moreButton.setOnClickListener(new DislikeHost(this));

        // SofaMarginUpdater is posted to the title view, so it runs later on the UI thread rather
        // than during binding.
        titleView.post(new SofaMarginUpdater(this));
    }

    /**
     * Logged-in users get the plain dislike success toast and others the anonymous one; a missing
     * account manager counts as logged out.
     */
    void showDislikeToast() {
        int resId = R.string.toast_dislike_success_anonymous;
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager != null && accountManager.isLogin()) {
            resId = R.string.toast_dislike_success;
        }
        ToastHelper.showToastById(activity, resId);
    }

    /**
     * Only positive sizes override the layout params; a view without params is left alone.
     */
    private void setImageSize(ImageView imageView, int imageWidth, int imageHeight) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            if (imageWidth > 0) {
                params.width = imageWidth;
            }
            if (imageHeight > 0) {
                params.height = imageHeight;
            }
            imageView.setLayoutParams(params);
        }
    }

    /**
     * An image without a key makes the view INVISIBLE rather than GONE, so the row keeps its
     * space.
     */
    private void bindImage(NightModeAsyncImageView imageView, ImageInfo imageInfo) {
        ArticleImageUtils.setImageInfo(imageView, imageInfo);
        if (imageInfo != null && imageInfo.getKey() != null) {
            imageView.setTag(R.id.tag_image_info, imageInfo);
            UIUtils.setViewVisibility(imageView, View.VISIBLE);
        } else {
            imageView.setTag(null);
            UIUtils.setViewVisibility(imageView, View.INVISIBLE);
        }
    }

    /**
     * Works on the holder found in the clicked view's tag, and stops if there is none or its
     * article has no positive group id. It marks the article read at once, then tries in order:
     * the external app link, the host's own handling, openPageUrl, openUrl and finally a detail
     * activity. Any Throwable is printed and swallowed, so a failed launch still leaves the row
     * marked read.
     */
    void onItemClick(final View v) {
        if (v == null) {
            return;
        }
        try {
            Object tag = v.getTag();
            SofaHost holder = tag instanceof SofaHost ? (SofaHost) tag : null;
            if (holder == null || holder.article == null||
                holder.article.groupId <= 0) {
                return;
            }

            final long groupId = holder.article.groupId;
            final long itemId = holder.article.itemId;
            final int aggrType = holder.article.subType;

            holder.article.readTimestamp = System.currentTimeMillis();
            holder.titleView.setSelected(false);
            if (holder.article.readTimestamp > 0) {
                holder.titleView.setTextColor(resources.getColorStateList(ThemeResources.resolveResource(R.color.ssxinzi1_press, false)));
            }

            String youkuOpenUrl = holder.article.outerSchema;
            // When the article's outer schema can be opened by the external app package, it opens
            // there and a separate event is logged. The related-video click is then not logged.
            if (!StringUtils.isEmpty(youkuOpenUrl) && AdUtils.canOpenWithPackage(context, "com.youku.phone", youkuOpenUrl)) {
                AdUtils.openUrl(context, youkuOpenUrl);
                EventLogger.onEvent(context, "detail", "enter_youku");
                return;
            }

            EventLogger.onEvent(context, "detail", "click_related_video", fromGid, 0L);

            // When the host is a VideoDetailHost and shouldShowVideo returns true, the method ends
            // here without opening anything.
            if (context instanceof VideoDetailHost && ((VideoDetailHost) context).shouldShowVideo(article)) {
                return;
            }

            if (!StringUtils.isEmpty(article.openPageUrl)) {
                // Local schemes are rewritten by replaceLocalScheme before the URL is opened.
                String url = AdsAppBaseActivity.replaceLocalScheme(holder.article.openPageUrl);
                AdUtils.openUrl(context, url);
            } else if (!StringUtils.isEmpty(article.openUrl)) {
                String url = AdsAppBaseActivity.replaceLocalScheme(holder.article.openUrl);
                AdUtils.openUrl(context, url);
            } else {
                // With no URL, a detail activity is started for the single item. It switches to
                // the video detail activity when the group flags carry the spipe flag.
                Intent intent = new Intent(context, NewDetailActivity.class);
                intent.putExtra ( "view_single_id" , true) ;
                intent.putExtra ( "group_id" , groupId) ;
                intent.putExtra ( "item_id" , itemId) ;
                intent.putExtra ( "aggr_type" , aggrType) ;
                intent.putExtra ( "detail_source" , "click_related") ;
                intent.putExtra("group_flags", holder.article.groupFlags);
                if (CellRefMerger.hasSpipeFlag(holder.article.groupFlags)) {
                    intent.setClass(context, NewVideoDetailActivity.class);
                }
                if (fromGid > 0) {
                    intent.putExtra("from_gid", fromGid);
                }
                context.startActivity(intent);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
