/*
 * Keeps a single shared cache of update details keyed by id string and coordinates their loading,
 * refreshing and deletion. Incoming items pass through mergeItems, which copies new data into an
 * already cached object so that every holder for an id shares one instance. Two AsyncLoaders run
 * fetchDetail off the main thread: DetailFetcher reports through notifyItemLoaded, and
 * UpdateMerger reports through mergeUpdate. UpdateListeners hear about loads, updates and removed
 * comments, and DeleteListeners hear about deletions. Comment deletion runs confirmDelete, then
 * the dialog, then deleteComment's worker thread, then a message to the main-looper handler, then
 * handleDeleteResult.
 */
package com.ss.android.article.base.feature.update.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.KeyedCache;
import com.bytedance.common.utility.collection.ListenerList;
import com.bytedance.common.utility.collection.MessageHandler;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.account.AccountManager;
import com.ss.android.action.ActionManager;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.update.model.Comment;
import com.ss.android.article.base.feature.update.model.UpdateDetail;
import com.ss.android.article.base.feature.update.model.UpdateHolder;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.article.videp.R;
import com.ss.android.model.ItemAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class UpdateItemMgr implements MessageHandler.MessageCallback {
    final Context context;
    /**
     * Entries are stored under the item's id string, and getItem looks them up with
     * String.valueOf(id).
     */
    protected KeyedCache<String, UpdateDetail> itemCache;
    private UpdateHolder<UpdateDetail> pendingItem = null;
    private final AccountManager accountManager;
    private ListenerList<UpdateListener> listeners = new ListenerList<UpdateListener>();
    /**
     * The account id seen at the last check, or 0 when logged out; onAccountChanged compares
     * against it.
     */
    private long lastUserId = 0;

    public interface UpdateListener {
        void onItemLoaded(long id, UpdateHolder<UpdateDetail> item);

        void onItemUpdated(long id);

        void onItemDeleted(long id);
    }

    public interface DeleteListener {
        void collectDeletedIds(long commentId, Set<Long> deleteIds);

        void onCommentDeleted(long commentId);
    }

    /**
     * Lazily creates the single instance; the context passed on later calls is ignored.
     */
    public static UpdateItemMgr getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateItemMgr(context);
        }
        return instance;
    }

    protected UpdateItemMgr(Context context) {
        // Holding the application context keeps the singleton from retaining an activity.
        this.context = context.getApplicationContext();
        itemCache = new KeyedCache<String, UpdateDetail>();
        accountManager = AccountManager.getInstance();
        if (accountManager.isLogin()) {
            lastUserId = accountManager.getUserId();
        }
        // Delete results are posted to this handler, so handleMessage runs on the main thread.
        handler = new MessageHandler(Looper.getMainLooper(), this);

    }

    public void addListener(UpdateListener listener) {
        if (listener != null)
            listeners.add(listener);
    }

    public void removeListener(UpdateListener listener) {
        if (listener != null)
            listeners.remove(listener);
    }

    /**
     * The cache is always cleared. reset is called only when the user id really changed, for
     * example when logging in as 42 after being logged out (0).
     */
    public void onAccountChanged(boolean logout, int platformId) {
        itemCache.clearAll();
        long userId = 0;
        if (accountManager.isLogin())
            userId = accountManager.getUserId();
        if (lastUserId != userId) {
            lastUserId = userId;
            itemCache.reset();
        }
    }

    /**
     * Runs a single item through mergeItems so it is cached, and returns a holder around the
     * cached instance when one already existed for that id.
     */
    public UpdateHolder<UpdateDetail> wrapItem(UpdateDetail item) {
        if (item == null)
            return null;
        List<UpdateHolder<UpdateDetail>> items = new ArrayList<UpdateHolder<UpdateDetail>>();
        UpdateHolder<UpdateDetail> h = new UpdateHolder<UpdateDetail>(item);
        items.add(h);
        items = mergeItems(items, accountManager.isLogin());
        if (items != null && !items.isEmpty())
            h = items.get(0);
        return h;
    }

    /**
     * For each holder: if its id is not cached, the incoming item is stored and the holder is
     * kept. Otherwise the new detail is copied into the cached object, and a fresh holder around
     * that object is returned. An originItem is cached or merged the same way but is not added to
     * the result. Null or empty input gives an empty list.
     */
    public List<UpdateHolder<UpdateDetail>> mergeItems(List<UpdateHolder<UpdateDetail>> items, boolean loggedIn) {
        List<UpdateHolder<UpdateDetail>> mergedItems = new ArrayList<UpdateHolder<UpdateDetail>>();
        if (items == null || items.isEmpty())
            return mergedItems;
        KeyedCache<String, UpdateDetail> newCache = this.itemCache;
        UpdateDetail item;
        for (UpdateHolder<UpdateDetail> h : items) {
            String id = h.item.getIdString();
            item = newCache.get(id);
            if (item == null) {
                newCache.put(id, h.item);
                mergedItems.add(h);
            } else {
                item.copyDetailFrom(h.item);
                mergedItems.add(new UpdateHolder<UpdateDetail>(item));
            }

            // cache the original item as well
            item = h.item.originItem;
            if (item != null) {
                id = item.getIdString();
                UpdateDetail oldItem = newCache.get(id);
                if (oldItem == null) {
                    newCache.put(id, item);
                } else {
                    oldItem.copyDetailFrom(item);
                }
            }
        }
        return mergedItems;
    }

    public void setPendingItem(UpdateHolder<UpdateDetail> item) {
        this.pendingItem = item;
    }

    public UpdateHolder<UpdateDetail> getPendingItem() {
        return pendingItem;
    }

    /**
     * Builds a new holder on each call around the shared cached object, or returns null when the
     * id is not cached.
     */
    public UpdateHolder<UpdateDetail> getItemWrapper(long id) {
        UpdateDetail detail = getItem(id);
        return detail == null ? null : new UpdateHolder<UpdateDetail>(detail);
    }

    /**
     * Non-positive ids are never looked up.
     */
    public UpdateDetail getItem(long id) {
        if (id <= 0)
            return null;
        return itemCache.get(String.valueOf(id));
    }


    AsyncLoader.Callback<Long, Integer, Void, Void, UpdateDetail> detailFetcher = new DetailFetcher(this);

    AsyncLoader<Long, Integer, Void, Void, UpdateDetail> detailExecutor =
            new AsyncLoader<Long, Integer, Void, Void, UpdateDetail>(3, 1, detailFetcher);

    AsyncLoader.Callback<Long, UpdateDetail, Integer, Void, UpdateDetail> mergeCallback =
            new UpdateMerger(this);

    AsyncLoader<Long, UpdateDetail, Integer, Void, UpdateDetail> merger =
            new AsyncLoader<Long, UpdateDetail, Integer, Void, UpdateDetail>(5, 1, mergeCallback);

    /**
     * Performs a blocking request on the calling thread, so it is only called from the loaders'
     * background callbacks. A source of 5 sends the id as comment_id, a negative source is
     * omitted, and passing an existing update adds its modify time. It returns null on an empty
     * response, a failure status, empty data or any exception.
     */
    UpdateDetail fetchDetail(long id, UpdateDetail update, int source) {
        UpdateDetail item = null;
        try {
            UrlBuilder urL = new UrlBuilder(ArticleUrls.DONGTAI_DETAIL);
                urL.addParam((source == 5) ? "comment_id" : "id", id);
            if (update != null)
                urL.addParam("modify_time", update.modifyTime);
            if (source >= 0)
                urL.addParam("source", source);
            String resultStr = NetworkUtils2.requestUrl(-1, urL.build());
            if (!StringUtils.isEmpty(resultStr)) {
                JSONObject result = new JSONObject(resultStr);
                if (DetailEventUtils.isSuccess(result)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null && data.length() > 0) {
                        // The returned item takes its id from the response data rather than from
                        // the requested id.
                        id = data.optLong("id");
                        item = new UpdateDetail(id);
                        item.parseJson(data);
                        // A positive syncTime marks a successful parse; the callers test for it.
                        item.syncTime = System.currentTimeMillis();
                    }
                }
            }
        } catch (Exception e) {
            Logger.w("UpdateItemMgr", "refresh update detail exception: " + e);
        }
        return item;
    }

    private static UpdateItemMgr instance;

    /**
     * A deleted result is routed to markDeleted instead of the listeners. Otherwise the result is
     * cached through wrapItem, and listeners are told even when the holder is null, so they also
     * learn of failed loads.
     */
    public void notifyItemLoaded(long id, UpdateDetail result) {
        if (id <= 0)
            return;
        if (result != null && result.deleted) {
            markDeleted(id);
            return;
        }
        UpdateHolder<UpdateDetail> h = result == null ? null : wrapItem(result);
        for (UpdateListener listener : listeners) {
            if (listener != null)
                listener.onItemLoaded(id, h);
        }
    }

    public void requestComments(long id, int source) {
        if (id > 0)
            detailExecutor.execute(id, source, null, null);
    }

    /**
     * A refresh is queued when forced, or when at least 60000 ms (60 s) have passed since syncTime
     * and the network is up. An item with a syncTime of 0 is therefore always stale. Returns
     * whether a refresh was queued.
     */
    public boolean requestRefresh(UpdateDetail item, boolean forceRefresh, int source) {
        if (item == null)
            return false;
        if (forceRefresh || (System.currentTimeMillis() - item.syncTime >= 60000 && NetworkUtils2.isNetworkAvailable())) {
            merger.execute(item.id, item, source, null);
            return true;
        }
        return false;
    }

    /**
     * Ignores null items or mismatched ids. The old item's syncTime is stamped before the copy,
     * which restarts requestRefresh's 60-second window. Listeners are notified only when the new
     * item carries a positive syncTime.
     */
    public void mergeUpdate(UpdateDetail oldItem, UpdateDetail newItem) {
        if (oldItem == null || newItem == null || oldItem.id != newItem.id) {
            return;
        }
        if (newItem.deleted) {
            oldItem.deleted = true;
            markDeleted(newItem.id);
            return;
        }
        wrapItem(newItem);
        oldItem.syncTime = System.currentTimeMillis();
        if (newItem.syncTime > 0) {
            oldItem.copyDetailFrom(newItem);
            for (UpdateListener listener : listeners) {
                if (listener != null)
                    listener.onItemUpdated(oldItem.id);
            }
        }
    }

    public final ListenerList<DeleteListener> deleteListeners = new ListenerList<DeleteListener>();

    public void addDeleteListener(DeleteListener listener) {
        deleteListeners.add(listener);
    }

    public void removeDeleteListener(DeleteListener listener) {
        deleteListeners.remove(listener);
    }

    /**
     * Flags the cached item when present, but notifies the delete listeners with the id even when
     * nothing is cached.
     */
    void markDeleted(long id) {
        if (id <= 0)
            return;
        UpdateDetail item = getItem(id);
        if (item != null)
            item.deleted = true;
        for (DeleteListener listener : deleteListeners) {
            if (listener != null)
                listener.onCommentDeleted(id);
        }
    }

    /**
     * Collects ids from every delete listener into a set, so duplicates collapse, then flags each
     * cached item; no listener callbacks follow.
     */
    public void notifyDeleted(long commentId) {
        if (commentId <= 0 || deleteListeners.isEmpty())
            return;
        Set<Long> deleteIds = new HashSet<Long>();
        for (DeleteListener listener : deleteListeners) {
            if (listener != null)
                listener.collectDeletedIds(commentId, deleteIds);
        }
        if (!deleteIds.isEmpty()) {
            for (long id : deleteIds) {
                UpdateDetail item = getItem(id);
                if (item != null)
                    item.deleted = true;
            }
        }
    }

    /**
     * Checks run in order: a positive id, login (with a toast), ownership (silent), then network
     * (with a toast).
     */
    public boolean canDeleteComment(long userId) {
        if (userId <= 0)
            return false;
        if (!accountManager.isLogin()) {
            UIUtils.showToast(context, 0, R.string.ss_hint_not_login);
            return false;
        }
        if (accountManager.getUserId() != userId)
            return false;
        if (!NetworkUtils2.isNetworkAvailable()) {
            UIUtils.showToast(context, 0, R.string.error_no_network);
            return false;
        }

        return true;
    }

    /**
     * Only the positive button runs the callback; cancel just dismisses the dialog.
     */
    public void showDeleteDialog(Context activity, DialogInterface.OnClickListener callback) {
        if (activity == null || callback == null)
            return;
        SSAlertDialog.Builder builder = AppData.getInstance().createDialogBuilder(activity);
        builder.setMessage(R.string.tip_delete_update);
        builder.setNegativeButton(R.string.label_cancel, null);
        builder.setPositiveButton(R.string.label_ok, callback);
        builder.show();
    }

    Handler handler;

    public void confirmDelete(Context context, UpdateDetail update, Comment item, int delType) {
        if (context == null || update == null || item == null)
            return;
        // A comment without a user yields 0, which canDeleteComment rejects.
        long userId = 0;
        if (item.user != null)
            userId = item.user.userId;
        if (!canDeleteComment(userId))
            return;
        showDeleteDialog(context, new ReplyDialogClickListener(this, delType, update, item));
    }

    /**
     * Removes every comment with a matching id, but commentCount is decremented only once. Each
     * listener then gets onItemUpdated followed by onItemDeleted.
     */
    void removeComment(UpdateDetail update, long commentId) {
        if (commentId <= 0 || update == null)
            return;
        boolean modified = false;
        Iterator<Comment> iterator = update.extra.comments.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().id == commentId) {
                iterator.remove();
                modified = true;
            }
        }
        if (modified) {
            update.commentCount--;
            for (UpdateListener listener : listeners) {
                if (listener != null) {
                    listener.onItemUpdated(update.id);
                    listener.onItemDeleted(commentId);
                }
            }
        }
    }

    public void deleteComment(long dongtaiId, long commentId) {
        if (commentId > 0) {
            logDeleteEvent("comment");
            // The worker thread posts its result to the main-looper handler, which delivers it to
            // handleMessage.
            new DeleteCommentThread(context, handler, commentId, 4, true).start();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message code 10001 carrying a DeleteCommentResult is acted on; anything else is
        // dropped.
        switch (msg.what) {
            case 10001:
                if (msg.obj instanceof DeleteCommentThread.DeleteCommentResult) {
                    handleDeleteResult((DeleteCommentThread.DeleteCommentResult) msg.obj);
                }
                break;
        }
    }

    /**
     * Only results of type 4, 5 or 6 with a positive comment id are handled. A positive resultCode
     * publishes a delete ItemAction. Otherwise the listed update ids are marked deleted, and each
     * valid update/reply pair removes that reply from the cached update.
     */
    void handleDeleteResult(DeleteCommentThread.DeleteCommentResult result) {
        if (result == null || result.commentId <= 0
                || (result.type != 5 && result.type != 6
                && result.type != 4))
            return;
        if (result.resultCode > 0) {
            long actionTime = System.currentTimeMillis();
            ItemAction action = new ItemAction("delete", result.commentId, result.type, actionTime, null);
            ActionManager.getInstance().notifyAction(action);
        } else {
            for (long id : result.dongtaiIds) {
                if (id > 0)
                    markDeleted(id);
            }
            for (Pair<Long, Long> pair : result.replyPairs) {
                long dongtaiId = pair.first;
                long replyId = pair.second;
                if (dongtaiId <= 0 || replyId <= 0)
                    continue;
                UpdateDetail update = getItem(dongtaiId);
                if (update != null)
                    removeComment(update, replyId);
            }
        }
    }

    /**
     * An empty label logs nothing.
     */
    protected void logDeleteEvent(String label) {
        if (StringUtils.isEmpty(label))
            return;
        EventLogger.logEvent(context, "delete", label);
    }
}
