/*
 * A clickable text span whose type, 0 or 1, picks both its drawn colour and the SpanClickListener
 * method a click calls. It comes with a movement method that gives such spans a pressed look. On
 * touch-down, SpanTouchMovementMethod finds the span under the finger, overlays a pressed colour
 * and selects its text, and moving off the span clears both. A final event with the finger still
 * on the span clears the highlight and lets LinkMovementMethod run the click, which ends in
 * onClick here. The listener is held weakly.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.theme.ThemeResources;

import java.lang.ref.WeakReference;

public class TypedClickableSpan extends ClickableSpan{

    public static interface SpanClickListener{
        public void onLinkClicked();
        public void onLinkAction();
    }
    
    public static class SpanTouchMovementMethod<T extends ClickableSpan> extends LinkMovementMethod {

        /**
         * Set only on touch-down, and returned for every later event of the same gesture.
         */
        private boolean pressed;
        private Class<T> spanClass;
        /**
         * The single overlay in the buffer. It is removed before a new one is added, so presses
         * never stack highlights.
         */
        private Object highlightSpan;
        private T pressedSpan;
        
        private int highlightColor;
        private Resources resources;
        
        private AppData appData;
        
        public SpanTouchMovementMethod(Context context, AppData appData, Class<T> spanClass) {
            this.resources = context.getResources();
            this.appData = appData;
            this.spanClass = spanClass;
        }
        
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            
            // A pressed span that is not a TypedClickableSpan still counts as pressed, but it gets
            // no highlight or selection.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                pressedSpan = findSpanAt(widget, buffer, event);
                if(pressedSpan != null){
                    if(highlightSpan != null){
                        buffer.removeSpan(highlightSpan);
                    }
                    if(pressedSpan instanceof TypedClickableSpan){
                        TypedClickableSpan typedClickableSpan = (TypedClickableSpan)pressedSpan;
                        // Types other than 0 and 1 reuse the last highlightColor set, which starts
                        // at 0.
                        if(typedClickableSpan.type == 0){
                            highlightColor = resources.getColor(ThemeResources.resolveResource(R.color.ssxinzi5_press, false));
                        }else if(typedClickableSpan.type == 1){
                            highlightColor = resources.getColor(ThemeResources.resolveResource(R.color.ssxinzi1_press, false));
                        }
                        highlightSpan = new ForegroundColorSpan(highlightColor);
                        buffer.setSpan(highlightSpan, buffer.getSpanStart(typedClickableSpan), buffer.getSpanEnd(typedClickableSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Selection.setSelection(buffer, buffer.getSpanStart(typedClickableSpan), buffer.getSpanEnd(typedClickableSpan));
                    }
                    pressed = true;
                }else{
                    pressed = false;
                }
            }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                T otherSpan = findSpanAt(widget, buffer, event);
                // A move that leaves the pressed span, or lands on another span, cancels the
                // press, so the later up event does not click.
                if(pressedSpan != null && otherSpan != pressedSpan) {
                    if(highlightSpan != null) {
                        buffer.removeSpan(highlightSpan);
                        highlightSpan = null;
                    }
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            }else{
                // Up, cancel and every other action arrive here. A press already cancelled by a
                // move has pressedSpan null, so no click runs, and the selection is cleared either
                // way.
                if(pressedSpan != null) {
                    // remove the highlight span
                    if(highlightSpan != null) {
                        buffer.removeSpan(highlightSpan);
                        highlightSpan = null;
                    }
                    // let the base class perform the click
                    super.onTouchEvent(widget, buffer, event);
                }
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
            
            // Returns the touch-down result, so a gesture that began off every span is not
            // consumed.
            return pressed;
        }

        /**
         * Turns the touch point into a text offset by subtracting the padding, adding the scroll,
         * then asking the layout for the line and character. For example, x 50 with 10 px left
         * padding and no scroll reads x 40. getSpans(off, off) returns the spans covering that
         * offset and the first is taken; a null spanClass gives null.
         */
        private T findSpanAt(TextView widget, Spannable buffer, MotionEvent event){
            T pressedSpan = null;
            T[] spans = null;
            if(spanClass != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                spans = buffer.getSpans(off, off, spanClass);
                if(spans.length > 0) pressedSpan = spans[0];
            }
            return pressedSpan;
        }
    };
    
    private int color;
    int type;
    /**
     * Weak, so the span stored in the text does not keep the listener alive.
     */
    private WeakReference<SpanClickListener> listener;
    
    public TypedClickableSpan(int color, int type, SpanClickListener listener) {
        this.color = color;
        this.type = type;
        this.listener = new WeakReference<SpanClickListener>(listener);
    }
    
    /**
     * Only type 0 sets the span's colour; other types draw in the paint's current colour.
     * Underlining is always turned off.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        switch(type){
        case 0:{
            ds.setColor(color);
        };break;
        }
        ds.setUnderlineText(false);
    }
    
    @Override
    public void onClick(View widget) {
        // Without a listener, or once it is collected, the click does nothing.
        SpanClickListener spanClickListener = listener != null ? listener.get() : null;
        
        if(spanClickListener == null) return;
        // Type 0 calls onLinkClicked and type 1 calls onLinkAction; any other type does nothing.
        switch(type){
        case 0: {
            spanClickListener.onLinkClicked();
        }break;
        case 1:{
            spanClickListener.onLinkAction();
        }break;
        }
    }
}
