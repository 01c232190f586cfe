/*
 * Mutable box around one ConnectionState, so code can share and replace the current state.
 */
package com.bytedance.common.newmedia.wschannel.connection;

import com.bytedance.common.newmedia.wschannel.ConnectionState;

public class ConnectionStateHolder {
    public ConnectionState state;

    public ConnectionStateHolder(ConnectionState state) {
        this.state = state;
    }
}
