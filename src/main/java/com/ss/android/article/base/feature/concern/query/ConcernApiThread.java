/*
 * Fetches one page of a follow-related user list and reports the outcome to a Handler. run picks
 * the endpoint from query.type, and requestAndParse adds the paging parameters and performs the
 * GET. On a reply that isApiSuccess accepts, requestAndParse fills the shared ConcernQueryObj in
 * place. The same query object is then posted back as msg.obj, so the receiver reads results from
 * the object it supplied rather than from the message.
 */
package com.ss.android.article.base.feature.concern.query;

import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.DetailEventUtils;

import org.json.JSONObject;

public class ConcernApiThread extends DetailEventUtils {

    private Handler handler;

    private ConcernQueryObj query;

    public ConcernApiThread(Handler handler, ConcernQueryObj query) {

        this.handler = handler;
        this.query = query;
    }

    @Override
    public void run() {
        String url = "";
        // Types 1 to 4 each map to one endpoint. Any other type leaves url empty, and that empty
        // url is still passed to requestAndParse.
        if (query.type == 2) {
            url = ArticleUrls.FOLLOW_RECOMMEND;
        } else if (query.type == 1) {
            url = ArticleUrls.FOLLOW_LIST;
        } else if (query.type == 3) {
            url = ArticleUrls.FOLLOWERS;
        } else if (query.type == 4) {
            url = ArticleUrls.FOLLOWING;
        }
        Logger.d("ConcernApiThread", "ConcernApiThread url: " + url);
        boolean success = requestAndParse(url);
        // 1005 signals that the query was parsed, and 1006 covers every failure: no request made,
        // empty reply, API error or an exception.
        int messageID = success ? 1005 : 1006;
        // With a null handler the result lands only in the query object and nobody is notified.
        if (handler != null) {
            Message msg = handler.obtainMessage(messageID);
            msg.obj = query;
            msg.sendToTarget();
        }
    }

    @Override
    public boolean isCanceled() {
        return super.isCanceled();
    }

    private boolean requestAndParse(String url) {
        boolean success = false;
        // A limit of zero or less skips the request entirely and yields failure. The limit itself
        // is never sent as a parameter.
        if (0 < query.limit) {
            try {
                UrlBuilder ub = new UrlBuilder();
                ub.setUrl(url);
                // The recommend list and the follow list (types 2 and 1) page by offset, while
                // follower and following lists (types 3 and 4) page by cursor. toUserId is sent
                // only when it is positive.
                if (query.type == 2 || query.type == 1) {
                    ub.addParam("offset", query.offset);
                } else if (query.type == 3 || query.type == 4) {
                    if (query.toUserId > 0) {
                        ub.addParam("to_user_id", query.toUserId.longValue());
                    }
                    // A null cursor throws here; the catch below turns that into a failure result.
                    ub.addParam("cursor", query.cursor.longValue());
                }
                // The first-visit mark is cleared before the GET runs, so "first=1" is sent on
                // only one request even if that request then fails.
                if (ArticleUrls.FOLLOW_LIST.equals(url) && AppData.getInstance().isFirstVisitNewFollow()) {
                    AppData.getInstance().markFirstVisitNotNew();
                    ub.addParam("first", 1);
                }
                String response = NetworkUtils2.executeGet(102400, ub.build());
                Logger.d("ConcernApiThread", "response: " + response);
                // A null or empty body leaves success false without touching the query's result
                // fields.
                if (response != null && response.length() != 0) {
                    JSONObject jsonObj = new JSONObject(response);
                    boolean api_success = isApiSuccess(jsonObj);
                    // hasError is reset only on API success, and parseResponse may set it back to
                    // true. The caller should check hasError as well as the message code.
                    if (api_success) {
                        query.hasError = false;
                        query.rawJson = response;
                        query.parseResponse(response);
                        success = true;
                    }
                }
            } catch (Throwable e) {
                // Any throwable, including malformed JSON, is logged and reported as failure.
                e.printStackTrace();
            }
        }
        return success;
    }


}
