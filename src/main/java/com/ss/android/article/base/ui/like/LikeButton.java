package com.ss.android.article.base.ui.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A like (digg) toggle: a click flips its state, shows it as the view's selected state and tells
 * the listener. setLiked changes the state without telling anyone.
 */
public class LikeButton extends ImageView implements View.OnClickListener {
    private boolean liked;
    private LikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnLikeListener(LikeListener listener) {
        likeListener = listener;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setSelected(liked);
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        setLiked(!liked);
        if (likeListener != null) {
            if (liked) {
                likeListener.onLike(this);
            } else {
                likeListener.onUnlike(this);
            }
        }
    }
}
