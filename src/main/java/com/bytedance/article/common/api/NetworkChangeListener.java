/*
 * Callback contract for receiving the new network type whenever connectivity changes.
 */
package com.bytedance.article.common.api;

import com.bytedance.common.utility.NetworkUtils;

public interface NetworkChangeListener {

    void onNetworkChanged (NetworkUtils.NetworkType type);
}
