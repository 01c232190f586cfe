package com.ss.android.article.base.feature.video;

import android.util.Pair;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.MaxSizeLinkedHashMap;

/**
 * Where the last plays of each video stopped, for this process: the position and whether it was
 * played in the list (true) or on the detail page. The oldest entries give way beyond MAX_SIZE.
 */
final class VideoProgressCache {

    private static final int MAX_SIZE = 100;

    private static final MaxSizeLinkedHashMap<String, Pair<Long, Boolean>> sProgress =
            new MaxSizeLinkedHashMap<String, Pair<Long, Boolean>>(MAX_SIZE, MAX_SIZE);

    private VideoProgressCache() {
    }

    static synchronized void saveProgress(String videoKey, long position, boolean inList) {
        if (!StringUtils.isEmpty(videoKey)) {
            sProgress.put(videoKey, new Pair<Long, Boolean>(position, inList));
        }
    }

    static synchronized Pair<Long, Boolean> getProgress(String videoKey) {
        return StringUtils.isEmpty(videoKey) ? null : sProgress.get(videoKey);
    }

    static synchronized void removeProgress(String videoKey) {
        if (!StringUtils.isEmpty(videoKey)) {
            sProgress.remove(videoKey);
        }
    }
}
