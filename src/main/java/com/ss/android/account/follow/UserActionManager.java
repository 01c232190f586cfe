/*
 * A process-wide singleton that starts follow and unfollow requests as UserActionTask instances
 * and turns their results into toasts, FollowAction state changes and listener callbacks. The
 * results arrive back on a main-looper WeakHandler. followInContext checks connectivity, login and
 * block state before marking the user as loading and starting a task with a message whose what is
 * 100 or 101. handleMsg reads the task's result code from arg1 and the FollowAction from obj, and
 * invalidates the session on 105. It then notifies the registered UserActionListeners, which are
 * held in a WeakContainer.
 */
package com.ss.android.account.follow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.user.FollowAction;
import com.ss.android.article.videp.R;

import java.util.HashSet;
import java.util.Set;

public class UserActionManager implements WeakHandler.IHandler {
    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static UserActionManager sInstance;
    private final Context mContext;
    private final Handler mHandler;
    private WeakContainer<UserActionListener> mListeners;
    private Set<Long> mPendingUserIds;
    private AccountManager mAccountManager;
    /**
     * Shared state: setSource writes it, and handleMsg resets it to an empty string on every
     * message it handles.
     */
    private String mSource;

    public void setSource(String source) {
        this.mSource = source;
    }

    /**
     * Both the synchronized static method and the inner block lock the class, so only one instance
     * is ever created; only the first caller's context is used.
     */
    public synchronized static UserActionManager getInstance(Context context) {
        UserActionManager userActionManager;
        synchronized (UserActionManager.class) {
            if (sInstance == null) {
                sInstance = new UserActionManager(context);
            }
            userActionManager = sInstance;
        }
        return userActionManager;
    }

    private UserActionManager(Context context) {
        // Only the application context is stored, so the singleton never keeps an Activity alive.
        this.mContext = context.getApplicationContext();
        // The main looper means that task results posted from the request code are handled on the
        // UI thread, in handleMsg.
        this.mHandler = new WeakHandler(Looper.getMainLooper(), this);
        this.mListeners = new WeakContainer<>();
        this.mPendingUserIds = new HashSet<>();
        this.mAccountManager = AccountManager.getInstance();
    }

    public void addListener(UserActionListener userActionListener) {
        if (userActionListener != null) {
            this.mListeners.add(userActionListener);
        }
    }

    public void removeListener(UserActionListener userActionListener) {
        if (userActionListener != null) {
            this.mListeners.remove(userActionListener);
        } else {
            // Passing null clears every listener rather than removing a single one.
            this.mListeners.clear();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg != null) {
            int errorCode = msg.arg1;
            // 105: the session has expired
            if (errorCode == 105) {
                // The session is invalidated only if the user is still logged in.
                AccountManager accountManager = AccountManager.getInstance();
                if (accountManager.isLogin()) {
                    accountManager.invalidateSession();
                }
            }
            FollowAction followAction = null;
            if (msg.obj instanceof FollowAction) {
                followAction = (FollowAction) msg.obj;
                // The FollowAction arrives through obj, which UserActionTask sets in its
                // constructor.
                this.mPendingUserIds.remove(Long.valueOf(followAction.userId));
            }
            this.mSource = "";
            int toastResId = 0;
            // Maps the action to its success toast; for 104 or any other what, toastResId stays 0
            // and no success toast is shown.
            switch (msg.what) {
                case 100:
                    toastResId = R.string.user_toast_follow;
                    break;
                case 101:
                    toastResId = R.string.user_toast_unfollow;
                    break;
                case 102:
                    toastResId = R.string.user_toast_block;
                    break;
                case 103:
                    toastResId = R.string.user_toast_unblock;
                    break;
            }
            switch (msg.what) {
                case 100:
                case 101:
                case 102:
                case 103:
                    if (followAction != null) {
                        followAction.isLoading = false;
                    }
                    // 1009 is the success code, and any other code shows an error toast. For a
                    // follow or unfollow whose user is now blocked (the task sets this on server
                    // error_code 1408), the toast is has_blocked; otherwise it is unknown error.
                    if (errorCode != 1009) {
                        int errorResId = R.string.ss_error_unknown;
                        if ((msg.what == 100 || msg.what == 101) && followAction.isBlocked()) {
                            errorResId = R.string.user_toast_has_blocked;
                        }
                        UIUtils.displayToast(this.mContext, 0, errorResId);
                    } else if (toastResId > 0) {
                        UIUtils.displayToast(this.mContext, 0, toastResId);
                        // A successful block or unblock clears both follow flags on the user.
                        if ((msg.what == 102 || msg.what == 103) && followAction != null) {
                            followAction.setFollowing(false);
                            followAction.setFollowed(false);
                        }
                    }
                    // Listeners hear about both success and failure, receiving the raw result code
                    // and the action's what value.
                    for (UserActionListener userActionListener : this.mListeners) {
                        if (userActionListener != null) {
                            userActionListener.onUserActionDone(errorCode, msg.what, followAction);
                        }
                    }
                    return;
                case 104:
                    // 104 only forwards the update to the listeners; no toast is shown and
                    // isLoading is not touched.
                    for (UserActionListener userActionListener : this.mListeners) {
                        if (userActionListener != null) {
                            userActionListener.onUserUpdated(errorCode, followAction);
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public boolean follow(FollowAction user, boolean follow, String source) {
        // Because the application context is never an Activity, the login dialog branch cannot
        // fire from here, and a logged-out user goes straight to the block checks.
        return followInContext(user, follow, source, this.mContext);
    }

    public boolean followInContext(FollowAction user, boolean follow, String source, Context context) {
        // Without a network a toast is shown and the method falls through to return false without
        // starting a task.
        if (!NetworkUtils2.isNetworkAvailable()) {
            UIUtils.displayToast(this.mContext, 0, R.string.ss_error_no_connections);
        } else if (user == null) {
            return false;
        } else {
            // A logged-out user with an Activity context gets the login dialog instead of a
            // request, and the method returns false.
            if (!this.mAccountManager.isLogin() && (context instanceof Activity)) {
                this.mAccountManager.showLoginDialog((Activity) context, AccountLoginDialog.Source.FOLLOW,
                        AccountLoginDialog.Position.OTHERS);
            } else if (user.isBlockedEither()) {
                int toastRes = 0;
                // Blocking takes priority over blocked when both are set.
                if (user.isBlocking()) {
                    toastRes = R.string.user_toast_has_blocking;
                } else if (user.isBlocked()) {
                    toastRes = R.string.user_toast_has_blocked;
                }
                UIUtils.displayToast(this.mContext, 0, toastRes);
            } else {
                int action;
                // Set here and cleared in handleMsg when the task's message arrives.
                user.isLoading = true;
                if (follow) {
                    // Only codes 1 and 2 are started here; the task also accepts 3 and 4 for block
                    // and unblock.
                    action = 1;
                } else {
                    action = 2;
                }
                // The task sets arg1 and obj on this message before sending it back to mHandler.
                Message msg = this.mHandler.obtainMessage(follow ? 100 : 101);
                new UserActionTask(action, msg, user, source).start();
                return true;
            }
        }
        return false;
    }

    public interface UserActionListener {
        /**
         * The action argument receives the message what (100 to 103), not the task's action code.
         */
        void onUserActionDone(int errorCode, int action, FollowAction user);

        void onUserUpdated(int errorCode, FollowAction user);
    }
}
