/*
 * Shortens a TextView's text to a line limit once it is laid out. A one-shot pre-draw callback
 * reads the layout; if the text runs past the limit, it keeps the text up to the end of the last
 * allowed line minus two characters, appends an ellipsis character and cancels that draw, so the
 * next pass draws the shorter text.
 */
package com.ss.android.article.base.utils;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ss.android.article.videp.R;

final class LineLimitListener implements ViewTreeObserver.OnPreDrawListener {
    final TextView textView;
    final int maxLines;

    LineLimitListener(TextView textView,int maxLines) {
        this.textView = textView;
        this.maxLines = maxLines;
    }

    @Override
    public boolean onPreDraw() {
        // Detached before any work so it runs once; the setText below would otherwise re-enter it
        // on the next pre-draw.
        textView.getViewTreeObserver().removeOnPreDrawListener(this);
        textView.setTag(R.id.tag_pre_on_draw_listener,null);
        final Layout layout = textView.getLayout();
        if (layout == null ||
                (layout.getLineCount() < maxLines ||
                        (layout.getLineCount() == maxLines && layout.getEllipsisStart(maxLines - 1) == 0))) {
            return true;
        } else {
            final int lineEndIndex = layout.getLineEnd(maxLines - 1);

            final CharSequence text = textView.getText();
            // When the cut point is 2 or less, nothing of the text is kept before the ellipsis.
            int chIndex = lineEndIndex > 2 ? lineEndIndex : 2;

            chIndex -= 2;  // 为...预留空间
            // Example: the last allowed line ends at index 40, so characters 0 to 37 are kept.
            final CharSequence keptText = text.subSequence(0, chIndex);
            final SpannableStringBuilder ssb = new SpannableStringBuilder(keptText);
            ssb.append((char) 8230);
            textView.setText(ssb);
            // Returning false skips this frame; the true branch above lets the unchanged text
            // draw.
            return false;
        }
    }
}
