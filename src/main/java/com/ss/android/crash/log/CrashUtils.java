package com.ss.android.crash.log;

import java.io.Closeable;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Small helpers of the crash log.
 */
public class CrashUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing to do about a failed close
        }
    }

    static String stackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        t.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }
}
