package com.ss.android.mediamaker.video;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alvabex.storage.file.StorageEnvironment;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.media.CameraPreview;
import com.ss.android.media.MediaPaths;
import com.ss.android.newmedia.MediaAppData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

/**
 * Recording from a new install: the Mine tab's upload button asks for the camera, microphone and
 * storage, and opens the capture page once they are allowed; record starts and its duration
 * counts with the clock, a second tap stops it, a third records on, and Next has the editing engine
 * join the parts behind the processing notice, and opens the edit page with the recording.
 */
@RunWith(RobolectricTestRunner.class)
// the recording's parts read the time that the test's clock advances
// a screen 480 pixels wide, whose width the recording takes
@Config(application = ArticleApplication.class, qualifiers = "hdpi", instrumentedPackages = {"com.ss.android.media.model",
        "com.ss.android.media.recorder"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCaptureFragmentTest {

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
        MediaAppData.sInstance = null;
    }

    /** The camera hands the recorder two preview frames, which the test keeps too. */
    private static void frames(ByteArrayOutputStream given) throws Exception {
        Camera camera = CameraPreview.getInstance().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int i = 0; i < 2; i++) {
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            new Random().nextBytes(frame);
            shadowOf(camera).invokePreviewCallback(frame);
            given.write(frame);
        }
    }

    @Test
    public void recordCountsItsDurationStopsAndNextTakesTheRecordingToTheEditPage() throws Exception {
        // a device with a back camera that previews at 640x480 or 1280x720 and mounted storage with
        // room, nothing allowed yet
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera device = Camera.open(0);
        device.getParameters().set("preview-size-values", "640x480,1280x720");
        device.release();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(MediaPaths.rootDir, 100000, 50000, 50000);

        Activity main = Screens.startApp("capture");
        Taps.tap(find(main.getWindow().getDecorView(), main.getString(R.string.main_title_mine)));
        idle(1000);
        Taps.tap(find(main.getWindow().getDecorView(), main.getString(R.string.mine_upload)));
        idle(300);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertNull("the page waits for the answer", Taps.opened(main));
        // the user allows them on the system's screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[3]);
        Activity capture = Screens.start(Taps.opened(main));
        // the recorder comes up after the page, and the system creates the preview's surface
        idle(300);
        SurfaceHolder holder = ((SurfaceView) capture.findViewById(R.id.video_capture_surface_view)).getHolder();
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        View record = capture.findViewById(R.id.video_capture_control_btn);
        record.performClick();
        ByteArrayOutputStream recorded = new ByteArrayOutputStream();
        frames(recorded);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4200));
        Screens.screenshot(capture, "capture-10-recording");
        assertNull("no permission notice", Screens.showingDialog(capture));
        TextView duration = capture.findViewById(R.id.video_capture_duration);
        // 4.2 s recorded, of which the first 0.4 s don't count
        assertTrue(duration.getText().toString(), duration.getText().toString().matches("\\d\\d:03\\.\\d"));
        record.performClick();
        String stopped = duration.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("the duration stops with the recording", stopped, duration.getText().toString());
        Screens.screenshot(capture, "capture-11-stopped");
        // record again: the next part adds to the duration
        record.performClick();
        frames(recorded);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        record.performClick();
        assertNull("no permission notice", Screens.showingDialog(capture));
        assertTrue(duration.getText().toString(), duration.getText().toString().compareTo(stopped) > 0);

        find(capture.getWindow().getDecorView(), capture.getString(R.string.next)).performClick();
        Dialog processing = Screens.showingDialog(capture);
        // drawn as its window lays it out on the next frame, before the engine answers
        View notice = processing.getWindow().getDecorView();
        notice.measure(View.MeasureSpec.makeMeasureSpec(record.getRootView().getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        notice.layout(0, 0, notice.getMeasuredWidth(), notice.getMeasuredHeight());
        Screens.screenshot(capture, "capture-12-processing");
        assertNotNull(find(notice, capture.getString(R.string.video_handle_hint)));
        for (int i = 0; i < 100 && processing.isShowing(); i++) {
            idle(40);
        }
        // the engine joined the parts' frames into the recording, which the edit page shows
        String path = ((VideoCaptureFragment) ((FragmentActivity) capture).getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).recorder.getVideoPath();
        assertArrayEquals(recorded.toByteArray(), Files.readAllBytes(new File(path).toPath()));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        Bitmap firstFrame = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        firstFrame.eraseColor(Color.rgb(40, 120, 200));
        ShadowMediaMetadataRetriever.addFrame(path, 0L, firstFrame);
        Activity edit = Screens.start(shadowOf(capture).getNextStartedActivityForResult().intent);
        // its cover is the recording's first frame, as the platform reads it
        View cover = edit.findViewById(R.id.video_edit_preview_cover);
        Bitmap drawn = Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 50 && drawn.getPixel(0, 0) != firstFrame.getPixel(0, 0); i++) {
            idle(100);
            cover.draw(new Canvas(drawn));
        }
        Screens.screenshot(edit, "capture-13-edit");
        assertEquals(firstFrame.getPixel(0, 0), drawn.getPixel(0, 0));
        TextView shown = edit.findViewById(R.id.video_edit_preview_duration);
        assertTrue(shown.getText() + " of " + duration.getText(),
                duration.getText().toString().startsWith(shown.getText().toString()));
    }

    @Test
    public void nextTappedTwiceJoinsTheRecordingOnceAndOpensOneEditPage() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StorageEnvironment.getExternalStoragePath(), 100000, 50000, 50000);
        Activity main = Screens.startApp("capture-twice");
        Taps.tap(find(main.getWindow().getDecorView(), main.getString(R.string.main_title_mine)));
        idle(1000);
        Taps.tap(find(main.getWindow().getDecorView(), main.getString(R.string.mine_upload)));
        idle(300);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[3]);
        Activity capture = Screens.start(Taps.opened(main));
        idle(300);
        SurfaceHolder holder = ((SurfaceView) capture.findViewById(R.id.video_capture_surface_view)).getHolder();
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        View record = capture.findViewById(R.id.video_capture_control_btn);
        record.performClick();
        frames(new ByteArrayOutputStream());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        record.performClick();

        View next = find(capture.getWindow().getDecorView(), capture.getString(R.string.next));
        next.performClick();
        next.performClick();
        for (int i = 0; i < 100 && Screens.showingDialog(capture) != null; i++) {
            idle(40);
        }
        assertNull("the processing notice leaves", Screens.showingDialog(capture));
        assertEquals(VideoEditActivity.class.getName(), Taps.opened(capture).getComponent().getClassName());
        assertNull("one edit page", Taps.opened(capture));
    }
}
