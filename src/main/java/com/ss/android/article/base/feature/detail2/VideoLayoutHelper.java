/*
 * Static helpers for sizing and starting the detail page video. dispatchPlaybackCallback chooses a
 * callback's ready or fallback path by network availability. bindVideoLayout moves the media
 * layout into a container, sizes it and sets its cover, while applyVideoHeight resizes a running
 * controller's layout. Aspect handling runs through computeVideoProportion, wrapped by
 * getVideoProportionInfo, which bindVideoLayout uses when fitting height to width.
 */
package com.ss.android.article.base.feature.detail2;

import android.content.Context;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.video.IMediaLayout;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.image.model.ImageInfo;

public final class VideoLayoutHelper {
    public VideoLayoutHelper() {
    }

    public static void dispatchPlaybackCallback(Context context, long groupId, long itemId, VideoLayoutHelper.PlaybackCallback callback) {
        // A null callback or context skips both paths; the group and item ids are not read.
        if (callback != null && context != null) {
            if (!NetworkUtils2.isNetworkAvailable()) {
                callback.onFallback();
            } else {
                callback.onReady();
            }
        }

    }

    public static void bindVideoLayout(IMediaLayout mediaLayout, Article article, ViewGroup videoContainer, int width, int height, boolean fitProportion, boolean alreadyBound) {
        // Nothing is bound unless the article, layout and container are present and both sizes are
        // positive.
        if (article != null && mediaLayout != null && videoContainer != null && width > 0 && height > 0) {
            View videoView = mediaLayout.getContainerView();
            // The media view is moved only when it sits in another parent, so binding twice into
            // the same container does not reattach it.
            if (videoView != null && videoView.getParent() != videoContainer) {
                mediaLayout.changeMediaView(videoContainer);
            }

            // Size is applied when the layout has no height yet or the caller reports it was not
            // bound before; a bound layout with a height keeps it.
            if (mediaLayout.getContainerHeight() <= 0 || !alreadyBound) {
                if (fitProportion) {
                    Pair<Boolean, Double> proportionInfo = getVideoProportionInfo(article);
                    if (proportionInfo.first) {
                        // Height follows the video proportion when zoom is supported; width 1080
                        // with proportion 1.2 gives height 900.
                        height = (int) ((double) width / proportionInfo.second);
                    }
                }

                mediaLayout.setVideoContainerSize(width, height);
            }

            // The cover prefers the detail video image, then the large image, then the middle
            // image; with none of them, the cover is left as it was.
            ImageInfo coverImageInfo = null;
            if (article.detailVideoImage != null) {
                coverImageInfo = article.detailVideoImage;
            } else if (article.largeImage != null) {
                coverImageInfo = article.largeImage;
            } else if (article.middleImage != null) {
                coverImageInfo = article.middleImage;
            }

            if (coverImageInfo != null) {
                mediaLayout.setCoverImage(coverImageInfo);
            }
        }
    }

    public static boolean applyVideoHeight(VideoController controller, int height) {
        if (controller != null) {
            IMediaLayout mediaLayout = controller.getMediaLayout();
            if (mediaLayout != null) {
                if (mediaLayout.getContainerHeight() != height) {
                    // Width -1 is passed with the new height, and the surface size is then updated
                    // to match.
                    mediaLayout.setVideoContainerSize(-1, height);
                    mediaLayout.updateSurfaceSize(true);
                }

                // true means a media layout existed, whether or not its height changed.
                return true;
            }
        }

        return false;
    }

    public static Pair<Boolean, Double> getVideoProportionInfo(Article article) {
        if (article == null) {
            // A null article gives no zoom and a proportion of 0.
            return new Pair<>(false, 0.0D);
        } else {
            double videoProportion = computeVideoProportion(article, false);
            // Zoom is reported only when a usable proportion exists and the flow background
            // feature is on.
            boolean supportZoom = videoProportion > 0.0D && AppData.getInstance().isFlowBackgroundFeatureOn();
            if (Logger.debug()) {
                Logger.d("Detail", "getVideoProportionInfo: supportZoom = " + supportZoom + ", videoProportion = " + videoProportion);
            }

            return Pair.create(supportZoom, videoProportion);
        }
    }

    public static double computeVideoProportion(Article article, boolean isFullscreen) {
        double videoProportion = -1.0D;
        if (article != null) {
            // The larger of the two article proportions is used.
            double maxProportion = Math.max(article.videoProportion, article.videoProportionArticle);
            double maxSupportedRatio = isFullscreen ? 1.7777777777777777D : 1.3443333333333332D;
            // Proportions that are not positive, or are at or above the limit, yield -1; accepted
            // ones are raised to at least 1.0. 0.75 gives 1.0 and 1.2 gives 1.2, while 1.5 gives
            // -1 outside fullscreen but 1.5 in fullscreen.
            if (maxProportion > 0.0D && maxProportion < maxSupportedRatio) {
                videoProportion = Math.max(maxProportion, 1.0D);
            }
        }

        return videoProportion;
    }

    public static boolean isSupportedRatio(int width, int height) {
        // Non-positive sizes are rejected; otherwise width/height must stay below the fullscreen
        // limit, so 1080x1920 gives 0.5625 and passes, while 2000x1000 gives 2.0 and fails.
        if (height > 0 && width > 0) {
            double ratio = (double) width / (double) height;
            return ratio > 0.0D && ratio < 1.7777777777777777D;
        } else {
            return false;
        }
    }

    /**
     * onReady is called when a network is available and onFallback when it is not.
     */
    public interface PlaybackCallback {
        void onReady();

        void onFallback();
    }
}
