package com.ss.android.article.base.feature.search;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.common.ui.ViewAnimHelper;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.appbase.BrowserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The search screen: an empty query does nothing, a typed one shows what the stand-in serves and
 * lands in the search history; reached from the main screen, it shows the hot words under the
 * empty box, and a finger on one searches it; a typed word brings the served suggestions, and a finger
 * on one's words searches it; "Load more" asks for the results after those shown, and a tap on a
 * result opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class SearchActivityTest {

    private static final String SEARCH = "/2/article/v37/search/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        File data = tmp.newFolder("data");
        File f = new File(data, "main.service.example" + SEARCH);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("{\"message\":\"success\",\"has_more\":false,\"total_count\":2,\"data\":["
                + video(2001, "Cats on the roof") + "," + video(2002, "Cats in the rain") + "]}")
                .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "main.service.example/2/article/search_sug").toPath(),
                "{\"message\":\"success\",\"data\":[{\"keyword\":\"cat videos\"},{\"keyword\":\"cat toys\"}]}"
                        .getBytes(StandardCharsets.UTF_8));
        File hotWords = new File(data, "main.service.example/2/article/hot_words");
        Files.write(hotWords.toPath(), "{\"message\":\"success\",\"data\":[\"cats\",\"harbour lights\"]}"
                .getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
        // the feed kept and its refresh time live for the process: they stay with this test
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        MediaAppData.sInstance = null;
    }

    private static String video(long groupId, String title) {
        String cover = "{\"uri\":\"c\",\"url_list\":[{\"url\":\"http://images.example/c.jpg\"}],"
                + "\"width\":640,\"height\":360}";
        // group flag 0x40: a video that opens in its page
        return "{\"cell_type\":0,\"group_id\":" + groupId + ",\"item_id\":" + groupId + ",\"group_flags\":65,\"title\":\"" + title + "\","
                + "\"behot_time\":1700000000,\"has_video\":true,\"video_id\":\"v" + groupId + "\",\"video_style\":3,"
                + "\"large_image_list\":[" + cover + "],\"video_detail_info\":{\"video_id\":\"v" + groupId + "\","
                + "\"detail_video_large_image\":" + cover + "}}";
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hotWordsShowOnAnEmptyBoxAndATapSearchesOne() throws Exception {
        // A fresh process asks for the hot words as it starts; here an earlier start of the app in
        // this JVM made the manager that keeps them.
        HotwordManager.getInstance(RuntimeEnvironment.getApplication()).requestHotwords();
        Activity main = Screens.startApp("search");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened is out of the way
        }
        View entry = main.findViewById(R.id.search_layout);
        (entry.isShown() ? entry : main.findViewById(R.id.icon_search)).performClick();
        Activity search = Screens.start(shadowOf(main).getNextStartedActivity());
        View hotWords = search.findViewById(R.id.hotword_layout);
        for (int i = 0; i < 50 && find(hotWords, "harbour lights") == null; i++) {
            idle(100);
        }
        Screens.screenshot(search, "search-10-SearchActivity");
        assertEquals("", ((TextView) search.findViewById(R.id.search_input)).getText().toString());
        assertNotNull("the hot words show under the empty box", find(hotWords, "harbour lights"));

        Taps.tap(find(hotWords, "harbour lights"));
        for (int i = 0; i < 50 && server.last(SEARCH) == null; i++) {
            idle(100);
        }
        assertEquals("harbour lights", server.last(SEARCH).params().get("keyword"));
        assertEquals("harbour lights", ((TextView) search.findViewById(R.id.search_input)).getText().toString());
        idle(500);
        Screens.screenshot(search, "search-11-searched");

        // a word typed in the box brings the served suggestions; a finger on one's words searches it
        AutoCompleteTextView input = (AutoCompleteTextView) search.findViewById(R.id.search_input);
        // Android gives the shown screen's window the focus, which the drop-down waits for;
        // Robolectric leaves that to the test.
        search.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        Taps.tap(input);
        idle(100);
        input.setText("cat");
        View words = null;
        for (int i = 0; i < 50 && (words = suggestion(input, "cat toys")) == null; i++) {
            idle(100);
        }
        Screens.screenshot(search, "search-12-suggestions");
        Taps.tap(words);
        for (int i = 0; i < 50 && !"cat toys".equals(server.last(SEARCH).params().get("keyword")); i++) {
            idle(100);
        }
        assertEquals("cat toys", server.last(SEARCH).params().get("keyword"));
        assertEquals("cat toys", input.getText().toString());
    }

    /** The shown words in the drop-down under the box, or null. */
    private static View suggestion(AutoCompleteTextView box, String words) throws Exception {
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(box)).getListView();
        return list == null ? null : find(list, words);
    }

    @Test
    public void emptyQueryDoesNothingAndTypedOneShowsTheServedResultsAndLandsInTheHistory() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idle(200);
        TextView input = (TextView) activity.findViewById(R.id.search_input);

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(200);
        assertFalse(activity.isFinishing());
        assertNull(server.last(SEARCH));

        input.setText("cats");
        assertFalse("typed text hides the hot words", activity.findViewById(R.id.hotword_layout).isShown());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultFragment results = (SearchResultFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("search_fragment");
        for (int i = 0; i < 50 && results.getCellRefs().isEmpty(); i++) {
            idle(100);
        }
        assertEquals("cats", server.last(SEARCH).params().get("keyword"));
        View list = results.recyclerView;
        assertNotNull(find(list, "Cats on the roof"));
        assertNotNull(find(list, "Cats in the rain"));

        // The history is the server's page for this device, which the screen shows under an empty box;
        // emptying the box after the search loads it again and reloads it, so it lists the keyword.
        WebView history = ((BrowserFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("search_webview")).getWebView();
        int reloads = shadowOf(history).getReloadInvocations();
        activity.findViewById(R.id.cancel_search).performClick();
        idle(1100);
        assertEquals("", input.getText().toString());
        Uri page = Uri.parse(shadowOf(history).getLastLoadedUrl());
        assertEquals(Uri.parse(ArticleUrls.SEARCH_SUGGEST_INITIAL_PAGE).getPath(), page.getPath());
        assertNotNull(page.getQueryParameter("device_id"));
        assertEquals(page.getQueryParameter("device_id"), server.last(SEARCH).params().get("device_id"));
        assertEquals(reloads + 1, shadowOf(history).getReloadInvocations());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadMoreAsksForTheResultsAfterThoseShownAndATapOpensOne() throws Exception {
        File served = new File(tmp.getRoot(), "data/main.service.example" + SEARCH);
        Files.write(served.toPath(), ("{\"message\":\"success\",\"has_more\":true,\"total_count\":3,\"data\":["
                + video(2001, "Cats on the roof") + "," + video(2002, "Cats in the rain") + "]}")
                .getBytes(StandardCharsets.UTF_8));
        File info = new File(tmp.getRoot(), "data/main.service.example/video/app/article/information/v17");
        info.getParentFile().mkdirs();
        Files.write(info.toPath(), "{\"message\":\"success\",\"data\":{\"comment_count\":0}}".getBytes(StandardCharsets.UTF_8));
        // taps are let through as in a new process
        Taps.forgetEarlierTaps();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TextView input = (TextView) activity.findViewById(R.id.search_input);
        input.setText("cats");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultFragment results = (SearchResultFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("search_fragment");
        for (int i = 0; i < 50 && results.getCellRefs().isEmpty(); i++) {
            idle(100);
        }
        Files.write(served.toPath(), ("{\"message\":\"success\",\"has_more\":false,\"total_count\":3,\"data\":["
                + video(2003, "Cats at night") + "]}").getBytes(StandardCharsets.UTF_8));
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 20 && find(root, activity.getString(R.string.label_load_more_article)) == null; i++) {
            results.recyclerView.scrollBy(0, 500);
            idle(100);
        }
        Taps.tap(find(root, activity.getString(R.string.label_load_more_article)));
        for (int i = 0; i < 50 && results.getCellRefs().size() < 3; i++) {
            idle(100);
        }
        results.recyclerView.scrollBy(0, 1000);
        idle(100);
        Screens.screenshot(activity, "search-13-more");
        // the first page held 20 places; the next starts after them
        assertEquals("20", server.last(SEARCH).params().get("offset"));
        assertNotNull(find(root, "Cats at night"));

        // a tap on a result under its cover, past the half second in which the app takes no second
        // tap, opens its page
        idle(500);
        View item = find(root, "Cats at night");
        while (item.getId() != R.id.root) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity detail = Screens.start(shadowOf(activity).getNextStartedActivity());
        for (int i = 0; i < 50 && find(detail.getWindow().getDecorView(), "Cats at night") == null; i++) {
            idle(100);
        }
        Screens.screenshot(detail, "search-14-opened");
        assertNotNull(find(detail.getWindow().getDecorView(), "Cats at night"));
    }

    /** The reveal's circle as it is asked for; a device draws it, Robolectric doesn't. */
    @Implements(ViewAnimationUtils.class)
    public static class RevealRecorder {
        static float endRadius;

        @Implementation
        protected static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius,
                float endRadius) {
            RevealRecorder.endRadius = endRadius;
            return ValueAnimator.ofFloat(startRadius, endRadius);
        }
    }

    /** A reveal with no radius of its own grows from its point to the view's farthest corner, wherever the view sits. */
    @Test
    @Config(shadows = RevealRecorder.class)
    public void aRevealWithoutARadiusReachesTheFarthestCornerOfItsView() throws Exception {
        Activity screen = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(screen);
        View view = new View(screen);
        FrameLayout.LayoutParams at = new FrameLayout.LayoutParams(100, 75);
        at.leftMargin = 150;
        at.topMargin = 200;
        root.addView(view, at);
        screen.setContentView(root);
        idle(100);

        ViewAnimHelper.circularReveal(view, 0, 0, 0f, -1f, null, false);
        idle(100);
        assertEquals(125f, RevealRecorder.endRadius, 0.5f);
    }
}
