/*
 * Crash logger callback that adds no behavior of its own.
 */
package com.ss.android.newmedia;

import com.ss.android.crash.log.CrashLogger;

final class EmptyCrashCallback implements CrashLogger.Callback {

    EmptyCrashCallback() {
    }
}
