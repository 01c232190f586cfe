/*
 * Thread that PluginHookListener starts after the push-channel plugin downloads; it passes the
 * listener's host context to WsAppManager.onPluginDownload and swallows any Throwable that call
 * throws.
 */
package com.ss.android.newmedia.plugin;

import com.bytedance.common.newmedia.wschannel.WsAppManager;
import com.ss.android.common.DetailEventUtils;

class WsChannelDownloadThread extends DetailEventUtils {

    final PluginHookListener hook;

    WsChannelDownloadThread( PluginHookListener hook, String name ) {
        super(name);
        this.hook = hook;
    }

    @Override
    public void run() {
        try {
            WsAppManager.getInstance().onPluginDownload(hook.host.getContext());
        } catch ( Throwable ignoring ) {
        }
    }
}
