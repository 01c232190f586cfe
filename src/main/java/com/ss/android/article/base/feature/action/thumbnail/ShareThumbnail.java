/*
 * Produces JPEG bytes for a share thumbnail from a cached image file or the app icon, optionally
 * stamping a badge in its centre. createDefaultIcon supplies a mutable copy of the icon.
 * createShareThumbnail picks the source, draws the badge when shareFromWX is set, compresses the
 * result and recycles the bitmaps.
 */
package com.ss.android.article.base.feature.action.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.videp.R;
import com.ss.android.image.ImageDecoder;
import com.ss.android.image.ImageUtils;
import com.ss.android.newmedia.NewMediaBaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ShareThumbnail {

  private static Bitmap createDefaultIcon() {
    Bitmap icon = null;
    try {
      Bitmap decodedBitmap = BitmapFactory.decodeResource(NewMediaBaseApplication.getInstance().getResources(), R.drawable.icon);

      if (decodedBitmap != null) {
        // Copied to a mutable ARGB_8888 bitmap so a Canvas can draw on it, and the decoded
        // original is recycled; returns null on failure.
        icon = decodedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        decodedBitmap.recycle();
      }
    } catch (Exception e) {
      Logger.throwException(e);
    }
    return icon;
  }

  public static byte[] createShareThumbnail(String thumbUrl, boolean shareFromWX) {

    byte[] rst = null;
    // With an empty URL and shareFromWX false, nothing is built and null is returned.
    if (!TextUtils.isEmpty(thumbUrl) || shareFromWX) {
      Bitmap thumb = null;
      if (TextUtils.isEmpty(thumbUrl) && shareFromWX) {
        thumb = createDefaultIcon();
      } else {
        // Only a cached file is decoded; an uncached URL falls back to the app icon.
        File cache = ImageUtils.getCachedFile(Uri.parse(thumbUrl));
        if (cache != null) {
          // Decoded with a 114 by 114 target; a failed decode leaves thumb null, and the method
          // returns null.
          thumb = ImageDecoder.decodeBitmap(cache.getAbsolutePath(), 114.0F, 114.0F);
        } else {
          thumb = createDefaultIcon();
        }
      }

      if (thumb != null) {
        ByteArrayOutputStream outstr = null;

        Bitmap shareImage = null;
        try {
          if (shareFromWX) {
            // Draw the share badge centred on the thumbnail
            Canvas canvas = new Canvas(thumb);
            shareImage = BitmapFactory.decodeResource(NewMediaBaseApplication.getInstance().getResources(), R.drawable.wx_share_icon);
            if (shareImage != null) {
              // Offsets use integer division; for example, a 114-pixel thumb and a 40-pixel badge
              // give 37.
              canvas.drawBitmap(shareImage, (thumb.getWidth() - shareImage.getWidth()) / 2, (thumb.getHeight() - shareImage.getHeight()) / 2, null);
            }
          }
          outstr = new ByteArrayOutputStream();
          // JPEG at quality 85; on any exception rst stays null.
          thumb.compress(Bitmap.CompressFormat.JPEG, 85, outstr);
          rst = outstr.toByteArray();
        } catch (Exception e) {
          Logger.throwException(e);
        } finally {
          if (outstr != null) {
            try {
              outstr.close();
            } catch (IOException e) {
            }
          }
          // Recycled whether or not compression succeeded, so no bitmap from this method outlives
          // it.
          thumb.recycle();
          if (shareImage != null) {
            shareImage.recycle();
          }
        }
      }
    }

    return rst;
  }
}
