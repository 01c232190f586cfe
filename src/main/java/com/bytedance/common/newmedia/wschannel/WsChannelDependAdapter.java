/*
 * Supplies the channel plugin with host-side services through a single shared instance that
 * register() hands to WsChannelProxy. The services are logging, native library loading and network
 * type. Network type is delegated to the WsDepend stored in WsChannelState, so that dependency
 * must be set before the plugin asks for it, or getDepend throws.
 */
package com.bytedance.common.newmedia.wschannel;

import android.content.Context;

import com.bytedance.common.plugin.faces.WsChannelProxy;
import com.bytedance.common.plugin.interfaces.wschannel.IWsChannelDepend;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.tools.SafelyLibraryLoader;

public class WsChannelDependAdapter implements IWsChannelDepend {

    public static void register() {
        try {
            WsChannelProxy.inst().setAdapter(INSTANCE);
        } catch (Throwable t) {
            Logger.w(TAG, "load WsChannelDependManager exception: " + t);
            // The error is logged and then rethrown, so callers of register still see the failure.
            throw t;
        }
    }

    private static final String TAG = "WsChannelDependAdapter";
    public static WsChannelDependAdapter INSTANCE = new WsChannelDependAdapter();

    private WsChannelDependAdapter() {
    }

    @Override
    public void setAdapter(IWsChannelDepend adapter) {

    }

    @Override
    public boolean loggerDebug() {
        return Logger.debug();
    }

    @Override
    public void loggerD(String tag, String msg) {
        Logger.d(tag, msg);
    }

    @Override
    public void loadLibrary(Context context, String lib) {
        SafelyLibraryLoader.loadLibrary(context, lib);
    }

    @Override
    public int getNetworkType(Context context) {
        return WsChannelState.getDepend().getNetworkType(context);
    }
}
