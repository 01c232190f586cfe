/*
 * Process-wide singleton that forwards ws-app lifecycle calls to an implementation class loaded by
 * name through reflection. These cover register, unregister, parameter change, activity resume and
 * pause, and plugin download. The lookup runs lazily on the first forwarded call, and only once.
 * If the class is absent, cannot be created, or does not implement WsAppAdapter, every call
 * becomes a no-op.
 */
package com.bytedance.common.newmedia.wschannel;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;

import java.util.Map;

public class WsAppManager implements WsAppAdapter {

    private static WsAppManager instance;
    private final static String TAG = "WsAppManager";
    /**
     * Records that a load attempt has happened, whether or not it worked, so loadAdapter never
     * retries.
     */
    private boolean loaded = false;
    private WsAppAdapter adapter = null;

    private WsAppManager() {
    }

    public static synchronized WsAppManager getInstance() {
        if (instance == null) {
            instance = new WsAppManager();
        }
        return instance;
    }

    private void loadAdapter() {
        if (!loaded) {
            loaded = true;
            if (!StringUtils.isEmpty("com.bytedance.common.wschannel.WsAppAdapterImpl")) {
                try {
                    Object object = Class.forName("com.bytedance.common.wschannel.WsAppAdapterImpl").newInstance();
                    // An object of another type is dropped without a log entry, leaving adapter
                    // null; only thrown errors are logged.
                    if (object instanceof WsAppAdapter) {
                        adapter = (WsAppAdapter) object;
                    }
                } catch (Throwable t) {
                    Logger.w(TAG, "load WsAppAdapter exception: " + t);
                }
            }
        }
    }

    @Override
    public void registerWsApp(Context context, Map<String, String> params) {
        // Every forwarding method loads first, so whichever is called first triggers the
        // reflection.
        loadAdapter();
        if (adapter != null) {
            adapter.registerWsApp(context, params);
        }
    }

    @Override
    public void unRegisterWsApp(Context context) {
        loadAdapter();
        if (adapter != null) {
            adapter.unRegisterWsApp(context);
        }
    }

    @Override
    public void onWsAppParametersChange(Context context, Map<String, String> params) {
        loadAdapter();
        if (adapter != null) {
            adapter.onWsAppParametersChange(context, params);
        }
    }

    @Override
    public void onActivityResume(Context context) {
        loadAdapter();
        if (adapter != null) {
            adapter.onActivityResume(context);
        }
    }

    @Override
    public void onActivityPause(Context context) {
        loadAdapter();
        if (adapter != null) {
            adapter.onActivityPause(context);
        }
    }

    @Override
    public void onPluginDownload(Context context) {
        loadAdapter();
        if (adapter != null) {
            adapter.onPluginDownload(context);
        }
    }
}
