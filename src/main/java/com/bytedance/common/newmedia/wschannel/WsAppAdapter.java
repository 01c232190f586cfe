/*
 * Local name for the plugin-side IWsAppAdapter contract, with no methods of its own.
 */
package com.bytedance.common.newmedia.wschannel;

import com.bytedance.common.plugin.interfaces.wschannel.IWsAppAdapter;

public interface WsAppAdapter extends IWsAppAdapter {
    
}
