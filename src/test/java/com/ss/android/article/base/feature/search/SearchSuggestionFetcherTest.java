package com.ss.android.article.base.feature.search;

import com.example.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchSuggestionFetcherTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void answer(String body) throws IOException {
        File f = new File(data, "main.service.example/2/article/search_sug");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void emptyKeywordAsksNothing() throws Exception {
        answer("{\"message\":\"success\",\"data\":[{\"keyword\":\"x\"}]}");

        assertTrue(SearchSuggestionFetcher.getSuggestions("", 1).isEmpty());
        assertTrue(server.last("/2/article/search_sug") == null);
    }

    @Test
    public void failedAnswerGivesNoSuggestions() throws Exception {
        answer("{\"message\":\"error\",\"data\":[{\"keyword\":\"x\"}]}");

        assertTrue(SearchSuggestionFetcher.getSuggestions("cat", 1).isEmpty());
    }
}
