/*
 * Full-screen input dialog that posts a comment on a FeedItem or a reply, and keeps unsent text as
 * a draft. show and open store the target and fill the input, from a draft when one matches.
 * submitOrLogin either asks for login, resuming the post from onFinish, or starts
 * PostCommentThread with the shared handler, whose replies reach onSendSuccess or showSendError.
 * Drafts live in two static strings shared by every instance, one for articles and one for
 * replies, each tagged with an MD5 of the target id; setMode selects which slot applies.
 * CommentDialogListener saves the draft on dismiss and shows the keyboard on show.
 */
package com.ss.android.action.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Md5Util;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.action.ActionManager;
import com.ss.android.action.comment.model.CommentModel;
import com.ss.android.action.comment.task.PostCommentThread;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.model.FeedItem;
import com.ss.android.newmedia.appbase.AuthCallbackWrapper;
import com.ss.android.newmedia.appbase.DialogCallbacks;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommentDialog extends BaseActionDialog {

    public static interface OnCommentSubmitListener {
        void onSubmitted(String source, ArrayList<String> images, long forumId, long replyId);
    }

    /**
     * Assigned in attachActivity during the super constructor. It must stay without an
     * initializer, or that assignment would be overwritten.
     */
    InputMethodManager inputMethodManager;
    OnItemSentListener sendListener;
    protected FeedItem item;
    protected EditText inputView;
    /**
     * setDraftText always uses this to cut draft text; it limits typing, through an InputFilter,
     * only when noLengthLimit is false.
     */
    protected int maxLength = 400;
    protected boolean noLengthLimit = true;
    private DialogCallbacks dialogCallbacks = new CommentDialogListener(this);
    protected long groupId = 0;
    long replyToId = 0;
    long itemId = 0;
    boolean cursorAtStart = false;
    public int sourceType = -1;
    public long sourceId = -1;
    /**
     * Holds the text chosen by open before onCreate has built inputView; onCreate applies it and
     * then clears it.
     */
    String pendingText = null;

    /**
     * Set when submitOrLogin had to show the login screen, so that onFinish posts the comment once
     * login finishes.
     */
    private boolean pendingLoginSubmit;
    @Override
    public void onFinish(boolean finish, int type) {
        super.onFinish(finish, type);
        // Only a successful login (finish true) with a post waiting resubmits. submitComment
        // clears the flag first, so a second callback does not post twice.
        if (finish && pendingLoginSubmit) {
            submitComment();
        }
    }

    public CommentDialog(Activity activity, boolean repost) {
        super(activity, R.style.ss_comment_panel);
        // loginActivity is set after the super constructor has already called attachActivity. It is
        // used only to show the login screen.
        this.loginActivity = activity;
        AuthCallbackWrapper listener = new AuthCallbackWrapper(dialogCallbacks);
        setOnShowListener(listener);
        setOnDismissListener(listener);
    }

    /**
     * Runs on every dismiss. It hides the keyboard and then, if a draft slot is selected, stores
     * the text as the MD5 of the target id plus "---" plus the text; for example, group id 42 with
     * text "hi" stores md5("42") + "---hi". A saved draft resets mode to MODE_NONE, so later opens
     * skip drafts until setMode is called again.
     */
    protected void saveDraftOnDismiss() {
        if (inputView != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }

        if (mode == MODE_NONE) {
            return;
        }
        String comment = null;
        if (inputView != null) {
            comment = inputView.getText().toString();
        }
        if (StringUtils.isEmpty(comment)) {
            // applyDraft(null, item) returns non-empty only when the stored draft belongs to this
            // target, so empty input clears only a matching draft and drafts for other targets
            // survive.
            if (!StringUtils.isEmpty(applyDraft(null, item))) {
                clearDraft();
            }
            return;
        }
        switch (mode) {
        case MODE_ARTICLE:
            setDraftArticle(Md5Util.md5(String.valueOf(item.groupId)) + "---" + comment);
            break;
        case MODE_REPLY:
            setDraftReply(Md5Util.md5(String.valueOf(replyToId)) + "---" + comment);
            break;
        }
        mode = MODE_NONE;
    }

    @Override
    protected void attachActivity(Activity activity) {
        super.attachActivity(activity);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window win = getWindow();
        if (win != null) {
            win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        inputView = (EditText) findViewById(R.id.ss_share_text);
        // With noLengthLimit true, the default, typed text is unlimited, though drafts are still
        // cut to maxLength.
        if (!noLengthLimit) {
            inputView.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });
        }

        inputView.addTextChangedListener(new CommentTextWatcher(this));

        // If the hint lookup fails, the failure is ignored and the layout's own hint remains.
        try {
            String hint = ActionManager.getInstance().getRepostInputHint();
            if (!StringUtils.isEmpty(hint)) {
                inputView.setHint(hint);
            }
        } catch (Exception e) {
        }

        updateSendState();

        // This must run after inputView is found, because setDraftText writes into it.
        setDraftText(pendingText);
        pendingText = null;
    }

    protected void showKeyboard() {
        if (inputView != null) {
            inputView.requestFocus();
            // The cursor goes to the end of any existing text, or to 0 when cursorAtStart was
            // requested.
            int end = StringUtils.isEmpty(inputView.getText().toString()) ? 0 : inputView.getText().length();
            inputView.setSelection(cursorAtStart ? 0 : end);
            inputMethodManager.showSoftInput(inputView, 0);
        }

        // cursorAtStart is one-shot: it is reset after each showing, so the next show puts the
        // cursor at the end again.
        cursorAtStart = false;
    }

    public void setCursorAtStart(boolean cursorAtStart) {
        this.cursorAtStart = cursorAtStart;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        long group_id = 0;
        if (item != null) {
            group_id = item.groupId;
        }
        // The cancel is logged with group id 0 when no item has been set.
        EventLogger.onEvent(ownerActivity, "comment", "write_cancel", group_id, 0);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_ARTICLE = 1;
    private static final int MODE_REPLY = 2;

    /**
     * Static, so a draft outlives the dialog instance and is shared by all comment dialogs in the
     * process; the MD5 prefix tells which target a draft belongs to.
     */
    private static String draftArticle = null;
    private static String draftReply = null;
    private int mode = MODE_NONE;
    private CommentModel pendingAction;

    public void show(FeedItem item, long replyToUserId, String commentText, long replyID) {
        open("comment", item, replyToUserId, commentText, replyID);
    }

    /**
     * replyToUserId is kept in itemId, which submitComment passes on to PostCommentThread.
     */
    private void open(String event, FeedItem item, long replyToUserId, String commentText, long replyID) {
        this.replyToId = replyID;
        this.itemId = replyToUserId;
        this.item = item;
        pendingText = null;

        // Before onCreate, inputView is null, so the text waits in pendingText; after onCreate it
        // is written straight into the input.
        if (inputView != null) {
            setDraftText(applyDraft(commentText, item));
        } else {
            pendingText = applyDraft(commentText, item);
        }
        show();
    }

    /**
     * Returns the stored draft text in place of commentText when the current slot's draft starts
     * with the MD5 of the matching id plus "---"; otherwise commentText comes back unchanged. With
     * MODE_NONE, or with MODE_ARTICLE and a null item, nothing is looked up. Reply drafts are
     * matched by replyToId, which open has already updated.
     */
    private String applyDraft(String commentText, FeedItem item) {
        switch (mode) {
        case MODE_ARTICLE: {
            if (item == null) {
                break;
            }
            long group_id = item.groupId;
            String tmpText = getDraftArticle();
            String md5 = Md5Util.md5(String.valueOf(group_id));
            if (!StringUtils.isEmpty(tmpText)
                    && tmpText.startsWith(md5 + "---")) {
                commentText = tmpText.substring((md5 + "---").length());
            }
        }
        break;
        case MODE_REPLY: {
            String tmpText = getDraftReply();
            String md5 = Md5Util.md5(String.valueOf(replyToId));
            if (!StringUtils.isEmpty(tmpText)
                    && tmpText.startsWith(md5 + "---")) {
                commentText = tmpText.substring((md5 + "---").length());
            }
        }
        break;
        }
        return commentText;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPendingAction(CommentModel action) {
        this.pendingAction = action;
    }

    public void setHintText(String hintText) {
        if (inputView != null) {
            inputView.setHint(hintText);
        }
    }

    public void setSendListener(OnItemSentListener listener) {
        sendListener = listener;
    }

    /**
     * Null becomes empty, and text over maxLength is cut; for example, 450 characters keep the
     * first 400.
     */
    private void setDraftText(String content) {
        if (content == null) {
            content = "";
        }
        if (content.length() > maxLength) {
            content = content.substring(0, maxLength);
        }
        inputView.setText(content);
        refreshState();
    }

    protected void refreshState() {
        updateSendState();
    }

    void updateSendState() {
    }

    @Override
    protected void onSendSuccess(Message msg) {
        // Undoes the setCancelable(false) made in submitComment.
        setCancelable(true);

        // Clearing the text before dismiss makes saveDraftOnDismiss see empty input, so it drops
        // the matching draft instead of saving the posted text.
        inputView.setText("");

        updateSendState();

        if (this.isShowing()) {
            dismiss();
        }

        UIUtils.displayToast(ownerActivity, 0, R.string.ss_post_ok);

        if (msg.obj != null) {
            CommentModel model = null;
            if (msg.obj instanceof CommentModel) {
                model = (CommentModel) msg.obj;
            }

            // When a successful reply has arg1 108, the bind dialog is shown and, when the reply
            // carries a CommentModel, its expiredPlatform is authorized.
            if (msg.arg1 == 108 && accountManager != null) { // account unbound
                accountManager.showBindDialog(ownerActivity);
                if (model != null && accountManager != null) {
                    accountManager.authorizePlatform(model.expiredPlatform, ownerActivity);
                }
            }

            // Listener failures are swallowed so they cannot disturb the finished post.
            try {
                if (sendListener != null && model != null) {
                    sendListener.onItemSent(model);
                }
            } catch (Exception e) {
                // ignore
            }
        }

    }

    @Override
    protected void showSendError(int errcode) {
        if (errcode == 105) { // session expired
            if (accountManager != null) {
                accountManager.clearSession();
            }
        } else if (errcode == 108) { // account unbound
            if (accountManager != null) {
                accountManager.showBindDialog(ownerActivity);
            }
        }
        setCancelable(true);
        updateSendState();
        UIUtils.displayToast(ownerActivity, 0, R.string.ss_post_fail);
        dismiss();
    }

    @Override
    protected void onMessageSent(Message msg) {
        // NOP
    }

    public interface OnItemSentListener {
        void onItemSent(CommentModel model);
    }

    private static void setDraftArticle(String draft) {
        draftArticle = draft;
    }

    private static String getDraftArticle() {
        return draftArticle;
    }

    private static void setDraftReply(String draft) {
        draftReply = draft;
    }

    private static String getDraftReply() {
        return draftReply;
    }

    private Activity loginActivity;
    private boolean recommendToFans;

    /**
     * Dismisses without posting when no item is set. When the user is not logged in, it shows
     * login and defers the post to onFinish.
     */
    public void submitOrLogin() {
        if (item == null) {
            dismiss();
            return;
        }
        if (!accountManager.isLogin()) {
            pendingLoginSubmit = true;
            accountManager.showLogin(loginActivity, AccountLoginDialog.Source.COMMENT, AccountLoginDialog.Position.DETAIL);
            return;
        }
        submitComment();
    }

    /**
     * Empty input or no network stops with a toast and keeps the dialog open. Otherwise the dialog
     * is made non-cancelable until a reply reaches onSendSuccess or showSendError.
     */
    private void submitComment() {
        pendingLoginSubmit = false;
        String content = inputView.getText().toString();
        if (TextUtils.isEmpty(content)) {
            inputView.setText("");
            UIUtils.displayToast(ownerActivity, 0, R.string.ss_error_empty_content);
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable()) {
            UIUtils.displayToast(ownerActivity, 0, R.string.ss_comment_error_no_network);
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        setCancelable(false);

        // A pending quote is appended once and then cleared, so a later submit does not add it
        // again.
        if (pendingAction != null) {
            content += pendingAction.getQuoteText(accountManager);
            pendingAction = null;
        }

        // The task receives handler, so its replies flow through dispatchMessage.
        PostCommentThread task = new PostCommentThread(ownerActivity, handler,
                null, content, item, itemId, "share", true, 0, replyToId);
        task.setForumId(groupId);
        task.setReadPct(sourceType, sourceId);
        task.setForward(recommendToFans);
        task.start();


        // recommend_to_fans is logged as 1 or 0. A JSON failure only prints the stack trace, and
        // the event is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("recommend_to_fans", recommendToFans ? 1 : 0);
            jsonObject.put("media_id", accountManager.getMediaId());
            jsonObject.put("uid", accountManager.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventLogger.onEvent(ownerActivity, "xiangping", "write_confirm", item.groupId, item.itemId, jsonObject);
        if (submitListener != null) {
            submitListener.onSubmitted("share", null, item.groupId, replyToId);
        }

        // The draft for the current slot is cleared as soon as the post starts, not when it
        // succeeds.
        clearDraft();
    }

    public void setRecommendToFans(boolean forward) {
        this.recommendToFans = forward;
    }

    /**
     * Clears only the slot chosen by mode; MODE_NONE clears nothing.
     */
    private void clearDraft() {
        switch (mode) {
        case MODE_ARTICLE:
            setDraftArticle(null);
            break;
        case MODE_REPLY:
            setDraftReply(null);
            break;
        }
    }

    OnCommentSubmitListener submitListener;

}
