package com.bytedance.common.plugin.faces;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.bytedance.common.plugin.baseface.BasePlugin;
import com.bytedance.common.plugin.mop.MopImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WsChannelProxyTest {

    /** What the downloaded websocket plugin implements behind the host's proxy. */
    public static class ChannelPlugin extends BasePlugin {
        byte[] sent;

        @MopImpl
        public Boolean sendMessage(byte[] msg) {
            sent = msg;
            return true;
        }

        @MopImpl
        public Boolean isConnected() {
            return sent != null;
        }

        /** Not marked @MopImpl, so the proxy may not reach it. */
        public void stopConnection() {
            sent = null;
        }
    }

    @After
    public void tearDown() {
        WsChannelProxy.inst().setPlugin(null);
    }

    @Test
    public void proxyCallsReachThePluginsMarkedMethods() {
        ChannelPlugin plugin = new ChannelPlugin();
        WsChannelProxy proxy = WsChannelProxy.inst();
        proxy.setPlugin(plugin);

        assertFalse(proxy.isConnected());
        byte[] msg = {1, 2};
        assertTrue(proxy.sendMessage(msg));
        assertSame(msg, plugin.sent);
        proxy.stopConnection();
        assertTrue("an unmarked plugin method is not called", proxy.isConnected());
    }

    @Test
    public void targetPluginNameArgumentIsNotPassedOn() {
        ChannelPlugin plugin = new ChannelPlugin();
        WsChannelProxy.inst().setPlugin(plugin);
        Resources res = RuntimeEnvironment.getApplication().getResources();

        WsChannelProxy.inst().setPluginRes(res, "com.bytedance.common.plugin.wschannel");

        assertSame(res, plugin.getPluginRes());
        assertTrue(WsChannelProxy.inst().check("com.bytedance.common.plugin.wschannel"));
    }

    @Test
    public void withoutPluginCallsAnswerTheProxysDefaults() {
        assertFalse(WsChannelProxy.inst().isConnected());
        assertFalse(WsChannelProxy.inst().sendMessage(new byte[]{1}));
    }
}
