/*
 * Process-wide entry point for subscription data, created once by init or lazily by getInstance
 * from the app context. It owns a SubscribeController, which keeps the list and receives worker
 * results, and a LoginChangeListener registered with AccountManager, which clears and reloads
 * state when the login changes. Methods that touch listeners, the list or subscription requests
 * call ensureMainThread first and throw IllegalStateException on any other thread.
 * refreshSubscriptions and getRefreshInterval do not check the thread.
 */
package com.ss.android.article.base.feature.subscribe.list;

import android.content.Context;
import android.os.Looper;

import com.bytedance.common.utility.Logger;
import com.ss.android.account.AccountManager;
import com.ss.android.account.listener.StateListener;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.article.base.feature.subscribe.model.SubscribeEvent;
import com.ss.android.article.base.feature.subscribe.model.SubscribeItem;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅数据管理类. 第一次get的地方会初始化，然后每次get会获得同一个object
 *
 */
public class SubscribeManager {
    /**
     * Read and written only inside the two synchronized static methods, which share the class
     * lock.
     */
    private static SubscribeManager instance = null;

    private Context context;

    AccountManager accountManager;

    private StateListener loginListener;

    SubscribeController controller;

    /**
     * Login state last seen. LoginChangeListener compares it with AccountManager to detect a
     * change and then updates it.
     */
    boolean loggedIn;

    /**
     * 关注来源
     */
    private String source;
    /**
     * 带来源订阅后置为true
     */
    private boolean needRefresh;

    /**
     * 初始化
     * @param context
     */
    public synchronized static void init(Context context) {
        // Once an instance exists, later calls are ignored, so the first context wins. A null
        // context leaves the instance unset.
        if (context != null && instance == null) {
            instance = new SubscribeManager(context);
        }
    }

    public synchronized static SubscribeManager getInstance() {
        // 尚未初始化时，尝试用应用的Context初始化
        if (instance == null) {
            try {
                // init is synchronized on the same class lock. The lock is reentrant, so this
                // nested call cannot block itself. Any failure while reaching the app context is
                // swallowed, and the check below then throws.
                init(AppData.getInstance().getAppContext().getContext());
            } catch (Throwable e) {
                // ignore
            }

            if (instance == null) {
                throw new IllegalStateException("SubscribeManager has not initialized.");
            }
        }
        return instance;
    }

    private SubscribeManager(Context context) {
        this.context = context.getApplicationContext();
        accountManager = AccountManager.getInstance();
        // Created before the listener is registered, so a login callback always finds a controller
        // to reset.
        controller = new SubscribeController(this.context);

        // 登录状态变更时，会更新订阅信息
        loggedIn = accountManager.isLogin();
        if (Logger.debug()) {
            Logger.d("SubscribeManager", "initial login status: " + accountManager.isLogin());
        }

        registerLoginListener();
    }

    private void registerLoginListener() {
        // The null check keeps the listener from being registered twice.
        if (loginListener == null) {
            loginListener = new LoginChangeListener(this);
            accountManager.addListener(loginListener);
        }
    }

    public interface SubscribeListener {

        public void onSubscribeEvent(SubscribeEvent event);
    }

    public void addListener(SubscribeListener listener) {
        ensureMainThread();
        controller.addListener(listener);
    }

    public void removeListener(SubscribeListener listener) {
        ensureMainThread();
        controller.removeListener(listener);
    }

    public void fillSubscribed(List<SubscribeItem> dest) {
        ensureMainThread();
        controller.fillSubscribed(dest);
    }

    /**
     * Scans a copy of the list. The entry's own flag is used only for an item with this id and a
     * non-null entry. An id absent from the list returns defaultValue rather than false. It is on
     * the main thread only, through fillSubscribed.
     */
    public boolean isSubscribed(long entryId, boolean defaultValue) {
        List<SubscribeItem> items = new ArrayList<SubscribeItem>();
        fillSubscribed(items);
        boolean isSubscribe = defaultValue;
        for (SubscribeItem item : items) {
            if (item.entry != null && item.id == entryId) {
                isSubscribe = item.entry.isSubscribed();
                break;
            }
        }
        return isSubscribe;
    }

    public void refreshSubscriptions() {
        // 这相当于是加载那些没有的，或者旧的数据
        long interval = getRefreshInterval();
        controller.refreshIfStale(interval);
    }

    public void setEntrySubscribed(EntryItem entry, boolean subscribed) {
        ensureMainThread();
        controller.subscribe(entry, subscribed);
    }

    /**
     *
     * @param entry the entry to be subscribed (or unsubscribed).
     * @param subscribed the target status
     * @param needRecommend whether need to get personal recommend accounts list
     * @param callback callback for personal recommend accounts list
     */
    public void subscribeWithCallback(EntryItem entry, boolean subscribed, boolean needRecommend,
                                 ResultCallback<List<PgcUser>> callback) {
        ensureMainThread();
        controller.subscribeWithCallback(entry, subscribed, needRecommend, callback);
    }

    private void ensureMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("All methods of SubscribeManager must be called in UI Thread");
        }
    }

    /**
     * set subscription status of entry.
     */
    public void setSubscribed(long entryId, boolean subscribed) {
        ensureMainThread();
        controller.setSubscribed(entryId, subscribed);
    }

    /**
     * 带来源参数的订阅
     * @param entryId
     * @param subscribed
     */
    public void setSubscribedWithSource(long entryId, boolean subscribed) {
        // The source passed is this manager's source field. needRefresh is set after the request
        // thread has already started.
        ensureMainThread();
        controller.setSubscribedWithSource(entryId, subscribed, this.source);
        needRefresh = true;
    }

    // 获取刷新间隔
    public long getRefreshInterval() {
        // Seconds from settings, clamped, then converted to milliseconds. Example: -1 becomes 1800
        // and returns 1,800,000 ms; 30 becomes 60 and returns 60,000 ms; 300 returns 300,000 ms.
        long time = AppData.getInstance().getNoneLong();
        if (time < 0) {
            time = 1800; // 默认30分钟
        }
        if (time < 60) {
            time = 60; // 最小60秒
        }
        time *= 1000;
        return time;
    }
}
