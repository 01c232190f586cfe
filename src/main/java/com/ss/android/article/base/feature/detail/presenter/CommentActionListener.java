/*
 * Callback for two actions on a comment, reposting and deleting, each receiving the affected
 * CommentModel.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.action.comment.model.CommentModel;

public interface CommentActionListener {
    void onCommentRepost(CommentModel commentModel);
    void onCommentDelete(CommentModel commentModel);
}
