/*
 * Public integer constants for plugin install state and for the progress bounds.
 */
package com.ss.android.saveu;

public class PluginStatus {
    public static int PROGRESS_MAX = 100;
    public static int STATE_INSTALLED = 1;
    public static int PROGRESS_NEAR_MAX = 99;
    public static int STATE_NONE = 0;
    public static int STATE_UPDATING = 2;
    public static int STATE_UNKNOWN = -1;
}
