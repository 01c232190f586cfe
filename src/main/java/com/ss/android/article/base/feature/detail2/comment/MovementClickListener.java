/*
 * Handles taps on a sub comment's text by raising event 11 with the tapped view and the holder.
 * The tap is skipped when a span on that text still reports itself pressed, since the span has
 * already taken the tap.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.feature.update.activity.UserNameSpan;

class MovementClickListener implements View.OnClickListener {
    final CommentViewHolder holder;

    MovementClickListener(CommentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        TextView tv = (TextView) v;
        // A tap consumed by a span in the text must not also open the comment
        if (tv.getMovementMethod() instanceof UserNameSpan.SpanTouchMovementMethod) {
            UserNameSpan.SpanTouchMovementMethod method
                    = (UserNameSpan.SpanTouchMovementMethod) tv.getMovementMethod();
            if (method != null && method.isPressed()) {
                return;
            }
        }
        // Like the holder's own clicks, this is ignored until bind has set status to 1.
        if (holder.status == 1) {
            if (holder.listener != null) {
                holder.listener.onCallback(11, v, holder);
            }
        }
    }
}
