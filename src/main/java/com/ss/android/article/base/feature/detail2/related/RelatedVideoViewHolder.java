/*
 * Shows one related Article as a list row and routes a tap on it to a destination. The constructor
 * finds the child views, hides the source view, applies the requested image size and puts one
 * click listener on the root. bind stores the article, the group id of the page it was opened from
 * and a logging position, then fills the title, duration, play count and image. onItemClick reads
 * that stored state: it notifies the selection listener and marks the article read. It then tries
 * an external app scheme, the host's own player, a page URL and finally a detail screen intent,
 * stopping at the first that applies.
 */
package com.ss.android.article.base.feature.detail2.related;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.feature.app.CellRefMerger;
import com.ss.android.article.base.feature.app.constants.ListImageSizes;
import com.ss.android.article.base.feature.detail.highlight.TextHighlighter;
import com.ss.android.article.base.feature.detail2.DetailRouter;
import com.ss.android.article.base.feature.detail2.VideoDetailHost;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.ui.DrawableButton;
import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.article.base.utils.TimeFormatUtils;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.theme.ThemeResources;

import org.json.JSONObject;

public class RelatedVideoViewHolder extends RecyclerView.ViewHolder {

    private final Resources resources;
    private Context context;

    private View rootView;
    private TextView titleView;
    private NightModeAsyncImageView imageView;
    private DrawableButton videoTimeView;
    private TextView subTitleView;

    private Article item;
    private long fromGroupId;
    private int position;
    private final View.OnClickListener clickListener = new RelatedVideoClickListener(this);
    private AlbumDialog.ItemSelectListener listener;

    RelatedVideoViewHolder(View itemView, Context context, int imageWidth, int imageHeight) {
        super(itemView);
        this.context = context;
        this.resources = context.getResources();
        rootView = itemView.findViewById(R.id.root);
        titleView = (TextView) itemView.findViewById(R.id.title);
        imageView = (NightModeAsyncImageView) itemView.findViewById(R.id.image);
        videoTimeView = (DrawableButton) itemView.findViewById(R.id.video_time);
        subTitleView = (TextView) itemView.findViewById(R.id.sub_title);
        // 不显示来源
        UIUtils.setViewVisibility(itemView.findViewById(R.id.source), View.GONE);
        setImageSize(imageView, imageWidth, imageHeight);
        setRootClickListener();
    }

    /**
     * Null data or a non-positive group id returns before anything is stored, so a recycled row
     * keeps its previous content and click target.
     */
    public void bind(Article data, long fromGroupId, int position) {
        if (data == null || data.groupId <= 0) {
            return;
        }
        this.item = data;
        this.fromGroupId = fromGroupId;
        this.position = position;
        bindText();
        bindImage();
    }

    @SuppressLint("SetTextI18n")
    private void bindText() {
        if (item == null) {
            return;
        }
        // Tags, when present, are highlighted inside the title in the themed highlight colour.
        boolean tagNotEmpty = item.tags != null && !item.tags.isEmpty();
        if (tagNotEmpty) {
            int highlightColor = resources.getColor(ThemeResources.resolveResource(R.color.ssxinzi5, false));
            titleView.setText(TextHighlighter.highlightKeywords(item.title, item.tags, highlightColor));
        } else {
            titleView.setText(item.title);
        }
        // A positive showCount marks the item as read and picks the pressed colour; for the
        // currently playing item this colour is replaced by blue just below.
        titleView.setTextColor(resources.getColorStateList(ThemeResources.resolveResource(item.showCount > 0 ? R.color.material_black_87_press : R.color.material_black_87)));
        if (fromGroupId == item.groupId) {
            // 当前正在播放的条目标记为已读并高亮
            item.showCount = System.currentTimeMillis();
            titleView.setTextColor(resources.getColor(R.color.material_blue2));
        }
        // Because the playing item's showCount was just set, its title is disabled as well.
        titleView.setEnabled(item.showCount <= 0);
        if (item.hasVideoContent()) {
            if (item.videoDuration > 0) {
                videoTimeView.setText(TimeFormatUtils.formatVideoDuration(item.videoDuration), true);
            } else {
                // With no known duration the badge text is cleared but the badge keeps a minimum
                // width.
                videoTimeView.setText("", false);
                videoTimeView.setMinWidth(ListImageSizes.PADDING_20, true);
            }
            // The play count is shown only for video items; other items get an empty subtitle.
            subTitleView.setText(ViewUtils.formatCount(item.videoWatchCount) + context.getString(R.string.video_play_prefix));
        } else {
            subTitleView.setText("");
        }
    }

    private void bindImage() {
        ImageInfo imageInfo = item.middleImage;
        if (imageInfo != null) {
            ArticleImageUtils.loadImage(imageView, imageInfo);
        }
    }

    /**
     * Only positive sizes replace the layout values, so passing 0 keeps what the layout set; a
     * view without layout params is left untouched.
     */
    private void setImageSize(ImageView imageView, int width, int heigh) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp != null) {
            if (width > 0) {
                lp.width = width;
            }
            if (heigh > 0) {
                lp.height = heigh;
            }
            imageView.setLayoutParams(lp);
        }
    }

    private void setRootClickListener() {
        rootView.setOnClickListener(clickListener);
    }

    void onItemClick(View v) {
        try {
            // A holder that was never bound, or was bound to an item without a valid group id,
            // ignores the tap.
            if (v == null || item == null || item.groupId <= 0) {
                return;
            }
            // The selection listener runs before any navigation, even when a later branch returns
            // early.
            if (listener != null) {
                listener.onItemSelected(item);
            }
            long gid = item.groupId;
            long itemId = item.itemId;
            int aggType = item.subType;
            // Marking the item read here changes only the model; the title's colour and enabled
            // state update on the next bind.
            item.showCount = System.currentTimeMillis();
            String youkuScheme = item.outerSchema;
            // When the article carries an outer scheme and the app it targets is installed, that
            // scheme is opened and every later step, including the hashtag click log, is skipped.
            if (!StringUtils.isEmpty(youkuScheme) && AdUtils.isAppInstalledForScheme(context, "com.youku.phone", youkuScheme)) {
                AdUtils.openScheme(context, youkuScheme);
                EventLogger.logEvent(context, "detail", "enter_youku");
                return;
            }
            if (item.videoSubjectId > 0) {
                String subId = String.valueOf(item.videoSubjectId);
                JSONObject extraJson = JsonUtils.newJsonObjectFromPairs("video_subject_id", subId);
                EventLogger.logEventWithExtra(context, "video", "click_subv_hashtag", item.groupId, position, extraJson);
            } else {
                EventLogger.logEventWithValue(context, "video", "click_subv_hashtag", item.groupId, position);
            }
            // A host that plays the item itself returns true and the click ends there, after
            // logging.
            if (
                    context instanceof VideoDetailHost &&
                    ((VideoDetailHost) context).shouldShowVideoAt(item, 1)
                ) {
                return;
            }
            String sslocalUri;
            // openPageUrl takes precedence over openUrl; either one is rewritten to the local
            // scheme and opened, ending the click.
            if (!StringUtils.isEmpty(item.openPageUrl)) {
                sslocalUri = AdsAppBaseActivity.replaceLocalScheme(item.openPageUrl);
                AdUtils.openScheme(context, sslocalUri);
                return;
            } else if (!StringUtils.isEmpty(item.openUrl)) {
                sslocalUri = AdsAppBaseActivity.replaceLocalScheme(item.openUrl);
                AdUtils.openScheme(context, sslocalUri);
                return;
            }
            // This Intent only carries extras; the router builds the Intent that is actually
            // started.
            Intent intent = new Intent();

            intent.putExtra("view_single_id", true);
            intent.putExtra("group_id", gid);
            intent.putExtra("item_id", itemId);
            intent.putExtra("aggr_type", aggType);
            intent.putExtra("detail_source", "click_related");
            intent.putExtra("group_flags", item.groupFlags);
            if (fromGroupId > 0) {
                // 把from_gid作为扩展key集中到key-value bundle中
                intent.putExtra("from_gid", fromGroupId);
            }
            // The group flags decide which router method turns the extras into the launch Intent.
            Intent toLaunch = CellRefMerger.hasSpipeFlag(item.groupFlags) ?
                    ServiceManager.get(DetailRouter.class).createIntentFromBundle(context, intent.getExtras()) :
                    ServiceManager.get(DetailRouter.class).createIntent(context, intent.getExtras());
            context.startActivity(toLaunch);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    void setListener(AlbumDialog.ItemSelectListener listener) {
        this.listener = listener;
    }
}
