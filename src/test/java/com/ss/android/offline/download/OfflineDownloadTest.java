package com.ss.android.offline.download;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.example.standin.StandInServer;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.common.app.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = OfflineDownloadTest.App.class)
public class OfflineDownloadTest {

    /** The downloads reach the application through AppContext, as under the app's own one. */
    public static class App extends AppContext {
        @Override public Context getContext() { return this; }
        @Override public String getAppName() { return "videp"; }
        @Override public String getChannel() { return "test"; }
        @Override public int getAppId() { return 0; }
        @Override public int getVersionCode() { return 1; }
        @Override public int getUpdateVersionCode() { return 1; }
        @Override public String getPackageVersionName() { return "1.0"; }
        @Override public String getDeviceId2() { return ""; }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
        // a device with its storage card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void answer(String hostAndPath, byte[] body) throws IOException {
        File f = new File(data, hostAndPath);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body);
    }

    private static OfflineVideoRecord record(String videoId) {
        OfflineVideoRecord record = new OfflineVideoRecord();
        record.videoId = videoId;
        record.title = "video " + videoId;
        record.time = System.currentTimeMillis();
        record.other = "{\"clarity\":1,\"item_id\":5}";
        return record;
    }

    /** What the screen showing a download hears. */
    static class Progress implements DownloadCallback {
        final List<Integer> progress = new ArrayList<>();
        @Override public void onStart() { }
        @Override public void onProgress(int percent, int speed) { progress.add(percent); }
        @Override public void onError(int code) { }
        @Override public void onComplete() { }
        @Override public void onPause() { }
        @Override public void onCancel() { }
    }

    private static List<String> finishedIds(DownloadManager manager) {
        List<String> ids = new ArrayList<>();
        for (OfflineVideoRecord r : manager.getFinishedTasks()) {
            ids.add(r.videoId);
        }
        return ids;
    }

    @Test
    public void queuedDownloadsCompleteOneAfterAnotherAndDelete() throws Exception {
        byte[] video = new byte[100 * 1024];
        new Random(3).nextBytes(video);
        answer("video.example/v/480.mp4", video);
        answer("main.service.example/video/urls", ("{\"message\":\"success\",\"data\":{\"video_id\":\"v\","
                + "\"video_list\":{\"video_1\":{\"definition\":\"480p\",\"main_url\":\"http://video.example/v/480.mp4\"}}}}")
                .getBytes(StandardCharsets.UTF_8));
        DownloadManager manager = DownloadManager.getInstance();
        Progress first = new Progress();

        manager.startTask(record("a"));
        manager.setTaskListener("a", first);
        manager.startTask(record("b"));
        manager.startTask(record("c"));
        assertEquals("one download at a time, the others wait", 3, manager.getTasks().get("b").getState());
        manager.pauseTask("c");
        assertEquals(2, manager.getTasks().get("c").getState());

        for (int i = 0; i < 200 && finishedIds(manager).size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), new HashSet<>(finishedIds(manager)));
        assertArrayEquals(video, Files.readAllBytes(new File(manager.offlineDir + "a").toPath()));
        assertArrayEquals(video, Files.readAllBytes(new File(manager.offlineDir + "b").toPath()));
        assertEquals(Integer.valueOf(100), first.progress.get(first.progress.size() - 1));
        // the paused one stays paused and is not fetched
        assertEquals(2, manager.getTasks().get("c").getState());
        assertFalse(new File(manager.offlineDir + "c").exists());

        assertTrue(manager.deleteTask("a"));
        assertFalse(new File(manager.offlineDir + "a").exists());
        assertFalse(manager.isDownloaded("a"));
        assertEquals("[b]", finishedIds(manager).toString());
    }
}
