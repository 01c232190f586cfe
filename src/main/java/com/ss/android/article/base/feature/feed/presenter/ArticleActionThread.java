/*
 * Posts one item action to ArticleUrls.ITEM_ACTION, built from an ActionData snapshot of the
 * article, retries some failures and reports the outcome to a Handler. run calls sendAction, then
 * posts message 1005 on success or 1006 on failure with the same ActionData as obj, so the
 * receiver can read the action type, timestamp, article and errorCode.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;
import android.os.Handler;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.ParamBuilder;
import com.ss.android.account.AccountManager;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.DetailEventUtils;

public class ArticleActionThread extends DetailEventUtils {

    /**
     * Created once in the constructor; sendAction writes errorCode into it, and the same object is
     * passed to the handler.
     */
    private final ActionData actionData;

    /**
     * The application context is kept rather than the caller's, so the request does not hold an
     * Activity.
     */
    private final Context appContext;
    private final Handler handler;

    /**
     * Number of attempts; 0 or less skips the loop, so sendAction returns false and errorCode
     * stays 0.
     */
    private int maxRetry = 1;

    public ArticleActionThread(Context context, Handler handler, int actionType, long timestamp, Article article, long adId, int maxRetry) {
        super("ArticleActionThread");
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.actionData = new ActionData(actionType, timestamp, article, adId);
        this.maxRetry = maxRetry;
    }

    @Override
    public void run() {
        boolean success = sendAction(actionData, appContext, maxRetry);
        // With no handler the result is computed but reported to no one.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(success ? 1005 : 1006, actionData));
        }
    }

    private static boolean sendAction(ActionData data, Context context, int maxRetry) {
        boolean success = false;
        for (int i = 0; i < maxRetry; i++) {
            // Reset to 18 before each attempt, so a run that records no other error, such as an
            // empty action name or retries used up, reports 18.
            data.errorCode = 18;
            try {
                // With no action name for this type nothing is sent, and the break after the try
                // ends the loop with success false.
                if (!StringUtils.isEmpty(data.action)) {
                    ParamBuilder params = new ParamBuilder();
                    params.addParam("action", data.action);
                    if (data.article != null) {
                        params.addParam("group_id", data.article.groupId);
                        params.addParam("item_id", data.article.itemId);
                        params.addParam("aggr_type", data.article.subType);
                    }

                    if (data.adId > 0) {
                        params.addParam("ad_id", data.adId);
                    }
                    params.addParam("item_version", data.itemVersion);
                    params.addParam("subject_group_id", data.subjectGroupId);
                    String response = NetworkUtils2.executePost(20480, ArticleUrls.ITEM_ACTION, params.build());
                    // Any non-empty body counts as success; the body is not parsed.
                    success = response != null && response.length() != 0;
                    break;
                }
            } catch (Throwable t) {
                int errorCode = TtUtils.getApiErrorCode(context, t);
                // errors 13 and 14 are retried
                if (errorCode == 13 || errorCode == 14) {
                    // With maxRetry 2, a code 13 then a non-empty response gives success, while
                    // two 13s end the loop with success false and errorCode 18.
                    continue;
                }
                // Any other error stops retrying and is kept for the message receiver.
                data.errorCode = errorCode;
            }
            break;
        }
        return success;
    }

    public static class ActionData {
        public int errorCode;
        public int actionType;
        public String action;
        public long timestamp;
        public long itemVersion;
        public long subjectGroupId;
        public long adId;
        public Article article;

        public ActionData(int actionType, long timestamp, Article article, long adId) {
            this.actionType = actionType;
            // The action name, itemVersion and subjectGroupId are read once here, so later changes
            // to the article do not alter the request; article must not be null.
            this.action = AccountManager.getActionName(actionType);
            this.timestamp = timestamp;
            this.itemVersion = article.itemVersion;
            this.subjectGroupId = article.subjectGroupId;
            this.adId = adId;
            this.article = article;
        }
    }
}
