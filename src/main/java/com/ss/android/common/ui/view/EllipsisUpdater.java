/*
 * Runnable that checks whether the AppendableEllipsisTextView's text was cut off at its maximum
 * line count. If it was, it rebuilds the text so an ellipsis plus the view's append text sits at
 * the end of the last allowed line. It reads the view's layout, realText, appendText and maxLines,
 * writes back the ellipsized flag and then reports that flag to the listener.
 */
package com.ss.android.common.ui.view;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

class EllipsisUpdater implements Runnable {
    final AppendableEllipsisTextView textView;

    EllipsisUpdater(AppendableEllipsisTextView textView) {
        this.textView = textView;
    }

    @Override
    public void run() {
        boolean ellipsized = false;

        Layout tvLayout = this.textView.getLayout();
        if ((tvLayout != null) && (this.textView.maxLines > 0)) {
            int realLineCount = tvLayout.getLineCount();
            // Counts as cut off when the layout has more lines than allowed, or exactly maxLines
            // with characters ellipsized on the last line.
            if ((realLineCount > this.textView.maxLines)
                    || ((realLineCount == this.textView.maxLines)
                        && (tvLayout.getEllipsisCount(this.textView.maxLines - 1) > 0))) {
                ellipsized = true;

                if ((!TextUtils.isEmpty(this.textView.appendText)) &&
                        (!TextUtils.isEmpty(this.textView.realText))) {
                    int ellipsisStart = tvLayout.getLineEnd(this.textView.maxLines - 1);
                    String realAppendText = "…" + this.textView.appendText;
                    int neededEllipsizeLength = this.textView.measureFittingLength(realAppendText,
                            ellipsisStart);

                    // At least as many characters as the ellipsis plus append text are removed
                    // before the last line's end; e.g. a 3-character append text removes at least
                    // 4.
                    neededEllipsizeLength = Math.max(neededEllipsizeLength, realAppendText.length());
                    int realTextEnd = ellipsisStart - neededEllipsizeLength;

                    CharSequence realUseText = "";
                    // If no real text would be left, only the ellipsis and append text are shown.
                    if (realTextEnd > 0) {
                        realUseText = this.textView.realText.subSequence(0, realTextEnd);
                    }

                    SpannableStringBuilder builder = new SpannableStringBuilder(realUseText);
                    builder.append("…");
                    builder.append(this.textView.appendText);

                    this.textView.setText(builder, TextView.BufferType.SPANNABLE);
                }
            }
        }

        // Displayed text that differs from realText still counts as ellipsized.
        if (!ellipsized) {
            ellipsized = !TextUtils.equals(this.textView.realText, this.textView.getText());
        }

        if (ellipsized != this.textView.ellipsized) {
            this.textView.ellipsized = ellipsized;
        }

        // The listener is called on every run, whether or not the flag changed.
        if (this.textView.ellipsisStatusListener != null) {
            this.textView.ellipsisStatusListener.onEllipsisStatusChanged(this.textView, this.textView.ellipsized);
        }
    }
}
