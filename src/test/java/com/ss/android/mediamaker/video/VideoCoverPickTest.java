package com.ss.android.mediamaker.video;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static com.ss.android.article.videp.Taps.opened;
import static com.ss.android.article.videp.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.standin.StandInServer;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.media.image.MediaChooserActivityTest;
import com.ss.android.newmedia.MediaAppData;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Publishing a video from the start: the Mine tab's upload opens the capture screen, its album
 * button the video chooser, the chosen video the edit screen, whose cover button opens the cover
 * pick; its done returns the chosen frame to the edit screen. Each screen is drawn to
 * target/screens/upload-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCoverPickTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @After
    public void tearDown() {
        MediaChooserActivityTest.VideoStore.videos.clear();
        server.stop();
        MediaAppData.sInstance = null;
    }

    /** Starts the activity that the screen asked for with startActivityForResult. */
    private static Activity startFor(Activity screen, Intent[] asked) throws Exception {
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(screen.getClass().getSimpleName() + " started nothing", next);
        asked[0] = next.intent;
        return Screens.start(next.intent);
    }

    @Test
    public void coverPickDoneReturnsToTheEditScreen() throws Exception {
        server = StandInServer.start(tmp.newFolder("data"));
        // The device holds one video of 12 s, with a frame the cover pick reads.
        File video = tmp.newFile("beach.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MediaChooserActivityTest.VideoStore.videos.add(new Object[]{1, video.getPath(), 12000L, 640, 360});
        Robolectric.setupContentProvider(MediaChooserActivityTest.VideoStore.class, MediaStore.AUTHORITY);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0L, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));

        Taps.forgetEarlierTests();
        Activity main = Screens.startApp("upload");
        View root = main.getWindow().getDecorView();
        View mine = find(root, main.getString(R.string.main_title_mine));
        tap(mine);
        idle(1000);
        tap(find(root, main.getString(R.string.mine_upload)));
        idle(500);
        Activity capture = Screens.start(opened(main));
        Screens.screenshot(capture, "upload-1-capture");

        tap(capture.findViewById(R.id.video_album_thumbnail_pic));
        idle(300);
        Intent[] asked = new Intent[1];
        Activity chooser = startFor(capture, asked);
        RecyclerView videos = (RecyclerView) chooser.findViewById(R.id.recycler_view);
        for (int i = 0; i < 40 && videos.getChildCount() < 1; i++) {
            idle(100);
        }
        Screens.screenshot(chooser, "upload-2-chooser");
        assertTrue("the first video is chosen", videos.getChildAt(0).isSelected());
        tap(find(chooser.getWindow().getDecorView(), chooser.getString(R.string.finish)));
        idle(200);
        assertTrue("the chooser's done closes it", chooser.isFinishing());
        shadowOf(capture).receiveResult(asked[0], shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        idle(300);

        Activity edit = startFor(capture, asked);
        idle(500);
        Screens.screenshot(edit, "upload-3-edit");
        tap(edit.findViewById(R.id.video_edit_preview_cover_btn));
        idle(300);
        Activity pick = startFor(edit, asked);
        idle(500);
        Screens.screenshot(pick, "upload-4-cover-pick");

        tap(find(pick.getWindow().getDecorView(), pick.getString(R.string.finish)));
        for (int i = 0; i < 40 && !pick.isFinishing(); i++) {
            idle(100);
        }
        assertTrue("the cover pick's done closes it", pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        String cover = shadowOf(pick).getResultIntent().getStringExtra("cover_pick_path");
        assertTrue("the chosen frame is saved", new File(cover).isFile());
        shadowOf(edit).receiveResult(asked[0], Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        idle(300);
        assertFalse("the edit screen stays", edit.isFinishing());
        Screens.screenshot(edit, "upload-5-edit-with-cover");
    }
}
