package com.ss.android.download;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;

import com.example.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DownloadInfo waitForEnd(DownloadManager manager, long id) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            DownloadInfo info = manager.getInfo(id);
            if (info.status == DownloadManager.STATUS_SUCCESSFUL || info.status == DownloadManager.STATUS_FAILED) {
                return info;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("download " + id + " did not end");
    }

    @Test
    public void downloadCompletesToDiskAndKeepsItsState() throws Exception {
        byte[] apk = new byte[20000];
        Arrays.fill(apk, (byte) 7);
        File served = new File(data, "cdn.example/apps/game.apk");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), apk);

        DownloadManager manager = DownloadManager.getInstance(context);
        final List<Integer> statuses = new ArrayList<>();
        long id = manager.enqueue("http://cdn.example/apps/game.apk", "Game", null, "42##1##x");
        DownloadController.getInstance(context).addListener(id, new DownloadConfig() {
            @Override
            public void onDownloadUpdate(DownloadInfo info, int oldStatus, long totalBytes, long currentBytes, long extra) {
                statuses.add(info.status);
            }
        });

        DownloadInfo done = waitForEnd(manager, id);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, done.status);
        assertArrayEquals(apk, Files.readAllBytes(new File(done.fileName).toPath()));
        assertTrue(manager.isDownloadFinished(done));

        // the state is kept: the url finds the same finished download, and queueing it again
        // gives its id back instead of a second download
        DownloadInfo kept = manager.queryDownloadInfo("http://cdn.example/apps/game.apk");
        assertEquals(id, kept.id);
        assertEquals(apk.length, kept.totalBytes);
        assertEquals(apk.length, kept.currentBytes);
        assertEquals(id, manager.enqueue("http://cdn.example/apps/game.apk", "Game", null, null));
        assertEquals("42##1##x", DownloadController.getInstance(context).getDownloadExtra(id));

        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(DownloadManager.STATUS_SUCCESSFUL), statuses.get(statuses.size() - 1));

        // a finished download whose file is gone has to start again
        new File(done.fileName).delete();
        assertTrue(manager.isDownloadInvalid(manager.getInfo(id)));
    }

    @Test
    public void missingFileFailsWithItsReason() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(context);
        long id = manager.enqueue("http://cdn.example/apps/none.apk", null, null, null);

        DownloadInfo info = waitForEnd(manager, id);
        assertEquals(DownloadManager.STATUS_FAILED, info.status);
        assertEquals("ERROR_UNHANDLED_HTTP_CODE", DownloadFailureHelper.getFailStatus(context, id));
        assertFalse(manager.isDownloadFinished(info));
        assertTrue(manager.isDownloadInvalid(info));
    }

    @Test
    public void aFinishedDownloadOpensWhereFileUrisMayNotLeaveTheApp() throws Exception {
        byte[] apk = new byte[3000];
        Arrays.fill(apk, (byte) 3);
        File served = new File(data, "cdn.example/apps/tool.apk");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), apk);
        DownloadManager manager = DownloadManager.getInstance(context);
        long id = manager.enqueue("http://cdn.example/apps/tool.apk", "Tool", null, null);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, waitForEnd(manager, id).status);

        // the folders the file provider found for an earlier test's app
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // as Android 7 and later do for an app that targets them
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            assertTrue(manager.openDownloadedFile(context, id));
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
        Intent open = shadowOf((Application) context).getNextStartedActivity();
        Robolectric.buildContentProvider(FileProvider.class).create(context.getPackageManager()
                .resolveContentProvider(open.getData().getAuthority(), PackageManager.GET_META_DATA));
        assertArrayEquals(apk, context.getContentResolver().openInputStream(open.getData()).readAllBytes());
    }
}
