/*
 * Keeps the app's current settings as a protobuf message, stored as a string preference and
 * refreshed from the server. The lazily created singleton loads the saved copy, stamps it with the
 * current user and device ids, and registers for account events. When a successful event reveals a
 * different user or device, it clears the settings and starts a SettingsUpdateTask, which applies
 * and saves fresh values. Readers take the volatile settings reference without locking, while
 * every method that changes or saves settings synchronizes on the manager.
 */
package com.ss.android.article.base.feature.settings;

import android.text.TextUtils;

import com.bytedance.article.common.util.LazyValue;
import com.ss.android.account.AccountManager;
import com.ss.android.account.listener.StateListener;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.ResultCallback;
import com.ss.android.proto.ProtoParser;

public final class SettingsManager implements StateListener {

    private static LazyValue<SettingsManager> factory = new SettingsManagerFactory();

    public static SettingsManager getInstance() {
        return factory.get();
    }

    private static final String SETTINGS_KEY = "vapp_new_settings";

    volatile SettingsResponse settings = new SettingsResponse();

    SettingsManager() {
        // If the saved text cannot be turned into settings, applySettings ignores the null result
        // and the empty default stays in place.
        applySettings(ProtoParser.parse(AppData.getInstance().getStringSetting(SETTINGS_KEY, ""), settings));
        AccountManager.getInstance().addListener(this);
    }

    synchronized void applySettings(SettingsResponse response) {
        if (response != null) {
            // The ids are not written by writeTo, so they are stamped again each time settings are
            // applied.
            response.userId = AccountManager.getInstance().getUserId();
            response.deviceId = AppLog.getDeviceId();
            settings = response;
        }
    }

    @Override
    public synchronized void onFinish(boolean succed, int activityType) {
        if (succed && (AccountManager.getInstance().getUserId() != settings.userId
                || !TextUtils.equals(AppLog.getDeviceId(), settings.deviceId))) {
            // clear empties the current object in place, which readers already holding it will
            // see. It leaves userId and deviceId unchanged.
            settings.clear();
            checkUpdate(null);
        }
    }

    public SettingsResponse getSettings() {
        return settings;
    }

    public synchronized void save() {
        AppData.getInstance().putStringSetting(SETTINGS_KEY, ProtoParser.serialize(settings));
    }

    public int getMode() {
        // Without an options message the mode is 0, the same as SettingsOptions' default.
        return settings.options != null ? settings.options.mode : 0;
    }

    public synchronized void resetMode() {
        if (settings != null && settings.options != null) {
            settings.options.mode = 0;
            // The reset is persisted at once, so mode 0 survives a restart.
            save();
        }
    }

    public void checkUpdate(ResultCallback<SettingsResponse> callback) {
        // Each call starts a new task; callback may be null.
        new SettingsUpdateTask(this, "check_settings_update", callback).start();
    }
}
