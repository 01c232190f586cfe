/*
 * Runs one follow, unfollow, block or unblock request for a FollowAction and reports a result code
 * through a preassigned Message. The constructor attaches the user to the message's obj. run picks
 * the request from the action code: 1 and 2 POST to the follow URLs, 3 and 4 GET the block URLs.
 * It then writes the code into arg1 and sends the message to its target. Both request methods
 * update the FollowAction directly from the server reply before the message is sent.
 */
package com.ss.android.account.follow;

import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.account.AccountDelegate;
import com.ss.android.account.AccountManager;
import com.ss.android.account.user.FollowAction;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.http.legacy.NameValuePair;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserActionTask extends DetailEventUtils {
    /**
     * Obtained by the caller from its handler; the handler receives the code in arg1 and the user
     * in obj.
     */
    private Message mMessage;
    private int mAction;
    private FollowAction mUser;
    private String mSource;

    public UserActionTask(int what, Message msg, FollowAction user, String source) {
        this.mAction = what;
        this.mMessage = msg;
        if (this.mMessage != null) {
            this.mMessage.obj = user;
        }
        this.mUser = user;
        this.mSource = source;
    }

    // Result codes: 18 on failure, 105 when the session expired, 1009 on success.
    @Override
    public void run() {
        // An action code outside 1 to 4 leaves the result at 18.
        int errorCode = 18;
        switch (this.mAction) {
            case 1:
            case 2:
                errorCode = follow(this.mAction);
                break;
            case 3:
            case 4:
                errorCode = block(this.mAction);
                break;
        }
        // The result is sent only when a message with a target exists; otherwise it is dropped.
        if (!(this.mMessage == null || this.mMessage.getTarget() == null)) {
            this.mMessage.arg1 = errorCode;
            this.mMessage.sendToTarget();
        }
    }

    private int follow(int action) {
        String url;
        int errorCode = 18;
        try {
            switch (action) {
                case 1:
                    url = AccountManager.FOLLOW_URL;
                    break;
                case 2:
                    url = AccountManager.UNFOLLOW_URL;
                    break;
                default:
                    return errorCode;
            }
            // The body carries the user id, the caller-supplied source and the user's reason.
            ArrayList params = new ArrayList();
            params.add(new NameValuePair("user_id", String.valueOf(this.mUser.userId)));
            params.add(new NameValuePair("source", this.mSource));
            params.add(new NameValuePair("reason", String.valueOf(this.mUser.reason)));
            String response = NetworkUtils2.executePost(4096, url, params);
            // An empty response skips parsing and returns the default 18.
            if (!StringUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                if (!isApiSuccess(json)) {
                    JSONObject data = json.getJSONObject("data");
                    // Server error_code 1408 marks the user as blocked, which later makes
                    // handleMsg show the has_blocked toast instead of unknown error.
                    if (data != null && data.optInt("error_code") == 1408) {
                        this.mUser.setBlocked(true);
                    }
                    // A data name of session_expired becomes 105, which makes handleMsg invalidate
                    // the session; every other failure returns 18.
                    return "session_expired".equals(data.optString("name")) ? 105 : errorCode;
                }
                JSONObject data = json.optJSONObject("data");
                JSONObject userJson = null;
                if (data != null) {
                    // When the reply has no user object, null is passed to both update calls.
                    userJson = data.optJSONObject("user");
                }
                this.mUser.updateFollowInfo(userJson);
                this.mUser.updateUserInfo(userJson);
                return 1009;
            }
        } catch (Throwable throwable) {
            // Exceptions are mapped through AccountDelegate; a mapped value of 0 is replaced with
            // 18, so the caller never sees 0 as a failure code.
            errorCode = AccountDelegate.getInstance().handleError(null, throwable);
            if (errorCode == 0) {
                errorCode = 18;
            }
        }
        return errorCode;
    }

    private int block(int action) {
        int errorCode = 18;
        try {
            String url;
            boolean blocking;
            switch (action) {
                case 3:
                    url = AccountManager.BLOCK_URL;
                    blocking = true;
                    break;
                case 4:
                    url = AccountManager.UNBLOCK_URL;
                    blocking = false;
                    break;
                default:
                    return errorCode;
            }
            UrlBuilder builder = new UrlBuilder();
            builder.setUrl(url);
            // Unlike follow, block sends only the target user id, as a query parameter on a GET.
            builder.addParam("block_user_id", String.valueOf(this.mUser.userId));
            String response = NetworkUtils2.executeGet(-1, builder.build());
            if (!StringUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                if (!isApiSuccess(json)) {
                    // On failure the data object is read directly, and a missing one throws and
                    // falls into the catch below.
                    return "session_expired".equals(json.getJSONObject("data").optString("name")) ? 105 : errorCode;
                } else {
                    JSONObject data = json.optJSONObject("data");
                    // Blocking state changes when the reply has no data object or the server
                    // echoes the same user id; a mismatch still returns success 1009.
                    if (data == null || this.mUser.userId == data.optLong("block_user_id")) {
                        this.mUser.setBlocking(blocking);
                    }
                    return 1009;
                }
            }
        } catch (Throwable throwable) {
            errorCode = AccountDelegate.getInstance().handleError(null, throwable);
            if (errorCode == 0) {
                errorCode = 18;
            }
        }
        return errorCode;
    }
}
