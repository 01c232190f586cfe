/*
 * Wraps a string in a SpannableString and colours the first occurrence of each non-empty keyword
 * with a foreground colour span. When there is nothing to highlight, it returns the original
 * string untouched.
 */
package com.ss.android.article.base.feature.detail.highlight;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.bytedance.common.utility.StringUtils;

import java.util.List;

public class TextHighlighter {

    /**
     * 使指定关键词高亮显示
     *
     * @param content 输入字符串
     * @param highlightWords 需要高亮显示的关键词
     * @param highlightColor 高亮显示的颜色
     * @return 原字符串或经过关键词高亮显示处理后的新SpannableString
     */
    public static CharSequence highlightKeywords(String content, List<String> highlightWords, int highlightColor) {
        // Empty or null content, or a null or empty keyword list, returns the input as is, so
        // callers may get a plain String rather than a Spannable.
        if (StringUtils.isEmpty(content) || highlightWords == null || highlightWords.isEmpty()) {
            return content;
        }
        SpannableString finalContentSpan = new SpannableString(content);
        for (String word : highlightWords) {
            if (!StringUtils.isEmpty(word)) {
                // Only the first match of each keyword is coloured. For content "abcab" and word
                // "ab" the span covers indices 0 to 2, and the second "ab" stays plain.
                int startIndex = content.indexOf(word);
                int endIndex = startIndex + word.length();
                if (startIndex > -1) {
                    finalContentSpan.setSpan(new ForegroundColorSpan(highlightColor),
                            startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return finalContentSpan;
    }
}
