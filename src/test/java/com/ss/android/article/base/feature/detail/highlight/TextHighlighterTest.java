package com.ss.android.article.base.feature.detail.highlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The keywords of a related video's title on the detail page: the first occurrence of each is
 * coloured, absent words are skipped, no keywords leave the title as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class TextHighlighterTest {

    @Test
    public void coloursFirstOccurrenceOfEachKeyword() {
        String title = "cat video with cat and dog";
        Spanned result = (Spanned) TextHighlighter.highlightKeywords(title, Arrays.asList("cat", "dog", "bird"), Color.RED);
        ForegroundColorSpan[] spans = result.getSpans(0, result.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0, result.getSpanStart(spans[0]));
        assertEquals(3, result.getSpanEnd(spans[0]));
        assertEquals(title.indexOf("dog"), result.getSpanStart(spans[1]));
        assertEquals(Color.RED, spans[0].getForegroundColor());
    }

    @Test
    public void noKeywordsReturnsTitleUnchanged() {
        String title = "plain title";
        assertSame(title, TextHighlighter.highlightKeywords(title, Collections.<String>emptyList(), Color.RED));
        assertSame(title, TextHighlighter.highlightKeywords(title, null, Color.RED));
    }
}
