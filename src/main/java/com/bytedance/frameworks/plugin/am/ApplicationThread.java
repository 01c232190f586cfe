/*
 * Concrete binder object for IApplicationThread, using only the stub's descriptor handling.
 */
package com.bytedance.frameworks.plugin.am;

public class ApplicationThread extends IApplicationThread.Stub {
}
