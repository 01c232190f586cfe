/*
 * A process-wide singleton that starts or finishes the one-pixel activity and registers a receiver
 * for screen off, screen on and user-present broadcasts. Both start and register first check the
 * "allow_off_alive" setting, which defaults to true. When the setting is off, start finishes the
 * activity and register unregisters the receiver. isScreenOff is also used by the activity to
 * decide whether it should close.
 */
package com.ss.android.message.sswo;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;

import com.ss.android.pushmanager.PushSettingManager;

public class SswoManager {
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance.
     */
    private static volatile SswoManager instance;
    private Context context;
    private ScreenStateReceiver receiver;

    private SswoManager(Context context) {
        // Only the application context is kept. Contexts passed to later getInstance calls are
        // ignored.
        this.context = context.getApplicationContext();
        this.receiver = new ScreenStateReceiver();
    }

    public static SswoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SswoManager.class) {
                if (instance == null) {
                    instance = new SswoManager(context);
                }
            }
        }
        return instance;
    }

    public void finishActivity() {
        // Every Throwable is swallowed here without logging.
        try {
            SswoActivity.finishActivity(this.context);
            return;
        } catch (Throwable t) {
        }
    }

    public boolean isScreenOff() {
        try {
            // Below API 20, PowerManager.isScreenOn is used. From API 20 on, only the state of the
            // first display is checked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                if (((PowerManager) this.context.getSystemService("power")).isScreenOn()) {
                    return false;
                }
                return true;
            }
            Display[] displays = ((DisplayManager) this.context.getSystemService("display")).getDisplays();
            // Only Display.STATE_OFF counts as off. Other states, such as dozing, return false.
            if (displays != null && displays.length > 0 && displays[0].getState() == Display.STATE_OFF) {
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // When there is no display, or any error occurs, the screen is treated as on.
        return false;
    }

    public void register() {
        try {
            if (!PushSettingManager.getInstance().getBoolean(this.context, "allow_off_alive", java.lang.Boolean.TRUE)) {
                // When the setting is off, the receiver is removed instead of registered.
                unregister();
            } else {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.SCREEN_OFF");
                intentFilter.addAction("android.intent.action.SCREEN_ON");
                intentFilter.addAction("android.intent.action.USER_PRESENT");
                this.context.registerReceiver(this.receiver, intentFilter);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void start() {
        try {
            if (!PushSettingManager.getInstance().getBoolean(this.context, "allow_off_alive", java.lang.Boolean.TRUE)) {
                finishActivity();
            } else {
                SswoActivity.start(this.context);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void unregister() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that exception is caught here and only printed.
            this.context.unregisterReceiver(this.receiver);
            return;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
