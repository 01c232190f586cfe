/*
 * Runs as an Android service that holds one long-lived push connection for registered apps,
 * through a push manager taken from WsChannelProxy. Apps are added, removed or updated through
 * message codes 0, 1 and 4. Each app is keyed by its device, app and install ids and saved as a
 * JSON array under "ws_apps", which is reloaded on create. Raw frames from the push manager are
 * queued for a dispatcher thread, and handlePushMessage decodes a frame and starts every component
 * whose accepted service and method match. Outgoing payloads (code 5) are encoded with rising
 * sequence ids, and the result goes back to the sender; opening is gated by the "frontier_enabled"
 * and "frontier_urls" preferences, which content observers keep current.
 */
package com.bytedance.common.wschannel.server;

import android.content.ComponentName;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bytedance.common.newmedia.wschannel.WsChannelState;
import com.bytedance.common.newmedia.wschannel.model.WsApi;
import com.bytedance.common.newmedia.wschannel.model.WsChannelMsg;
import com.bytedance.common.plugin.faces.WsChannelProxy;
import com.bytedance.common.plugin.framework.update.PluginUpdateHelper;
import com.bytedance.common.plugin.interfaces.wschannel.IMessageHandler;
import com.bytedance.common.plugin.interfaces.wschannel.IWsPushManager;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.Md5Util;
import com.bytedance.common.utility.concurrent.AsyncTaskRunner;
import com.bytedance.common.utility.concurrent.NamedThread;
import com.bytedance.common.wschannel.app.WsChannelBaseService;
import com.bytedance.common.wschannel.model.SsWsApp;
import com.bytedance.common.wschannel.model.WsChannelModel.WsChannelPacket;
import com.bytedance.common.wschannel.model.WsChannelModel.WsChannelPacket.PacketHeader;
import com.bytedance.common.wschannel.model.WsComponent;
import com.bytedance.common.wschannel.app.IWsApp;
import com.google.protobuf.nano.MessageNano;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the IMessageHandler given to the push manager in init, so onMessage and onConnection
 * receive its frames and status updates.
 */
public class WsChannelService extends WsChannelBaseService implements IMessageHandler {

    /**
     * Static, so it is shared by all instances; it starts true and is only read here, and when
     * onMessage sees it false it builds and launches a fresh dispatcher.
     */
    static AtomicBoolean sDispatcherReady = new AtomicBoolean(true);

    /**
     * Concurrent so that handlePushMessage and onConnection can iterate while another thread edits
     * it; edits also hold the class lock together with saveWsApps so the map and the saved JSON
     * change together.
     */
    private Map<String, IWsApp> mWsAppMap = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the list handed to the push manager can be read while loadFrontierUrls
     * clears and refills it.
     */
    private CopyOnWriteArrayList<String> mFrontierUrls = new CopyOnWriteArrayList<>();

    boolean mActive = true;
    /**
     * Incremented before use, so the first packet encoded gets sequence id 1.
     */
    protected AtomicLong mSeqId = new AtomicLong(0);

    /**
     * The raw JSON string last parsed, which lets loadFrontierUrls skip reparsing when the stored
     * string has not changed.
     */
    private String mFrontierUrlsCache = "";
    /**
     * -1 until a stored value is read; openConnection proceeds only when this is above zero, and
     * onFrontierEnabledChanged stops the connection for 0 or below.
     */
    private int mFrontierEnabled = -1;

    // 消息队列
    BlockingQueue<byte[]> mMessageQueue = new LinkedBlockingQueue<>();
    /**
     * Built when the field is initialised but only launched in onCreate; onMessage may replace it
     * with a new thread.
     */
    private NamedThread mDispatcherThread = createDispatcher();
    private IWsPushManager mWsPushManager;

    /**
     * Last status reported through onConnection; a state of -1 means none has arrived yet, and
     * then tryOpenConnection has nothing to replay.
     */
    private int mConnectionType = -1;
    private int mConnectionState = -1;
    private String mConnectionUrl = "";
    /**
     * Set before the open task is scheduled; openConnection returns early while it is true, so a
     * second task is not queued on top of a pending one.
     */
    AtomicBoolean mOpeningConnection = new AtomicBoolean(false);

    /**
     * Both observers are built with the base class handler and are registered in onCreate and
     * unregistered in onDestroy.
     */
    private ContentObserver mFrontierUrlsObserver = new FrontierUrlsObserver(this, handler);
    private ContentObserver mFrontierEnabledObserver = new FrontierEnabledObserver(this, handler);

    @Override
    public void onCreate() {
        // Order matters: the push manager must exist before the code 7 open at the end; the
        // dispatcher must run before frames arrive; and the enabled flag and URLs must be loaded
        // before openConnection reads them.
        if (Logger.debug()) {
            Logger.d("WsChannelService", "onCreate");
        }
        super.onCreate();

        // If WsChannelProxy.inst() throws, mWsPushManager stays null, and onStartCommand then asks
        // the service to stop.
        try {
            mWsPushManager = WsChannelProxy.inst();
            mWsPushManager.init(this, WsChannelService.this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 启动 push 消息接收线程
        try {
            mDispatcherThread.launch();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        loadFrontierEnabled();
        loadFrontierUrls();

        registerObservers();

        loadWsApps();

        // 创建通道长连接
        try {
            // Handled at once on the current thread instead of being posted to the handler;
            // openConnection does nothing unless "frontier_enabled" is above zero.
            handleMessage(handler.obtainMessage(7));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterObservers();
    }

    /**
     * START_STICKY lets the system recreate the service after it is killed, possibly with a null
     * intent, which handleIntent ignores.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Logger.debug()) {
            Logger.d("WsChannelService", "onStartCommand");
        }

        // Only asks for a stop; the intent below is still handled in this same call.
        if (mWsPushManager == null) {
            stopSelf();
        }
        handleIntent(intent);
        return START_STICKY;
    }

    /**
     * Turns three actions into message codes 2, 3 and 6 and handles them at once; a missing state
     * extra becomes -1, and any other action is ignored.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.bytedance.article.wschannel.appstate".equals(action)) {
                int state = intent.getIntExtra("app_state", -1);
                Message msg = handler.obtainMessage(2);
                msg.arg1 = state;
                handleMessage(msg);
            } else if ("com.bytedance.article.wschannel.networkstate".equals(action)) {
                int state = intent.getIntExtra("network_state", -1);
                Message msg = handler.obtainMessage(3);
                msg.arg1 = state;
                handleMessage(msg);
            } else if ("com.bytedance.article.wschannel.plugindownload".equals(action)) {
                handleMessage(handler.obtainMessage(6));
            }

        }
    }

    /**
     * Codes: 0 add app, 1 remove app, 2 app state, 3 network state, 4 update app, 5 send payload,
     * 6 reload plugin, 7 open connection. The whole switch sits in one catch, so a failure in any
     * case is logged and not rethrown.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg == null) {
            return;
        }
        if (Logger.debug()) {
            Logger.d("WsChannelService", "handleMsg msg.what = " + msg.what);
        }
        try {
            switch (msg.what) {
                case 0:
                    // Lets the bundle unparcel the app's concrete class; without it the parcelable
                    // may not be found.
                    msg.getData().setClassLoader(SsWsApp.class.getClassLoader());
                    Parcelable addedApp = msg.getData().getParcelable("ws_app");
                    if (addedApp instanceof IWsApp) {
                        IWsApp ssWsApp = (IWsApp) addedApp;
                        String appKey = getAppKey(ssWsApp);
                        synchronized (WsChannelService.class) {
                            mWsAppMap.put(appKey, ssWsApp);
                            saveWsApps();
                        }
                    }

                    // Runs even when the parcelable was not an IWsApp; openConnection's own guards
                    // decide whether anything happens.
                    openConnection();
                    break;
                case 1:
                    msg.getData().setClassLoader(SsWsApp.class.getClassLoader());
                    Parcelable removedApp = msg.getData().getParcelable("ws_app");
                    if (removedApp instanceof IWsApp) {
                        IWsApp ssWsApp = (IWsApp) removedApp;
                        String appKey = getAppKey(ssWsApp);
                        synchronized (WsChannelService.class) {
                            mWsAppMap.remove(appKey);
                            saveWsApps();
                        }
                    }

                    // Stops only if the map is now empty, so removing one of several apps keeps
                    // the connection up.
                    tryStopConnection();
                    break;
                case 2:
                    int appState = msg.arg1;
                    if (Logger.debug()) {
                        Logger.d("WsChannelService", "appState = " + appState);
                    }
                    if (mWsPushManager != null) {
                        mWsPushManager.onAppStateChanged(appState);
                    }
                    break;
                case 3:
                    int networkState = msg.arg1;
                    if (Logger.debug()) {
                        Logger.d("WsChannelService", "networkState = " + networkState);
                    }
                    if (mWsPushManager != null) {
                        mWsPushManager.onNetworkStateChanged(networkState);
                    }
                    break;
                case 4:
                    msg.getData().setClassLoader(SsWsApp.class.getClassLoader());
                    Parcelable updatedApp = msg.getData().getParcelable("ws_app");
                    if (updatedApp instanceof IWsApp) {
                        IWsApp ssWsApp = (IWsApp) updatedApp;
                        String appKey = getAppKey(ssWsApp);
                        synchronized (WsChannelService.class) {
                            // Returning here skips the save and the parameter push when the stored
                            // app already equals the new one.
                            if (ssWsApp.equals(mWsAppMap.get(appKey))) {
                                return;
                            }
                            mWsAppMap.put(appKey, ssWsApp);
                            saveWsApps();
                        }
                        try {
                            // First tries the overload that takes the common parameters; a null
                            // map or any failure falls back to the two-argument overload.
                            Map<String, Object> configMap = WsChannelState.getCommonParams();

                            if (configMap == null) {
                                throw new IllegalArgumentException("configMap is empty !!!");
                            }
                            mWsPushManager.onParameterChange(configMap, ssWsApp, mFrontierUrls);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            mWsPushManager.onParameterChange(ssWsApp, mFrontierUrls);
                        }
                    }
                    break;
                case 5:
                    msg.getData().setClassLoader(WsChannelMsg.class.getClassLoader());
                    Parcelable payloadParcelable = msg.getData().getParcelable("payload");
                    if (payloadParcelable instanceof WsChannelMsg) {
                        WsChannelMsg channelMsg = (WsChannelMsg) payloadParcelable;
                        if (mWsPushManager != null) {
                            // encodePacket gives every send attempt a new sequence id, whether or
                            // not the send succeeds.
                            boolean sendSuccess = mWsPushManager.sendMessage(encodePacket(channelMsg));
                            if (Logger.debug()) {
                                Logger.d("WsChannelService", "send payload success = " + sendSuccess);
                            }
                            // The result goes to the sender's component, together with the MD5 hex
                            // of the payload, so the sender can match the result to the payload it
                            // sent.
                            ComponentName componentName = channelMsg.getReplayToComponentName();
                            if (componentName != null) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction("com.bytedance.article.wschannel.send.payload");
                                    intent.setComponent(componentName);
                                    intent.putExtra("send_result", sendSuccess);
                                    intent.putExtra("payload_md5",
                                            Md5Util.md5Hex(channelMsg.getPayload()));
                                    if (Logger.debug()) {
                                        Logger.d("WsChannelService", "send result = " + sendSuccess +
                                                " payloadMd5 = " +
                                                intent.getStringExtra("payload_md5"));
                                    }
                                    startService(intent);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                    break;
                case 7:
                    openConnection();
                    break;
                case 6:
                    // After preparing the plugin, the push manager is fetched and initialised
                    // again; if inst() throws, the earlier manager stays in place.
                    PluginUpdateHelper.getInstance().prepare(true);
                    try {
                        mWsPushManager = WsChannelProxy.inst();
                        mWsPushManager.init(this, WsChannelService.this);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    openConnection();
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs OpenConnectionTask through AsyncTaskRunner, so the open happens away from the caller.
     * With the default flag of -1 it returns at once, and nothing connects until a positive value
     * is stored.
     */
    private void openConnection() {

        if (Logger.debug()) {
            Logger.d("WsChannelService", "doOpenConnection");
        }

        if (mFrontierEnabled > 0) {
            if (mOpeningConnection.get()) {
                return;
            }
        } else {
            return;
        }

        // Marked before scheduling so that later calls return early while the task is pending.
        mOpeningConnection.getAndSet(true);

        AsyncTaskRunner.execute(new OpenConnectionTask(this), new Void[0]);

    }

    /**
     * Only refreshes the URL list; it neither reconnects nor notifies the push manager.
     */
    final void onFrontierUrlsChanged() {
        loadFrontierUrls();
    }

    /**
     * Does nothing with no registered apps. If already connected, it replays the last known status
     * to every component through onConnection instead of reopening. Otherwise it asks the push
     * manager to open for each registered app in turn, passing the current frontier URLs.
     */
    final void tryOpenConnection() {

        if (Logger.debug()) {
            Logger.d("WsChannelService", "tryOpenConnection");
        }

        if (mWsAppMap == null || mWsAppMap.size() <= 0) {
            return;
        }

        if (mWsPushManager != null && mWsPushManager.isConnected()) {
            Logger.d("WsChannelService", "state = " + mConnectionState + " url = " + mConnectionUrl);
            try {
                // Replays only after at least one real status has been received.
                if (mConnectionState != -1) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", mConnectionType);
                    jsonObject.put("state", mConnectionState);
                    jsonObject.put("url", mConnectionUrl);
                    onConnection(jsonObject);
                }
            } catch (Throwable e) {
            }
        } else {
            Iterator<Map.Entry<String, IWsApp>> iterator = mWsAppMap.entrySet().iterator();
            while (iterator.hasNext()) {
                IWsApp app = iterator.next().getValue();
                if (app != null) {
                    if (mWsPushManager != null) {
                        if (Logger.debug()) {
                            Logger.d("WsChannelService", "mWsPushManager.openConnection");
                        }
                        try {
                            // Same fallback as code 4: the two-argument openConnection is used
                            // when the common parameters are null or the first call throws.
                            Map<String, Object> configMap = WsChannelState.getCommonParams();

                            if (configMap == null) {
                                throw new IllegalArgumentException("configMap is empty !!!");
                            }
                            mWsPushManager.openConnection(configMap, app, mFrontierUrls);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            mWsPushManager.openConnection(app, mFrontierUrls);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops only when no app remains; otherwise it returns without touching the connection.
     */
    private void tryStopConnection() {
        // only stop the connection when no ws app is registered any more
        if (mWsAppMap != null && mWsAppMap.size() > 0) {
            return;
        }

        if (mWsPushManager != null) {
            if (Logger.debug()) {
                Logger.d("WsChannelService", "mWsPushManager.stopConnection");
            }
            mWsPushManager.stopConnection();
        }
    }

    /**
     * Called by the push manager with a raw frame. The queue is unbounded, so offer never blocks
     * or drops here; null frames are ignored.
     */
    @Override
    public void onMessage(final byte[] buffer) {

        if (buffer == null) {
            return;
        }

        try {
            mMessageQueue.offer(buffer);
            // restart the dispatcher thread if it is no longer running
            if (!sDispatcherReady.get()) {
                mDispatcherThread = createDispatcher();
                mDispatcherThread.launch();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call returns a new, unstarted thread object named "MessageDispatcher".
     */
    private NamedThread createDispatcher() {
        return new MessageDispatcherThread(this, "MessageDispatcher");
    }

    /**
     * Decodes a protobuf WsChannelPacket, copies its log id, service, method, headers, encoding,
     * type and payload into a WsChannelMsg, and routes that message to matching components. Parse
     * or routing failures are logged and the frame is dropped.
     */
    void handlePushMessage(byte[] data) {
        if (data == null) {
            return;
        }

        try {
            if (Logger.debug()) {
                Logger.d("WsChannelService", "handleMessage, data = " + WsChannelState.getDepend().bytesToString(data) + " data.length = " + data.length);
            }

            WsChannelMsg wsChannelMsg = null;
            WsChannelPacket packet = WsChannelPacket.parseFrom(data);
            // The sequence id is only logged; it is not copied into the message.
            long seqId = packet.seqId;
            long logId = packet.logId;
            int service = packet.service;
            int method = packet.method;
            WsChannelPacket.PacketHeader[] packetHeaders = packet.headers;
            String payloadEncoding = packet.payloadEncoding;
            String payloadType = packet.payloadType;
            byte[] payload = null;

            // A missing payload leaves the message payload null.
            if (packet.payload != null) {
                payload = packet.payload;
            }

            wsChannelMsg = new WsChannelMsg();
            // The reply-to target is this service, so a component can answer with a code 5 message
            // that carries this component name.
            wsChannelMsg.setReplayToComponentName(new ComponentName(this,
                    WsChannelService.class));
            wsChannelMsg.setLogId(logId);
            wsChannelMsg.setService(service);
            wsChannelMsg.setMethod(method);
            // An empty header array still yields an empty header list on the message.
            if (packetHeaders != null && packetHeaders.length >= 0) {
                List<WsChannelMsg.MsgHeader> headers = new ArrayList<>();
                WsChannelMsg.MsgHeader header;
                for (WsChannelPacket.PacketHeader packetHeader : packetHeaders) {
                    header = new WsChannelMsg.MsgHeader();
                    header.setKey(packetHeader.key);
                    header.setValue(packetHeader.value);
                    headers.add(header);
                }
                wsChannelMsg.setMsgHeaders(headers);
            }
            wsChannelMsg.setPayloadEncoding(payloadEncoding);
            wsChannelMsg.setPayloadType(payloadType);
            wsChannelMsg.setPayload(payload);
            if (Logger.debug()) {
                Logger.d("WsChannelService", "handleMessage, version = "
                        + " seqId = " + seqId
                        + " logId = " + logId
                        + " wsChannelMsg = " + wsChannelMsg.toString());
            }
            // Every component of every app whose accepted APIs contain the packet's service and
            // method gets one intent per matching API entry. Example: service 5 and method 1
            // against accepted APIs (5,1) and (5,2) start that component once; a component listed
            // under two apps starts twice.
            IWsApp app;
            if (mWsAppMap != null && mWsAppMap.size() > 0) {
                Iterator iterator = mWsAppMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, IWsApp> entry = (Map.Entry<String, IWsApp>) iterator.next();
                    app = entry.getValue();
                    if (app != null) {
                        List<WsComponent> componentList = app.getComponentList();
                        if (componentList != null && componentList.size() > 0) {
                            for (WsComponent wsComponent : componentList) {
                                if (wsComponent.getAcceptApis() != null
                                        && wsComponent.getAcceptApis().size() > 0) {
                                    ComponentName componentName = wsComponent.getComponentName();
                                    for (WsApi wsApi : wsComponent.getAcceptApis()) {
                                        if (service == wsApi.getService() && method
                                                == wsApi.getMethod()) {
                                            try {
                                                Intent intent = new Intent();
                                                intent.setAction("com.bytedance.article.wschannel.receive.payload");
                                                intent.setComponent(componentName);
                                                intent.putExtra("payload", wsChannelMsg);
                                                // A failure to start one component is caught here,
                                                // so the remaining components are still tried.
                                                startService(intent);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (Logger.debug()) {
                    Logger.d("WsChannelService", "handleMessage, mWsAppMap is empty!");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores type, state and URL (default -1, -1 and "" when missing), then sends the whole status
     * JSON to every component of every registered app, whatever APIs it accepts. tryOpenConnection
     * also calls this to replay the stored status.
     */
    @Override
    public void onConnection(JSONObject status) {
        if (status == null) {
            return;
        }
        try {
            mConnectionType = status.optInt("type", -1);
            mConnectionState = status.optInt("state", -1);
            mConnectionUrl = status.optString("url", "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mWsAppMap != null && mWsAppMap.size() > 0) {
            Iterator iterator = mWsAppMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, IWsApp> entry = (Map.Entry<String, IWsApp>) iterator.next();
                IWsApp ssWsApp = entry.getValue();
                if (ssWsApp != null) {
                    List<WsComponent> componentList = ssWsApp.getComponentList();
                    if (componentList != null && componentList.size() > 0) {
                        for (WsComponent component : componentList) {
                            ComponentName componentName = component.getComponentName();
                            try {
                                Intent intent = new Intent();
                                intent.setAction("com.bytedance.article.wschannel.receive.connection");
                                intent.setComponent(componentName);
                                intent.putExtra("connection", status.toString());
                                startService(intent);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: device id "d1", app id 13 and install id "i9" give "d1_13_i9". Two registrations
     * with the same three ids replace each other, and a null app gives "".
     */
    private String getAppKey(IWsApp ssWsApp) {
        return ssWsApp == null ? "" :
                ssWsApp.getDeviceId() + "_" + ssWsApp.getAppId() + "_" + ssWsApp.getInstallId();
    }

    /**
     * The class lock is reentrant, so callers that already hold it in handleMessage can call this
     * without blocking.
     */
    private void saveWsApps() {
        // An empty map writes an empty list, so removing the last app also clears the previously
        // saved "ws_apps" string.
        if (mWsAppMap == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        synchronized (WsChannelService.class) {
            Iterator iterator = mWsAppMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, IWsApp> entry = (Map.Entry<String, IWsApp>) iterator.next();
                try {
                    // An app whose toJson throws is left out of the saved array, while the others
                    // are still saved.
                    jsonArray.put(entry.getValue().toJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // Stored as one string under "ws_apps"; loadWsApps reads the same key and format.
            WsChannelState.getDepend().getSharedPref(this).putString("ws_apps", jsonArray.toString());

            if (Logger.debug()) {
                Logger.d("WsChannelService", "saveWsApps = " + jsonArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds apps from the saved JSON with SsWsApp.Builder and keys them with getAppKey, so
     * entries with equal ids collapse and the later entry wins. Malformed JSON is logged, and the
     * map keeps whatever it already held.
     */
    private void loadWsApps() {
        // The field is initialised when declared, so this fallback applies only if it has been
        // nulled.
        if (mWsAppMap == null) {
            mWsAppMap = new LinkedHashMap<>();
        }

        try {
            String apps = WsChannelState.getDepend().getSharedPref(this).getString("ws_apps", "");

            if (!TextUtils.isEmpty(apps)) {
                JSONArray jsonArray = new JSONArray(apps);
                final int appNum = jsonArray.length();
                JSONObject appJSON;
                IWsApp ssWsApp;
                if (jsonArray != null && appNum > 0) {
                    for (int i = 0; i < appNum; i++) {
                        appJSON = jsonArray.optJSONObject(i);

                        ssWsApp = new SsWsApp.Builder().fromJson(appJSON);
                        mWsAppMap.put(getAppKey(ssWsApp), ssWsApp);
                    }

                    if (Logger.debug()) {
                        Logger.d("WsChannelService", "loadWsApps = " + apps);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps a WsChannelMsg onto a WsChannelPacket and serialises it with MessageNano. Each call
     * takes the next sequence id.
     */
    private byte[] encodePacket(WsChannelMsg msg) {

        if (msg == null) {
            return null;
        }

        WsChannelPacket packet = new WsChannelPacket();
        packet.logId = msg.getLogId();
        packet.seqId = mSeqId.incrementAndGet();
        packet.service = msg.getService();
        packet.method = msg.getMethod();

        List<WsChannelMsg.MsgHeader> headers = msg.getMsgHeaders();
        // With no headers, the packet's header field keeps its default value.
        if (headers != null && !headers.isEmpty()) {
            List<PacketHeader> packetHeaders = new ArrayList<>();
            PacketHeader packetHeader;
            for (WsChannelMsg.MsgHeader msgHeader : headers) {
                packetHeader = new PacketHeader();
                packetHeader.key = msgHeader.getKey();
                packetHeader.value = msgHeader.getValue();
                packetHeaders.add(packetHeader);
            }
            packet.headers = packetHeaders.toArray(new PacketHeader[0]);
        }

        packet.payloadEncoding = msg.getPayloadEncoding();
        packet.payloadType = msg.getPayloadType();

        packet.payload = msg.getPayload();
        return MessageNano.toByteArray(packet);
    }

    /**
     * Reads the "frontier_urls" JSON array and replaces the list's contents. An empty stored value
     * leaves the list unchanged, and a string equal to the cached one is skipped. Non-string
     * elements become their string form, and failures are ignored silently.
     */
    final void loadFrontierUrls() {
        try {
            String frontierUrls = WsChannelState.getDepend().getSharedPref(this).getString("frontier_urls", "");
            if (!TextUtils.isEmpty(frontierUrls)) {
                if (frontierUrls.equals(mFrontierUrlsCache)) {
                    return;
                }
                mFrontierUrlsCache = frontierUrls;
                JSONArray jsonArray = new JSONArray(frontierUrls);
                // Cleared before refilling, so readers of the copy-on-write list can briefly see
                // it empty or partly filled.
                mFrontierUrls.clear();
                String url;
                for (int i = 0; i < jsonArray.length(); i++) {
                    url = jsonArray.optString(i);
                    mFrontierUrls.add(url);
                }
            }
        } catch (Exception e) {
        }
    }

    private void loadFrontierEnabled() {
        try {
            // A missing key reads as -1, which keeps openConnection disabled.
            int pushSdkEnabled = WsChannelState.getDepend().getSharedPref(this).getInt("frontier_enabled", -1);
            if (Logger.debug()) {
                Logger.d("WsChannelService", "pushSdkEnabled = " + pushSdkEnabled);
            }
            if (pushSdkEnabled != mFrontierEnabled) {
                mFrontierEnabled = pushSdkEnabled;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Re-reads the flag; 0 or below stops the connection. Example: a value of 1 while the manager
     * reports no connection calls openConnection, and a value of 1 while already connected does
     * nothing.
     */
    final void onFrontierEnabledChanged() {
        try {
            loadFrontierEnabled();
            if (mFrontierEnabled <= 0) {
                if (mWsPushManager != null) {
                    mWsPushManager.stopConnection();
                }
            } else {
                if (mWsPushManager != null && !mWsPushManager.isConnected()) {
                    openConnection();
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Watches the URIs that the depend layer builds for the two preference keys, with descendant
     * notifications on. A failure is ignored, and then the service runs without live updates.
     */
    private void registerObservers() {
        try {
            getContentResolver().registerContentObserver(WsChannelState.getDepend().buildUri(this, "frontier_urls", String.class), true, mFrontierUrlsObserver);
            getContentResolver().registerContentObserver(WsChannelState.getDepend().buildUri(this, "frontier_enabled", int.class), true, mFrontierEnabledObserver);
        } catch (Throwable e) {

        }

    }

    /**
     * Called from onDestroy; failures, such as an observer that was never registered, are ignored.
     */
    private void unregisterObservers() {
        try {
            getContentResolver().unregisterContentObserver(mFrontierUrlsObserver);
            getContentResolver().unregisterContentObserver(mFrontierEnabledObserver);
        } catch (Throwable e) {

        }
    }
}
