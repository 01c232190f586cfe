/*
 * Caches one video feed cell style number in a static field and answers layout questions from it.
 * Each query calls loadStyle first. On first use, loadStyle reads a debug override (only in debug
 * mode), then the AppData value, and falls back to 0. The value -1 marks the style as not yet
 * resolved. isStyleUnset runs the same lookup without the 0 fallback, and setStyle overwrites the
 * cache directly.
 */
package com.ss.android.article.base.feature.feed.cellstyle;

import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.util.DebugSettings;
import com.ss.android.common.util.DeviceUtils;

public class CellStyle {

    /**
     * -1 means unresolved; the first query replaces it and the result is kept for all later calls.
     */
    private static int style = -1;

    public static boolean isNewStyle() {
        loadStyle();
        return style == 6 ||
                style == 7 ||
                style == 8 ||
                style == 9;
    }

    public static boolean isLargeCardStyle() {
        loadStyle();
        return style == 6 || style == 8;
    }

    public static boolean isCompactStyle() {
        loadStyle();
        // Every value except 0, 2, 6 and 7 counts as compact, so 8 and 9 are both new and compact.
        return style != 2 &&
                style != 0 &&
                style != 6 &&
                style != 7;
    }

    public static boolean isPlainStyle() {
        loadStyle();
        return !isNewStyle() &&
                style != 0 &&
                style != 2 &&
                style != 5;
    }

    public static float getCoverRatio() {
        loadStyle();
        return style == 4 ? 2.2857144f : 2.0f;
    }

    private static void loadStyle() {
        if (style == -1) {
            if (DeviceUtils.isDebugMode()) {
                style = DebugSettings.getInstance().getInt("video_feed_cell_style", -1);
            }
            if (style == -1) {
                style = AppData.getInstance().getVideoFeedCellTestStyle();
            }
            if (style == -1) {
                style = 0;
            }
        }
    }

    /**
     * Unlike loadStyle, this leaves style at -1 when neither source has a value, so it returns
     * true and the next query retries the lookup.
     */
    public static boolean isStyleUnset() {
        if (style == -1) {
            if (DeviceUtils.isDebugMode()) {
                style = DebugSettings.getInstance().getInt("video_feed_cell_style", -1);
            }

            if (style == -1) {
                style = AppData.getInstance().getVideoFeedCellTestStyle();
            }

            return style == -1;
        } else {
            return false;
        }
    }

    public static int getStyle() {
        // Does not trigger a load; reports 0 while the style is unresolved.
        return style == -1 ? 0 : style;
    }

    /**
     * Passing -1 marks the style unresolved again, so the next query re-reads both sources.
     */
    public static int setStyle(int newStyle) {
        style = newStyle;
        return newStyle;
    }
}
