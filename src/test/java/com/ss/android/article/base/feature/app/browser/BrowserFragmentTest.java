package com.ss.android.article.base.feature.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ss.android.article.base.feature.mine.BaseSettingActivity;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The in-app browser as the settings screen opens it: the user agreement link starts the browser
 * screen, which loads the link's page in its web view under the title bar with the title it was
 * given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class BrowserFragmentTest {

    @After
    public void tearDown() {
        MediaAppData.sInstance = null;
    }

    @Test
    public void userAgreementOpensInTheBrowserScreen() {
        BaseSettingActivity settings = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
        settings.findViewById(R.id.user_agreement_layout).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        WebView webView = ((BrowserFragment) browser.getSupportFragmentManager()
                .findFragmentByTag("browser_fragment_tag")).getWebView();
        assertNotNull(webView);
        assertEquals(started.getDataString(), shadowOf(webView).getLastLoadedUrl());
        assertEquals(browser.getString(R.string.user_agreement_title), ((TextView) browser.findViewById(R.id.title)).getText().toString());
        // the title bar at the top of the screen, the page under it
        View titleBar = browser.findViewById(R.id.title_bar);
        assertEquals(0, titleBar.getTop());
        assertTrue(titleBar.getBottom() > 0 && titleBar.getBottom() <= browser.findViewById(R.id.browser_fragment).getTop());
    }
}
