package com.ss.android.action.comment2;

import com.ss.android.action.comment.model.CommentModel;

import java.lang.ref.WeakReference;

/**
 * Result of one digg or bury request, filled by the worker thread and then handed to the handler
 * as the message object.
 */
public class CommentActionState {

    /**
     * the result code
     */
    public int resultCode;
    /**
     * the no error flag
     */
    public boolean ok;
    /**
     * the action type
     */
    public final String action;
    /**
     * the comment id
     */
    public final long commentId;
    /**
     * the comment the action is for
     */
    public final WeakReference<CommentModel> itemRef;

    /**
     * Package-private, so only code in this package creates one, with the action and comment fixed
     * at creation.
     */
    CommentActionState(String action, long commentId, WeakReference<CommentModel> itemRef) {
        this.action = action;
        this.commentId = commentId;
        this.itemRef = itemRef;
    }

    /**
     * action exist
     */
    public String actionExist;
    /**
     * digg count
     */
    public int diggCount = -1;
    /**
     * bury count
     */
    public int buryCount = -1;
    /**
     * is user has digg
     */
    public int userDigg = -1;
    /**
     * is user has bury
     */
    public int userBury = -1;
}
