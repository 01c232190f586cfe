/*
 * Holds the in-memory list of subscribed items and turns results from worker threads into list
 * changes and listener events. EntryActionThread, EntryFetchTask and other workers post messages
 * to handler, and handleMessage applies them, so list updates happen where the handler delivers
 * rather than on the workers. requestId is incremented by markLoading and reset. A list result is
 * applied only when its total equals the current requestId, so stale responses are dropped. The
 * highlight of the "subscription" category is on while hasChanges or stateChanged is true, and
 * saveSubscribeState rewrites it whenever either is changed here.
 */
package com.ss.android.article.base.feature.subscribe.list;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.bytedance.common.utility.collection.ListenerContainer;
import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.article.base.feature.subscribe.model.SubscribeEvent;
import com.ss.android.article.base.feature.subscribe.model.SubscribeItem;
import com.ss.android.common.util.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class SubscribeController implements CallbackHandler.IHandler {
    protected Context context;

    /**
     * Receives what=2 events to forward, 3 subscribe results, 4 list results and 5 refreshed
     * entries.
     */
    protected Handler handler;

    protected int mode = 0;

    /**
     * True from markLoading until a non-local list result for the current request arrives, or
     * until reset clears it. refreshIfStale does nothing while it is set.
     */
    protected boolean loading = false;

    protected boolean refreshing = false;

    /**
     * Wall-clock milliseconds of the last non-local list result. reset sets it to 0, so the next
     * refreshIfStale check counts as stale for any usual interval.
     */
    protected long lastRefreshTime = 0;

    /**
     * Generation counter matched against SubscribeListObj.total. Each markLoading or reset
     * increments it.
     */
    int requestId = 0;

    /**
     * updateSubscribed inserts newly subscribed items at index 0.
     */
    protected List<SubscribeItem> subscriptions = new ArrayList<SubscribeItem>();

    protected String sourceTag = null; // list tag returned by the server

    protected boolean stateChanged = false; // notify category has update

    /**
     * Set when updateSubscribed adds an item. Cleared when a removal leaves no checked item.
     * Together with stateChanged it drives the category highlight.
     */
    protected boolean hasChanges = false;

    /**
     * Once markLoading has run it stays true; reset does not clear it.
     */
    protected boolean loaded = false; // is subscribe data loaded

    private ListenerContainer<SubscribeManager.SubscribeListener> listeners;

    private boolean hasPending;

    public SubscribeController(Context context) {
        // The application context is kept because this object lives as long as the manager
        // singleton.
        this.context = context.getApplicationContext();
        handler = new CallbackHandler(this);
        listeners = new ListenerContainer<SubscribeManager.SubscribeListener>();
    }

    /**
     * dest is cleared and then filled with the same item objects, so the caller gets a separate
     * list whose items are still shared with this controller.
     */
    public void fillSubscribed(List<SubscribeItem> dest) {
        dest.clear();
        dest.addAll(subscriptions);
    }

    public void addListener(SubscribeManager.SubscribeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(SubscribeManager.SubscribeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean changed;
        switch (msg.what) {
        case 2: // event to forward
            notifyListeners((SubscribeEvent) msg.obj);
            break;

        case 3: // subscribe result
            final SubscribeTypes.EntryPosition task = (SubscribeTypes.EntryPosition) msg.obj;
            // The busy flag is cleared first, whatever the result.
            task.entry.mIsLoading = false;
            // 0 is the success code from EntryActionThread. Only then does the list change.
            // Listeners get the event either way, with the code in value.
            if (task.index == 0) {
                updateSubscribed(task.entry);
            }
            SubscribeEvent event = SubscribeEvent.createEntry(task.entry, -1);
            event.value = task.index;
            notifyListeners(event);

            if (!hasPending) {
            }
            break;

        case 5: // entry status changed
            if (msg.obj instanceof EntryItem) {
                updateSubscribed((EntryItem) msg.obj);
            }
            break;

        case 4: // subscribe list
            // An obj of any other type gives null, and the message is ignored.
            final SubscribeTypes.SubscribeListObj listObj = msg.obj instanceof SubscribeTypes.SubscribeListObj
                    ? (SubscribeTypes.SubscribeListObj) msg.obj : null;
            // Example: after two markLoading calls requestId is 2, so a result tagged total=1 from
            // the first load is dropped.
            if ((listObj != null) && (listObj.total == this.requestId)) {
                // Local data does not end loading, so a later network result is still expected.
                if (!listObj.localData) {
                    loading = false;
                }
                // A positive arg1 is reported only as a count event, and the list is left
                // unchanged.
                if (msg.arg1 > 0) {
                    notifyListeners(SubscribeEvent.createCount(msg.arg1));
                } else {
                    // The list path always sets this and never clears it here; reset clears it.
                    refreshing = true;

                    if (!listObj.localData) {
                        lastRefreshTime = System.currentTimeMillis();
                    }

                    final String previousTag = sourceTag;
                    // The list is replaced only for a result marked hasMore or local. Otherwise
                    // listeners get a dismiss event and the old list and sourceTag stay.
                    if (listObj.hasMore || listObj.localData) {
                        // Checked flags are carried over by id. Example: old list has item 7
                        // checked; new list has 7 and 9. Then 7 becomes checked and 9 keeps its
                        // own flag. If the new list is null, nothing is collected and the list
                        // ends up empty.
                        HashMap<String, Boolean> checked = new HashMap<String, Boolean>();
                        if (listObj.subscribeList != null) {
                            for (final SubscribeItem sub : subscriptions) {
                                if (sub.checked) {
                                    checked.put(String.valueOf(sub.id), Boolean.TRUE);
                                }
                            }
                        }

                        subscriptions.clear();
                        sourceTag = listObj.source;

                        if (listObj.subscribeList != null) {
                            for (final SubscribeItem sub : listObj.subscribeList) {
                                if (checked.containsKey(String.valueOf(sub.id))) {
                                    sub.checked = true;
                                }
                            }
                            subscriptions.addAll(listObj.subscribeList);
                        }

                        notifyListeners(SubscribeEvent.createCount(0));
                    } else {
                        notifyListeners(SubscribeEvent.createDismiss());
                    }

                    // The tag held before this result is compared, since sourceTag may have just
                    // been set from listObj.source when the list was replaced.
                    changed = listObj.loaded && (!StringUtils.equal(previousTag, listObj.source));
                    // The highlight is rewritten only when stateChanged actually flips.
                    if (stateChanged != changed) {
                        stateChanged = changed;
                        saveSubscribeState();
                    }

                }
            }
            break;


        default:
            break;
        }
    }

    /**
     * Events go to every non-null listener in the container, on the caller's thread.
     */
    private void notifyListeners(SubscribeEvent event) {
        for (SubscribeManager.SubscribeListener listener : listeners) {
            if (listener != null) {
                listener.onSubscribeEvent(event);
            }
        }
    }

    /**
     * A null entry is ignored. Each call starts its own thread, so repeated calls for one entry
     * can overlap.
     */
    public void subscribe(EntryItem entry, boolean add) {
        if (entry == null) {
            return;
        }

        new EntryActionThread(context, handler, entry, add).start();
    }

    public void subscribeWithCallback(EntryItem entry, boolean add, boolean needRecommend,
                                 ResultCallback<List<PgcUser>> callback) {
        if (entry == null) {
            return;
        }
        new EntryActionThread(context, handler, entry, add, needRecommend, callback).start();
    }

    public void markLoading(int mode) {
        // Makes any list result still in flight stale. The mode argument does not change what
        // happens here.
        requestId++;
        if (!loaded) {
        }

        if (!loaded) {
            loaded = true;
        }
        loading = true;
    }

    public void reset() {
        // Incremented here and again by markLoading below, so a result from any earlier request
        // fails the total check.
        requestId++;

        loading = false;
        refreshing = false;
        lastRefreshTime = 0;
        subscriptions.clear();

        sourceTag = null;
        // The highlight is rewritten only if stateChanged was set; a true hasChanges keeps it on.
        if (stateChanged) {
            stateChanged = false;
            saveSubscribeState();
        }

        // Listeners get an empty count event right after the list is cleared.
        notifyListeners(SubscribeEvent.createCount(0));

        markLoading(4);
    }

    /**
     * Does not send a follow or unfollow request. When the cached entry already has the wanted
     * state, nothing happens. Otherwise, with a network, the profile is refetched and the server's
     * state is merged through message 5. Example: id 42 with no cached entry and a network starts
     * an EntryFetchTask. A non-positive id returns at once.
     */
    public void setSubscribed(long entryId, boolean subscribed) {
        if (entryId <= 0) {
            return;
        }
        EntryItem entry = EntryItem.optObtain(entryId);
        if (entry != null) {
            if (entry.isSubscribed() == subscribed) {
                return;
            }
        }
        if (!NetworkUtils2.isNetworkAvailable()) {
            return;
        }
        EntryFetchTask task = new EntryFetchTask(this, entryId);
        task.start();
    }

    // 通过source字段的API
    public void setSubscribedWithSource(long entryId, boolean subscribed, String source) {
        if (entryId <= 0) {
            return;
        }
        EntryItem entry = EntryItem.optObtain(entryId);
        if (entry == null) { // only id is valid
            entry = EntryItem.getFake(entryId);
        }
        EntryActionThread task = new EntryActionThread(context, handler, entry, subscribed);
        task.setSource(source);
        task.start();
    }

    /**
     * Does nothing offline.
     */
    void fetchSubscribeInfo(long entryId) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            return;
        }
        EntryLoader task = new EntryLoader(this, entryId);
        task.start();
    }

    /**
     * Applies an entry's subscribed flag to the list. A subscribed entry with full data is
     * inserted, checked, at the front if its id is missing, and listeners get a count event with
     * position 1. An id-only entry triggers a profile fetch instead. For an unsubscribed entry,
     * the first item with the same id is removed. A null entry is ignored.
     */
    void updateSubscribed(EntryItem entry) {
        if (entry != null) {
            boolean changed = false;
            if (entry.isSubscribed()) {
                if (!entry.isIdOnly()) {
                    // 不在订阅列表的加进去
                    boolean hasInList = false;
                    for (SubscribeItem sub : subscriptions) {
                        if (sub.id == entry.mId) {
                            hasInList = true;
                            break;
                        }
                    }
                    if (!hasInList) {
                        SubscribeItem item = new SubscribeItem(entry);
                        item.checked = true;
                        // The item's tag is taken from the entry description.
                        item.tag = entry.mDescription;
                        subscriptions.add(0, item);
                        changed = true;
                        if (changed) {
                            SubscribeEvent event = SubscribeEvent.createCount(0);
                            event.position = 1;
                            event.payload = entry;
                            notifyListeners(event);

                            // A local add turns the highlight on through notifyChanged.
                            hasChanges = true;
                            notifyChanged();
                        }
                    }
                } else {
                    fetchSubscribeInfo(entry.mId);
                }

            } else {
                // Iterator.remove lets the item be removed during iteration without a
                // ConcurrentModificationException.
                for (Iterator<SubscribeItem> iterator = subscriptions.iterator(); iterator.hasNext(); ) {
                    SubscribeItem sub = iterator.next();
                    if (entry.mId == sub.id) {
                        iterator.remove();
                        changed = true;
                        break;
                    }
                }
                if (changed) {
                    SubscribeEvent event = SubscribeEvent.createCount(0);
                    event.payload = entry;
                    notifyListeners(event);

                    // hasChanges is cleared only when no checked item remains. Example: removing
                    // the last checked item sets it false and rewrites the highlight, which then
                    // follows stateChanged alone.
                    boolean hasChecked = false;
                    for (SubscribeItem sub1 : subscriptions) {
                        if (sub1.checked) {
                            hasChecked = true;
                            break;
                        }
                    }
                    if (!hasChecked) {
                        hasChanges = false;
                        saveSubscribeState();
                    }
                }
            }
        }
    }

    /**
     * Calls markLoading when no load is running and either nothing was loaded yet or the last
     * network result is older than interval. The first load skips the network check; later ones
     * need a network. Example: interval 1,800,000 ms and a last refresh 31 minutes ago, online,
     * gives markLoading(0).
     */
    void refreshIfStale(long interval) {
        if (!loading) {
            long now = System.currentTimeMillis();
            if ((!loaded) || (now - lastRefreshTime > interval)) {
                if ((!loaded) || NetworkUtils2.isNetworkAvailable()) {
                    markLoading(0);
                }
            }
        }
    }

    private void notifyChanged() {
        saveSubscribeState();
    }

    /**
     * The category is highlighted while either flag is true and unhighlighted when both are false.
     */
    private void saveSubscribeState() {
        CategoryManager.getInstance(context).setCategoryHighlight(
                "subscription", hasChanges || stateChanged);
    }

}
