/*
 * Singleton holding the expired-platform notify period and keeping it in step with app settings.
 * On first getInstance it registers itself as an AppSettingsListener, then takes new values from
 * settings JSON and saves and loads them under the notify_platform_expired_period key. The period
 * is 5 wherever no value is present.
 */
package com.ss.android.account;

import android.content.SharedPreferences;

import org.json.JSONObject;

public class PlatformExpiredConfig implements com.ss.android.AppSettingsListener {

    private static PlatformExpiredConfig instance;
    private int expiredPeriod = 5;

    public static synchronized PlatformExpiredConfig getInstance() {
        if (instance == null) {
            instance = new PlatformExpiredConfig();
        }
        return instance;
    }

    private PlatformExpiredConfig() {
        com.bytedance.frameworks.service.registry.ServiceRegistry.registerService(com.ss.android.AppSettingsListener.class, this);
    }

    public int getExpiredPeriod() {
        return expiredPeriod;
    }

    @Override
    public boolean tryUpdateFromJson(JSONObject jsonObject) {
        // Returns if value changed.

        boolean changed = false;
        // -1 marks a missing key, so every negative value is ignored while 0 is accepted. For
        // example, with a period of 5, a JSON value of 10 sets it to 10 and returns true, while a
        // value of 5 or a missing key returns false.
        int period = jsonObject.optInt("notify_platform_expired_period", -1);
        if (period > -1 && period != expiredPeriod) {
            expiredPeriod = period;
            changed = true;
        }

        return changed;
    }

    @Override
    public void saveToPreferences(SharedPreferences.Editor editor) {
        editor.putInt("notify_platform_expired_period", expiredPeriod);
    }

    @Override
    public void loadFromPreferences(SharedPreferences sharedPreferences) {
        // Overwrites the current value without the range check that the JSON path applies.
        expiredPeriod = sharedPreferences.getInt("notify_platform_expired_period", 5);
    }

    @Override
    public void onLoadDone() {

    }

    @Override
    public void onSaveDone() {

    }

    @Override
    public void onStateChanged(boolean b) {

    }

    @Override
    public void onReset() {

    }
}
