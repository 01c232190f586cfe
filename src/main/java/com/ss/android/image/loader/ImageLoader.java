package com.ss.android.image.loader;

import com.ss.android.image.model.ImageInfo;

import java.util.List;

/**
 * Shows the images that a web page hands over, starting at the given index.
 */
public interface ImageLoader {
    void showImages(List<ImageInfo> images, int index);
}
