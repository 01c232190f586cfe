package com.ss.android.article.base.feature.app.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ss.android.article.base.feature.mine.BaseSettingActivity;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.newmedia.MediaAppData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An sslocal link, as the system hands it to the app, opens the screen that its host names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class AdsAppActivityTest {

    @After
    public void tearDown() {
        MediaAppData.sInstance = null;
    }

    @Test
    public void moreLinkOpensTheSettingsScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://more"));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // the system resolves the scheme to the activity that the manifest names for it
        assertEquals(AdsAppActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);

        AdsAppActivity router = Robolectric.buildActivity(AdsAppActivity.class, link).setup().get();

        Intent opened = shadowOf(router).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(BaseSettingActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(router.isFinishing());
        BaseSettingActivity settings = Robolectric.buildActivity(BaseSettingActivity.class, opened).setup().get();
        assertNotNull(settings.findViewById(R.id.setting_mobile_traffic_tip_switcher));
    }
}
