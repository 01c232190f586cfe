package com.ss.android.article.base.feature.app.browser;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The in-app browser as the settings screen opens it, from the start: the user agreement link
 * starts the browser screen, which loads the link's page in its web view, the page filling the
 * screen under the title bar with the title it was given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class BrowserFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    /** Taps the shown text and starts the screen that the tap opened. */
    private static Activity tapAndOpen(Activity screen, int text) throws Exception {
        while (Taps.opened(screen) != null) {
            // what was started before is out of the way
        }
        // the app takes one tap at a time
        idle(600);
        // a row below the fold is scrolled up to first, and tapped while it shows
        Taps.scrollToAndTap(find(screen.getWindow().getDecorView(), screen.getString(text)));
        idle(100);
        return Screens.start(Taps.opened(screen));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userAgreementOpensInTheBrowserScreen() throws Exception {
        server = StandInServer.start(tmp.newFolder("data"));
        Activity main = Screens.startApp("browser");
        // the start's last tap (its welcome dialog) shuts the tap guard for a moment
        idle(600);
        Taps.tap(find(main.getWindow().getDecorView(), main.getString(R.string.main_title_mine)));
        idle(300);
        Activity settings = tapAndOpen(main, R.string.title_setting);
        Activity browser = tapAndOpen(settings, R.string.user_agreement);
        assertTrue(browser instanceof BrowserActivity);
        idle(300);
        Screens.screenshot(browser, "browser-10-user-agreement");

        WebView webView = ((BrowserFragment) ((BrowserActivity) browser).getSupportFragmentManager()
                .findFragmentByTag("browser_fragment_tag")).getWebView();
        assertEquals(browser.getIntent().getDataString(), shadowOf(webView).getLastLoadedUrl());
        assertEquals(browser.getString(R.string.user_agreement_title), ((TextView) browser.findViewById(R.id.title)).getText().toString());
        // the title bar at the top of the screen, the page filling the screen under it
        View titleBar = browser.findViewById(R.id.title_bar);
        View page = browser.findViewById(R.id.browser_fragment);
        assertEquals(0, titleBar.getTop());
        assertTrue(titleBar.getBottom() > 0 && titleBar.getBottom() <= page.getTop());
        View pullToRefresh = page.findViewById(R.id.webview);
        assertTrue(webView.isShown());
        assertEquals(page.getHeight(), pullToRefresh.getHeight());
    }
}
