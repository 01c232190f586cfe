/*
 * Process-wide feedback settings loaded once from the AppSettings preferences: the user's contact
 * info, the time of the last full feedback fetch, and an in-memory sync flag.
 */
package com.ss.android.newmedia.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.article.common.util.LazyValue;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.common.app.AppSettings;

public class FeedbackSettings {

    /**
     * A lazy holder, so the preferences are read on the first getInstance call and never again.
     */
    private static LazyValue<FeedbackSettings> instanceHolder = new FeedbackSettingsFactory();

    protected String contactInfo = "";

    protected long lastGetAllFeedbackTime = 0;

    protected boolean needsSync = false;

    /**
     * Missing keys default to an empty contact string and a time of 0.
     */
    FeedbackSettings() {
        final AppSettings appSettings = ServiceManager.get(AppSettings.class);
        final SharedPreferences prefs = appSettings.getPreferences();
        contactInfo = prefs.getString("contact_info", "");
        lastGetAllFeedbackTime = prefs.getLong("last_get_all_feedback_time", 0);
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public static FeedbackSettings getInstance() {
        return instanceHolder.get();
    }

    /**
     * Updates the in-memory value and the preference together, so the next process loads the same
     * contact.
     */
    public void setContactInfo(String contact) {
        this.contactInfo = contact;
        final AppSettings appSettings = ServiceManager.get(AppSettings.class);
        appSettings.putString("contact_info", this.contactInfo);
    }

    public long getLastGetAllFeedbackTime() {
        return this.lastGetAllFeedbackTime;
    }

    public void setLastGetAllFeedbackTime(long time, Context context) {
        this.lastGetAllFeedbackTime = time;
        final AppSettings appSettings = ServiceManager.get(AppSettings.class);
        appSettings.putLong("last_get_all_feedback_time", time);
    }

    /**
     * Held only in memory; unlike the other two fields it is not written to preferences.
     */
    public void setNeedsSync(boolean needs) {
        this.needsSync = needs;
    }
}
