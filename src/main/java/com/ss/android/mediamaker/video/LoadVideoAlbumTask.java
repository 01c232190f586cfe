/*
 * Loads the device's album videos in the background and shows the first video's thumbnail on the
 * capture screen's album button. doInBackground runs the AlbumHelper query, and onPostExecute
 * passes the list to showFirstVideoThumbnail on the main thread. If the list is null or holds no
 * video entry, the button shows a default photo icon and the fragment's pickingGallery flag is
 * set.
 */
package com.ss.android.mediamaker.video;

import android.net.Uri;
import android.os.AsyncTask;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.image.ImageUtils;
import com.ss.android.media.image.AlbumHelper;
import com.ss.android.theme.ThemeResources;

import java.io.File;
import java.util.List;

class LoadVideoAlbumTask extends AsyncTask{

  final VideoCaptureFragment owner;

  LoadVideoAlbumTask(VideoCaptureFragment owner) {

    this.owner = owner;
  }

  @Override protected Object doInBackground(Object[] params) {

    // The params are cast but never used by the query.
    return loadAlbumVideos((Integer[]) params);
  }

  @Override protected void onPostExecute(Object o) {

    showFirstVideoThumbnail((List<AlbumHelper.MediaInfo>) o);
  }

  protected List<AlbumHelper.MediaInfo> loadAlbumVideos(Integer... params) {
    // Runs off the main thread and queries all video buckets for the fragment's activity.
    return AlbumHelper.BucketType.VIDEO_ALL.getBucketData(owner.getActivity(), 4097);
  }

  protected void showFirstVideoThumbnail(List<AlbumHelper.MediaInfo> list) {
    super.onPostExecute(list);
    // Stops if the fragment has been detached while the query ran, since drawing needs a context.
    if (owner.getContext() == null) {
      return;
    }
    if (list != null) {
      boolean showDefault = true;
      for (AlbumHelper.MediaInfo videoInfo : list) {
        // Only VideoInfo entries count, so other media types in the list are skipped.
        if (videoInfo instanceof AlbumHelper.VideoInfo) {
          if (owner.getContext() != null) {
            Uri uri = Uri.fromFile(new File(videoInfo.getShowImagePath()));
            // Loads the preview image from the local file as a 48dp square. For example, at a
            // density of 3.0 that is 144 by 144 pixels.
            ImageUtils.loadImage(owner.albumThumbnail, uri.toString(),
                (int) UIUtils.dip2Px(owner.getContext(), 48.0f),
                (int) UIUtils.dip2Px(owner.getContext(), 48.0f));
            // Only the first matching video is used, so the fallback below is skipped.
            showDefault = false;
            break;
          }
        }
      }
      // No video entry was found, so the default icon is shown and pickingGallery is set, just as
      // for a null list.
      if (showDefault) {
        owner.albumThumbnail.setImageDrawable(DrawableUtils.getDrawable(owner.getContext(),
            ThemeResources.resolveResource(R.drawable.material_photo)));
        owner.pickingGallery = true;
      }
    } else {
      owner.albumThumbnail.setImageDrawable(DrawableUtils.getDrawable(owner.getContext(),
          ThemeResources.resolveResource(R.drawable.material_photo)));
      owner.pickingGallery = true;
    }
  }
}
