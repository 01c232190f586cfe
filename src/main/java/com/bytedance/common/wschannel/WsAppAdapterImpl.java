package com.bytedance.common.wschannel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.bytedance.common.newmedia.wschannel.WsAppAdapter;
import com.bytedance.common.newmedia.wschannel.WsChannelState;
import com.bytedance.common.newmedia.wschannel.model.WsApi;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.wschannel.app.WsClientService;
import com.bytedance.common.wschannel.model.SsWsApp;
import com.bytedance.common.wschannel.server.WsChannelService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The channel's app adapter, which WsAppManager loads by this name: it registers the app with the
 * channel service (WsChannelService, bound through its messenger) as its ids and its client
 * service (WsClientService) with the messages that the app's handlers take, and tells the service
 * when the registered app comes to the foreground or leaves it, and when the channel plug-in has
 * been downloaded.
 */
public class WsAppAdapterImpl implements WsAppAdapter {

    private static final String TAG = "WsAppAdapter";

    private SsWsApp app;
    private Messenger service;
    private boolean binding;
    private final List<Message> pending = new ArrayList<>();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (WsAppAdapterImpl.this) {
                binding = false;
                if (binder == null) {
                    return;
                }
                service = new Messenger(binder);
                for (Message msg : pending) {
                    deliver(msg);
                }
                pending.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (WsAppAdapterImpl.this) {
                service = null;
            }
        }
    };

    @Override
    public void registerWsApp(Context context, Map<String, String> params) {
        app = buildApp(context, params);
        send(context, 0, app);
    }

    @Override
    public void unRegisterWsApp(Context context) {
        if (app != null) {
            send(context, 1, app);
            app = null;
        }
    }

    @Override
    public void onWsAppParametersChange(Context context, Map<String, String> params) {
        app = buildApp(context, params);
        send(context, 4, app);
    }

    @Override
    public void onActivityResume(Context context) {
        sendAppState(context, 1);
    }

    @Override
    public void onActivityPause(Context context) {
        sendAppState(context, 0);
    }

    /** The service takes the new plug-in as its connection's manager. */
    @Override
    public void onPluginDownload(Context context) {
        startService(context, new Intent("com.bytedance.article.wschannel.plugindownload"));
    }

    /**
     * The app state (1 in the foreground, 0 not) goes to the service only once the app is
     * registered, so a disabled channel starts nothing.
     */
    private void sendAppState(Context context, int state) {
        if (app != null) {
            startService(context, new Intent("com.bytedance.article.wschannel.appstate").putExtra("app_state", state));
        }
    }

    private void startService(Context context, Intent intent) {
        try {
            intent.setClass(context, WsChannelService.class);
            context.startService(intent);
        } catch (Throwable t) {
            Logger.w(TAG, "start channel service failed: " + t);
        }
    }

    /**
     * The app as the service keeps it: its ids, and its client service with every service and
     * method that the app's handlers take.
     */
    private static SsWsApp buildApp(Context context, Map<String, String> params) {
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", parseInt(params.get("app_id")));
            json.put("device_id", params.get("device_id"));
            json.put("install_id", params.get("install_id"));
            JSONArray apis = new JSONArray();
            for (WsApi api : WsChannelState.getDepend().getWsApis()) {
                apis.put(new JSONObject().put("service", api.getService()).put("method", api.getMethod()));
            }
            JSONObject component = new JSONObject();
            component.put("component", new ComponentName(context, WsClientService.class).flattenToString());
            component.put("apis", apis);
            json.put("components", new JSONArray().put(component));
        } catch (Exception e) {
            Logger.w(TAG, "build app failed: " + e);
        }
        return new SsWsApp.Builder().fromJson(json);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Hands the message to the service, binding it first (the message waits until it is bound).
     */
    private synchronized void send(Context context, int what, SsWsApp target) {
        Message msg = Message.obtain(null, what);
        msg.getData().putParcelable("ws_app", target);
        if (service != null) {
            deliver(msg);
            return;
        }
        pending.add(msg);
        if (!binding) {
            Context appContext = context.getApplicationContext();
            binding = appContext.bindService(new Intent(appContext, WsChannelService.class), connection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    private void deliver(Message msg) {
        try {
            service.send(msg);
        } catch (Exception e) {
            Logger.w(TAG, "send to channel service failed: " + e);
        }
    }
}
