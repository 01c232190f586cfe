/*
 * Tracks the device's connection type. The constructor registers a receiver for connectivity
 * broadcasts, passing it this monitor, and reads the current type. The queries answer from that
 * cached value. updateNetworkType re-reads the type into the cache, and unregister detaches the
 * receiver once.
 */
package com.ss.android.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.bytedance.common.utility.NetworkUtils;

public class NetworkMonitor {
    final Context context;
    boolean registered = false;
    BroadcastReceiver receiver;
    /**
     * This stays MOBILE until the constructor reads the real type.
     */
    NetworkUtils.NetworkType networkType = NetworkUtils.NetworkType.MOBILE;

    public NetworkMonitor(Context context)
    {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.receiver = new NetworkChangeReceiver(this);
        // This is set before registering, so unregister still attempts detaching even if
        // registerReceiver threw.
        this.registered = true;
        try
        {
            this.context.registerReceiver(this.receiver, filter);
        }
        catch (Throwable ignored)
        {
        }
        this.networkType = NetworkUtils.getNetworkType(this.context);
    }

    public void updateNetworkType()
    {
        this.networkType = NetworkUtils.getNetworkType(this.context);
    }

    public void unregister()
    {
        if (this.registered)
        {
            // The flag is cleared first, so any later call does nothing.
            this.registered = false;
            try
            {
                this.context.unregisterReceiver(this.receiver);
            }
            catch (Throwable ignored)
            {
            }
            this.receiver = null;
        }
    }

    public NetworkUtils.NetworkType getNetworkType()
    {
        return this.networkType;
    }

    public boolean isWifi()
    {
        return NetworkUtils.NetworkType.WIFI == this.networkType;
    }

    /**
     * This is true for every type except NONE.
     */
    public boolean isConnected()
    {
        return NetworkUtils.NetworkType.NONE != this.networkType;
    }
}
