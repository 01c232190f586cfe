/*
 * A video status listener that also reports an offset height.
 */
package com.ss.android.article.base.danmaku;

import com.ss.android.article.base.feature.video.VideoStatusListener;

public interface DanmakuLayer extends VideoStatusListener {

    int getOffsetHeight();
}
