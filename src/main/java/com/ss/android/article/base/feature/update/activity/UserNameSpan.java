/*
 * Makes the user names in a comment area into clickable text spans and gives them a
 * touch-highlight effect. Each UserNameSpan draws its text without an underline and holds its
 * click listener only weakly. When clicked, it calls one of three listener callbacks, chosen by
 * its action code. The nested SpanTouchMovementMethod finds the span of a given type under a touch
 * and lays a background-colour highlight and a selection over it while the finger stays on it. On
 * release it passes the event to LinkMovementMethod, which fires the span's onClick.
 */
package com.ss.android.article.base.feature.update.activity;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.feature.update.model.Comment;
import com.ss.android.article.base.feature.update.model.UpdateUser;
import com.ss.android.article.videp.R;
import com.ss.android.theme.ThemeResources;

import java.lang.ref.WeakReference;

/**
 * 评论区里的用户名span
 */
public class UserNameSpan extends ClickableSpan {

    /** 点击动作：0 用户，1 回复，2 条目 */
    private int action = 0;

    /** 正常颜色 */
    private int normalColor;

    /** 按下的颜色 */
    private int pressedColor;

    /** 评论关联的用户 */
    private UpdateUser user;

    /** 条目id */
    private long itemId;

    /** 评论 */
    private Comment comment;

    /** 所在位置 */
    private int position;

    /** 监听器 */
    private final WeakReference<UserClickListener> listenerRef;

    /**
     * Both colours are resolved once here from the theme for the given night flag, so a later
     * theme switch needs new spans.
     */
    public UserNameSpan(Context context, UserClickListener listener,
                        UpdateUser user, boolean isNight, int position) {
        this.user = user;
        normalColor = context.getResources().getColor(ThemeResources.resolveResource(R.color.update_comment_user_text, isNight));
        pressedColor = context.getResources().getColor(ThemeResources.resolveResource(R.color.bg_update_user_name_pressed, isNight));
        // Held weakly so the span does not keep the listener alive; once the listener is
        // collected, clicks are ignored.
        listenerRef = new WeakReference<UserClickListener>(listener);
        this.position = position;
    }

    /**
     * Action 1 leaves the paint's current colour untouched, so that text keeps the widget's
     * colour; every action loses the default link underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        if (action != 1) {
            ds.setColor(normalColor);
        }
        ds.setUnderlineText(false);
    }

    /**
     * Dispatches by action: 0 passes the user and position to onUserClick, 1 sends itemId, user
     * and comment to onCommentReply, and 2 sends itemId to onGroupClick; any other value does
     * nothing.
     */
    @Override
    public void onClick(View widget) {
        UserClickListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }
        switch (action) {
            case 0:
                listener.onUserClick(user, position);
                break;
            case 1:
                listener.onCommentReply(itemId, user, comment);
                break;
            case 2:
                listener.onGroupClick(itemId);
                break;
            default:
                break;
        }
    }

    /**
     * 点击span的监听器
     */
    public interface UserClickListener {

        /**
         * 用户点击
         *
         * @param user 用户
         * @param position 所处位置
         */
        void onUserClick(UpdateUser user, int position);

        /**
         * 回复点击
         *
         * @param itemId 条目id
         * @param replyTo 回复对象
         * @param comment 评论
         */
        void onCommentReply(long itemId, UpdateUser replyTo, Comment comment);

        /**
         * 条目点击
         *
         * @param itemId 条目id
         */
        void onGroupClick(long itemId);
    }

    /**
     * 点击效果
     */
    public static class SpanTouchMovementMethod<T extends ClickableSpan> extends LinkMovementMethod {

        /**
         * 是否按在span上
         */
        private boolean pressed;

        /**
         * 按压的span
         */
        private T pressedSpan;

        /**
         * 高亮的color
         */
        private int highlightColor;

        /**
         * 高亮的选框
         */
        private Object highlightSpan;

        /**
         * 要查找的span类型
         */
        private Class<T> spanType;

        /**
         * highlightColor fills the BackgroundColorSpan laid over a pressed span; type limits which
         * spans a touch can hit.
         */
        public SpanTouchMovementMethod(int highlightColor, Class<T> type) {
            this.highlightColor = highlightColor;
            this.spanType = type;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // On down, any earlier highlight is removed first, so this method keeps at most one
            // highlight in the buffer. The new highlight and the selection both cover exactly the
            // pressed span's range.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressedSpan = findSpan(widget, buffer, event);
                if (pressedSpan != null) {
                    if (highlightSpan != null) {
                        buffer.removeSpan(highlightSpan);
                    }
                    highlightSpan = new BackgroundColorSpan(highlightColor);
                    buffer.setSpan(highlightSpan, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                    pressed = true;
                } else {
                    pressed = false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                T touchedSpan = findSpan(widget, buffer, event);
                if (pressedSpan != null && touchedSpan != pressedSpan) {
                    if (highlightSpan != null) {
                        buffer.removeSpan(highlightSpan);
                        highlightSpan = null;
                    }
                    pressedSpan = null;
                    pressed = false;
                    Selection.removeSelection(buffer);
                }
            } else {
                if (pressedSpan != null) {
                    if (highlightSpan != null) {
                        buffer.removeSpan(highlightSpan);
                        highlightSpan = null;
                    }
                    super.onTouchEvent(widget, buffer, event);
                }
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
            // Returning true consumes the gesture. The else branch does not reset pressed, so the
            // value from the down event is also returned for the release, and isPressed keeps
            // reporting it until the next down or cancelling move.
            return pressed;
        }

        public boolean isPressed() {
            return pressed;
        }

        /**
         * 查找Span
         *
         * @param widget 目标
         * @param buffer 文字
         * @param event 事件
         */
        private T findSpan(TextView widget, Spannable buffer, MotionEvent event) {
            // Turns view coordinates into layout coordinates by removing padding and adding
            // scroll. For example, touch x 50 with left padding 10 and scrollX 0 gives 40. The
            // result is then mapped to a line and a character offset.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only spans of spanType covering that offset are found; when several overlap, the
            // first one returned is used.
            T[] link = buffer.getSpans(off, off, spanType);

            if (link.length > 0) {
                return link[0];
            }
            return null;
        }

    }

}
