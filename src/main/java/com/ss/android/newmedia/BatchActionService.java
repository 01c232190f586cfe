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

/**
 * Started service that uploads queued item actions and pending requests on a background thread,
 * then stops itself once the queue is drained.
 */
public class BatchActionService extends Service
{

    public BatchActionService()
    {
        destroyed = false;
    }

    /**
     * Cancels any running sync and stops the service if an instance is still alive; does nothing
     * when none has been created or it was collected.
     */
    public static void stopIfIdle()
    {
        BatchActionService batchactionservice = null;
        if(sInstance != null)
            batchactionservice = sInstance.get();
        if(batchactionservice != null)
            batchactionservice.stopSyncAndSelf();
    }

    private synchronized void stopSyncAndSelf()
    {
        if(syncThread != null)
        {
            syncThread.cancel();
            syncThread = null;
        }
        // Skips stopSelf once onDestroy has run, since the service is already going away.
        if(!destroyed)
            stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onCreate()
    {
        sInstance = new WeakReference<>(this);
        actionDb = BaseAppData.getInstance2();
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

    @Override
    public void onStart(Intent intent, int i)
    {
        startSync();
    }

    @Override
    public int onStartCommand(Intent intent, int i, int j)
    {
        startSync();
        // Returns START_NOT_STICKY, so the system does not recreate the service after it is
        // killed; the next start request restarts syncing.
        return 2;
    }

    private synchronized void startSync()
    {
        Logger.i("BatchActionService", "onService");
        // At most one sync thread runs at a time; repeated start requests while it runs make
        // another pass run once it finishes.
        if(syncThread == null)
        {
            restartRequested = false;
            syncThread = new BatchSyncThread(this);
            syncThread.start();
        }
        else
            restartRequested = true;
    }


    private static WeakReference<BatchActionService> sInstance;
    BaseAppData actionDb;
    boolean destroyed;
    boolean restartRequested;
    BatchSyncThread syncThread;

    class BatchSyncThread extends DetailEventUtils
    {
        /**
         * The server took the batch: its answer is {"message": "success", ...}.
         */
        boolean isSuccessResponseBody(String body)
        {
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
            boolean flag = false;
            Logger.i("BatchActionService", "start batch_item_action");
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
                // Stops the service only when no other thread has taken over and it has not been
                // destroyed already.
                if(BatchActionService.this.syncThread == null && !BatchActionService.this.destroyed)
                    flag = true;
                if(flag)
                    BatchActionService.this.stopSelf();
            }
        }

        /**
         * Sends pending requests one at a time in timestamp order, stopping on cancel, no network,
         * or when the cursor stops advancing.
         */
        private void drainNetRequests()
        {
            long l = 0L;
            do
            {
                if(isCanceled() || appContext == null || !NetworkUtils2.isNetworkAvailable())
                    break;
                long l1 = sendNetRequest(l);
                if(l1 == l)
                    break;
                l = l1;
            } while(true);
        }

        /**
         * Sends up to 200 stamps newer than the cursor as one pipe-joined string and returns the
         * newest timestamp seen, or the unchanged cursor when nothing was sent or nothing is
         * newer. Example entry: name-123-456-0-1700000000, with the time in seconds.
         */
        private long sendActionsV2(long l)
        {
            List<ItemStamp> list;
            boolean flag;
            long l1;
            if(actionDb != null)
                list = actionDb.getFeedItems(l, 200);
            else
                list = null;
            if(list == null || list.isEmpty())
            {
                l1 = l;
                return l1;
            }
            StringBuilder stringbuilder = new StringBuilder();
            Iterator<ItemStamp> iterator = list.iterator();
            long l2 = 0L;
            flag = true;
            do
            {
                if(!iterator.hasNext())
                    break;
                ItemStamp itemstamp = iterator.next();
                // Entries missing an item, a positive group id, position or timestamp are skipped
                // but still removed with the batch after a successful post.
                if(itemstamp.item != null && itemstamp.item.groupId > 0L && itemstamp.position > 0 && itemstamp.timestamp > 0L)
                {
                    if(l2 < itemstamp.timestamp)
                        l2 = itemstamp.timestamp;
                    String s = AccountManager.getActionTypeName(itemstamp.position);
                    if(s != null)
                    {
                        long l3 = itemstamp.timestamp / 1000L;
                        if(flag)
                            flag = false;
                        else
                            stringbuilder.append("|");
                        stringbuilder.append(s);
                        stringbuilder.append("-").append(itemstamp.item.groupId).append("-").append(itemstamp.item.itemId).append("-").append(itemstamp.item.subType).append("-").append(l3);
                    }
                }
            } while(true);
            l1 = l;
            // A batch whose newest timestamp does not pass the cursor is not posted; returning the
            // same cursor ends the loop so it cannot spin forever.
            if(l >= l2)
            {
                Logger.w("BatchActionService", (new StringBuilder()).append("sendActionV2 : next_min_time >= max_time: ").append(l).append(" ").append(l2).toString());
                return l1;
            }
            l1 = l2;
            // The cursor advances even if the post fails, so a failed batch stays in the database
            // but is not retried in this run.
            if(postActionsV2(stringbuilder.toString()))
            {
                l1 = l2;
                if(actionDb != null)
                {
                    actionDb.saveItemList(list);
                    l1 = l2;
                }
            }
            return l1;
        }

        /**
         * Same as sendActionsV3's V2 sibling, but each valid action becomes a JSON object and the
         * batch is posted as one JSON array.
         */
        private long sendActionsV3(long l)
        {
            List<ItemAction> list;
            long l1;
            if(actionDb != null)
                list = actionDb.getFeedCells(l, 200);
            else
                list = null;
            if(list == null || list.isEmpty())
            {
                l1 = l;
                return l1;
            }
            JSONArray jsonarray = new JSONArray();
            long l2 = 0L;
            Iterator<ItemAction> iterator = list.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                ItemAction itemaction = iterator.next();
                if(itemaction.isValid())
                {
                    if(l2 < itemaction.timestamp)
                        l2 = itemaction.timestamp;
                    long l3 = itemaction.timestamp / 1000L;
                    JSONObject jsonobject = new JSONObject();
                    try
                    {
                        jsonobject.put("action", itemaction.tag);
                        jsonobject.put("type", itemaction.actionType);
                        if(itemaction.item != null)
                        {
                            jsonobject.put("id", itemaction.item.groupId);
                            jsonobject.put("item_id", itemaction.item.itemId);
                            jsonobject.put("aggr_type", itemaction.item.subType);
                        }
                        jsonobject.put("timestamp", l3);
                        if(itemaction.isDislike())
                            jsonobject.put("filter_words", itemaction.filterWordsJson);
                        if(itemaction.isSpecialType())
                            jsonobject.put("extra", itemaction.extra);
                        jsonarray.put(jsonobject);
                    }
                    catch(JSONException jsonexception)
                    {
                        Logger.e("BatchActionService", (new StringBuilder()).append("exception in sendActionV3 : ").append(jsonexception.toString()).toString());
                    }
                }
            } while(true);
            l1 = l;
            if(l >= l2)
            {
                Logger.w("BatchActionService", (new StringBuilder()).append("sendActionV3 : next_min_time >= max_time: ").append(l).append(" ").append(l2).toString());
                return l1;
            }
            l1 = l2;
            if(postActionsV3(jsonarray))
            {
                l1 = l2;
                if(actionDb != null)
                {
                    actionDb.saveCellList(list);
                    l1 = l2;
                }
            }
            return l1;
        }

        /**
         * Sends the next stored request after the cursor and returns its timestamp as the new
         * cursor; returns the cursor unchanged when none is left.
         */
        private long sendNetRequest(long l)
        {
            PendingRequest pendingrequest;
            if(actionDb != null)
                pendingrequest = actionDb.getItemById(l);
            else
                pendingrequest = null;
            if(pendingrequest != null)
            {
                long l2 = pendingrequest.timestamp;
                if(pendingrequest != null && !StringUtils.isEmpty(pendingrequest.url))
                {
                    Logger.i("BatchActionService", (new StringBuilder()).append("\u5F00\u59CB\u53D1\u9001\u8BF7\u6C42:").append(pendingrequest.toString()).toString());
                    boolean flag;
                    if(pendingrequest.requestMethod == 1)
                    {
                        List<NameValuePair> list = new ArrayList<>();
                        if(pendingrequest.entityJson != null)
                        {
                            try
                            {
                                JSONObject jsonobject = new JSONObject(pendingrequest.entityJson);
                                Iterator<String> iterator = jsonobject.keys();
                                while(iterator != null && iterator.hasNext())
                                {
                                    String s = iterator.next();
                                    String s1 = jsonobject.optString(s);
                                    list.add(new NameValuePair(s, s1));
                                }
                            }
                            catch(Exception exception)
                            {
                                Logger.throwException(exception);
                            }
                        }
                        try
                        {
                            flag = isSuccessResponseBody(NetworkUtils2.requestWithParams(0x100000, pendingrequest.url, list));
                        }
                        catch(Exception exception1)
                        {
                            exception1.printStackTrace();
                            flag = false;
                        }
                    }
                    else
                    {
                        try
                        {
                            flag = isSuccessResponseBody(NetworkUtils2.executeGet(0x100000, pendingrequest.url));
                        }
                        catch(Exception exception1)
                        {
                            exception1.printStackTrace();
                            flag = false;
                        }
                    }
                    if(flag)
                    {
                        actionDb.deleteItem(pendingrequest);
                        Logger.i("BatchActionService", (new StringBuilder()).append("\u53D1\u9001\u6210\u529F; ").append(pendingrequest.url).toString());
                    }
                    else
                    {
                        Logger.i("BatchActionService", (new StringBuilder()).append("\u53D1\u9001\u5931\u8D25; ").append(pendingrequest.url).append(";\u5DF2\u91CD\u8BD5\u7684\u6B21\u6570:").append(pendingrequest.retryCount).toString());
                        // A request is retried on later runs until its sixth failure, then
                        // deleted.
                        pendingrequest.retryCount = 1 + pendingrequest.retryCount;
                        if(pendingrequest.retryCount > 5)
                            actionDb.deleteItem(pendingrequest);
                        else
                            actionDb.saveItem(pendingrequest);
                    }
                    // A timestamp not past the cursor is reported, but the cursor still takes it;
                    // equal values end the drain loop.
                    if(l >= l2)
                    {
                        Logger.alertErrorInfo((new StringBuilder()).append("sendNetRequest : next_min_time >= max_time: ").append(l).append(" ").append(l2).toString());
                        l = l2;
                    }
                    else
                    {
                        l = l2;
                    }
                }
                else
                {
                    // Requests without a URL can never be sent, so they are deleted without an
                    // attempt.
                    actionDb.deleteItem(pendingrequest);
                    l = l2;
                }
            }
            return l;
        }

        /**
         * Returns false only when there is nothing to send or no network; an HTTP error response
         * counts as sent so the batch is dropped.
         */
        private boolean postActionsV2(String s)
        {
            boolean flag = false;
            if(appContext != null && NetworkUtils2.isNetworkAvailable() && !StringUtils.isEmpty(s))
            {
                List<NameValuePair> list = new ArrayList<>();
                list.add(new NameValuePair("action_unit", s));
                list.add(new NameValuePair("item_version", "2"));
                int i = 0;
                while(i < 2)
                {
                    try
                    {
                        String s1 = NetworkUtils2.requestWithParams(0x2000, AccountManager.ACTION_V2_URL, list);
                        if(s1 != null && s1.length() != 0)
                            flag = isSuccessResponse(new JSONObject(s1));
                        return flag;
                    }
                    catch(Throwable throwable)
                    {
                        if(throwable instanceof HttpResponseException)
                            return true;
                        i++;
                    }
                }
                // After two failed attempts the batch is reported as sent so it gets dropped.
                return true;
            }
            return flag;
        }

        /**
         * Posts the actions gzip-compressed as JSON, with the log's time-sync data when available;
         * any failure returns false and keeps the batch.
         */
        private boolean postActionsV3(JSONArray jsonarray)
        {
            boolean flag = false;
            if(appContext != null && NetworkUtils2.isNetworkAvailable() && jsonarray != null && jsonarray.length() > 0)
            {
                JSONObject jsonobject = new JSONObject();
                try
                {
                    jsonobject.put("actions", jsonarray);
                    JSONObject jsonobject1 = AppLog.getInstance(appContext).getTimeSync();
                    if(jsonobject1 != null)
                        jsonobject.put("time_sync", jsonobject1);
                    byte abyte0[] = jsonobject.toString().getBytes("UTF-8");
                    String s = NetworkUtils2.postBytes(-1, AccountManager.ACTION_V3_URL, abyte0, NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
                    if(s != null && s.length() != 0)
                        flag = isSuccessResponse(new JSONObject(s));
                }
                catch(Throwable throwable)
                {
                    Logger.e("BatchActionService", (new StringBuilder()).append("throwable in doSendActionsV3 : ").append(throwable.toString()).toString());
                }
            }
            return flag;
        }

        private void uploadActionsV2Batches()
        {
            long l = 0L;
            while(!isCanceled())
            {
                long l1 = sendActionsV2(l);
                if(l1 == l)
                    break;
                l = l1;
            }
        }

        private void uploadActionsV3Batches()
        {
            long l = 0L;
            while(!isCanceled())
            {
                long l1 = sendActionsV3(l);
                if(l1 == l)
                    break;
                l = l1;
            }
        }

        private Context appContext;

        public BatchSyncThread(Context context)
        {
            super("BatchSyncThread");
            appContext = context.getApplicationContext();
        }
    }

}
