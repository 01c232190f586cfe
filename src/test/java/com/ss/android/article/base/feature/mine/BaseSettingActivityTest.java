package com.ss.android.article.base.feature.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.newmedia.MediaAppData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The settings screen: a switch changes the setting it names, and the screen opened again shows it;
 * from the start, the push and the auto play on scroll switches keep what the user set, the version
 * block scrolling with the rows; clear cache, once confirmed, empties the app's cache folders; the
 * cache size shown is worked out again each time the screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class BaseSettingActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // the feed kept and its refresh time live for the process: they stay with this test
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        MediaAppData.sInstance = null;
    }

    /** Opens the settings from the Mine tab of the main screen, as its row's tap does. */
    private static Activity openSettings(Activity main) throws Exception {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what was started before is out of the way
        }
        View row = find(main.getWindow().getDecorView(), main.getString(R.string.title_setting));
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        // the app takes one tap at a time
        idle(600);
        row.performClick();
        return Screens.start(shadowOf(main).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pushAndAutoPlayOnScrollSwitchesKeepTheirValues() throws Exception {
        // the server's settings turn the auto play on scroll on, and its switch with it
        File data = tmp.newFolder("data");
        File settings = new File(data, "main.service.example/service/settings/v2");
        settings.getParentFile().mkdirs();
        Files.write(settings.toPath(), "{\"message\":\"success\",\"data\":{\"settings\":{\"video_auto_play_on_scroll_default\":1}}}"
                .getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(data);
        Activity main = Screens.startApp("settings");
        View tab = find(main.getWindow().getDecorView(), main.getString(R.string.main_title_mine));
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        idle(300);
        // the served settings come in the background
        for (int i = 0; i < 50 && !AppData.getInstance().isVideoAutoPlayOnScrollDefault(); i++) {
            idle(100);
        }

        Activity first = openSettings(main);
        SwitchCompat push = (SwitchCompat) first.findViewById(R.id.material_notify_switcher);
        SwitchCompat autoPlay = (SwitchCompat) first.findViewById(R.id.material_auto_play_on_scroll_switcher);
        assertTrue(push.isShown() && push.isChecked());
        assertTrue(autoPlay.isShown() && autoPlay.isChecked());
        push.performClick();
        autoPlay.performClick();
        Screens.screenshot(first, "settings-10-switched");
        // the version block scrolls with the rows, after the last of them
        View version = first.findViewById(R.id.release_info);
        assertTrue(version.getParent().getParent() instanceof ScrollView);
        // at the foot, under it, the copyright line shows its words
        ScrollView rows = (ScrollView) version.getParent().getParent();
        rows.scrollTo(0, rows.getChildAt(0).getHeight());
        idle(100);
        Screens.screenshot(first, "settings-12-foot");
        View copyright = find(first.getWindow().getDecorView(), first.getString(R.string.setting_copyright));
        Rect shown = new Rect();
        assertTrue(copyright.getGlobalVisibleRect(shown) && shown.height() == copyright.getHeight());
        first.onBackPressed();
        idle(300);

        Activity second = openSettings(main);
        Screens.screenshot(second, "settings-11-reopened");
        assertFalse(((SwitchCompat) second.findViewById(R.id.material_notify_switcher)).isChecked());
        assertFalse(((SwitchCompat) second.findViewById(R.id.material_auto_play_on_scroll_switcher)).isChecked());
        assertFalse(AppData.getInstance().isVideoUserAutoPlayOnScroll());
    }

    @Test
    public void clearCacheAsksThenEmptiesTheCacheFolders() throws Exception {
        File kept = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/old.bin");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), new byte[300000]);
        BaseSettingActivity settings = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();

        // an earlier test's tap may still hold the app's one-tap-at-a-time guard
        Taps.forgetEarlierTaps();
        settings.findViewById(R.id.clear).performClick();
        // the app asks first; the cache stays until the user confirms
        SSAlertDialog ask = (SSAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing() && kept.exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the clearing notice shows until the new size comes back from the background
        Dialog clearing = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && clearing.isShowing(); i++) {
            idle(50);
        }
        assertFalse(clearing.isShowing());
        assertFalse(kept.exists());
        assertEquals(settings.getString(R.string.cur_cache_size_fmt, "0KB"),
                ((TextView) settings.findViewById(R.id.cache_size)).getText().toString());
    }

    @Test
    public void cacheSizeShownIsWorkedOutAgainWhenThePageOpensAgain() throws Exception {
        ActivityController<BaseSettingActivity> first = Robolectric.buildActivity(BaseSettingActivity.class).setup();
        TextView size = (TextView) first.get().findViewById(R.id.cache_size);
        for (int i = 0; i < 100 && size.getText().toString().contains(" - "); i++) {
            idle(50);
        }
        first.pause().stop().destroy();
        // the caches grow while the page is closed
        File grown = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/seen.bin");
        grown.getParentFile().mkdirs();
        Files.write(grown.toPath(), new byte[700000]);

        BaseSettingActivity second = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
        String expected = second.getString(R.string.cur_cache_size_fmt, "683.59KB");
        size = (TextView) second.findViewById(R.id.cache_size);
        for (int i = 0; i < 100 && !expected.contentEquals(size.getText()); i++) {
            idle(50);
        }
        assertEquals(expected, size.getText().toString());
    }

    @Test
    public void trafficTipSwitchChangesTheSettingAndSurvivesARestart() {
        ActivityController<BaseSettingActivity> first = Robolectric.buildActivity(BaseSettingActivity.class).setup();
        SwitchCompat traffic = (SwitchCompat) first.get().findViewById(R.id.setting_mobile_traffic_tip_switcher);
        assertFalse(traffic.isChecked());
        assertFalse(AppData.getInstance().isVideoShowTrafficCoverEveryTime());

        traffic.performClick();
        assertTrue(AppData.getInstance().isVideoShowTrafficCoverEveryTime());
        assertEquals(first.get().getString(R.string.setting_mobile_traffic_everytime),
                ((TextView) first.get().findViewById(R.id.setting_mobile_traffic_tip_text)).getText().toString());
        first.pause().stop().destroy();

        BaseSettingActivity second = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
        assertTrue(((SwitchCompat) second.findViewById(R.id.setting_mobile_traffic_tip_switcher)).isChecked());
        assertEquals(second.getString(R.string.setting_mobile_traffic_everytime),
                ((TextView) second.findViewById(R.id.setting_mobile_traffic_tip_text)).getText().toString());
    }
}
