/*
 * Base for the protocol messages: each instance gets its own map packer and options, which the
 * subclasses use to encode and parse.
 */
package com.ss.android.message.push.connection.channel.protocol;

import com.ss.android.message.PushErrors;

public abstract class BaseMessage {
    protected org.msgpack.MapPacker packer;

    protected PushErrors.Config options;

    protected BaseMessage() {
        this.packer = new org.msgpack.MapPacker();
        this.options = new PushErrors.Config();
    }

    public abstract void parse(byte[] data);
}
