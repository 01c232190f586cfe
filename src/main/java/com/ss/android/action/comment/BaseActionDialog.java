/*
 * Base for a dialog that posts an action and reports the outcome with toasts. Results arrive as
 * Messages on a WeakHandler, which forwards them to dispatchMessage. dispatchMessage routes what
 * 1009 to onSendSuccess, and what 1010 to showSendError followed by onMessageSent; subclasses
 * override these three. The visible flag gates that dispatch; onStop clears it when the owning
 * activity is finishing.
 */
package com.ss.android.action.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.account.listener.StateListener;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.SafeDialog;

import java.lang.ref.WeakReference;

public abstract class BaseActionDialog extends SafeDialog implements StateListener {

    /**
     * Created in the constructor as a WeakHandler; subclasses hand it to background work so that
     * replies land in dispatchMessage.
     */
    protected Handler handler;
    protected AccountManager accountManager;
    public Context ownerActivity;

    public boolean visible = true;
    public boolean stopped;

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers. Anything it assigns must live in a field with no initializer, or the
     * initializer would overwrite it.
     */
    protected void attachActivity(Activity activity) {
        ownerActivity = activity;
        setOwnerActivity(activity);
    }

    public BaseActionDialog(Activity activity, int themeId) {
        super(activity, themeId);
        handler = new WeakHandler(this);
        attachActivity(activity);
    }

    /**
     * Holds the dialog only weakly, so a queued message does not keep a discarded dialog
     * reachable; once the dialog is collected, its messages are dropped.
     */
    static class WeakHandler extends Handler {

        WeakReference<BaseActionDialog> ref;

        public WeakHandler(BaseActionDialog dialog) {
            ref = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActionDialog dialog = ref.get();
            if (dialog != null) {
                dialog.dispatchMessage(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Because registration happens here, account onFinish callbacks arrive only after the
        // dialog has been created.
        accountManager = AccountManager.getInstance();
        accountManager.addListener(this);
    }

    protected abstract int getLayoutId();

    @Override
    public void onFinish(boolean finish, int type) {
        if (!visible) {
        }
    }

    @Override
    public void onStop() {
        stopped = true;
        // The cast holds because ownerActivity is set from the Activity passed to the constructor.
        if (((Activity)ownerActivity).isFinishing()) {
            visible = false;
        }
    }

    void dispatchMessage(Message msg) {
        // Once onStop has seen the activity finishing, late results are ignored, so no toast or
        // dismiss runs against a finishing activity.
        if (visible) {
            switch (msg.what) {
            case 1009:
                onSendSuccess(msg);
                break;
            case 1010:
                showSendError(msg.arg1);
                onMessageSent(msg);
                break;
            }
        }
    }

    protected void onSendSuccess(Message msg) {
        if (msg.obj != null) {
            UIUtils.displayToast(getOwnerActivity(), R.string.ss_send_success);
        }
    }

    /**
     * Maps the error code to a message; for example, 14 picks the network-timeout string. Any code
     * not listed, including 0, falls back to the unknown-failure string.
     */
    protected void showSendError(int errcode) {
        int strid = R.string.ss_send_fail_unknown;
        switch (errcode) {
        case 12:
            strid = R.string.ss_send_fail_no_connection;
            break;
        case 14:
            strid = R.string.ss_send_fail_network_timeout;
            break;
        case 15:
            strid = R.string.ss_send_fail_network_error;
            break;
        case 105: // session expired
            strid = R.string.ss_send_fail_session_expire;
            break;
        }
        UIUtils.displayToast(getOwnerActivity(), strid);
    }

    protected void onMessageSent(Message msg) {
        // NOP
    }
}
