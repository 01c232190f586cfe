package com.ss.android.protocol;

/**
 * {@link com.ss.android.proto.ProtoParser} under the name its callers here use.
 */
public class ProtoParser extends com.ss.android.proto.ProtoParser {
}
