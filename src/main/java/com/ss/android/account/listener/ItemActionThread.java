/*
 * Sends an item action request to the account action endpoint off the calling thread and reports
 * the outcome to a handler. The constructor packs the action, item, ad id and platform accounts
 * into one ActionParams. run calls performAction, which posts the form fields and fills that same
 * object with the response's counts and flags. run then sends the object as the message with what
 * 1005 on success or 1006 on failure. Errors that handleError classes as 13 or 14 repeat the
 * request, up to the given try count.
 */
package com.ss.android.account.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountDelegate;
import com.ss.android.account.AccountManager;
import com.ss.android.account.model.ActionParams;
import com.ss.android.account.user.PlatformAccount;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ItemActionThread extends DetailEventUtils {
    private final Context context;
    private final Handler handler;
    private ActionParams info;
    /**
     * Upper bound on attempts in performAction; the constructor always replaces this default of 1
     * with its argument.
     */
    private int retryCount = 1;

    public ItemActionThread(Context context, Handler handler, String action, long groupId, FeedItem item, long adId, List<PlatformAccount> platforms, int maxTryCount) {
        super("ActionThread2");
        // Only the application context is kept, so the worker holds no activity reference while
        // the request runs.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.info = new ActionParams(action, groupId, item, platforms);
        this.info.adId = adId;
        this.retryCount = maxTryCount;
    }

    /**
     * Joins platform account names with commas, so two accounts named a and b give "a,b". A null
     * or empty list gives an empty string, and then the request goes out without a platform field.
     */
    private static String joinIds(List<PlatformAccount> list) {
        StringBuilder stringBuilder = new StringBuilder();
        if (list != null) {
            int first = 1;
            for (PlatformAccount platformAccount : list) {
                if (first == 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(platformAccount.name);
                first = 0;
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void run() {
        // The handler receives the same ActionParams that performAction filled, whatever the
        // outcome; with no handler the result is dropped.
        int what = 1005;
        if (!performAction(this.info, this.context, this.retryCount)) {
            what = 1006;
        }
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage(what, this.info);
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Returns true only when a non-empty response was parsed and either platforms were sent or the
     * API reported success.
     */
    private static boolean performAction(ActionParams actionParams, Context context, int maxTryCount) {
        boolean success = false;
        int tryCount = 0;
        while (tryCount < maxTryCount) {
            // Reset at the start of every attempt so a retry does not carry the previous error; it
            // stays 18 unless a non-retryable exception replaces it.
            actionParams.errorCode = 18;
            try {
                // With an empty action no request is made; the loop breaks and false is returned.
                if (!StringUtils.isEmpty(actionParams.action)) {
                    ArrayList<BasicNameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("action", actionParams.action));
                    // A null item throws here, and that goes through handleError like a network
                    // failure.
                    params.add(new BasicNameValuePair("group_id", String.valueOf(actionParams.item.groupId)));
                    params.add(new BasicNameValuePair("item_id", String.valueOf(actionParams.item.itemId)));
                    params.add(new BasicNameValuePair("aggr_type", String.valueOf(actionParams.item.subType)));
                    String tag = actionParams.item.getTag();
                    if (!StringUtils.isEmpty(tag)) {
                        params.add(new BasicNameValuePair("tag", tag));
                    }
                    if (actionParams.adId > 0) {
                        params.add(new BasicNameValuePair("ad_id", String.valueOf(actionParams.adId)));
                    }
                    String joinIds = joinIds(actionParams.platforms);
                    boolean hasPlatform;
                    if (!StringUtils.isEmpty(joinIds)) {
                        params.add(new BasicNameValuePair("platform", joinIds));
                        hasPlatform = true;
                    } else {
                        hasPlatform = false;
                    }
                    String response = NetworkUtils2.executePost(20480, AccountManager.actionUrl, params);
                    // A null or empty response raises no exception, so the loop breaks without a
                    // retry and returns false.
                    if (response != null && response.length() != 0) {
                        JSONObject json = new JSONObject(response);
                        boolean apiSuccess = DetailEventUtils.isApiSuccess(json);
                        // active starts true and is cleared when the server names an action that
                        // already exists.
                        actionParams.active = true;
                        actionParams.existingAction = json.optString("action_exist");
                        if (!StringUtils.isEmpty(actionParams.existingAction)) {
                            actionParams.active = false;
                        }
                        // Counts absent from the response are -1, so callers can tell a missing
                        // count from zero.
                        actionParams.diggCount = json.optInt("digg_count", -1);
                        actionParams.buryCount = json.optInt("bury_count", -1);
                        actionParams.repinCount = json.optInt("repin_count", -1);
                        actionParams.commentCount = json.optInt("comment_count", -1);
                        actionParams.likeCount = json.optInt("like_count", -1);
                        // Without platforms, an API failure leaves the action inactive and
                        // unsuccessful. With platforms the call counts as success even if the API
                        // failed, and parsed carries the real outcome.
                        if (!hasPlatform && !apiSuccess) {
                            actionParams.active = false;
                        } else {
                            if (hasPlatform) {
                                actionParams.parsed = apiSuccess;
                                actionParams.expiredPlatform = json.optString("expired_platform", null);
                                if (!actionParams.parsed) {
                                    // The tip is 18 by default. A session_expired error gives 108
                                    // when an expired platform is named and 105 otherwise; any
                                    // other named error is only logged.
                                    actionParams.tipCode = 18;
                                    JSONObject data = json.optJSONObject("data");
                                    if (data != null) {
                                        if ("session_expired".equals(data.optString("name"))) {
                                            if (!StringUtils.isEmpty(actionParams.expiredPlatform)) {
                                                actionParams.tipCode = 108;
                                            } else {
                                                actionParams.tipCode = 105;
                                            }
                                        } else {
                                            Logger.e("snssdk", "item action error: " + response);
                                        }
                                    }
                                }
                            }
                            success = true;
                        }
                    }
                }
            } catch (Throwable t) {
                int handleError = AccountDelegate.getInstance().handleError(context, t);
                // With maxTryCount 3 and three retryable failures, tryCount reaches 3, the loop
                // ends, and false is returned with errorCode still 18.
                boolean retry = handleError == 13 || handleError == 14;
                if (retry) {
                    tryCount++;
                    continue;
                }
                actionParams.errorCode = AccountDelegate.getInstance().handleError(context, t);
            }
            // Reached after any attempt that did not throw a retryable error, so at most one
            // response is processed. A maxTryCount of 0 or less skips the loop and returns false.
            break;
        }
        return success;
    }
}
