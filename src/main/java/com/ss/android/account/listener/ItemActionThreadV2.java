/*
 * Posts an item action to the second account action endpoint on a worker and hands the filled
 * ActionParams to a handler with what 1005 on success or 1006 on failure. The constructor builds
 * the params object. run calls performAction, which builds form fields from the item, ad id and
 * comma-joined platform names, parses the JSON reply into counts, flags and tip codes, and retries
 * only on handleError codes 13 or 14. The like count is read from the video_user_like_count field.
 */
package com.ss.android.account.listener;

import android.content.Context;
import android.os.Handler;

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

public class ItemActionThreadV2 extends DetailEventUtils {
    private Context context;
    private Handler handler;
    private ActionParams info;
    /**
     * Attempt limit for performAction; the constructor always overwrites this default of 1.
     */
    private int retryCount = 1;

    public ItemActionThreadV2(Context context, Handler handler, String action, long groupId, FeedItem item, long adId, List<PlatformAccount> platforms, int maxTryCount) {
        super("ActionThread3");
        // The application context is stored so the thread keeps no activity alive.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.retryCount = maxTryCount;
        this.info = new ActionParams(action, groupId, item, platforms);
        this.info.adId = adId;
    }

    @Override
    public void run() {
        // sendToTarget delivers the message to the handler it was obtained from; the object is the
        // same ActionParams performAction updated.
        int what = 1005;
        if (!performAction(this.info, this.context, this.retryCount)) {
            what = 1006;
        }
        if (this.handler != null) {
            this.handler.obtainMessage(what, this.info).sendToTarget();
        }
    }

    /**
     * Success needs a non-empty parsed response plus either a platform list or an API success
     * flag; a try count of 0 or less never enters the loop and yields false.
     */
    private boolean performAction(ActionParams actionParams, Context context, int maxTryCount) {
        boolean success = false;
        int tryCount = 0;
        while (tryCount < maxTryCount) {
            // Each attempt restarts from error 18, so only the last failing attempt's code
            // survives.
            actionParams.errorCode = 18;
            try {
                // An empty action sends nothing and falls through to the break, returning false.
                if (!StringUtils.isEmpty(actionParams.action)) {
                    ArrayList<BasicNameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("action", actionParams.action));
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
                    String response = NetworkUtils2.executePost(20480, AccountManager.actionUrlV2, params);
                    // An empty or null reply is not retried; the loop exits with false.
                    if (response != null && response.length() != 0) {
                        JSONObject json = new JSONObject(response);
                        boolean apiSuccess = DetailEventUtils.isApiSuccess(json);
                        actionParams.active = true;
                        // Any non-empty action_exist value marks the action as already present and
                        // inactive.
                        actionParams.existingAction = json.optString("action_exist");
                        if (!StringUtils.isEmpty(actionParams.existingAction)) {
                            actionParams.active = false;
                        }
                        // -1 stands for a count the response did not include.
                        actionParams.diggCount = json.optInt("digg_count", -1);
                        actionParams.buryCount = json.optInt("bury_count", -1);
                        actionParams.repinCount = json.optInt("repin_count", -1);
                        actionParams.commentCount = json.optInt("comment_count", -1);
                        actionParams.likeCount = json.optInt("video_user_like_count", -1);
                        // Without platforms, a failed API call is a plain failure. With platforms,
                        // success is reported regardless, and parsed, expiredPlatform and tipCode
                        // describe the real outcome.
                        if (!hasPlatform && !apiSuccess) {
                            actionParams.active = false;
                        } else {
                            if (hasPlatform) {
                                actionParams.parsed = apiSuccess;
                                actionParams.expiredPlatform = json.optString("expired_platform", null);
                                if (!actionParams.parsed) {
                                    // session_expired yields 108 if an expired platform is named,
                                    // otherwise 105; any other error name keeps 18 and is logged.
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
                // Only 13 or 14 repeat the attempt. For example, limit 2 with two such failures
                // returns false after tryCount reaches 2.
                boolean retry = handleError == 13 || handleError == 14;
                if (retry) {
                    tryCount++;
                    continue;
                }
                actionParams.errorCode = AccountDelegate.getInstance().handleError(context, t);
            }
            // Any completed attempt or non-retryable error stops the loop here.
            break;
        }
        return success;
    }

    /**
     * Comma-joins the account names, for example x and y become "x,y". A null list gives "", which
     * omits the platform field.
     */
    private String joinIds(List<PlatformAccount> sources) {
        StringBuilder stringBuilder = new StringBuilder();
        if (sources != null) {
            int first = 1;
            for (PlatformAccount account : sources) {
                if (first == 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(account.name);
                first = 0;
            }
        }
        return stringBuilder.toString();
    }
}
