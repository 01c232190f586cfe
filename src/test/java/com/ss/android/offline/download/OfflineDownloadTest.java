package com.ss.android.offline.download;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.ClickUtils;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.offline.offline.OfflineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class OfflineDownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    /** An application an earlier test started may have left its app data behind. */
    @BeforeClass
    public static void forgetEarlierAppData() {
        MediaAppData.sInstance = null;
    }

    @Before
    public void setUp() throws IOException {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
        // a device with its storage card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadManager manager = DownloadManager.getInstance();
        if (manager.offlineDir == null) {
            // made by an earlier test, on a device without its card: its folders as made with it
            String dir = DownloadManager.getExternalCacheDir(RuntimeEnvironment.getApplication()).getAbsolutePath();
            manager.offlineDir = dir + "/ttvideo_offline/";
            manager.coverDir = dir + "/ttvideo_offline_covers/";
        }
    }

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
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
        record.other = "{\"clarity\":1,\"item_id\":5,\"cover_url\":\"http://video.example/v/cover.jpg\"}";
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

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The shown text view that holds text, or null. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void queuedDownloadsCompleteOneAfterAnotherAndAreListedAndDeletedOnTheCacheScreen() throws Exception {
        byte[] video = new byte[100 * 1024];
        new Random(3).nextBytes(video);
        answer("video.example/v/480.mp4", video);
        answer("video.example/v/cover.jpg", new byte[]{1, 2, 3});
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

        // the cache screen lists both; in edit mode a row's delete button deletes it
        OfflineActivity activity = Robolectric.buildActivity(OfflineActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 40 && find(root, "video a") == null; i++) {
            idle();
        }
        assertNotNull("video b is not listed", find(root, "video b"));
        activity.findViewById(R.id.right_text).performClick();
        // the delete button takes no click soon after another, and an earlier test's click stays on record
        Field lastClick = ClickUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        idle();
        ((View) find(root, "video a").getParent()).findViewById(R.id.delete).performClick();
        for (int i = 0; i < 40 && find(root, "video a") != null; i++) {
            idle();
        }
        assertNull("video a is still listed", find(root, "video a"));
        assertNotNull(find(root, "video b"));
        assertFalse(new File(manager.offlineDir + "a").exists());
        assertFalse(manager.isDownloaded("a"));
        assertEquals("[b]", finishedIds(manager).toString());
    }
}
