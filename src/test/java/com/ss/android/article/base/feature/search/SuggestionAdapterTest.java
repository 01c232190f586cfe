package com.ss.android.article.base.feature.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.example.standin.StandInServer;
import com.ss.android.article.videp.R;
import com.ss.android.newmedia.TestAppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Typing in the search box: the served suggestions fill the drop-down, and a tap searches one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class SuggestionAdapterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private File data;
    private final List<String> searched = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void typedKeywordShowsServedSuggestionsAndTapSearchesOne() throws Exception {
        File f = new File(data, "main.service.example/2/article/search_sug");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "{\"message\":\"success\",\"data\":[{\"keyword\":\"cat videos\"},{\"keyword\":\"cat toys\"}]}"
                .getBytes(StandardCharsets.UTF_8));
        SuggestionAdapter adapter = new SuggestionAdapter(RuntimeEnvironment.getApplication(), 2,
                new SuggestionAdapter.SuggestionCallback() {
                    @Override public void onSuggestionClicked(String keyword, int position) { searched.add(keyword); }
                    @Override public void onHistoryKeywordClicked(String keyword) { }
                    @Override public void onNoMoreHistory() { }
                    @Override public void onTrackEvent(String eventName) { }
                    @Override public void onLastSuggestionRemoved() { }
                });

        adapter.getFilter().filter("cat");
        // The filter fetches on its own thread and publishes on the main one.
        for (int i = 0; i < 100 && adapter.getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, adapter.getCount());
        assertEquals("cat", server.last("/2/article/search_sug").params().get("keyword"));
        assertEquals("media", server.last("/2/article/search_sug").params().get("from"));
        assertEquals("cat videos", adapter.getKeyword(0));
        assertEquals("cat toys", adapter.getKeyword(1));
        View row = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        row.findViewById(R.id.suggestion_layout).performClick();
        assertEquals(1, searched.size());
        assertEquals("cat toys", searched.get(0));
    }
}
