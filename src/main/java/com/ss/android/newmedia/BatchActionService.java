/*
 * Uploads the action records kept in BaseAppData and replays queued requests on a background
 * BatchSyncThread, then stops the service when no further pass is due. Start requests reach
 * startSync, which runs one thread at a time and flags a rerun if one is already running. The
 * thread works through three phases in order: v2 actions, v3 actions, then pending requests. Each
 * phase is a loop that feeds the timestamp returned by one step into the next and stops when it
 * comes back unchanged. The service's own lock guards syncThread, restartRequested and destroyed,
 * which the thread checks when it finishes.
 */
package com.ss.android.newmedia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.ss.android.account.AccountManager;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.app.AppHooks;
import com.ss.android.common.applog.AppLog;
import com.ss.android.http.legacy.NameValuePair;
import com.ss.android.model.ItemAction;
import com.ss.android.model.ItemStamp;
import com.ss.android.model.PendingRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchActionService extends Service
{

    public BatchActionService()
    {
        destroyed = false;
    }

    /**
     * Reaches the running service through the weak reference set in onCreate. If none was created
     * or it has been collected, nothing happens; otherwise its sync thread is cancelled and the
     * service is stopped.
     */
    public static void stopIfIdle()
    {
        BatchActionService service = null;
        if(sInstance != null)
            service = sInstance.get();
        if(service != null)
            service.stopSyncAndSelf();
    }

    /**
     * Holds the same lock as startSync and the thread's finish block, so a finishing thread then
     * finds syncThread no longer pointing at itself and starts no rerun. stopSelf is skipped once
     * onDestroy has run.
     */
    private synchronized void stopSyncAndSelf()
    {
        if(syncThread != null)
        {
            syncThread.cancel();
            syncThread = null;
        }
        if(!destroyed)
            stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is driven only by start requests, and any bind
        // attempt throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void onCreate()
    {
        // Held weakly so the static field does not keep a destroyed service in memory.
        sInstance = new WeakReference<>(this);
        // The sync thread reads batches and pending requests, and saves them back, through this
        // shared BaseAppData instance.
        actionDb = BaseAppData.getInstance();
        AppHooks.ServiceCreateHook hook = AppHooks.getServiceCreateHook();
        if(hook != null)
            hook.onServiceCreate(this);
    }

    @Override
    public synchronized void onDestroy()
    {
        if(syncThread != null)
        {
            syncThread.cancel();
            syncThread = null;
        }
        destroyed = true;
    }

    /**
     * Both start callbacks route to startSync, which starts a thread only when none is running.
     */
    @Override
    public void onStart(Intent intent, int startId)
    {
        startSync();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        startSync();
        // The system is not asked to recreate the service after killing it, so syncing resumes
        // only on a new start request.
        return START_NOT_STICKY;
    }

    private synchronized void startSync()
    {
        Logger.i("BatchActionService", "onService");
        // At most one sync thread runs at a time; repeated start requests while it runs make
        // another pass run once it finishes.
        if(syncThread == null)
        {
            // Cleared for the new thread, so that only requests arriving during this pass trigger
            // a rerun.
            restartRequested = false;
            syncThread = new BatchSyncThread(this);
            syncThread.start();
        }
        else
            restartRequested = true;
    }


    /**
     * Set in onCreate and read by stopIfIdle.
     */
    private static WeakReference<BatchActionService> sInstance;
    BaseAppData actionDb;
    /**
     * Set by onDestroy; once true, a finishing thread starts no rerun and does not call stopSelf.
     */
    boolean destroyed;
    /**
     * Set when a start request arrives while a pass is running; the thread reads and clears it
     * when it finishes.
     */
    boolean restartRequested;
    /**
     * The pass currently running, or null when idle; it is written only while holding the
     * service's lock.
     */
    BatchSyncThread syncThread;

    /**
     * One sync pass on its own thread. It keeps the application context rather than the service,
     * and it reaches the service's actionDb, syncThread and flags through the outer instance.
     */
    class BatchSyncThread extends DetailEventUtils
    {
        /**
         * The server took the batch: its answer is {"message": "success", ...}.
         */
        boolean isSuccessResponseBody(String body)
        {
            // Null, empty and non-JSON bodies count as failure instead of throwing, so callers
            // only ever get true or false.
            if(StringUtils.isEmpty(body))
                return false;
            try
            {
                return isApiSuccess(new JSONObject(body));
            }
            catch(JSONException e)
            {
                return false;
            }
        }

        @Override
        public void run()
        {
            boolean stopNow = false;
            Logger.i("BatchActionService", "start batch_item_action");
            // The phases run in this fixed order, and each loop checks isCanceled before every
            // step.
            uploadActionsV2Batches();
            uploadActionsV3Batches();
            drainNetRequests();
            synchronized(BatchActionService.this)
            {
                // Clears the field only if it still points at this thread, so a newer thread started
                // after a cancel is not forgotten; a start request that came in meanwhile hands over
                // to a new thread instead.
                if(BatchActionService.this.syncThread == this)
                {
                    // A rerun needs a start request during this pass, no cancel and no onDestroy.
                    // For example, a start that arrived while pending requests were being sent
                    // makes a fresh thread repeat all three phases.
                    if(BatchActionService.this.restartRequested && !isCanceled() && !BatchActionService.this.destroyed)
                    {
                        BatchActionService.this.syncThread = new BatchSyncThread(BatchActionService.this);
                        BatchActionService.this.syncThread.start();
                    }
                    else
                        BatchActionService.this.syncThread = null;
                    BatchActionService.this.restartRequested = false;
                }
                Logger.i("BatchActionService", "stop batch_item_action");
                // stopSelf is called only when no successor thread is running and the service is
                // still alive.
                if(BatchActionService.this.syncThread == null && !BatchActionService.this.destroyed)
                    stopNow = true;
                if(stopNow)
                    BatchActionService.this.stopSelf();
            }
        }

        /**
         * Replays queued requests one at a time, starting from cursor 0 and moving to each
         * request's timestamp. It stops when cancelled, offline or without a context, or when
         * sendNetRequest returns the cursor it was given; that happens when no request is found or
         * when the request found carries the same timestamp.
         */
        private void drainNetRequests()
        {
            long cursor = 0L;
            do
            {
                if(isCanceled() || appContext == null || !NetworkUtils2.isNetworkAvailable())
                    break;
                long next = sendNetRequest(cursor);
                if(next == cursor)
                    break;
                cursor = next;
            } while(true);
        }

        /**
         * Sends one batch of up to 200 ItemStamps from getFeedItems(minTime, 200) as a single
         * string and returns the newest timestamp seen, which becomes the next minTime. An empty
         * or missing batch returns minTime unchanged, which ends the loop in
         * uploadActionsV2Batches.
         */
        private long sendActionsV2(long minTime)
        {
            List<ItemStamp> list;
            boolean first;
            long result;
            if(actionDb != null)
                list = actionDb.getFeedItems(minTime, 200);
            else
                list = null;
            if(list == null || list.isEmpty())
            {
                result = minTime;
                return result;
            }
            StringBuilder units = new StringBuilder();
            Iterator<ItemStamp> iterator = list.iterator();
            long maxTime = 0L;
            first = true;
            do
            {
                if(!iterator.hasNext())
                    break;
                ItemStamp stamp = iterator.next();
                // Stamps without an item, or with a non-positive group id, position or timestamp,
                // are skipped entirely and do not move maxTime.
                if(stamp.item != null && stamp.item.groupId > 0L && stamp.position > 0 && stamp.timestamp > 0L)
                {
                    // maxTime is raised before the type check, so a stamp whose position has no
                    // type name is left out of the string but still advances the cursor.
                    if(maxTime < stamp.timestamp)
                        maxTime = stamp.timestamp;
                    String typeName = AccountManager.getActionTypeName(stamp.position);
                    if(typeName != null)
                    {
                        // Timestamps are kept in milliseconds and sent in whole seconds,
                        // truncated: 3200 ms becomes 3.
                        long seconds = stamp.timestamp / 1000L;
                        if(first)
                            first = false;
                        else
                            units.append("|");
                        units.append(typeName);
                        // Each unit has the form type-groupId-itemId-subType-seconds, and units
                        // are joined with a bar, so stamps at 1500 ms and 3200 ms give two units
                        // ending in -1 and -3.
                        units.append("-").append(stamp.item.groupId).append("-").append(stamp.item.itemId).append("-").append(stamp.item.subType).append("-").append(seconds);
                    }
                }
            } while(true);
            result = minTime;
            // If no valid stamp is newer than minTime, maxTime stays at or below it (0 when every
            // stamp was skipped). minTime is then returned, which stops the caller's loop instead
            // of requesting the same range again.
            if(minTime >= maxTime)
            {
                Logger.w("BatchActionService", (new StringBuilder()).append("sendActionV2 : next_min_time >= max_time: ").append(minTime).append(" ").append(maxTime).toString());
                return result;
            }
            // From here the returned cursor is maxTime whether or not the post succeeds; only
            // saveItemList depends on success.
            result = maxTime;
            if(postActionsV2(units.toString()))
            {
                result = maxTime;
                if(actionDb != null)
                {
                    actionDb.saveItemList(list);
                    result = maxTime;
                }
            }
            return result;
        }

        /**
         * Batches the same way as sendActionsV2, but each valid ItemAction becomes a JSON object
         * in an array, and the cursor again moves to the newest timestamp among the valid actions.
         */
        private long sendActionsV3(long minTime)
        {
            List<ItemAction> list;
            long result;
            if(actionDb != null)
                list = actionDb.getFeedCells(minTime, 200);
            else
                list = null;
            if(list == null || list.isEmpty())
            {
                result = minTime;
                return result;
            }
            JSONArray actions = new JSONArray();
            long maxTime = 0L;
            Iterator<ItemAction> iterator = list.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                ItemAction itemAction = iterator.next();
                if(itemAction.isValid())
                {
                    if(maxTime < itemAction.timestamp)
                        maxTime = itemAction.timestamp;
                    long seconds = itemAction.timestamp / 1000L;
                    JSONObject json = new JSONObject();
                    try
                    {
                        json.put("action", itemAction.tag);
                        json.put("type", itemAction.actionType);
                        // Item ids are added only when the action carries an item; filter words
                        // and extra are added only for dislike and special-type actions.
                        if(itemAction.item != null)
                        {
                            json.put("id", itemAction.item.groupId);
                            json.put("item_id", itemAction.item.itemId);
                            json.put("aggr_type", itemAction.item.subType);
                        }
                        json.put("timestamp", seconds);
                        if(itemAction.isDislike())
                            json.put("filter_words", itemAction.filterWordsJson);
                        if(itemAction.isSpecialType())
                            json.put("extra", itemAction.extra);
                        actions.put(json);
                    }
                    catch(JSONException e)
                    {
                        // A failed put drops just this action from the array, while its timestamp
                        // has already raised maxTime.
                        Logger.e("BatchActionService", (new StringBuilder()).append("exception in sendActionV3 : ").append(e.toString()).toString());
                    }
                }
            } while(true);
            result = minTime;
            if(minTime >= maxTime)
            {
                Logger.w("BatchActionService", (new StringBuilder()).append("sendActionV3 : next_min_time >= max_time: ").append(minTime).append(" ").append(maxTime).toString());
                return result;
            }
            result = maxTime;
            if(postActionsV3(actions))
            {
                result = maxTime;
                if(actionDb != null)
                {
                    actionDb.saveCellList(list);
                    result = maxTime;
                }
            }
            return result;
        }

        /**
         * Handles the pending request returned by getItemById(cursor) and returns its timestamp as
         * the next cursor. With no request or no actionDb, cursor comes back unchanged and the
         * drain loop ends.
         */
        private long sendNetRequest(long cursor)
        {
            PendingRequest request;
            if(actionDb != null)
                request = actionDb.getItemById(cursor);
            else
                request = null;
            if(request != null)
            {
                long timestamp = request.timestamp;
                if(request != null && !StringUtils.isEmpty(request.url))
                {
                    Logger.i("BatchActionService", (new StringBuilder()).append("\u5F00\u59CB\u53D1\u9001\u8BF7\u6C42:").append(request.toString()).toString());
                    boolean sent;
                    // Method 1 sends the top-level keys of entityJson as string name/value pairs
                    // through requestWithParams; any other method value fetches the URL with
                    // executeGet.
                    if(request.requestMethod == 1)
                    {
                        List<NameValuePair> params = new ArrayList<>();
                        if(request.entityJson != null)
                        {
                            try
                            {
                                JSONObject entity = new JSONObject(request.entityJson);
                                Iterator<String> iterator = entity.keys();
                                while(iterator != null && iterator.hasNext())
                                {
                                    String key = iterator.next();
                                    String value = entity.optString(key);
                                    params.add(new NameValuePair(key, value));
                                }
                            }
                            catch(Exception e)
                            {
                                // A malformed entityJson is reported, and the request is still
                                // sent with whatever pairs were collected before the error.
                                Logger.throwException(e);
                            }
                        }
                        try
                        {
                            sent = isSuccessResponseBody(NetworkUtils2.requestWithParams(0x100000, request.url, params));
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            sent = false;
                        }
                    }
                    else
                    {
                        try
                        {
                            sent = isSuccessResponseBody(NetworkUtils2.executeGet(0x100000, request.url));
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            sent = false;
                        }
                    }
                    // A send counts as done only when the body parses as an API success; a thrown
                    // exception counts as failure.
                    if(sent)
                    {
                        // actionDb cannot be null here, since the request came from it.
                        actionDb.deleteItem(request);
                        Logger.i("BatchActionService", (new StringBuilder()).append("\u53D1\u9001\u6210\u529F; ").append(request.url).toString());
                    }
                    else
                    {
                        Logger.i("BatchActionService", (new StringBuilder()).append("\u53D1\u9001\u5931\u8D25; ").append(request.url).append(";\u5DF2\u91CD\u8BD5\u7684\u6B21\u6570:").append(request.retryCount).toString());
                        // Each failure adds one retry. A request saved with retryCount 5 that
                        // fails again reaches 6 and is deleted instead of saved.
                        request.retryCount = 1 + request.retryCount;
                        if(request.retryCount > 5)
                            actionDb.deleteItem(request);
                        else
                            actionDb.saveItem(request);
                    }
                    // The cursor always becomes the request's timestamp. If that is not ahead of
                    // the old cursor an error is reported, and an equal value then ends the drain
                    // loop.
                    if(cursor >= timestamp)
                    {
                        Logger.alertErrorInfo((new StringBuilder()).append("sendNetRequest : next_min_time >= max_time: ").append(cursor).append(" ").append(timestamp).toString());
                        cursor = timestamp;
                    }
                    else
                    {
                        cursor = timestamp;
                    }
                }
                else
                {
                    // A request with no URL cannot be sent, so it is deleted and the cursor moves
                    // past it.
                    actionDb.deleteItem(request);
                    cursor = timestamp;
                }
            }
            return cursor;
        }

        /**
         * Posts one v2 string to ACTION_V2_URL. Without a context, a network or data, it returns
         * false and makes no request.
         */
        private boolean postActionsV2(String actionUnit)
        {
            boolean success = false;
            if(appContext != null && NetworkUtils2.isNetworkAvailable() && !StringUtils.isEmpty(actionUnit))
            {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new NameValuePair("action_unit", actionUnit));
                params.add(new NameValuePair("item_version", "2"));
                int attempt = 0;
                while(attempt < 2)
                {
                    try
                    {
                        String response = NetworkUtils2.requestWithParams(0x2000, AccountManager.ACTION_V2_URL, params);
                        // A null or empty response returns false at once with no second try, while
                        // a non-JSON response throws from the JSONObject constructor and is
                        // retried.
                        if(response != null && response.length() != 0)
                            success = isSuccessResponse(new JSONObject(response));
                        return success;
                    }
                    catch(Throwable throwable)
                    {
                        // An HttpResponseException counts as delivered, so the caller saves the
                        // batch as it would a successful one.
                        if(throwable instanceof HttpResponseException)
                            return true;
                        attempt++;
                    }
                }
                // After two failed attempts the batch is reported as sent so it gets dropped.
                return true;
            }
            return success;
        }

        /**
         * Posts the v3 actions once, as gzip-compressed JSON holding "actions" and, when AppLog
         * has one, "time_sync", to ACTION_V3_URL. Any exception is logged and yields false.
         */
        private boolean postActionsV3(JSONArray actions)
        {
            boolean success = false;
            if(appContext != null && NetworkUtils2.isNetworkAvailable() && actions != null && actions.length() > 0)
            {
                JSONObject body = new JSONObject();
                try
                {
                    body.put("actions", actions);
                    JSONObject timeSync = AppLog.getInstance(appContext).getTimeSync();
                    if(timeSync != null)
                        body.put("time_sync", timeSync);
                    byte bytes[] = body.toString().getBytes("UTF-8");
                    String response = NetworkUtils2.postBytes(-1, AccountManager.ACTION_V3_URL, bytes, NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
                    if(response != null && response.length() != 0)
                        success = isSuccessResponse(new JSONObject(response));
                }
                catch(Throwable throwable)
                {
                    Logger.e("BatchActionService", (new StringBuilder()).append("throwable in doSendActionsV3 : ").append(throwable.toString()).toString());
                }
            }
            return success;
        }

        /**
         * Walks v2 batches from cursor 0, feeding each returned timestamp into the next call until
         * it comes back unchanged or the thread is cancelled. For example, the sequence 0, 3200,
         * 3200 stops after the second call.
         */
        private void uploadActionsV2Batches()
        {
            long cursor = 0L;
            while(!isCanceled())
            {
                long next = sendActionsV2(cursor);
                if(next == cursor)
                    break;
                cursor = next;
            }
        }

        /**
         * Does the same walk for v3 actions; it runs after the v2 batches.
         */
        private void uploadActionsV3Batches()
        {
            long cursor = 0L;
            while(!isCanceled())
            {
                long next = sendActionsV3(cursor);
                if(next == cursor)
                    break;
                cursor = next;
            }
        }

        /**
         * The application context, so the thread does not hold the service; the network phases
         * skip their work when it is null.
         */
        private Context appContext;

        public BatchSyncThread(Context context)
        {
            super("BatchSyncThread");
            appContext = context.getApplicationContext();
        }
    }

}
