package com.bytedance.common.wschannel.server;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Message;

import com.bytedance.common.newmedia.wschannel.model.WsChannelMsg;
import com.bytedance.common.wschannel.model.SsWsApp;
import com.bytedance.common.wschannel.model.WsChannelModel.WsChannelPacket;
import com.google.protobuf.nano.MessageNano;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WsChannelServiceTest {

    private static WsChannelPacket packet(int service, int method, String text) {
        WsChannelPacket packet = new WsChannelPacket();
        packet.service = service;
        packet.method = method;
        packet.payloadType = "text/plain";
        packet.payload = text.getBytes(StandardCharsets.UTF_8);
        return packet;
    }

    @Test
    public void pushedPacketGoesToTheComponentThatAcceptsItsApi() throws Exception {
        WsChannelService service = Robolectric.buildService(WsChannelService.class).create().get();
        ComponentName receiver = new ComponentName("com.ss.android.article.videp", "com.example.Receiver");
        JSONObject app = new JSONObject("{\"app_id\":13,\"device_id\":\"1\",\"install_id\":\"2\",\"components\":"
                + "[{\"component\":\"" + receiver.flattenToString() + "\",\"apis\":[{\"service\":5,\"method\":1}]}]}");
        Message register = Message.obtain(null, 0);
        register.getData().putParcelable("ws_app", new SsWsApp.Builder().fromJson(app));
        service.handleMessage(register);

        // the dispatcher thread takes the packets in order: the first is for no component
        service.onMessage(MessageNano.toByteArray(packet(5, 2, "not for it")));
        service.onMessage(MessageNano.toByteArray(packet(5, 1, "hello")));

        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = Shadows.shadowOf(service).getNextStartedService();
        }
        assertNotNull(started);
        assertEquals("com.bytedance.article.wschannel.receive.payload", started.getAction());
        assertEquals(receiver, started.getComponent());
        started.setExtrasClassLoader(WsChannelMsg.class.getClassLoader());
        WsChannelMsg msg = started.getParcelableExtra("payload");
        assertEquals(5, msg.getService());
        assertEquals("hello", new String(msg.getPayload(), StandardCharsets.UTF_8));
        assertNull(Shadows.shadowOf(service).getNextStartedService());
    }
}
