package com.bytedance.common.plugin.interfaces.wschannel;

import android.content.Context;

/**
 * What the websocket channel plugin needs from the host.
 */
public interface IWsChannelDepend {
    void setAdapter(IWsChannelDepend adapter);

    boolean loggerDebug();

    void loggerD(String tag, String msg);

    void loadLibrary(Context context, String lib);

    int getNetworkType(Context context);
}
