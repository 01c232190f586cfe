package com.ss.android.article.base.feature.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.mine.BaseSettingActivity;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.common.util.DebugSettings;
import com.ss.android.newmedia.MediaAppData;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The developer screen as the settings screen opens it (debug builds): under its title bar, a switch
 * it lists changes the debug setting it names; an edit row's OK hands on what was typed, and a
 * switch shows what was set when the screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class DeveloperActivityTest {

    @After
    public void tearDown() {
        MediaAppData.sInstance = null;
    }

    private static View row(View view, String title) {
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void playerToastSwitchChangesItsDebugSetting() {
        BaseSettingActivity settings = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
        settings.findViewById(R.id.developer_layout).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(DeveloperActivity.class.getName(), started.getComponent().getClassName());

        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        View pager = developer.findViewById(R.id.view_pager);
        // the title bar at the top, the tabs under it, their pages under those
        View tabs = developer.findViewById(R.id.tab);
        View titleBar = developer.findViewById(R.id.title_bar);
        assertEquals(0, titleBar.getTop());
        assertTrue(titleBar.getBottom() > 0 && titleBar.getBottom() <= tabs.getTop() && tabs.getBottom() <= pager.getTop());
        pager.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 320, 8000);
        View row = row(pager, "视频播放器Toast");
        assertNotNull(row);
        SwitchCompat switcher = (SwitchCompat) row.findViewById(R.id.test_switcher);
        assertFalse(DebugSettings.getInstance().getBoolean("key_video_player_toast", false));

        switcher.performClick();
        assertTrue(DebugSettings.getInstance().getBoolean("key_video_player_toast", false));
    }

    /** The developer screen's rows, laid out whole. */
    private static View rows(DeveloperActivity developer) {
        ShadowLooper.idleMainLooper();
        View pager = developer.findViewById(R.id.view_pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 320, 8000);
        return pager;
    }

    @Test
    public void anEditRowsOkOpensWhatWasTypedAndSwitchesShowWhatWasSetWhenTheScreenOpensAgain() {
        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        View rows = rows(developer);
        assertFalse("a switch row has no edit box", row(rows, "视频播放器Toast").findViewById(R.id.test_edit_text).isShown());
        View web = row(rows, "WebView 测试:");
        ((EditText) web.findViewById(R.id.test_edit_text)).setText("http://main.service.example/dev/page");
        Button ok = web.findViewById(R.id.test_edit_ok);
        assertTrue(ok.isShown());
        ok.performClick();
        assertEquals("http://main.service.example/dev/page", shadowOf(developer).getNextStartedActivity().getDataString());

        String[] switches = {"上一个下一个按钮(需重启)", "Push通知显示间隔"};
        for (String title : switches) {
            row(rows, title).findViewById(R.id.test_switcher).performClick();
        }
        View again = rows(Robolectric.buildActivity(DeveloperActivity.class).setup().get());
        for (String title : switches) {
            assertTrue(title, ((SwitchCompat) row(again, title).findViewById(R.id.test_switcher)).isChecked());
        }
    }

    /**
     * The switches for the player's follow guide and the feed cell's height change what the player
     * and the feed cells ask the app data for; the new search box switched off leaves the video tab
     * without its search bar at the next start.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playerFeedAndSearchBoxSwitchesChangeWhatThePagesRead() throws Exception {
        View rows = rows(Robolectric.buildActivity(DeveloperActivity.class).setup().get());
        AppData appData = AppData.getInstance();
        assertEquals(0, appData.getVideoMediaFollowUi());
        assertFalse(appData.isVideoFeedCellHeightTest());

        row(rows, "播放器内关注引导样式").findViewById(R.id.test_switcher).performClick();
        row(rows, "Cell高度实验").findViewById(R.id.test_switcher).performClick();
        View search = row(rows, "新版搜索框(需重启)").findViewById(R.id.test_switcher);
        search.performClick();
        search.performClick();

        assertEquals(1, appData.getVideoMediaFollowUi());
        assertTrue(appData.isVideoFeedCellHeightTest());

        // the server's default shows the new search bar on the video tab; switched off, the old icons
        StandInServer server = StandInServer.start(new File("stubs/data/start"));
        try {
            Activity main = Screens.startApp("developer-search");
            View root = main.getWindow().getDecorView();
            for (int i = 0; i < 100 && Screens.find(root, "Morning market by the river") == null; i++) {
                Screens.idle(100);
            }
            Screens.screenshot(main, "developer-search-10-video-tab");
            assertEquals(View.GONE, root.findViewById(R.id.search_layout).getVisibility());
            assertTrue(root.findViewById(R.id.icon_search).isShown());
        } finally {
            server.stop();
        }
    }

    /**
     * The copy-data switch asks for the storage permission first; only once it is granted and the
     * app's data stands on the card does it say the copy is done.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void copyDataSwitchSaysDoneOnlyOnceTheDataIsCopied() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        View decor = developer.getWindow().getDecorView();
        row(rows(developer), "拷贝数据到SD卡").findViewById(R.id.test_switcher).performClick();
        for (int i = 0; i < 50 && shadowOf(developer).getLastRequestedPermission() == null; i++) {
            Screens.idle(100);
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(developer).getLastRequestedPermission();
        assertNotNull(asked);
        Screens.idle(100);
        assertNull("nothing is copied yet", Screens.find(decor, "拷贝完成"));

        shadowOf(developer.getApplication()).grantPermissions(asked.requestedPermissions);
        developer.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.idle(100);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "tt_video/data").isDirectory());
        assertNotNull(Screens.find(decor, "拷贝完成"));
        Screens.screenshot(developer, "developer-copy-data-done");
    }

    /** Turning on segmented download sets what the player reads and leaves danmaku shown. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void segmentedDownloadSwitchLeavesDanmakuShown() throws Exception {
        View rows = rows(Robolectric.buildActivity(DeveloperActivity.class).setup().get());
        row(rows, "新内核分段下载").findViewById(R.id.test_switcher).performClick();
        assertTrue(AppData.getInstance().isDanmakuDefaultOff());

        BaseSettingActivity settings = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
        Screens.screenshot(settings, "developer-segment-settings");
        assertFalse("the danmaku switch (checked: closed)",
                ((SwitchCompat) settings.findViewById(R.id.material_danmaku_switcher)).isChecked());
    }
}
