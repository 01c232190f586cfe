package com.ss.android.article.base.utils;

import com.facebook.drawee.controller.ControllerListener;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.image.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the feed's image descriptions (ImageInfo) into the images that the image views load.
 */
public class ArticleImageUtils {

    private ArticleImageUtils() {
    }

    public static String getImageUrl(ImageInfo info) {
        return info != null ? ImageInfo.getUrlFromImageInfo(info, false) : null;
    }

    public static Image toImage(ImageInfo info) {
        if (info == null) {
            return null;
        }
        Image image = new Image(getImageUrl(info));
        image.uri = info.mUri;
        image.width = info.mWidth;
        image.height = info.mHeight;
        return image;
    }

    public static List<Image> toImageList(List<ImageInfo> infos) {
        List<Image> images = new ArrayList<Image>();
        if (infos != null) {
            for (ImageInfo info : infos) {
                Image image = toImage(info);
                if (image != null) {
                    images.add(image);
                }
            }
        }
        return images;
    }

    public static void bindImage(AsyncImageView view, ImageInfo info) {
        bindImage(view, info, null);
    }

    /** A missing image leaves the view with its placeholder: Fresco takes no empty request list. */
    public static void bindImage(AsyncImageView view, ImageInfo info, ControllerListener listener) {
        if (view == null) {
            return;
        }
        if (info == null) {
            view.setController(null);
        } else {
            view.setImageWithController(toImage(info), listener);
        }
    }

    public static void loadImage(AsyncImageView view, ImageInfo info) {
        bindImage(view, info);
    }

    public static void setImageInfo(AsyncImageView view, ImageInfo info) {
        bindImage(view, info);
    }
}
