package com.ss.android.article.base.feature.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.newmedia.MediaAppData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The settings screen: a switch changes the setting it names, and the screen opened again shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class BaseSettingActivityTest {

    @After
    public void tearDown() {
        MediaAppData.sInstance = null;
    }

    @Test
    public void trafficTipSwitchChangesTheSettingAndSurvivesARestart() {
        ActivityController<BaseSettingActivity> first = Robolectric.buildActivity(BaseSettingActivity.class).setup();
        SwitchCompat traffic = (SwitchCompat) first.get().findViewById(R.id.setting_mobile_traffic_tip_switcher);
        assertFalse(traffic.isChecked());
        assertFalse(AppData.getInstance3().isVideoShowTrafficCoverEveryTime());

        traffic.performClick();
        assertTrue(AppData.getInstance3().isVideoShowTrafficCoverEveryTime());
        assertEquals(first.get().getString(R.string.setting_mobile_traffic_everytime),
                ((TextView) first.get().findViewById(R.id.setting_mobile_traffic_tip_text)).getText().toString());
        first.pause().stop().destroy();

        BaseSettingActivity second = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
        assertTrue(((SwitchCompat) second.findViewById(R.id.setting_mobile_traffic_tip_switcher)).isChecked());
        assertEquals(second.getString(R.string.setting_mobile_traffic_everytime),
                ((TextView) second.findViewById(R.id.setting_mobile_traffic_tip_text)).getText().toString());
    }
}
