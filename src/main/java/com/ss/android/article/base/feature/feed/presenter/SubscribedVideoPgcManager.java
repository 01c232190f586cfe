/*
 * Keeps a single process-wide list of followed PGC users in memory, along with a set of categories
 * that show top PGCs, saved as JSON in SharedPreferences. The list is loaded from the follow-list
 * endpoint by NetDataTask. NetDataTask posts either ReplaceItemsTask or ResetLoadingTask to
 * mHandler, and those tasks clear mRequesting and set mLoadFinished. A fetch starts only while at
 * least one top category exists. Follow and unfollow callbacks only mark the list dirty, and the
 * reload waits for flushDeferredTask. An account change flushes the reload at once. Mutating
 * methods check that they run on the UI thread.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.app.Activity;
import com.ss.android.common.util.DeviceUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.prefs.PreferencesUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.callback.EventListener;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.newmedia.BaseAppData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribedVideoPgcManager implements EventListener {
    private static SubscribedVideoPgcManager sInstance;
    /**
     * Lock object for the double-checked creation in getInstance.
     */
    private static Object sLock = new byte[0];
    /**
     * While false, addUser, removeUser and startAsyncData queue their work in mPendingTasks
     * instead of acting. It is initialised to true.
     */
    private boolean mMemoryCacheReady = true;
    /**
     * Newest entries first, because addUser inserts at index 0.
     */
    List<PgcUser> mUsers = new ArrayList<PgcUser>();
    /**
     * Prompt and scheme are read once from prefs in the constructor, and this class only returns
     * them.
     */
    private String mPromptText;
    private String mScheme;
    private List<Runnable> mPendingTasks = new ArrayList<Runnable>();
    private Context mAppContext;
    private SharedPreferences mPrefs;
    /**
     * A non-empty set is what lets startAsyncData fetch. It is persisted under
     * show_top_pgcs_category as a JSON array.
     */
    private HashSet<String> mTopCategories = new HashSet<String>();

    /**
     * Set when a fetch is started or queued, and cleared on the handler by ReplaceItemsTask or
     * ResetLoadingTask.
     */
    boolean mRequesting;
    /**
     * Only ever set to true, after the first fetch ends, whether it succeeds or fails.
     */
    boolean mLoadFinished;

    /**
     * Bound to the thread that builds the singleton, which the constructor requires to be the UI
     * thread, so posted results run there.
     */
    Handler mHandler = new Handler();
    /**
     * One shared instance, so removeCallbacks in flushDeferredTask can cancel an earlier posting
     * of the same reload.
     */
    private Runnable mReloadTask = new StartAsyncDataTask(this);
    /**
     * Either null or mReloadTask. Non-null means a reload is waiting for flushDeferredTask.
     */
    private Runnable mDeferredTask = null;
    private AccountManager mAccountManager;
    /**
     * Snapshot of the account, compared on TYPE_ACCOUNT_REFRESH to decide whether the user really
     * changed.
     */
    private long mLastUserId;
    private boolean mLastLoginState;

    private SubscribedVideoPgcManager(Context context) {
        UIUtils.checkUiThread();
        // Only the application context is kept, so the singleton does not hold the caller's
        // Activity.
        mAppContext = context.getApplicationContext();
        CallbackCenter.addCallback(BaseAppData.TYPE_SUBSCRIBE_PGC_ADD_OR_DELETE, this);
        CallbackCenter.addCallback(BaseAppData.TYPE_ACCOUNT_REFRESH, this);
        AppData.getInstance();
        mPrefs = AppData.getSharedPreferences(context, 1);
        mPromptText = mPrefs.getString("video_pgc_users_prompt", "");
        mScheme = mPrefs.getString("video_pgc_users_scheme", "");
        restoreTopCategories(mPrefs.getString("show_top_pgcs_category", ""));
        mAccountManager = AccountManager.getInstance();
        mLastUserId = mAccountManager.getUserId();
        mLastLoginState = mAccountManager.isLogin();
        Logger.d("SubscribedVideoPgcManager", "SubscribedVideoPgcManager()");
    }

    /**
     * The first caller's context builds the instance; contexts passed on later calls are ignored.
     */
    public static SubscribedVideoPgcManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new SubscribedVideoPgcManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 恢复上次保存的分类列表
     */
    private void restoreTopCategories(String categorys) {
        // A missing key yields the "" default and leaves the set empty.
        if (StringUtils.isEmpty(categorys)) {
            return;
        }
        Logger.d("SubscribedVideoPgcManager", " category show top list , categorys cache :" + categorys);
        JSONArray list;
        try {
            // A malformed string throws here, before any entry is added, so the set stays empty
            // and the error is only printed.
            list = new JSONArray(categorys);
            int length = list.length();
            for (int i = 0; i < length; i++) {
                String category = list.optString(i);
                if (!StringUtils.isEmpty(category)) {
                    mTopCategories.add(category);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isTopCategory(String category) {
        return StringUtils.isEmpty(category) ? false : mTopCategories.contains(category);
    }

    /**
     * Changes the set and rewrites prefs only when the state really flips. For example, a second
     * setTopCategory("a", true) call does nothing.
     */
    public void setTopCategory(String category, boolean topped) {
        if (!StringUtils.isEmpty(category)
            && ((topped && !mTopCategories.contains(category))
            || (!topped && mTopCategories.contains(category)))) {// 状态发生改变
            if (topped) {
                mTopCategories.add(category);
            } else {
                mTopCategories.remove(category);
            }
            saveTopCategories();
        }
    }

    /**
     * 存储分类列表到 SharedPreferences 中
     */
    private void saveTopCategories() {
        // The HashSet has no fixed order, so the saved array order carries no meaning; restore
        // only uses membership.
        JSONArray list = new JSONArray();
        for (String category : mTopCategories) {
            list.put(category);
        }
        final SharedPreferences.Editor editor = mPrefs.edit();
        String newCategorys = list.toString();
        Logger.d("SubscribedVideoPgcManager", "the newsest categorys:" + newCategorys);
        editor.putString("show_top_pgcs_category", newCategorys);
        PreferencesUtils.apply(editor);
    }

    /**
     * Returns true only when the user was new and was inserted at the front. A known user has its
     * fields updated in place and returns false. Null input and queued calls also return false.
     */
    public boolean addUser(PgcUser user) {
        UIUtils.checkUiThread();
        if (user == null) {
            return false;
        }
        if (!mMemoryCacheReady) {
            Logger.d("SubscribedVideoPgcManager", "add video pgc to todoList : " + user);
            mPendingTasks.add(new PendingUserTask(user, 0));
            return false;
        }
        if (!mUsers.contains(user)) {
            Logger.d("SubscribedVideoPgcManager", "add video pgc to memory cache DB cache : " + user);
            mUsers.add(0, user);
            // One update callback per newly inserted user, so listeners can refresh.
            CallbackCenter.notifyCallback(BaseAppData.TYPE_SUBSCRIBE_PGC_UPDATE);
            return true;
        }

        int index = mUsers.indexOf(user);
        if (index >= 0) {
            // Merges the incoming data into the stored object instead of replacing it, so other
            // holders of that instance see the new fields.
            mUsers.get(index).updateField(user);
        }
        return false;
    }

    /**
     * Replays a queued add (action 0) or delete (action 1) through the public methods, so the
     * cache-ready check runs again when it is replayed.
     */
    private class PendingUserTask implements Runnable {
        final int ACTION_ADD = 0;
        final int ACTION_DELETE = 1;
        PgcUser mUser;
        int mAction;

        PendingUserTask(PgcUser user, int action) {
            mUser = user;
            mAction = action;
        }

        @Override
        public void run() {
            switch (mAction) {
                case ACTION_ADD:
                    addUser(mUser);
                    break;
                case ACTION_DELETE:
                    removeUser(mUser);
                    break;
            }
        }
    }

    /**
     * A null list is ignored rather than clearing the cache; an empty one clears it. Each user goes
     * through addUser, so the result ends up in reverse order of the input and fires one update
     * callback per new user.
     */
    public void setUsers(List<PgcUser> users){
        if (mUsers != null && users != null) {
            mUsers.clear();
            for (PgcUser user : users) {
                addUser(user);
            }
        }
    }

    /**
     * Unlike addUser and removeUser, this sends no update callback.
     */
    public void clearUsers() {
        if (mUsers != null) {
            mUsers.clear();
        }
    }

    /**
     * Returns true and notifies listeners only if an equal user was present and removed; null and
     * queued calls return false.
     */
    public boolean removeUser(PgcUser user) {
        UIUtils.checkUiThread();
        if (user == null) {
            return false;
        }
        if (!mMemoryCacheReady) {
            Logger.d("SubscribedVideoPgcManager", "delete video pgc to todoList : " + user);
            mPendingTasks.add(new PendingUserTask(user, 1));
            return false;
        }
        boolean success = mUsers.remove(user);
        Logger.d("SubscribedVideoPgcManager",
                 "delete video pgc to memory and DB cache : " + user + "; success:" + success);
        if (success) {
            CallbackCenter.notifyCallback(BaseAppData.TYPE_SUBSCRIBE_PGC_UPDATE);
            return true;
        }
        return false;
    }

    public List<PgcUser> getUsers() {
        UIUtils.checkUiThread();
        // Returns a new list, so callers can iterate while the cache changes. The PgcUser objects
        // inside are shared, not copied.
        return new ArrayList<PgcUser>(mUsers);
    }

    /**
     * 判断关注列表是否为空
     */
    public boolean isUsersEmpty() {
        if (mUsers == null || mUsers.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Matches on the id field directly instead of on equals, and does not check the thread.
     */
    public boolean containsUser(PgcUser pgcUser) {
        for (PgcUser user : mUsers) {
            if (user.id == pgcUser.id) {
                return true;
            }
        }
        return false;
    }

    public String getScheme() {
        UIUtils.checkUiThread();
        return mScheme;
    }

    public String getPrompt() {
        UIUtils.checkUiThread();
        return mPromptText;
    }

    public boolean isLoadFinished() {
        return mLoadFinished;
    }

    /**
     * Not forced: if a fetch is already marked in flight, nothing new starts.
     */
    public void refresh() {
        startAsyncData(false);
    }

    /** A follow or unfollow changed the users since the last load; the reload waits for flushDeferredTask. */
    public boolean isDirty() {
        return mDeferredTask != null;
    }

    public boolean hasTopCategories() {
        return (mTopCategories != null && mTopCategories.size() > 0);
    }

    /**
     * Does nothing unless at least one top category exists. Without force, a request already in
     * flight is not duplicated. mRequesting is cleared when a load ends, whether it succeeds or
     * fails.
     */
    void startAsyncData(boolean force) {
        if (hasTopCategories()) {
            UIUtils.checkUiThread();
            // In the queued branch, mRequesting is set as well, so repeated calls queue only one
            // FetchDataTask.
            if (!mMemoryCacheReady) {
                if (!mRequesting) {
                    Logger.d("SubscribedVideoPgcManager", "start asyncData to todoList");
                    mRequesting = true;
                    mPendingTasks.add(new FetchDataTask(this));
                }
                return;
            }

            Logger.d("SubscribedVideoPgcManager", "start asyncData");
            // For example, if mRequesting is true, refresh() (force false) does nothing, while the
            // reload task (force true) starts a second request.
            if (force || !mRequesting) {
                mRequesting = true;
                new NetDataTask().start();
            }
        }
    }

    public void flushDeferredTask() {
        if (mDeferredTask != null) {
            // Removing first ensures that at most one reload is queued. Posting with 0 delay runs
            // it on a later handler pass, not inside this call.
            mHandler.removeCallbacks(mDeferredTask);
            mHandler.postDelayed(mDeferredTask, 0);
            // Cleared after posting, so isDirty turns false as soon as the reload is scheduled.
            mDeferredTask = null;
        }
    }

    @Override
    public Object onCallback(Object... params) {
        // params[0] is the event type. For add/delete, params[1] is true for follow and false for
        // unfollow, and params[2] is the user id.
        CallbackCenter.ThemeEventType type = (CallbackCenter.ThemeEventType) params[0];
        if (type == BaseAppData.TYPE_SUBSCRIBE_PGC_ADD_OR_DELETE) {
            boolean addOrDeleteSubscribe = (Boolean) params[1];
            long id = (Long) params[2];
            // A PgcUser built from the id alone, used only to look the user up with contains.
            PgcUser user = new PgcUser(id);
            Logger.d("SubscribedVideoPgcManager",
                     "add or remove pgc subscribe :" + addOrDeleteSubscribe + "; id:"
                     + id);
            // Events that would not change the list are ignored: unfollowing an absent user, or
            // following one already present.
            if (!addOrDeleteSubscribe && !mUsers.contains(user)) {
                Logger.d("SubscribedVideoPgcManager", "not found id");
                return null;
            }
            if (addOrDeleteSubscribe && mUsers.contains(user)) {
                Logger.d("SubscribedVideoPgcManager", "already in");
                return null;
            }
            // Only marks the list dirty; the reload runs when some caller invokes
            // flushDeferredTask.
            mDeferredTask = mReloadTask;
        } else if (type == BaseAppData.TYPE_ACCOUNT_REFRESH) {
            Logger.d("SubscribedVideoPgcManager", "receive notification of account refresh");
            boolean currentLoginState = mAccountManager.isLogin();
            long currentUserId = mAccountManager.getUserId();
            // An account refresh for the same user and the same login state triggers no reload. A
            // login, logout or user switch reloads at once.
            if (currentLoginState != mLastLoginState || currentUserId != mLastUserId) {
                mLastUserId = mAccountManager.getUserId();
                mLastLoginState = mAccountManager.isLogin();
                Logger.d("SubscribedVideoPgcManager", "account refresh, need refresh");
                mDeferredTask = mReloadTask;
                flushDeferredTask();
            }
        }
        return null;
    }

    /**
     * Returns false only when the user is logged out and an Activity can be found, in which case a
     * login dialog is shown. If no Activity is found, it returns true even when logged out.
     */
    public static boolean checkLoginBeforeFollow(Context context, AccountLoginDialog.Position position) {
        AccountManager accountManager = AccountManager.getInstance();
        if (!accountManager.isLogin()) {
            Activity activity = DeviceUtils.getActivity(context);
            if (activity != null) {
                // log
                EventLogger
                     .logEvent(context, "follow_login", "show", 0L, 0L, JsonUtils.newJsonObject("login_type", "popup"));
                accountManager.showLoginDialog(activity, AccountLoginDialog.Source.FOLLOW, position, null,
                        new FollowLoginCallback());
                return false;
            }
        }

        return true;
    }

    /**
     * Runs the follow-list request and hands the outcome back to mHandler, so the manager's state
     * is changed only on the UI thread.
     */
    class NetDataTask extends DetailEventUtils {
        @Override
        public void run() {
            super.run();
            try {
                Logger.d("SubscribedVideoPgcManager", "start get data from net");
                List<PgcUser> users = null;
                String url = ArticleUrls.FOLLOW_LIST;
                UrlBuilder intent =
                        new UrlBuilder();
                intent.setUrl(url);
                // Always asks from offset 0. The "first" flag is sent only on the first visit, and
                // it is cleared before the request, so it is not sent again if this request fails.
                intent.addParam("offset", 0);
                if (ArticleUrls.FOLLOW_LIST.equals(url) && AppData.getInstance().isFirstVisitNewFollow()) {
                    AppData.getInstance().markFirstVisitNotNew();
                    intent.addParam("first", 1);
                }
                String apiParam = intent.build();
                String data = NetworkUtils2.executeGet(1024 * 100, apiParam);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = new JSONObject(data);
                    if (isApiSuccess(jsonObject)) {
                        users = new ArrayList<PgcUser>();
                        JSONArray cellItems = jsonObject.getJSONArray("data");
                        // Loops on the array length, since total_number may exceed one page.
                        int cellSize = cellItems.length();
                        for (int i = 0; i < cellSize; i++) {
                            // A bad entry throws, which drops the whole page and goes to the catch
                            // path.
                            users.add(PgcUser.extractFromMediaInfoJson(cellItems.getJSONObject(i)));
                        }
                    }
                }
                // Posted even when the response is empty or unsuccessful. In that case the task
                // receives null and keeps the old users.
                mHandler.post(new ReplaceItemsTask(users));
            } catch (Throwable t) {
                // Any failure, network or parsing, posts ResetLoadingTask. That task ends the load
                // state and leaves the current users untouched.
                t.printStackTrace();
                mHandler.post(new ResetLoadingTask());
            } finally {
                Logger.d("SubscribedVideoPgcManager", "get data from net end");
            }
        }

        /**
         * Runs on the handler's thread. It marks loading finished and clears mRequesting.
         */
        class ReplaceItemsTask implements Runnable {
            /**
             * This field shadows the manager's mUsers. Inside run, mUsers means this task's list,
             * and setUsers copies it into the manager's list.
             */
            List<PgcUser> mUsers;

            ReplaceItemsTask(List<PgcUser> users) {
                mUsers = users;
            }

            @Override
            public void run() {
                Logger.d("SubscribedVideoPgcManager", "enter replace data");
                mRequesting = false;
                mLoadFinished = true;
                if (mUsers != null ) {
                    Logger.d("SubscribedVideoPgcManager", "replace data success");
                    // The whole cached list is replaced, and one update callback fires per user
                    // added.
                    setUsers(mUsers);
                } else {
                    Logger.d("SubscribedVideoPgcManager", "replace error");
                }
            }
        }

        /**
         * Failure path: it only clears mRequesting and marks loading finished.
         */
        class ResetLoadingTask implements Runnable {
            ResetLoadingTask() {
            }

            @Override
            public void run() {
                mRequesting = false;
                mLoadFinished = true;
            }
        }

        public boolean isDelayed() {
            return false;
        }
    }

}
