package com.ss.android.article.base.utils;

import com.bytedance.common.utility.StringUtils;

/**
 * Splits a click label ("click_headline", "click_" + category, "click_search", ...) or a bare
 * category into the enter_from and category_name of the v3 events.
 */
public class CategoryLogUtils {

    private static final String ALL = "__all__";

    private static final String HEADLINE = "click_headline";

    /**
     * Labels of lists that are no category; they are their own enter_from.
     */
    private static final String[] PAGE_LABELS = {"click_search", "click_pgc_list", "click_favorite",
            "click_video_history", "click_video_like", "click_pgc", "click_homepage", "click_my_video"};

    private CategoryLogUtils() {
    }

    public static String getEnterFrom(String label) {
        if (StringUtils.isEmpty(label)) {
            return label;
        }
        if (HEADLINE.equals(label) || ALL.equals(label)) {
            return HEADLINE;
        }
        for (String page : PAGE_LABELS) {
            if (page.equals(label)) {
                return label;
            }
        }
        return "click_category";
    }

    public static String getCategoryName(String label) {
        if (StringUtils.isEmpty(label)) {
            return label;
        }
        if (HEADLINE.equals(label)) {
            return ALL;
        }
        for (String page : PAGE_LABELS) {
            if (page.equals(label)) {
                return label;
            }
        }
        return label.startsWith("click_") ? label.substring("click_".length()) : label;
    }
}
