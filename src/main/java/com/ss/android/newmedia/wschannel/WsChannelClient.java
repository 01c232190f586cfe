/*
 * Supplies the host app's side of the WebSocket channel SDK through WsDepend. That covers config
 * values, the enabled flag read from multi-process preferences, network state, shared-preference
 * access and a per-type content URI builder. It routes incoming channel messages to
 * WsServiceHandler instances collected from ServiceManager, keyed by service id, and lists their
 * service and method pairs as WsApi entries for the SDK. Connection state events arrive through
 * dispatchJson, which posts them on the MessageBus, records for isConnected whether the channel is
 * up, and forwards them to WsChannelMonitor for reporting.
 */
package com.ss.android.newmedia.wschannel;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.bytedance.common.newmedia.wschannel.ConnectionState;
import com.bytedance.common.newmedia.wschannel.WsDepend;
import com.bytedance.common.newmedia.wschannel.connection.ConnectionStateHolder;
import com.bytedance.common.newmedia.wschannel.model.WsApi;
import com.bytedance.common.newmedia.wschannel.model.WsChannelMsg;
import com.bytedance.common.plugin.interfaces.wschannel.ISharedPref;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.module.container.ServiceManager;
import com.bytedance.article.common.api.NetworkUtils2;
import com.ss.android.common.AppInfo;
import com.ss.android.common.util.MultiProcessSharedProvider;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.newmedia.util.AdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WsChannelClient implements WsDepend {

    private static volatile WsChannelClient instance;

    /**
     * Static, and reassigned each time an instance is built; only the first getInstance call
     * builds one.
     */
    private static AppInfo appInfo;

    /**
     * Maps a service id to its handler. collectServices fills it at construction, and again on a
     * getWsApis call while it is still empty.
     */
    private Map<Integer, WsServiceHandler> services;

    /**
     * Reset on every state event and set to true only after a CONNECTED one; read through the
     * static isConnected.
     */
    private boolean connected;

    /**
     * Double-checked locking over the volatile instance; the argument matters only on the call
     * that builds the client.
     */
    public static WsChannelClient getInstance(AppInfo app) {
        if (instance == null) {
            synchronized (WsChannelClient.class) {
                if (instance == null) {
                    instance = new WsChannelClient(app);
                }
            }
        }
        return instance;
    }

    public static boolean isConnected() {
        // False before any client exists, so callers need no null check of their own.
        return instance != null && instance.connected;
    }

    private WsChannelClient(AppInfo app) {
        appInfo = app;
        services = new HashMap<>();
        collectServices();
    }

    /**
     * The app's modules register their handlers after the client is made at the app's start, so
     * an empty map is filled again when the handlers are first asked for.
     */
    private void collectServices() {
        WsServiceProvider serviceProvider = ServiceManager.get(WsServiceProvider.class);
        if (serviceProvider != null) {
            List<WsServiceHandler> serviceHandlers = serviceProvider.getServices();
            if (serviceHandlers != null && !serviceHandlers.isEmpty()) {
                for (WsServiceHandler serviceHandler : serviceHandlers) {
                    // Keyed by getService(); if two handlers give the same id, the later one in
                    // the list replaces the earlier.
                    services.put(serviceHandler.getService(), serviceHandler);
                }
            }
        }
    }

    @Override
    public String getAppKey() {
        return "03041437f596537c346d09209cf90c56";
    }

    @Override
    public int getPid() {
        return 30;
    }

    @Override
    public boolean isWsEnabled(Context context) {
        if (context != null) {
            // Reads the value FrontierManager.saveFrontierEnabled writes under the same key
            // through the multi-process store. A missing value reads as 0, which counts as
            // disabled.
            int frontierEnabled = MultiProcessSharedProvider.getMultiProcessShared(context.getApplicationContext()).getInt("frontier_enabled", 0);
            if (Logger.debug()) {
                Logger.d("WsChannelSdk", "frontierEnabled = " + frontierEnabled);
            }
            return frontierEnabled > 0;
        }
        // A null context counts as disabled.
        return false;
    }

    @Override
    public String bytesToString(byte[] bytes) {
        return AdUtils.bytesToString(bytes);
    }

    @Override
    public ISharedPref getSharedPref(Context context) {
        // The singleton keeps only the context from its first call, and only weakly.
        return WsSharedPref.getInstance(context);
    }

    @Override
    public Uri buildUri(Context context, String authority, Class clazz) {
        try {
            // Primitive and boxed forms map to the same type name. Any other class, such as double
            // or a custom type, or a failure while building the URI, gives null.
            if(clazz == int.class || clazz == Integer.class) {
                return MultiProcessSharedProvider.getContentUri(context, authority, "integer");
            } else if(clazz == long.class || clazz == Long.class) {
                return MultiProcessSharedProvider.getContentUri(context, authority, "long");
            } else if(clazz == float.class || clazz == Float.class) {
                return MultiProcessSharedProvider.getContentUri(context, authority, "float");
            } else if(clazz == boolean.class || clazz == Boolean.class) {
                return MultiProcessSharedProvider.getContentUri(context, authority, "boolean");
            } else if (clazz == String.class) {
                return MultiProcessSharedProvider.getContentUri(context, authority, "string");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    @Override
    public int getVersionCode(Context context) {
        // Gives 2 when NetworkUtils2.isEnabled is false, whatever the network. Otherwise it gives
        // 3 on wifi, 1 with no network and 4 for any other type, so a mobile network with the
        // check enabled gives 4.
        boolean enabled = NetworkUtils2.isEnabled();
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
        if (!enabled) {
            return 2;
        } else if (NetworkUtils.NetworkType.WIFI == networkType) {
            return 3;
        } else if (NetworkUtils.NetworkType.NONE == networkType) {
            return 1;
        } else {
            return 4;
        }
    }

    @Override
    public int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context).getValue();
    }

    public Pair<String, String> findPlugin(String payloadType) {
        return NetworkUtils2.parseContentType(payloadType);
    }

    @Override
    public void dispatchJson(ConnectionStateHolder holder, JSONObject extra) {
        // Posted even when holder is null, before the null check that guards reporting.
        MessageBus.post(holder);
        if (holder != null) {
            WsChannelMonitor.getInstance().reportConnectState(appInfo, holder, extra);
        }

        // Cleared first, so any state other than CONNECTED, or a null appInfo, leaves the client
        // reported as not connected.
        connected = false;
        if (appInfo != null && holder != null && holder.state == ConnectionState.CONNECTED) {
            if (Logger.debug()) {
                Logger.d("WsChannelSdk", "onReceiveConnectEvent = CONNECTED");
            }
            connected = true;
            // Gets the same extra that reportConnectState was just given, and adds its own fields
            // to that object.
            WsChannelMonitor.getInstance().reportUserConnected(appInfo, extra);
        }
    }

    @Override
    public void sendMessage(WsChannelMsg message) {
        if (message != null) {
            if (Logger.debug()) {
                Logger.d("WsChannelSdk", "onReceiveMsg = " + message);
            }
            if (services != null && !services.isEmpty()) {
                try {
                    int method = message.getMethod();
                    // The handler is chosen by the message's service id; the method id and the
                    // decoded text are passed on unchanged.
                    WsServiceHandler serviceHandler = services.get(message.getService());
                    byte[] payload = message.getPayload();
                    Pair<String, String> pair = findPlugin(message.getPayloadType());
                    final String charset;
                    if(pair != null) {
                        charset = pair.second;
                    } else {
                        charset = null;
                    }
                    // The charset comes from the second element of the parsed payload type, and
                    // falls back to UTF-8 when parsing gives null or an empty charset. An unknown
                    // charset name makes the String constructor throw, and the catch below drops
                    // the message.
                    String payloadCharset = StringUtils.isEmpty(charset) ? "UTF-8" : charset;
                    String payloadContent = new String(payload, payloadCharset);
                    if (Logger.debug()) {
                        Logger.d("WsClientService", "payloadContent = " + payloadContent);
                    }
                    serviceHandler.onMessage(message, method, payloadContent);
                } catch (Throwable throwable) {
                    // Any exception while routing or decoding is printed here, and the message
                    // goes no further.
                    throwable.printStackTrace();
                }
            }
        }
    }

    @Override
    public List<WsApi> getWsApis() {
        // Handlers registered after the client was built are picked up here, but only while the
        // map is still empty.
        if (services.isEmpty()) {
            collectServices();
        }
        List<WsApi> wsApis = new ArrayList<>();
        if (services != null && !services.isEmpty()) {
            // One WsApi per service and method pair: a handler for service 5 with methods [1, 2]
            // gives two entries, and a handler with no methods adds none.
            for (Map.Entry<Integer, WsServiceHandler> entry : services.entrySet()) {
                if (entry != null) {
                    List<Integer> methods = entry.getValue().getMethods();
                    if (methods != null && !methods.isEmpty()) {
                        int service = entry.getKey();
                        for (Integer method : methods) {
                            WsApi api = new WsApi();
                            api.setService(service);
                            api.setMethod(method);
                            wsApis.add(api);
                        }
                    }
                }
            }
        }
        return wsApis;
    }

    /**
     * collectServices looks this up through ServiceManager to get the handlers that messages are
     * routed to.
     */
    public interface WsServiceProvider {

        List<WsServiceHandler> getServices();

    }

}
