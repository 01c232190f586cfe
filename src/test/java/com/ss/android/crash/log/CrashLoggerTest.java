package com.ss.android.crash.log;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashLoggerTest {

    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void uncaughtCrashIsWrittenWithHeaderAndHandedOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn[0] = e;
            }
        });
        final Map<String, Object> header = new HashMap<>();
        header.put("app_version", "1.0");
        header.put("device_id", "123");
        CrashLogger logger = CrashLogger.getInstance(context);
        logger.configure(new CrashLogger.HeaderProvider() {
            @Override
            public Map<String, Object> getHeader() {
                return header;
            }
        }, true, false, false);

        IllegalStateException crash = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, handedOn[0]);
        List<String> lines = Files.readAllLines(logger.getLogFile().toPath());
        JSONObject line = new JSONObject(lines.get(lines.size() - 1));
        assertEquals("1.0", line.getJSONObject("header").getString("app_version"));
        // without phoneIdEnable the device id stays out of the log
        assertFalse(line.getJSONObject("header").has("device_id"));
        assertTrue(line.getString("data").contains("IllegalStateException: boom"));
    }
}
