package com.ss.android.plugin.status;

/**
 * The state of one plugin as a screen shows it: whether it is on the device and whether it is
 * switched on.
 */
public interface PluginState {
    boolean isAvailable();

    boolean isEnabled();
}
