package com.ss.android.article.base.feature.feed.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's tab host: selecting a tab shows its page and hides the last one, and a host
 * built again (after rotation) comes back on the tab that was selected.
 */
@RunWith(RobolectricTestRunner.class)
public class XGTabHostTest {

    public static class TabPage extends Fragment {
    }

    private static final int CONTAINER_ID = 0x7f0f0001;

    private XGTabHost buildHost(FragmentActivity activity, View[] tabViews) {
        LinearLayout root = new LinearLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        root.addView(container);
        XGTabHost host = new XGTabHost(activity);
        host.setup(activity, activity.getSupportFragmentManager(), CONTAINER_ID);
        host.addTab(new XGTabHost.TabSpec("tab_video", tabViews[0]), TabPage.class, null);
        host.addTab(new XGTabHost.TabSpec("tab_mine", tabViews[1]), TabPage.class, null);
        root.addView(host);
        activity.setContentView(root);
        return host;
    }

    @Test
    public void selectingATabShowsItsPageAndHidesTheLastOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View[] tabViews = {new View(activity), new View(activity)};
        XGTabHost host = buildHost(activity, tabViews);

        // The first tab added is the current one, and its page is shown once the host is attached.
        assertEquals("tab_video", host.getCurrentTabTag());
        Fragment video = activity.getSupportFragmentManager().findFragmentByTag("tab_video");
        assertNotNull(video);
        assertTrue(video.isAdded());

        host.setCurrentTabByTag("tab_mine");

        Fragment mine = activity.getSupportFragmentManager().findFragmentByTag("tab_mine");
        assertNotNull(mine);
        assertTrue(mine.isAdded());
        assertFalse(mine.isHidden());
        assertTrue(video.isHidden());
        assertEquals(1, host.getCurrentTab());
        assertTrue(tabViews[1].isSelected());
        assertFalse(tabViews[0].isSelected());
    }

    @Test
    public void aRebuiltHostComesBackOnTheSelectedTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        XGTabHost host = buildHost(activity, new View[] {new View(activity), new View(activity)});
        host.setCurrentTabByTag("tab_mine");
        SparseArray<Parcelable> states = new SparseArray<>();
        host.saveHierarchyState(states);

        FragmentActivity next = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View[] tabViews = {new View(next), new View(next)};
        XGTabHost rebuilt = buildHost(next, tabViews);
        rebuilt.restoreHierarchyState(states);

        assertEquals("tab_mine", rebuilt.getCurrentTabTag());
        assertEquals(1, rebuilt.getCurrentTab());
        assertTrue(tabViews[1].isSelected());
        Fragment mine = next.getSupportFragmentManager().findFragmentByTag("tab_mine");
        assertNotNull(mine);
        assertFalse(mine.isHidden());
    }
}
