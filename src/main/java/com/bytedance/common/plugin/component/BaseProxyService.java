/*
 * Hosts a Service implementation loaded from the plugin class loader inside this system-registered
 * service. On onCreate, the plugin class mapped to this proxy is instantiated and wired to the
 * proxy by ComponentHelper.attach. After that, each lifecycle callback the system delivers here is
 * forwarded to that instance. Context calls for assets, resources, broadcasts and activity or
 * service starts go to a PluginContextImpl once it exists, and to the normal Service
 * implementation before that or if building it failed. Because the plugin's base context is this
 * proxy, the plugin's own context calls come back through these overrides.
 */
package com.bytedance.common.plugin.component;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.UserHandle;

import com.bytedance.common.plugin.framework.PluginManager;
import com.bytedance.common.utility.reflect.ReflectionWrapper;

/**
 * The plugin that gets loaded depends on the runtime class name, so each registered subclass can
 * map to a different plugin class.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class BaseProxyService extends Service {

    /**
     * Null until tryLoadPlugin succeeds, and it stays null if loading failed; in that case every
     * forwarder falls back to the base Service behaviour or does nothing.
     */
    private Service         mPluginService;

    /**
     * Reflection handles over the proxy and the plugin, created only when the plugin loaded and
     * handed to the attach step.
     */
    private ReflectionWrapper mProxyRef;
    private ReflectionWrapper mPluginRef;

    /**
     * Null before onCreate and if its constructor threw; while null, every context override below
     * uses the base Service version.
     */
    private PluginContextImpl mPluginContextImpl;

    /**
     * Looks up the shared pluginClassMap by this object's runtime class name. A missing entry
     * returns null, which makes loadClass return null and the service stop itself. It is protected
     * so a subclass can supply the name another way.
     */
    protected String getPluginClass() {
        return com.bytedance.common.plugin.PluginManager.pluginClassMap.get(getClass().getName());
    }

    /**
     * Does nothing once a plugin instance exists. On success it copies the proxy's framework state
     * into the plugin. On any load failure (no mapping, class not found, not a Service,
     * constructor threw) it calls stopSelf, so a proxy with nothing to run is shut down.
     */
    private void tryLoadPlugin() {
        if (mPluginService == null) {
            mPluginService = ComponentHelper.loadPluginService(PluginManager.getInstance().getClassLoader(), getPluginClass());
            if (mPluginService != null) {
                mProxyRef = ReflectionWrapper.wrap(this);
                mPluginRef = ReflectionWrapper.wrap(mPluginService);
                ComponentHelper.attach(this, mPluginService, mProxyRef, mPluginRef);
            } else {
                stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Without a plugin no binder is returned, so a client binding to this service receives no
        // interface.
        return mPluginService != null ? mPluginService.onBind(intent) : null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPluginService != null) {
            mPluginService.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loading runs after super.onCreate because the attach step reads fields the system set on
        // the proxy before onCreate. The plugin's own onCreate runs last, so it sees a fully
        // attached object and, if construction succeeded, a ready PluginContextImpl.
        tryLoadPlugin();
        try {
            // Built from the proxy's base context. Any exception is discarded, leaving the field
            // null.
            mPluginContextImpl = new PluginContextImpl(getBaseContext(), false);
        } catch (Throwable e) {

        }
        if (mPluginService != null) {
            mPluginService.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPluginService != null) {
            mPluginService.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mPluginService != null) {
            mPluginService.onLowMemory();
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        if (mPluginService != null) {
            mPluginService.onRebind(intent);
        }
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        // With a plugin present this is normally not reached. onStartCommand below returns the
        // plugin's result without calling super, and the default Service.onStartCommand is what
        // calls onStart.
        super.onStart(intent, startId);
        if (mPluginService != null) {
            mPluginService.onStart(intent, startId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The plugin's return value decides the restart mode. Without a plugin, the base
        // implementation calls onStart above and returns its default sticky mode.
        return mPluginService != null ? mPluginService.onStartCommand(intent, flags, startId) : super.onStartCommand(intent, flags, startId);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (mPluginService != null) {
            mPluginService.onTaskRemoved(rootIntent);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (mPluginService != null) {
            mPluginService.onTrimMemory(level);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Without a plugin the base implementation returns false, so onRebind will not be
        // requested later.
        return mPluginService != null ? mPluginService.onUnbind(intent) : super.onUnbind(intent);
    }

    @Override
    public AssetManager getAssets() {
        // Until onCreate has built mPluginContextImpl, including while the plugin is being
        // attached, assets and resources come from the host's own context.
        return mPluginContextImpl != null ? mPluginContextImpl.getAssets() : super.getAssets();
    }

    @Override
    public Resources getResources() {
        return mPluginContextImpl != null ? mPluginContextImpl.getResources() : super.getResources();
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return mPluginContextImpl != null ? mPluginContextImpl.bindService(service, conn, flags) : super.bindService(service, conn, flags);
    }

    @Override
    public Resources.Theme getTheme() {
        // The theme is not redirected; it always comes from the base Service.
        return super.getTheme();
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        // This and every broadcast and start override below follow one rule: go through
        // mPluginContextImpl when it exists, otherwise through the base Service.
        if (mPluginContextImpl != null) {
            mPluginContextImpl.sendBroadcast(intent, receiverPermission);
        } else {
            super.sendBroadcast(intent, receiverPermission);
        }
    }

    @Override
    public void sendBroadcast(Intent intent) {
        if (mPluginContextImpl != null) {
            mPluginContextImpl.sendBroadcast(intent);
        } else {
            super.sendBroadcast(intent);
        }
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        if (mPluginContextImpl != null) {
            mPluginContextImpl.sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
        } else {
            super.sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
        }
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        if (mPluginContextImpl != null) {
            mPluginContextImpl.sendOrderedBroadcast(intent, receiverPermission);
        } else {
            super.sendOrderedBroadcast(intent, receiverPermission);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        if (mPluginContextImpl != null) {
            mPluginContextImpl.sendOrderedBroadcastAsUser(intent, user, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
        } else {
            super.sendOrderedBroadcastAsUser(intent, user, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void sendStickyBroadcast(Intent intent) {
        if (mPluginContextImpl != null) {
            mPluginContextImpl.sendStickyBroadcast(intent);
        } else {
            super.sendStickyBroadcast(intent);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
        if (mPluginContextImpl != null) {
            mPluginContextImpl.sendStickyBroadcastAsUser(intent, user);
        } else {
            super.sendStickyBroadcastAsUser(intent, user);
        }
    }

    @Override
    public void sendStickyOrderedBroadcast(Intent intent, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        if (mPluginContextImpl != null) {
            mPluginContextImpl.sendStickyOrderedBroadcast(intent, resultReceiver, scheduler, initialCode, initialData, initialExtras);
        } else {
            super.sendStickyOrderedBroadcast(intent, resultReceiver, scheduler, initialCode, initialData, initialExtras);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void sendStickyOrderedBroadcastAsUser(Intent intent, UserHandle user, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        if (mPluginContextImpl != null) {
            mPluginContextImpl.sendStickyOrderedBroadcastAsUser(intent, user, resultReceiver, scheduler, initialCode, initialData, initialExtras);
        } else {
            super.sendStickyOrderedBroadcastAsUser(intent, user, resultReceiver, scheduler, initialCode, initialData, initialExtras);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivities(Intent[] intents, Bundle options) {
        if (mPluginContextImpl != null) {
            mPluginContextImpl.startActivities(intents, options);
        } else {
            super.startActivities(intents, options);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startActivities(Intent[] intents) {
        if (mPluginContextImpl != null) {
            mPluginContextImpl.startActivities(intents);
        } else {
            super.startActivities(intents);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivity(Intent intent, Bundle options) {
        if (mPluginContextImpl != null) {
            mPluginContextImpl.startActivity(intent, options);
        } else {
            super.startActivity(intent, options);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (mPluginContextImpl != null) {
            mPluginContextImpl.startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        // Same fallback rule; the returned component name is whatever the chosen context reports.
        return mPluginContextImpl != null ? mPluginContextImpl.startService(service) : super.startService(service);
    }

    @Override
    public boolean stopService(Intent service) {
        return mPluginContextImpl != null ? mPluginContextImpl.stopService(service) : super.stopService(service);
    }

}
