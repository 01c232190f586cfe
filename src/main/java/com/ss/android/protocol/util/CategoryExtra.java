package com.ss.android.protocol.util;

/**
 * The answer status of {@link com.ss.android.proto.common.CategoryExtra} under the name that the
 * messages of this package's users name.
 */
public class CategoryExtra extends com.ss.android.proto.common.CategoryExtra {
}
