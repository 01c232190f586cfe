package com.ss.android.article.base.feature.mine;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static com.ss.android.article.videp.Taps.opened;
import static com.ss.android.article.videp.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.example.standin.StandInServer;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.newmedia.MediaAppData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The plug-in list from the start: Mine, settings, five taps on the version unlock the developer
 * taps, and taps on the copyright line open the list, its title bar on top and the list under it
 * (target/screens/plugins-*.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginListLayoutTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    @Test
    public void pluginListShowsItsTitleOverTheList() throws Exception {
        server = StandInServer.start(tmp.newFolder("data"));
        Taps.forgetEarlierTests();
        Activity main = Screens.startApp("plugins");
        View root = main.getWindow().getDecorView();
        tap(find(root, main.getString(R.string.main_title_mine)));
        idle(1000);
        // the settings row is at the foot of the page: the user scrolls to it
        View settingsRow = root.findViewById(R.id.settings_layout);
        settingsRow.requestRectangleOnScreen(new Rect(0, 0, settingsRow.getWidth(), settingsRow.getHeight()), true);
        idle(300);
        tap(settingsRow);
        idle(300);
        Activity settings = Screens.start(opened(main));
        for (int i = 0; i < 5; i++) {
            tap(settings.findViewById(R.id.release_info));
            idle(50);
        }
        Intent plugins = null;
        for (int i = 0; i < 10 && plugins == null; i++) {
            tap(settings.findViewById(R.id.copyright));
            idle(50);
            plugins = opened(settings);
        }
        assertNotNull("the copyright taps open the plug-in list", plugins);
        Activity list = Screens.start(plugins);
        assertTrue(list instanceof PluginListActivity);
        View bar = list.findViewById(R.id.material_title_bar);
        Rect barRect = new Rect();
        Rect listRect = new Rect();
        assertTrue(bar.getGlobalVisibleRect(barRect));
        list.findViewById(R.id.plugin_list).getGlobalVisibleRect(listRect);
        assertEquals("the title bar is on top", 0, barRect.top);
        assertTrue("its height is a bar's", barRect.height() < list.getWindow().getDecorView().getHeight() / 4);
        assertEquals("the list under it", barRect.bottom, listRect.top);
        assertNotNull(find(list.getWindow().getDecorView(), list.getString(R.string.plugin_list_title)));
        Screens.screenshot(list, "plugins-1-list");
    }
}
