/*
 * Routes the app's event-logging interface to MobclickAgent's static tracking calls. Events and
 * resume or pause notifications pass straight through, and init does nothing. The version and
 * channel setters store their values in static fields of VersonUtil, so they apply to the whole
 * process and the last call wins.
 */
package u.aly;

import android.content.Context;
import com.ss.android.common.event.EventLogger;

import com.umeng.VersonUtil;
import com.umeng.analytics.MobclickAgent;

public class UmengAgent implements EventLogger.EventLoggerListener {
    @Override
    public void init(Context context) {
    }

    @Override
    public void onEvent(Context context, String tag) {
        MobclickAgent.onEvent(context, tag);
    }

    @Override
    public void onEvent(Context context, String tag, String label) {
        MobclickAgent.onEvent(context, tag, label);

    }

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);

    }

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    @Override
    public void setCustomVersion(String versionName) {
        VersonUtil.sVersionName = versionName;
    }

    @Override
    public void setCustomVersionCode(int versionCode) {
        // Stored as text because the field holds a String, so 42 becomes "42".
        VersonUtil.sVersionCode = String.valueOf(versionCode);
    }

    @Override
    public void setUmengChannel(String umengChannel) {
        VersonUtil.sUmengChannel = umengChannel;

    }
}
