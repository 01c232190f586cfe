/*
 * Background thread that follows or unfollows one entry over the network and reports the outcome
 * to a handler. The constructor marks the entry as loading and fixes the direction, 1 for
 * subscribe and 2 for unsubscribe. run calls applySubscribe, which sends the request through
 * requestSubscribe. On result code 0, applySubscribe updates the entry's subscriber count and
 * subscribed flag, and the code is then sent to the handler as message 3. When recommendations are
 * requested on a follow, the parsed users go to the main thread through RecommendUsersTask.
 */
package com.ss.android.article.base.feature.subscribe.list;

import android.content.Context;
import android.os.Handler;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class EntryActionThread extends DetailEventUtils {

    private final Context appContext;
    private final Handler mHandler;
    private SubscribeTypes.EntryPosition task;
    private String source;
    private boolean needRecommend;
    /**
     * Package-visible so RecommendUsersTask can call it on the main thread. It may be null, and
     * then recommendations are never parsed.
     */
    ResultCallback<List<PgcUser>> recommendCallback;

    public void setSource(String source) {
        this.source = source;
    }

    public EntryActionThread(Context context, Handler h, EntryItem e, boolean subscribe) {
        this(context, h, e, subscribe, false, null);
    }

    public EntryActionThread(Context context, Handler h, EntryItem e, boolean subscribe,
                             boolean needRecommend, ResultCallback<List<PgcUser>> callback) {
        super("EntryActionThread");
        // Set on the constructing thread before the worker starts, so the entry shows as busy at
        // once. SubscribeController clears it when it handles message 3.
        e.mIsLoading = true;
        // The application context is kept so the thread does not hold an activity for its
        // lifetime.
        appContext = context.getApplicationContext();
        mHandler = h;
        // 1: subscribe, 2: unsubscribe
        int pos = !subscribe ? 2 : 1;
        task = new SubscribeTypes.EntryPosition(pos, e);
        this.needRecommend = needRecommend;
        this.recommendCallback = callback;
    }

    @Override
    public void run() {
        // The result code is stored in the task as well, so the receiver can read it from msg.obj
        // as well as from arg1.
        task.index = applySubscribe(appContext, task.entry, task.position);
        // Sends what=3, arg1=result code, arg2=2 and obj=task to the handler. This is the message
        // SubscribeController treats as a subscribe result.
        mHandler.obtainMessage(3, task.index, 2,
                task).sendToTarget();
    }

    protected int requestSubscribe(Context context, EntryItem entry, int pos) {
        int retcode = 0;
        try {
            UrlBuilder params = new UrlBuilder();
            // A positive user id selects the user-based parameters. Otherwise the entry is
            // addressed by mId as a media account. source is sent in both branches only when it is
            // not empty.
            if (entry.getUserId() > 0) {
                params.addParam("to_user_id", entry.getUserId());
                if (!StringUtils.isEmpty(source)) {
                    params.addParam("source", source);
                }
            } else {
                params.addParam("account_id", entry.mId);
                params.addParam("account_type", "media");
                if (!StringUtils.isEmpty(source)) {
                    params.addParam("source", source);
                }
            }
            // Recommendations are requested only on a follow, never on an unfollow.
            if (pos == 1 && needRecommend) {
                params.addParam("need_user_recommend", 1);
            }
            // pos 2 goes to the unfollow URL; any other value goes to the follow URL.
            String url = pos == 2 ? ArticleUrls.UNFOLLOW_USER : ArticleUrls.FOLLOW_USER;
            String res = NetworkUtils2.executePost(20480, url, params.getParams());
            // 18: request failed, 0: success
            retcode = 18;
            if (!StringUtils.isEmpty(res)) {
                JSONObject json = new JSONObject(res);
                if (isApiSuccess(json)) {
                    retcode = 0;
                    // 获取推荐用户列表
                    if (pos == 1 && needRecommend && recommendCallback != null) {
                        List<PgcUser> recommendUsers = new ArrayList<PgcUser>();
                        JSONArray usersJsonArray = json.optJSONArray("recommend_users");
                        // When recommend_users is absent, the callback is not called at all, even
                        // though the follow succeeded.
                        if (usersJsonArray != null) {
                            for (int i = 0; i < usersJsonArray.length(); i++) {
                                recommendUsers.add(PgcUser.extractFromMediaInfoJson(usersJsonArray.getJSONObject(i)));
                            }
                            // Hands the list to the main thread so the callback does not run on
                            // this worker thread.
                            AppContext.getMainHandler().post(new RecommendUsersTask(this, recommendUsers));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception becomes an API error code from TtUtils. This includes a network error,
            // a bad JSON body, or a recommend_users element that is not an object. In the last
            // case a follow the server accepted still reports that code instead of 0.
            retcode = TtUtils.getApiErrorCode(context, e);
        }
        return retcode;
    }

    protected int applySubscribe(Context context, EntryItem entry, int pos) {
        int ret = requestSubscribe(context, entry, pos);
        // Local state changes only after the server confirms. A failed request leaves the count
        // and flag as they were.
        if (ret == 0) {
            if (pos == 1) {
                entry.mSubscribeCount++;
            } else {
                // Clamped at zero. Example: unfollowing with mSubscribeCount 0 leaves 0, not -1.
                entry.mSubscribeCount = Math.max(0, entry.mSubscribeCount - 1);
            }
            entry.setSubscribed(pos == 1);
        }
        return ret;
    }

}
