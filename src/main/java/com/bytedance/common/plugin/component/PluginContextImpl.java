/*
 * Wraps a Context so that code using it sees either plugin or host assets and resources, and so
 * that outgoing activity, service and broadcast intents are first offered to
 * ComponentHelper.tryConvertPlugin2Proxy for rewriting. mIsOrigin, fixed at construction, chooses
 * which pair PluginManager supplies, and any Throwable from that lookup falls back to the wrapped
 * context's own assets or resources. Single-intent calls send the first converted intent when the
 * helper returns a non-empty array and the original intent otherwise, while startActivities hands
 * the helper's array result straight to the platform.
 */
package com.bytedance.common.plugin.component;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;

import com.bytedance.common.plugin.framework.PluginManager;

public class PluginContextImpl extends ContextWrapper {
    /**
     * true selects the plugin assets and resources from PluginManager, false the host ones; only
     * the constructor assigns it.
     */
    private boolean mIsOrigin = false;

    public PluginContextImpl(Context base, boolean isOrigin) {
        super(base);
        mIsOrigin = isOrigin;
    }

    @Override
    public AssetManager getAssets() {
        AssetManager val = null;
        try {
            val = mIsOrigin ? PluginManager.getInstance().getPluginAssets() : PluginManager.getInstance().getHostAssets();
        } catch (Throwable t) {
            val = super.getAssets();
        }
        return val;
    }

    @Override
    public Resources getResources() {
        Resources val = null;
        try {
            val = mIsOrigin ? PluginManager.getInstance().getPluginResources() : PluginManager.getInstance().getHostResources();
        } catch (Throwable t) {
            val = super.getResources();
        }
        return val;
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        Intent[] target = ComponentHelper.tryConvertPlugin2Proxy(this, ComponentHelper.COMPONENT_TYPE.SERVICE, service);
        return super.bindService(target != null && target.length > 0 ? target[0] : service, conn, flags);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        Intent[] target = ComponentHelper.tryConvertPlugin2Proxy(this, ComponentHelper.COMPONENT_TYPE.RECEIVER, intent);
        super.sendBroadcast(target != null && target.length > 0 ? target[0] : intent, receiverPermission);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        Intent[] target = ComponentHelper.tryConvertPlugin2Proxy(this, ComponentHelper.COMPONENT_TYPE.RECEIVER, intent);
        super.sendBroadcast(target != null && target.length > 0 ? target[0] : intent);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        Intent[] target = ComponentHelper.tryConvertPlugin2Proxy(this, ComponentHelper.COMPONENT_TYPE.RECEIVER, intent);
        super.sendOrderedBroadcast(target != null && target.length > 0 ? target[0] : intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        Intent[] target = ComponentHelper.tryConvertPlugin2Proxy(this, ComponentHelper.COMPONENT_TYPE.RECEIVER, intent);
        super.sendOrderedBroadcast(target != null && target.length > 0 ? target[0] : intent, receiverPermission);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        Intent[] target = ComponentHelper.tryConvertPlugin2Proxy(this, ComponentHelper.COMPONENT_TYPE.RECEIVER, intent);
        super.sendOrderedBroadcastAsUser(target != null && target.length > 0 ? target[0] : intent, user, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void sendStickyBroadcast(Intent intent) {
        Intent[] target = ComponentHelper.tryConvertPlugin2Proxy(this, ComponentHelper.COMPONENT_TYPE.RECEIVER, intent);
        super.sendStickyBroadcast(target != null && target.length > 0 ? target[0] : intent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
        Intent[] target = ComponentHelper.tryConvertPlugin2Proxy(this, ComponentHelper.COMPONENT_TYPE.RECEIVER, intent);
        super.sendStickyBroadcastAsUser(target != null && target.length > 0 ? target[0] : intent, user);
    }

    @Override
    public void sendStickyOrderedBroadcast(Intent intent, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        Intent[] target = ComponentHelper.tryConvertPlugin2Proxy(this, ComponentHelper.COMPONENT_TYPE.RECEIVER, intent);
        super.sendStickyOrderedBroadcast(target != null && target.length > 0 ? target[0] : intent, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void sendStickyOrderedBroadcastAsUser(Intent intent, UserHandle user, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        Intent[] target = ComponentHelper.tryConvertPlugin2Proxy(this, ComponentHelper.COMPONENT_TYPE.RECEIVER, intent);
        super.sendStickyOrderedBroadcastAsUser(target != null && target.length > 0 ? target[0] : intent, user, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(ComponentHelper.tryConvertPlugin2Proxy(this, ComponentHelper.COMPONENT_TYPE.ACTIVITY, intents), options);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startActivities(Intent[] intents) {
        super.startActivities(ComponentHelper.tryConvertPlugin2Proxy(this, ComponentHelper.COMPONENT_TYPE.ACTIVITY, intents));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivity(Intent intent, Bundle options) {
        Intent[] target = ComponentHelper.tryConvertPlugin2Proxy(this, ComponentHelper.COMPONENT_TYPE.ACTIVITY, intent);
        super.startActivity(target != null && target.length > 0 ? target[0] : intent, options);
    }

    @Override
    public void startActivity(Intent intent) {
        Intent[] target = ComponentHelper.tryConvertPlugin2Proxy(this, ComponentHelper.COMPONENT_TYPE.ACTIVITY, intent);
        super.startActivity(target != null && target.length > 0 ? target[0] : intent);
    }

    @Override
    public ComponentName startService(Intent service) {
        Intent[] target = ComponentHelper.tryConvertPlugin2Proxy(this, ComponentHelper.COMPONENT_TYPE.SERVICE, service);
        return super.startService(target != null && target.length > 0 ? target[0] : service);
    }

    @Override
    public boolean stopService(Intent service) {
        Intent[] target = ComponentHelper.tryConvertPlugin2Proxy(this, ComponentHelper.COMPONENT_TYPE.SERVICE, service);
        return super.stopService(target != null && target.length > 0 ? target[0] : service);
    }
}
