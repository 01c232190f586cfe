package com.ss.android.media.image;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alvabex.storage.memory.MemorySharedData;
import com.ss.android.article.common.publish.entry.PublishEntryManager;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.ClickUtils;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.mediamaker.video.VideoCaptureActivity;
import com.ss.android.mediamaker.video.VideoEditActivity;
import com.ss.android.newmedia.MediaAppData;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class MediaChooserActivityTest {

    /** The device's media store, holding the videos the test puts on the device. */
    public static class VideoStore extends ContentProvider {
        static final List<Object[]> videos = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] video : videos) {
                cursor.addRow(video);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An application an earlier test started may have left its app data behind. */
    @BeforeClass
    public static void forgetEarlierAppData() {
        MediaAppData.sInstance = null;
    }

    @After
    public void tearDown() {
        VideoStore.videos.clear();
        MediaAppData.sInstance = null;
    }

    /** A video file on the device, listed in the media store as its columns are asked for. */
    private File video(int id, String name, long durationMs) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        VideoStore.videos.add(new Object[]{id, file.getPath(), durationMs, 640, 360});
        return file;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void chosenLocalVideoIsHandedToTheEditPage() throws Exception {
        Robolectric.setupContentProvider(VideoStore.class, MediaStore.AUTHORITY);
        video(1, "beach.mp4", 12000);
        File party = video(2, "party.mp4", 20000);

        // the publish entry opens the capture page; its album button opens the chooser
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PublishEntryManager.getInstance().openUploadPage(host);
        Intent captureIntent = shadowOf(host).getNextStartedActivity();
        VideoCaptureActivity capture = Robolectric.buildActivity(VideoCaptureActivity.class, captureIntent).setup().get();
        // the album button takes no click soon after another, and an earlier test's click stays on record
        Field lastClick = ClickUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        idle();
        capture.findViewById(R.id.video_album_thumbnail_pic).performClick();
        ShadowActivity.IntentForResult toChooser = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(MediaChooserActivity.class.getName(), toChooser.intent.getComponent().getClassName());

        MediaChooserActivity chooser = Robolectric.buildActivity(MediaChooserActivity.class, toChooser.intent).setup().get();
        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.recycler_view);
        for (int i = 0; i < 40 && list.getChildCount() < 2; i++) {
            idle();
        }
        assertEquals("the device's videos are listed", 2, list.getChildCount());
        list.getChildAt(1).performClick();
        chooser.findViewById(R.id.material_title_bar).findViewById(R.id.right_text).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // the capture page hands the chosen video on to the edit page
        shadowOf(capture).receiveResult(toChooser.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        Intent toEdit = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(VideoEditActivity.class.getName(), toEdit.getComponent().getClassName());
        VideoAttachment chosen = (VideoAttachment) MemorySharedData.get2("video_attachment");
        assertEquals(party.getPath(), chosen.getVideoPath());
        assertEquals(20000L, chosen.getDuration());
        VideoEditActivity edit = Robolectric.buildActivity(VideoEditActivity.class, toEdit).setup().get();
        assertFalse("the edit page got no video", edit.isFinishing());
        TextView duration = (TextView) edit.findViewById(R.id.video_edit_preview_duration);
        assertEquals("00:20", duration.getText().toString());
    }
}
