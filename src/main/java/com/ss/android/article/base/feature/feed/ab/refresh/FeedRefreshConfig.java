/*
 * Holds the feed refresh experiment settings as one shared instance, reached through getInstance.
 * Construction runs loadConfig. loadConfig reads two new-user guide flags from the
 * "refresh_ab_test" preferences, decodes AppData's bit flags into RefreshExperimentFlags and
 * parses optional JSON timing parameters. The timing getters convert seconds to milliseconds and
 * fall back to built-in defaults. The two setters change a flag in memory and write it back to the
 * same preferences.
 */
package com.ss.android.article.base.feature.feed.ab.refresh;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.article.common.factory.SingletonFactory;
import com.bytedance.article.utils.json.JsonModelParser;
import com.bytedance.common.utility.StringUtils;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.newmedia.NewMediaBaseApplication;

public class FeedRefreshConfig {

    private static SingletonFactory<FeedRefreshConfig> factory = new FeedRefreshConfigFactory();
    private RefreshExperimentFlags config;
    private boolean newUserFloatingRefresh;
    private boolean newUserTabGuide;

    private FeedRefreshShowTimeParms showTimeParams;

    FeedRefreshConfig() {
        loadConfig();
    }

    public void loadConfig() {
        SharedPreferences sp = NewMediaBaseApplication.getAppContext().getSharedPreferences("refresh_ab_test",
                Context.MODE_PRIVATE);
        // Both guide flags default to true when never stored, so a fresh install shows both guides
        // until a setter clears them.
        newUserTabGuide = sp.getBoolean("new_user_tab_refresh_guide", true);
        newUserFloatingRefresh = sp.getBoolean("new_user_floating_refresh", true);

        // config is assigned on every load before any early return, so the delegating getters
        // below never see it null.
        config = new RefreshExperimentFlags(AppData.getInstance().getVideoFeedFloatRefresh());

        String timeParamString = AppData.getInstance().getVideoFeedFloatRefreshTimeParams();
        if (!StringUtils.isEmpty(timeParamString)) {
            // A malformed string returns early before the model parser runs. Because loadConfig
            // never clears showTimeParams, an empty or invalid string on a reload keeps whatever
            // value an earlier load set.
            try {
                new JsonParser().parse(timeParamString);
            } catch (JsonParseException e) {
                return;
            }

            showTimeParams = JsonModelParser.getInstance().fromJson(timeParamString, FeedRefreshShowTimeParms.class);
        }
    }

    public static FeedRefreshConfig getInstance() {
        return factory.get();
    }

    public boolean isNewUserEnabled() {
        return config.isNewUserEnabled();
    }

    public boolean isRefreshModeEnabled() {
        // Mode 0 means the mode bit was off. Values 1 and 2 both count as enabled.
        return config.getRefreshMode() != 0;
    }

    public int getRefreshMode() {
        return config.getRefreshMode();
    }

    public boolean isTabRefreshEnabled() {
        return config.isTabRefreshEnabled();
    }

    public boolean isFloatRefreshEnabled() {
        return config.isFloatRefreshEnabled();
    }

    public int getTabGuideDisappearMs() {
        // A missing params object or a zero field both fall back to the default, so 0 cannot be
        // configured. With no params this returns 8000, and a configured 5 returns 5000.
        int tab_guide_disappear = 8;
        if (showTimeParams == null || showTimeParams.tab_guide_disappear == 0) {
            return tab_guide_disappear * 1000;
        } else {
            return showTimeParams.tab_guide_disappear * 1000;
        }
    }

    public int getTabShowNewMs() {
        int tab_show_new = 10;
        if (showTimeParams == null || showTimeParams.tab_show_new == 0) {
            return tab_show_new * 1000;
        } else {
            return showTimeParams.tab_show_new * 1000;
        }
    }

    public int getTabShowPeriodMs() {
        // The default is 540 seconds, or 540000 ms. The multiplication is int arithmetic, so
        // configured values above about 2147483 seconds would overflow.
        int tab_show_period = 540;
        if (showTimeParams == null || showTimeParams.tab_show_period == 0) {
            return tab_show_period * 1000;
        } else {
            return showTimeParams.tab_show_period * 1000;
        }
    }

    public int getFloatGuideDisappearMs() {
        int float_guide_disappear = 10;
        if (showTimeParams == null || showTimeParams.float_guide_disappear == 0) {
            return float_guide_disappear * 1000;
        } else {
            return showTimeParams.float_guide_disappear * 1000;
        }
    }

    public int getFloatShowNewMs() {
        int float_show_new = 180;
        if (showTimeParams == null || showTimeParams.float_show_new == 0) {
            return float_show_new * 1000;
        } else {
            return showTimeParams.float_show_new * 1000;
        }
    }

    public int getFloatShowPeriodMs() {
        int float_show_period = 900;
        if (showTimeParams == null || showTimeParams.float_show_period == 0) {
            return float_show_period * 1000;
        } else {
            return showTimeParams.float_show_period * 1000;
        }
    }

    public int getFloatRefreshNum() {
        // This is a count, not a time, so there is no millisecond conversion. It defaults to 8
        // when unset or zero.
        if (showTimeParams == null || showTimeParams.float_refresh_num == 0) {
            return 8;
        } else {
            return showTimeParams.float_refresh_num;
        }
    }

    /**
     * 是否需要展示“首次使用浮动新刷新按钮引导”
     */
    public boolean isNewUserFloatingRefresh() {
        return newUserFloatingRefresh;
    }

    /**
     * 是否需要展示“首次使用下拉刷新引导”
     */
    public boolean isNewUserTabGuide() {
        return newUserTabGuide;
    }

    /**
     * 设置是否需要展示“首次使用浮动新刷新按钮引导”
     */
    public void setNewUserFloatingRefresh(boolean flag) {
        newUserFloatingRefresh = flag;
        Context context = NewMediaBaseApplication.getAppContext();
        SharedPreferences preferences =
                context.getSharedPreferences("refresh_ab_test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("new_user_floating_refresh", newUserFloatingRefresh);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }

    /**
     * 设置是否需要展示“首次使用下拉刷新引导”
     */
    public void setNewUserTabGuide(boolean flag) {
        newUserTabGuide = flag;
        Context context = NewMediaBaseApplication.getAppContext();
        SharedPreferences preferences =
                context.getSharedPreferences("refresh_ab_test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("new_user_tab_refresh_guide", newUserTabGuide);
        editor.commit();
    }


    /**
     * True when no params were parsed, meaning every timing getter is returning its default.
     */
    public boolean isShowTimeParamsMissing() {
        return showTimeParams == null;
    }
}
