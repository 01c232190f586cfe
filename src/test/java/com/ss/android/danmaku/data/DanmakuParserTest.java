package com.ss.android.danmaku.data;


import com.example.standin.StandInServer;
import com.google.protobuf.nano.MessageNano;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.danmaku.danmaku.loader.DanmakuLoader;
import com.ss.android.danmaku.danmaku.loader.impl.DanmakuLoaderFactory;
import com.ss.android.danmaku.danmaku.model.android.DanmakuContext;
import com.ss.android.danmaku.proto.DanmakuItem;
import com.ss.android.danmaku.proto.DanmakuResponse;
import com.ss.android.danmaku.url.DanmakuUrlBuilder;
import com.ss.android.newmedia.TestAppContext;
import com.ss.android.protobuf.common.CategoryExtra;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class DanmakuParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void answer(DanmakuResponse response) throws Exception {
        File f = new File(data, "main.service.example/vapp/danmaku/list/v1");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), MessageNano.toByteArray(response));
    }

    private static DanmakuItem item(long id, long time, String text) {
        DanmakuItem item = new DanmakuItem();
        item.danmakuId = id;
        item.time = time;
        item.text = text;
        return item;
    }

    /** The parser on the source that the presenter makes for the page starting at startTime. */
    private static DanmakuParser parserFor(long itemId, long startTime, long duration) throws Exception {
        DanmakuLoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.DEFAULT);
        loader.load(DanmakuUrlBuilder.buildUrl(ArticleUrls.DANMAKU_LIST, startTime, -1L, itemId));
        DanmakuParser parser = new DanmakuParser(itemId, duration);
        parser.setSource(loader.getSource());
        return parser;
    }

    @Test
    public void pageEndsAtItsLastDanmakuAndTimesStayInTheVideo() throws Exception {
        DanmakuResponse response = new DanmakuResponse();
        response.status = new CategoryExtra();
        response.danmakus = new DanmakuItem[]{item(1, 12000, "a"), item(2, 90000, "past the end")};
        answer(response);
        DanmakuParser parser = parserFor(42L, 10000L, 60000L);
        parser.setConfig(DanmakuContext.create(), null);

        com.ss.android.danmaku.danmaku.model.DanmakuData page = parser.load(false);

        assertEquals(10000L, page.startTime);
        // a danmaku timed after the end of the video is placed at its end
        assertEquals(60000L, page.list.get(1).getTimestamp());
        assertEquals(60000L, page.endTime);
    }

    @Test
    public void aColourThatDoesNotDecodeLosesOnlyItsOwnDanmaku() throws Exception {
        DanmakuItem argb = item(2, 15000, "argb white");
        argb.colorHex = "0xffffffff";
        DanmakuResponse response = new DanmakuResponse();
        response.status = new CategoryExtra();
        response.danmakus = new DanmakuItem[]{item(1, 12000, "a"), argb, item(3, 20000, "c")};
        answer(response);
        DanmakuParser parser = parserFor(42L, 10000L, 60000L);
        parser.setConfig(DanmakuContext.create(), null);

        com.ss.android.danmaku.danmaku.model.DanmakuData page = parser.load(false);

        assertEquals(2, page.list.size());
        assertEquals("c", page.list.get(1).text);
        assertEquals(20000L, page.endTime);
    }

    @Test
    public void failedStatusGivesNoPage() throws Exception {
        DanmakuResponse response = new DanmakuResponse();
        response.status = new CategoryExtra();
        response.status.code = 1;
        response.danmakus = new DanmakuItem[]{item(1, 1000, "a")};
        answer(response);
        DanmakuParser parser = parserFor(42L, 0L, 60000L);
        parser.setConfig(DanmakuContext.create(), null);

        assertNull(parser.load(false));
    }
}
