/*
 * Fills one list row with an album summary and opens an album dialog when the row is tapped. The
 * constructor finds the row's child views, hides the tag view and puts one click listener on the
 * root. bind stores the summary and group id, then fills the text and image. A tap reads that
 * stored state in onItemClick, which logs a click event and, inside a VideoDetailHost with an
 * Activity behind it, shows an AlbumDialog sized to the space left below the video.
 */
package com.ss.android.article.base.feature.detail2.related;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.detail2.VideoDetailHost;
import com.ss.android.article.base.feature.model.ArticleSummary;
import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.theme.ThemeResources;

import org.json.JSONObject;

public class AlbumViewHolder {

    private final Resources resources;
    private Context context;
    /**
     * Max width and height from the constructor; they are not used for layout here and are only
     * passed on to each AlbumDialog opened on click.
     */
    private final int width;
    private final int height;

    private View rootView;
    private TextView titleView;
    private NightModeAsyncImageView imageView;
    private TextView albumCountView;
    private TextView commentCountView;
    private TextView sourceView;
    private TextView tagView;

    private ArticleSummary album;
    private long groupId;
    private final View.OnClickListener clickListener = new AlbumClickListener(this);

    public AlbumViewHolder(Context context, View itemView, int maxWidth, int maxHeight) {
        this.context = context;
        this.resources = context.getResources();
        this.width = maxWidth;
        this.height = maxHeight;
        rootView = itemView.findViewById(R.id.root);
        titleView = (TextView) itemView.findViewById(R.id.title);
        imageView = (NightModeAsyncImageView) itemView.findViewById(R.id.right_image);
        albumCountView = (TextView) itemView.findViewById(R.id.right_album_count);
        sourceView = (TextView) itemView.findViewById(R.id.video_source);
        commentCountView = (TextView) itemView.findViewById(R.id.comment_count);
        tagView = (TextView) itemView.findViewById(R.id.video_tag);
        // 此处应该不显示标签
        UIUtils.setViewVisibility(tagView, View.GONE);
        setRootClickListener();
    }

    /**
     * A null summary returns before any field changes, so the row keeps showing whatever was bound
     * last.
     */
    public void bind(ArticleSummary data, long groupId) {
        if (data == null) {
            return;
        }
        this.album = data;
        this.groupId = groupId;
        bindText();
        bindImage();
    }

    @SuppressLint("SetTextI18n")
    private void bindText() {
        if (album == null) {
            return;
        }
        titleView.setText(album.title);
        // A positive timestamp selects the pressed colour, and the line after next disables the
        // title in that case, so such rows look already read.
        titleView.setTextColor(resources.getColorStateList(ThemeResources.resolveResource(album.timestamp > 0 ? R.color.material_black_87_press : R.color.material_black_87, false)));
        titleView.setLineSpacing(8F, 1.0F);
        titleView.setTextSize(15);
        titleView.setEnabled(album.timestamp <= 0);
        commentCountView.setText(ViewUtils.formatCount(album.commentCount) + context.getString(R.string.album_count_prefix));
        commentCountView.setTextColor(resources.getColorStateList(ThemeResources.resolveResource(R.color.material_black_38, false)));
        sourceView.setText(album.source);
        sourceView.setTextColor(resources.getColorStateList(ThemeResources.resolveResource(R.color.material_black_38, false)));
        albumCountView.setText(ViewUtils.formatCount(album.commentCount));
        tagView.setText(album.showTag);
        // The tag text is still set, but the view is hidden again on every bind, as in the
        // constructor.
        UIUtils.setViewVisibility(tagView, View.GONE);
    }

    /**
     * Reads album without a null check, so it relies on bind having just stored a non-null
     * summary; with no middle image the previous picture stays in place.
     */
    private void bindImage() {
        ImageInfo imageInfo = album.middleImage;
        if (imageInfo != null) {
            ArticleImageUtils.loadImage(imageView, imageInfo);
        }
    }

    private void setRootClickListener() {
        rootView.setOnClickListener(clickListener);
    }

    /**
     * Everything after the null-view check sits in a catch-all block that prints the stack trace,
     * so a failure in logging or dialog creation does not leave this method.
     */
    void onItemClick(View v) {
        if (v == null) {
            return;
        }
        try {
            // A positive subject id is attached as a string in the extra JSON; otherwise the same
            // event is logged without extras.
            if (album.videoSubjectId > 0) {
                String subId = String.valueOf(album.videoSubjectId);
                JSONObject extraJson = JsonUtils.newJsonObjectFromPairs("video_subject_id", subId);
                EventLogger.logEventWithExtra(context, "video", "detail_click_album", album.mediaId, album.colNo, extraJson);
            } else {
                EventLogger.logEventWithValue(context, "video", "detail_click_album", album.mediaId, album.colNo);
            }
            // Outside a VideoDetailHost the click is only logged and no dialog opens.
            if (context instanceof VideoDetailHost) {
                VideoDetailHost callback = (VideoDetailHost) context;
                int videoHeight = callback.getVideoHeight();
                // 屏幕高度减去视频高度和状态栏高度
                int maxHeight = UIUtils.getScreenHeight(context) - videoHeight - UIUtils.getStatusBarHeight(context);
                Activity activity = DeviceUtils.getActivity(context);
                // When no Activity is found the dialog is skipped, since its constructor takes the
                // Activity alongside the context.
                if (activity != null) {
                    new AlbumDialog(activity, context, width, height, groupId, maxHeight, album).show();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
