/*
 * Places a themed icon after the video title once the title has been laid out. When the second
 * line leaves too little room, the title is cut short to make space. The listener works once, on
 * the header's title view, using the header's article.
 */
package com.ss.android.article.base.feature.detail2.header;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.theme.ThemeResources;

class EllipsizePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final VideoInfoHolder header;

    EllipsizePreDrawListener(VideoInfoHolder header) {
        this.header = header;
    }

    @Override
    public boolean onPreDraw() {
        if (header.article != null) {
            // The listener is removed before setText, so the relayout that follows does not run it
            // again. While the header has no article, it stays registered and tries again on the
            // next draw.
            header.titleView.getViewTreeObserver().removeOnPreDrawListener(this);
            int icon = ThemeResources.resolveResource(R.drawable.material_pgc_original_all);
            if (header.titleView.getLineCount() == 1) {
                // Title fits on one line: append the icon directly
                header.titleView.setText(header.makeIconText(header.article.title, icon));
            } else {
                // Title wraps: check whether the icon still fits after the second line
                try {
                    Drawable drawable = header.context.getResources().getDrawable(icon);
                    // Widths are estimated rather than measured: every character is taken to be as
                    // wide as the text size. So lineAhead is the title width minus (characters on
                    // line two plus one) times that size.
                    int limitLength = header.titleView.getLayout().getLineEnd(1) - header.titleView.getLayout().getLineStart(1) + 1;
                    float charWidth = header.titleView.getTextSize();
                    float lineAhead = header.titleView.getWidth() - limitLength * charWidth;
                    float reqSpace = drawable.getIntrinsicWidth() + UIUtils.dipToPx(header.context, 6.0F);
                    if (lineAhead < reqSpace) {
                        String oldText = header.titleView.getText().toString();
                        String ellipsize = Character.toString((char) 8230);
                        Paint paint = new Paint();
                        int textWidth = header.titleView.getWidth() - header.titleView.getPaddingLeft() - header.titleView.getPaddingRight();
                        int index = 0;
                        // Counts how many characters fit on line two before the icon, its 6 dp gap
                        // and the ellipsize character. For example, textWidth 600, text size 40,
                        // reqSpace 60 and a 20 px suffix stop at index 13 (13*40+80 = 600). Taking
                        // off two more leaves 11.
                        while (index < limitLength) {
                            if (index * charWidth + reqSpace + paint.measureText(ellipsize) >= textWidth) {
                                break;
                            }
                            index++;
                        }
                        index -= 2;
                        // Keeps all of line one plus index characters of line two, then adds the
                        // ellipsize character.
                        oldText = oldText.substring(0, index + header.titleView.getLayout().getLineEnd(0)) + Character.toString((char) 8230);
                        header.titleView.setText(header.makeIconText(oldText, icon));
                    } else {
                        // the icon fits on the second line
                        header.titleView.setText(header.makeIconText(header.article.title, icon));
                    }
                } catch (Exception e) {
                    // On any failure the title keeps its current text, without the icon.
                    Logger.throwException(e);
                }
            }
        }
        return true;
    }
}
