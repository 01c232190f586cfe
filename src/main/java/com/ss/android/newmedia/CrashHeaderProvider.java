/*
 * Gives the crash logger one fixed map as its header, returning the same object on every call, so
 * later edits to it show up.
 */
package com.ss.android.newmedia;

import com.ss.android.crash.log.CrashLogger;

import java.util.Map;

final class CrashHeaderProvider implements CrashLogger.HeaderProvider {

    final Map params;

    CrashHeaderProvider(Map params) {
        this.params = params;
    }

    @Override
    public Map<String, Object> getHeader() {
        return params;
    }
}
