package com.bytedance.common.wschannel.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.common.newmedia.wschannel.ConnectionState;
import com.bytedance.common.newmedia.wschannel.WsChannelState;
import com.bytedance.common.newmedia.wschannel.connection.ConnectionStateHolder;
import com.bytedance.common.newmedia.wschannel.model.WsChannelMsg;
import com.bytedance.common.utility.Logger;

import org.json.JSONObject;

/**
 * The app's side of the channel: the channel service (WsChannelService) starts it with each
 * message for the app and each change of the connection, and it hands them to the app's channel
 * client (WsChannelState's depend): a message to the handler of its service, a connection state
 * ("state": a ConnectionState's ordinal) to the state's listeners.
 */
public class WsClientService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String action = intent != null ? intent.getAction() : null;
            if ("com.bytedance.article.wschannel.receive.payload".equals(action)) {
                intent.setExtrasClassLoader(WsChannelMsg.class.getClassLoader());
                WsChannelMsg msg = intent.getParcelableExtra("payload");
                if (msg != null) {
                    WsChannelState.getDepend().sendMessage(msg);
                }
            } else if ("com.bytedance.article.wschannel.receive.connection".equals(action)) {
                JSONObject json = new JSONObject(intent.getStringExtra("connection"));
                ConnectionState[] states = ConnectionState.values();
                int index = json.optInt("state", 0);
                ConnectionState state = index >= 0 && index < states.length ? states[index] : ConnectionState.CONNECTION_UNKNOWN;
                WsChannelState.setConnectionState(state);
                WsChannelState.getDepend().dispatchJson(new ConnectionStateHolder(state), json);
            }
        } catch (Throwable t) {
            Logger.w("WsClientService", "channel event dropped: " + t);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
