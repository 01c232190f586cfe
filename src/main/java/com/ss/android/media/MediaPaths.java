/*
 * Fixed external-storage directories for saved videos and a dot-prefixed cache; both end in a
 * slash so file names append directly.
 */
package com.ss.android.media;

import com.alvabex.storage.file.StorageEnvironment;

public class MediaPaths {

    public static final String rootDir = StorageEnvironment.getExternalStoragePath();

    public static final String videoDir = rootDir + "/tt_video/ssvideo/";

    public static final String cacheDir = rootDir + "/tt_video/.ssvideo_cache/";

}
