/*
 * A comment input bar that sits at the bottom of the screen, posts text for an UpdateEvent and
 * keeps unsent text as a draft between openings. Showing it calls focusInput, which restores a
 * matching draft and opens the keyboard. Dismissing it calls dispatchComment, which saves
 * non-empty text into one of two static draft slots chosen by commentMode. Sending goes through
 * onSendClicked, which starts a login first when needed and resumes through onFinish.
 * submitComment then starts a SendCommentTask, whose result comes back through the weakly held
 * handler into dispatchMessage. The setCancelable(false) applied while sending is undone by every
 * branch of dispatchMessage.
 */
package com.ss.android.article.base.feature.update.activity;

import android.app.Activity;
import com.ss.android.common.event.EventLogger;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Md5Util;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.listener.StateListener;
import com.ss.android.action.ActionManager;
import com.ss.android.article.base.feature.update.comment.SendCommentTask;
import com.ss.android.article.base.feature.update.model.UpdateEvent;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.ImeFrameLayout;
import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.ui.view.SafeDialog;
import com.ss.android.newmedia.appbase.AuthCallbackWrapper;
import com.ss.android.newmedia.appbase.DialogCallbacks;

import java.lang.ref.WeakReference;

public class CommentDialog extends SafeDialog implements StateListener,
        ImeFrameLayout.ImeEventListener {

    public interface CommentPostedListener {
        public void onCommentPosted(UpdateEvent comment);
    }

    public interface CommentDialogCallback {
        public void onBeforeSend();
    }

    /**
     * Static draft slots shared by every CommentDialog in the process. Each holds at most one
     * draft, in the form md5(ownerId) + "---" + text, so a new save replaces it and another
     * owner's dialog does not restore it. pendingDraftText serves commentMode 1 and
     * pendingReplyText serves commentMode 2.
     */
    private static String pendingDraftText        = null;
    private static String pendingReplyText        = null;

    private ImeFrameLayout imeLayout;
    private EditText       inputEdit;
    private TextView       sendButton;
    private UpdateEvent    targetComment;
    private Resources      resources;
    private InputMethodManager         inputMethodManager;
    /**
     * Cleared in onStop once the owner activity is finishing; after that, dispatchMessage ignores
     * send results except to make the dialog cancelable again.
     */
    private boolean             activityAlive    = true;
    /**
     * When true, the next focusInput puts the cursor at position 0 instead of after the restored
     * text; focusInput then resets it.
     */
    private boolean             cursorAtStart    = false;
    private CommentPostedListener listener;
    private CommentDialogCallback callback;
    private AppData            configManager    = AppData.getInstance();
    /**
     * Receives the SendCommentTask results. CommentHandler holds the dialog only weakly, so a
     * message that arrives after the dialog has been collected is dropped.
     */
    protected Handler            handler          = new CommentHandler(this);
    private DialogCallbacks        dialogListener   = new DialogEventsListener(this);
    protected AccountManager       accountManager;
    /**
     * 0 means no draft slot is active, and 1 or 2 selects a slot. It is set only by the
     * two-argument showForComment and reset to 0 only after dispatchComment stores a draft.
     */
    private int    commentMode      = 0;

    /**
     * isForReply true selects draft slot 1 with the cursor at the end of any restored text; false
     * selects slot 2 with the cursor at the start.
     */
    public void showForComment(UpdateEvent comment, boolean isForReply) {
        targetComment = comment;
        cursorAtStart = !isForReply;
        commentMode = !isForReply ? 2 : 1;
        show();
    }

    /**
     * Only sets the target; commentMode keeps whatever an earlier two-argument call left, and that
     * value decides draft handling.
     */
    public void showForComment(UpdateEvent comment) {
        targetComment = comment;
    }

    /**
     * Binds what the next words go to, without showing the dialog.
     */
    public void bindData(UpdateEvent comment) {
        targetComment = comment;
    }

    private static class CommentHandler extends Handler {
        WeakReference<CommentDialog> activityRef;

        public CommentHandler(CommentDialog dialog) {
            activityRef = new WeakReference<CommentDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            CommentDialog dialog = activityRef.get();
            if (dialog != null) {
                dialog.dispatchMessage(msg);
            }
        }
    }

    /**
     * Runs on every dismiss. It hides the keyboard, then, if a mode is active, notifies the
     * callback and stores the text under the target's owner id. For example, ownerId 42 and text
     * "hi" store md5("42") + "---" + "hi". commentMode is reset only when text was stored, so an
     * empty field leaves both the old draft and the mode in place.
     */
    void dispatchComment() {
        if (inputEdit != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }

        if (commentMode != 0) {
            if (callback != null) {
                callback.onBeforeSend();
            }

            String text = null;
            if (inputEdit != null) {
                text = inputEdit.getText().toString();
            }
            // 不缓存空内容
            if (!StringUtils.isEmpty(text)) {
                switch (commentMode) {
                case 1:
                    setPendingDraft(Md5Util.md5(String.valueOf(targetComment.ownerId)) + "---"
                            + text);
                    break;
                case 2:
                    setPendingReplyDraft(Md5Util.md5(String.valueOf(targetComment.ownerId))
                            + "---" + text);
                    break;
                }
                commentMode = 0;
            }
        }
    }

    /**
     * Returns the text after the prefix when the current mode's draft starts with
     * md5(item.ownerId) + "---"; otherwise it returns result unchanged, which is null from
     * focusInput. A draft belonging to another owner is ignored but not erased.
     */
    private String getDraftForTarget(String result, UpdateEvent item) {
        if (item != null) {
            switch (commentMode) {
            case 1:
                long id = item.ownerId;
                String text = getPendingDraft();
                String idString = Md5Util.md5(String.valueOf(id));
                if (!StringUtils.isEmpty(text) && text.startsWith(idString + "---")) {
                    result = text.substring((idString + "---").length());
                }
                break;

            case 2:
                String replyText = getPendingReplyDraft();
                String prefix = Md5Util.md5(String.valueOf(item.ownerId));
                if (!StringUtils.isEmpty(replyText) && replyText.startsWith(prefix + "---")) {
                    result = replyText.substring((prefix + "---").length());
                }
                break;
            }
        }
        return result;
    }

    public void setListener(CommentPostedListener listener) {
        this.listener = listener;
    }

    /**
     * Registers for account state so onFinish can resume a send after login. An explicit listener
     * takes priority over an activity that implements CommentPostedListener. The
     * AuthCallbackWrapper routes show and dismiss events to DialogEventsListener, which ties
     * focusInput and dispatchComment to the dialog's visibility.
     */
    public CommentDialog(final Activity activity, CommentPostedListener listener) {
        super(activity);
        accountManager = AccountManager.getInstance();
        accountManager.addStateListener(this);
        resources = activity.getResources();
        this.setOwnerActivity(activity);
        if (listener != null) {
            this.listener = listener;
        } else if (activity instanceof CommentPostedListener) {
            this.listener = (CommentPostedListener) activity;
        }
        final AuthCallbackWrapper wrapper = new AuthCallbackWrapper(dialogListener);
        this.setOnShowListener(wrapper);
        this.setOnDismissListener(wrapper);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.article_comment_dialog);

        // A transparent, full-width window pinned to the bottom, with the keyboard requested
        // visible, so the dialog acts as an input bar above the keyboard.
        Window w = getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(0));
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            w.setGravity(Gravity.BOTTOM);
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // Fetches the input manager from the owner activity set in the constructor; focusInput
        // uses it without a check when the dialog shows.
        initInputMethod();
        initViews();
    }

    private void initInputMethod() {
        inputMethodManager = (InputMethodManager) this.getOwnerActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    private void initViews() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        imeLayout = (ImeFrameLayout) findViewById(R.id.ime_layout);
        imeLayout.setOnImeEventListener(this);
        sendButton = (TextView) findViewById(R.id.material_publish_btn);
        sendButton.setCompoundDrawablesWithIntrinsicBounds(null, null, DrawableUtils.getDrawable(activity, R.drawable.material_detail_send_comment), null);
        inputEdit = (EditText) findViewById(R.id.ss_share_text);
        inputEdit.addTextChangedListener(new CommentTextWatcher(this));
        // The hint is refreshed again in focusInput, where an empty user name falls back to the
        // repost hint.
        if (targetComment != null) {
            if (!TextUtils.isEmpty(targetComment.userName)) {
                inputEdit.setHint(String.format(
                        resources.getString(R.string.fmt_update_comment_reply_hint),
                        targetComment.userName));
            } else {
                inputEdit.setHint("");
            }

        }
        sendButton.setOnClickListener(new SendClickListener(this));
        // Sets the send button's first enabled state from the field's current text.
        refreshSendState();

    }

    @Override
    public void onStop() {
        if (activity.isFinishing()) {
            activityAlive = false;
        }
    }

    @Override
    public void onImeShown() {
    }

    @Override
    public void onImeHidden() {
    }

    /**
     * Back dismisses the dialog, and dismissal runs dispatchComment, so typed text is kept as a
     * draft.
     */
    @Override
    public void onBackPressed() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Called on every show. It refreshes the hint, replaces the field's text with the target's
     * matching draft or with nothing, focuses the field and opens the keyboard. With a restored
     * "hello", the cursor goes to 5, or to 0 when cursorAtStart is set; the flag is then cleared
     * so it applies to one show only.
     */
    protected void focusInput() {
        if (inputEdit != null && targetComment != null) {
            if (!TextUtils.isEmpty(targetComment.userName)) {
                inputEdit.setHint(String.format(
                        resources.getString(R.string.fmt_update_comment_reply_hint),
                        targetComment.userName));
            } else {    
                   String hint = ActionManager.getInstance().getRepostInputHint();
                    if (!StringUtils.isEmpty(hint)) {
                        inputEdit.setHint(hint);
                    }
            }
            inputEdit.setText(getDraftForTarget(null, targetComment));
        }

        if (inputEdit != null) {
            inputEdit.requestFocus();
            int selection = 0;
            if (!StringUtils.isEmpty(inputEdit.getText().toString())) {
                selection = inputEdit.getText().length();
            }
            inputEdit.setSelection(cursorAtStart ? 0 : selection);
            inputMethodManager.showSoftInput(inputEdit, 0);
        }
        cursorAtStart = false;
    }

    void refreshSendState() {
        updateSendEnabled();
    }

    /**
     * Enabled only when the trimmed text is non-empty, so whitespace alone cannot be sent.
     */
    void updateSendEnabled() {
        sendButton
                .setEnabled(inputEdit != null &&  inputEdit.getText().toString().trim().length() > 0);
    }

    /**
     * Messages whose obj is null are dropped. what 1005 goes to handlePostSuccess and 1006 to
     * handlePostFailure; any other code only restores cancelability.
     */
    void dispatchMessage(Message msg) {
        if (!activityAlive) {
            setCancelable(true);
            return;
        }

        if (msg.obj == null) {
            setCancelable(true);
            return;
        }
        UpdateEvent comment = null;
        if (msg.obj instanceof UpdateEvent) {
            comment = (UpdateEvent) msg.obj;
        }

        switch (msg.what) {
        case 1005:
            handlePostSuccess(comment);
            break;
        case 1006:
            handlePostFailure(comment);
            break;
        default:
            setCancelable(true);
            break;
        }

    }

    /**
     * Empties the field before dismissing, so dispatchComment finds no text and does not save the
     * sent comment again. It then shows a toast and passes the posted UpdateEvent to the listener,
     * and swallows any exception the listener throws.
     */
    private void handlePostSuccess(UpdateEvent comment) {
        setCancelable(true);
        if (comment == null || inputEdit == null) {
            return;
        }
        inputEdit.setText("");
        updateSendEnabled();
        if (isShowing()) {
            dismiss();
        }
        UIUtils.showToast(activity, 0, R.string.ss_post_ok);
        try {
            if (listener != null) {
                if (comment != null) {
                    listener.onCommentPosted(comment);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * The field is not cleared here, so the dismissal stores the unsent text as a draft again
     * while a mode is active.
     */
    private void handlePostFailure(UpdateEvent comment) {
        setCancelable(true);
        if (comment == null) {
            return;
        }
        UIUtils.showToast(activity, 0, R.string.ss_post_fail);
        updateSendEnabled();
        dismiss();
    }

    /**
     * Account state callback: when login completes, the send that onSendClicked postponed goes
     * ahead. submitComment removes this listener, so later logins do not send again.
     */
    @Override
    public void onFinish(boolean completed, int errCode) {
        if (completed) {
            submitComment();
        }
    }

    /**
     * A user who is not logged in is sent to login first, and the text stays in the field until
     * onFinish resumes the send.
     */
    public void onSendClicked() {
        if (!accountManager.isLogin()) {
            accountManager.login(activity, AccountLoginDialog.Source.COMMENT,
                    AccountLoginDialog.Position.DETAIL);
        } else {
            submitComment();
        }
    }

    /**
     * Checks run in order: network, then target and field present, then trimmed text non-empty,
     * then at most 400 characters. Each failed check shows a toast or dismisses without sending;
     * for example, 401 characters after trimming are rejected and 400 are sent.
     */
    private void submitComment() {
        if (!NetworkUtils2.isNetworkAvailable()) {
            UIUtils.showToast(activity, 0, R.string.ss_comment_error_no_network);
            return;
        }
        if (targetComment == null || inputEdit == null) {
            dismiss();
            return;
        }
        String text = inputEdit.getText().toString();
        if (text != null) {
            text = text.trim();
        }
        if (text == null || text.length() == 0) {
            inputEdit.setText("");
            UIUtils.showToast(activity, 0, R.string.ss_error_empty_content);
            return;
        }
        if(text.length() > 400){
            UIUtils.showToast(activity, 0, R.string.detail_comment_too_long);
            return;
        }
        // The dialog stays non-cancelable until dispatchMessage handles the task result.
        setCancelable(false);
        targetComment.text = text;
        targetComment.ordinal = 0;
        EventLogger.onEvent(activity, "xiangping", "update_write_confirm");
        if (targetComment.ordinal == 1) {
            targetComment.title = text + targetComment.title;
        }
        // The result arrives on handler. The current mode's draft is cleared at once, before the
        // outcome is known.
        new SendCommentTask(activity, handler, targetComment).start();
        clearPendingDraft();
        accountManager.removeStateListener(this);
    }

    /**
     * Empties only the current mode's slot; with commentMode 0, neither slot changes.
     */
    private void clearPendingDraft() {
        if (configManager != null) {
            switch (commentMode) {
            case 1:
                setPendingDraft((String) null);
                break;
            case 2:
                setPendingReplyDraft((String) null);
                break;
            }
        }
    }

    public void setCallback(CommentDialogCallback callback) {
        this.callback = callback;
    }
    
    private static void setPendingDraft(String value){
        pendingDraftText = value;
    }

    private static String getPendingDraft() {
       return pendingDraftText;
    }
    
    private static void setPendingReplyDraft(String value){
       pendingReplyText = value;
    }

    private static String getPendingReplyDraft() {
       return pendingReplyText;
    }

}
