package com.ss.android.module.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.module.container.ServiceManager;
import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.mine.FeedbackDialog;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.download.DownloadInfo;
import com.ss.android.download.DownloadManager;
import com.ss.android.newmedia.MediaAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The update check asks the server for the newest version; the settings page's "check version"
 * then offers it, and "update" fetches its apk through the app's download manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class AppUpdateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder("data");
        File answer = new File(data, "main.service.example/check_version/v6");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"message\":\"success\",\"data\":{\"update_version_code\":99990000,"
                + "\"version_name\":\"9.9.9\",\"whatsnew\":\"Faster feed\","
                + "\"download_url\":\"http://cdn.example/apps/videoapp-9.9.9.apk\"}}")
                .getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(data);
        AppUpdateHelper.sInstance = null;
    }

    @After
    public void tearDown() {
        server.stop();
        AppUpdateHelper.sInstance = null;
        // the next test's application sets up the app data of its own
        MediaAppData.sInstance = null;
    }

    @Test
    public void newerVersionIsOfferedAndItsApkFetched() throws Exception {
        byte[] apk = new byte[5000];
        Arrays.fill(apk, (byte) 3);
        File served = new File(tmp.getRoot(), "data/cdn.example/apps/videoapp-9.9.9.apk");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), apk);

        UpdateHelper helper = ServiceManager.get(UpdateService.class).getUpdateHelper();
        for (int i = 0; i < 100 && !helper.hasUpdate(); i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(helper.hasUpdate());
        assertEquals(99990000, helper.getLatestVersion());
        assertNotNull(server.last("/check_version/v6"));

        // the settings page's "check version"
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new FeedbackDialog(activity, new FeedbackDialog.FeedbackDialogListener() {
            @Override
            public void onLoginChanged() {
            }

            @Override
            public void onSyncComplete() {
            }
        }, activity).checkUpdate();
        SSAlertDialog dialog = (SSAlertDialog) ShadowDialog.getLatestDialog();
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Version 9.9.9 is available") && shown.contains("Faster feed"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        DownloadManager downloads = DownloadManager.getInstance(activity);
        DownloadInfo info = downloads.queryDownloadInfo("http://cdn.example/apps/videoapp-9.9.9.apk");
        for (int i = 0; i < 100 && !downloads.isDownloadFinished(downloads.getInfo(info.id)); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(apk, Files.readAllBytes(new File(downloads.getInfo(info.id).fileName).toPath()));
        assertEquals(helper.getPreDownloadedFile().getPath(), downloads.getInfo(info.id).fileName);
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
