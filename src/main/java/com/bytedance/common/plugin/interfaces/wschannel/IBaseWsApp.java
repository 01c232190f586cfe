package com.bytedance.common.plugin.interfaces.wschannel;

import android.os.Parcelable;

/**
 * An app that opens a connection on the websocket channel, as the plugin sees it.
 */
public interface IBaseWsApp extends Parcelable {
}
