package com.bytedance.common.plugin.wschannel;

import android.content.Context;

import com.bytedance.common.plugin.baseface.BasePlugin;
import com.bytedance.common.plugin.interfaces.wschannel.IBaseWsApp;
import com.bytedance.common.plugin.interfaces.wschannel.IMessageHandler;
import com.bytedance.common.plugin.interfaces.wschannel.IWsChannelDepend;
import com.bytedance.common.plugin.mop.MopImpl;
import com.bytedance.common.wschannel.app.IWsApp;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.json.JSONObject;

/**
 * Stand-in for the websocket channel plug-in (com.bytedance.common.plugin.wschannel, which the app
 * downloads: the channel SDK with its native connection library), as WsChannelProxy calls it. It
 * opens a websocket (OkHttp's) to the first of the frontier urls, with the app's ids and the
 * channel's common parameters in the query; each binary message read goes to the message handler,
 * and each change of the connection too, as {"type": 0, "state": the ConnectionState ordinal
 * (1 connecting, 2 connected, 3 failed, 4 closed), "url": ...}.
 */
public class WsChannelPlugin extends BasePlugin {

    private final OkHttpClient client = new OkHttpClient();
    private IMessageHandler handler;
    private WebSocket socket;
    private volatile boolean connected;

    @MopImpl
    public void setAdapter(IWsChannelDepend depend) {
    }

    @MopImpl
    public void init(Context context, IMessageHandler msgHandler) {
        handler = msgHandler;
    }

    @MopImpl
    public void onAppStateChanged(int state) {
    }

    @MopImpl
    public void onNetworkStateChanged(int type) {
    }

    @MopImpl
    public Boolean isConnected() {
        return connected;
    }

    @MopImpl
    public void openConnection(IBaseWsApp app, List<String> urls) {
        openConnection(null, app, urls);
    }

    @MopImpl
    public synchronized void openConnection(Map<String, Object> commonParams, IBaseWsApp app, List<String> urls) {
        if (socket != null || urls == null || urls.isEmpty()) {
            return;
        }
        HttpUrl parsed = HttpUrl.parse(urls.get(0).replaceFirst("^ws", "http"));
        if (parsed == null) {
            return;
        }
        HttpUrl.Builder url = parsed.newBuilder();
        if (commonParams != null) {
            for (Map.Entry<String, Object> param : commonParams.entrySet()) {
                url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        if (app instanceof IWsApp) {
            url.addQueryParameter("aid", String.valueOf(((IWsApp) app).getAppId()));
            url.addQueryParameter("device_id", ((IWsApp) app).getDeviceId());
            url.addQueryParameter("iid", ((IWsApp) app).getInstallId());
        }
        final String address = urls.get(0);
        report(1, address);
        socket = client.newWebSocket(new Request.Builder().url(url.build()).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connected = true;
                report(2, address);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                if (handler != null) {
                    handler.onMessage(bytes.toByteArray());
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed(webSocket, 4, address);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed(webSocket, 3, address);
            }
        });
    }

    @MopImpl
    public synchronized void stopConnection() {
        if (socket != null) {
            socket.close(1000, null);
        }
    }

    @MopImpl
    public void onParameterChange(IBaseWsApp app, List<String> urls) {
        onParameterChange(null, app, urls);
    }

    /** The connection is opened again with the new parameters. */
    @MopImpl
    public void onParameterChange(Map<String, Object> params, IBaseWsApp app, List<String> urls) {
        synchronized (this) {
            if (socket != null) {
                socket.cancel();
                socket = null;
                connected = false;
            }
        }
        openConnection(params, app, urls);
    }

    @MopImpl
    public Boolean sendMessage(byte[] msg) {
        WebSocket current = socket;
        return msg != null && current != null && connected && current.send(ByteString.of(msg));
    }

    private synchronized void closed(WebSocket webSocket, int state, String address) {
        if (socket == webSocket) {
            socket = null;
            connected = false;
        }
        report(state, address);
    }

    private void report(int state, String address) {
        if (handler == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", 0);
            json.put("state", state);
            json.put("url", address);
            handler.onConnection(json);
        } catch (Exception ignored) {
        }
    }
}
