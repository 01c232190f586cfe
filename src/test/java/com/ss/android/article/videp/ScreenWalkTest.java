package com.ss.android.article.videp;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.newmedia.MediaAppData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A walk of the screens on a phone of 360 x 740 dp: from the main screen each way in is followed by
 * touch, at the tapped view's place (a covered view does not get the touch), within three touches.
 * Each screen and dialog reached is drawn to target/screens/walk-*.png and its views are printed
 * with their place and size; every shown control (a clickable view, a TextView with text) outside a
 * scrolling list must have a size and lie whole on the screen, and every tap must open what it
 * leads to. All faults are gathered, then reported at once.
 */
@Config(application = ArticleApplication.class, qualifiers = "w360dp-h740dp")
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    /** The first item of the start's feed (stubs/data/start). */
    private static final String FIRST_TITLE = "Morning market by the river";

    private static StandInServer server;

    private final List<String> faults = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        Screens.SCREENS.mkdirs();
        server = StandInServer.start(new File("stubs/data/start"), new File(Screens.SCREENS, "walk-requests.txt"));
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    @Test
    public void eachScreenWithinThreeTouchesShowsItsControlsWholeAndTakesTheTouch() throws Exception {
        Activity main = Screens.startApp("walk");
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < 100 && find(root, FIRST_TITLE) == null; i++) {
            idle(100);
        }
        check(main, "main-home");

        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // a feed cell's more button: its panel, then the dislike reasons
        View title = find(currentPage(pager), FIRST_TITLE);
        if (reached("feed-cell", title != null)) {
            View cell = title;
            while (cell.findViewById(R.id.video_follow_pgc_more) == null) {
                cell = (View) cell.getParent();
            }
            // the app's one guard against double taps opens again
            idle(600);
            tap(cell.findViewById(R.id.video_follow_pgc_more));
            Dialog panel = dialogOver(main, null);
            if (reached("feed-more-panel", panel != null)) {
                check(main, "feed-more-panel");
                tap(find(panel.getWindow().getDecorView(), main.getString(R.string.video_more_dialog_dislike)));
                // the reasons show when the cell has some (its filter_words); else the cell leaves at once
                Dialog reasons = dialogOver(main, panel);
                if (reached("feed-dislike-dialog", reasons != null)) {
                    check(main, "feed-dislike-dialog");
                    reasons.dismiss();
                }
                panel.dismiss();
            }
            // the cell's comment button opens its detail page, over the feed or as a screen of its own
            idle(600);
            open(main, cell.findViewById(R.id.video_follow_pgc_comment_btn_container), "feed-detail");
            main.onBackPressed();
            idle(700);
        }

        // the category strip: its second category's page shows
        ViewGroup labels = (ViewGroup) ((ViewGroup) main.findViewById(R.id.category_strip)).getChildAt(0);
        if (labels.getChildCount() > 1) {
            tap(labels.getChildAt(1));
            reached("main-category", pager.getCurrentItem() == 1);
            check(main, "main-category");
            tap(labels.getChildAt(0));
        }
        // the search box and its history icon above the strip
        open(main, main.findViewById(R.id.search_layout), "search");
        open(main, main.findViewById(R.id.top_icon_history), "search-history");

        // the bottom tabs
        for (int tab : new int[] {R.string.main_title_follow, R.string.main_title_stream, R.string.main_title_mine}) {
            View label = find(root, main.getString(tab));
            if (reached("tab " + main.getString(tab), label != null)) {
                tap(label);
                idle(400);
                check(main, "tab-" + main.getString(tab));
            }
        }

        // the Mine tab's rows, each to the screen, the dialog or the notice it opens
        int[] rows = {R.string.login_by_mobile, R.string.login_by_wechat, R.string.login_by_qq,
                R.string.login_by_weibo, R.string.mine_item_history, R.string.mine_item_digg,
                R.string.mine_item_offline, R.string.mine_item_video, R.string.mine_item_message,
                R.string.feedback_title, R.string.title_setting, R.string.mine_upload};
        ViewGroup notices = (ViewGroup) main.findViewById(R.id.snack_bar_container);
        for (int row : rows) {
            String name = "mine-" + main.getString(row).replace(' ', '-');
            View label = find(root, main.getString(row));
            if (!reached(name, label != null)) {
                continue;
            }
            // the rows share one guard against double taps, and a notice stands for a while
            for (int i = 0; i < 50 && notices.getChildCount() > 0; i++) {
                idle(200);
            }
            idle(600);
            Taps.scrollToAndTap(label);
            idle(300);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Activity opened = Screens.start(next);
                check(opened, name);
                opened.finish();
            } else if (reached(name, next != null || notices.getChildCount() > 0 || Screens.showingDialog(main) != null)) {
                check(main, name);
                if (Screens.showingDialog(main) != null) {
                    Screens.showingDialog(main).dismiss();
                }
            }
        }
        assertTrue(faults.size() + " faults:\n" + String.join("\n", faults), faults.isEmpty());
    }

    /** Taps the view where it shows, and lets the screen answer; a view not on screen is a fault. */
    private void tap(View view) throws InterruptedException {
        try {
            Taps.tap(view);
        } catch (AssertionError e) {
            faults.add(e.getMessage());
        }
        idle(300);
    }

    /** Taps the view; the screen it opens (or the detail layer over the main screen) is checked. */
    private void open(Activity from, View view, String name) throws Exception {
        while (Taps.opened(from) != null) {
            // what was started before is out of the way
        }
        View detail = from.findViewById(R.id.detail_content_container);
        boolean layerBefore = detail != null && detail.isShown();
        tap(view);
        idle(700);
        Intent next = Taps.opened(from);
        if (next == null && reached(name, !layerBefore && detail != null && detail.isShown())) {
            check(from, name);
        } else if (next != null) {
            Activity opened = Screens.start(next);
            check(opened, name);
            opened.finish();
        }
    }

    /** The dialog that the screen shows other than the given one, waited for a while; or null. */
    private static Dialog dialogOver(Activity screen, Dialog other) throws InterruptedException {
        for (int i = 0; i < 20 && (Screens.showingDialog(screen) == null || Screens.showingDialog(screen) == other); i++) {
            idle(100);
        }
        Dialog shown = Screens.showingDialog(screen);
        return shown != other ? shown : null;
    }

    /** The page that the pager shows. */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return pager;
    }

    /** Notes a way in that the touch did not open. */
    private boolean reached(String name, boolean reached) {
        if (!reached) {
            faults.add(name + ": not reached");
        }
        return reached;
    }

    /** Draws the screen (with its dialog), prints its views and notes each control not whole on it. */
    private void check(Activity screen, String name) throws Exception {
        idle(300);
        Dialog dialog = Screens.screenshot(screen, "walk-" + name);
        View root = dialog != null ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        System.out.println("=== " + name + " " + root.getWidth() + "x" + root.getHeight());
        check(name, root, root, 1, false);
    }

    private void check(String name, View root, View view, int depth, boolean listed) {
        if (!view.isShown()) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        Rect bounds = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        int[] rootAt = new int[2];
        root.getLocationOnScreen(rootAt);
        Rect screen = new Rect(rootAt[0], rootAt[1], rootAt[0] + root.getWidth(), rootAt[1] + root.getHeight());
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(new String(new char[depth]).replace("\0", "  ") + view.getClass().getSimpleName()
                + " " + id + " " + bounds.toShortString() + text + (view.isClickable() ? " click" : ""));
        boolean control = view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (control && !listed && (bounds.isEmpty() || !screen.contains(bounds))) {
            faults.add(name + ": " + view.getClass().getSimpleName() + " " + id + text + " at " + bounds.toShortString()
                    + (bounds.isEmpty() ? " ZERO" : " OFF " + screen.toShortString()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // a pager's pages beside the current one are out of sight by design
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
                    check(name, root, child, depth + 1, listed || scrolls(view));
                }
            }
        }
    }

    /** A list or scrolling view: what it holds may lie beyond the screen until scrolled to. */
    private static boolean scrolls(View view) {
        return view instanceof AbsListView || view instanceof ScrollView || view instanceof HorizontalScrollView
                || view instanceof android.support.v7.widget.RecyclerView
                || view instanceof android.support.v4.widget.NestedScrollView;
    }
}
