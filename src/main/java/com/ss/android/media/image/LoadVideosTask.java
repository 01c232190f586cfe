/*
 * Loads the device's videos off the main thread, then switches the fragment's views between an
 * empty-state screen and the list-with-preview screen. doInBackground and onPostExecute only cast
 * and forward to loadVideos and onVideosLoaded. The result lands in the fragment's videoList,
 * which is the same list object the adapter reads, so notifying the adapter is enough to show it.
 * updatePreview then starts playback of the first item.
 */
package com.ss.android.media.image;

import android.os.AsyncTask;
import android.view.View;
import com.ss.android.common.resource.DrawableUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;

import java.util.List;

class LoadVideosTask extends AsyncTask {
    final VideoChooserFragment fragment;

    LoadVideosTask(VideoChooserFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs on the background thread; params are not used, and the result comes entirely from the
     * VIDEO_ALL bucket query.
     */
    protected List<AlbumHelper.MediaInfo> loadVideos(Integer... params) {
        return AlbumHelper.BucketType.VIDEO_ALL.getBucketData(this.fragment.getActivity(), 4097);
    }

    protected void onVideosLoaded(List<AlbumHelper.MediaInfo> videoInfos) {
        super.onPostExecute(videoInfos);
        // The task can finish after the view is torn down, so nothing is touched unless the view
        // is still valid and a context exists.
        if (this.fragment.isViewValid() && this.fragment.getContext() != null) {
            // Empty state, reached on a null or empty result: the list and player are hidden, the
            // camera hint, text and clickable background are shown, and the confirm action is
            // disabled.
            if (videoInfos == null || videoInfos.size() == 0) {
                UIUtils.setViewVisibility(this.fragment.recyclerView, View.GONE);
                UIUtils.setViewVisibility(this.fragment.videoView, View.GONE);
                UIUtils.setViewVisibility(this.fragment.coverHintImage, View.VISIBLE);
                UIUtils.setViewVisibility(this.fragment.noVideoLayout, View.VISIBLE);
                UIUtils.setViewVisibility(this.fragment.coverText, View.VISIBLE);
                UIUtils.setViewVisibility(this.fragment.captureCoverBg, View.VISIBLE);
                UIUtils.setViewVisibility(this.fragment.occupationView, View.GONE);
                this.fragment.coverHintImage.setImageResource(R.drawable.material_ic_videocam_white_large);
                this.fragment.titleBar.setRightViewEnable(false);
                this.fragment.captureCoverBg.setBackgroundColor(DrawableUtils.getColor(this.fragment.getContext(), R.color.material_black_12));
                return;
            }
            UIUtils.setViewVisibility(this.fragment.recyclerView, View.VISIBLE);
            UIUtils.setViewVisibility(this.fragment.occupationView, View.VISIBLE);
            // The preview surface and its layout follow config.isShowPreview.
            UIUtils.setViewVisibility(this.fragment.videoView, this.fragment.config.isShowPreview() ? View.VISIBLE : View.GONE);
            UIUtils.setViewVisibility(this.fragment.previewLayout, this.fragment.config.isShowPreview() ? View.VISIBLE : View.GONE);
            UIUtils.setViewVisibility(this.fragment.coverHintImage, View.GONE);
            UIUtils.setViewVisibility(this.fragment.noVideoLayout, View.GONE);
            UIUtils.setViewVisibility(this.fragment.coverText, View.GONE);
            UIUtils.setViewVisibility(this.fragment.captureCoverBg, View.GONE);
            this.fragment.titleBar.setRightViewEnable(true);
            // Cleared first so a second load replaces the list rather than appending to it; only
            // VideoInfo entries are kept, and other MediaInfo types are skipped.
            this.fragment.videoList.clear();
            for (AlbumHelper.MediaInfo item : videoInfos) {
                if (Logger.debug()) {
                    Logger.d("MaterialMediaChooserFragment", item.getShowImagePath());
                }
                if (item instanceof AlbumHelper.VideoInfo) {
                    this.fragment.videoList.add((AlbumHelper.VideoInfo) item);
                }
            }
            this.fragment.adapter.notifyDataSetChanged();
            this.fragment.updatePreview();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadVideos((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onVideosLoaded((List) result);
    }
}
