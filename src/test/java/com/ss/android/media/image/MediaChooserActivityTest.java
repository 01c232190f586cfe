package com.ss.android.media.image;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.account.AccountManager;
import com.ss.android.article.base.feature.feed.activity.ArticleListFragment;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.mine.MineVideoActivity;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.common.util.ClickUtils;
import com.alvabex.storage.memory.MemorySharedData;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.medialib.FFMpegManager;
import com.ss.android.mediamaker.builder.VideoUploadBuilder;
import com.ss.android.mediamaker.upload.MediaTaskManager;
import com.ss.android.mediamaker.video.VideoCoverPickActivity;
import com.ss.android.mediamaker.video.widget.SeekFrameLayout;
import com.ss.android.newmedia.MediaAppData;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Video upload from the start, signed in: the Mine tab's upload button opens the capture page, its
 * album button this chooser, which lists the device's videos; the chosen one goes to the edit page,
 * whose cover button opens the cover pick; with a title typed, publish opens the user's videos,
 * where the upload shows its state: the server first refuses it, and a tap sends the cover, the
 * video in chunks and the publish request to the upload stand-in. Scrolled down and back, each row
 * of the user's videos shows its own state over its cover, and a published video's none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaChooserActivityTest {

    /** The device's media store, holding the videos the test puts on the device. */
    public static class VideoStore extends ContentProvider {
        public static final List<Object[]> videos = new ArrayList<>();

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

    private File data;
    private StandInServer server;

    /** An application an earlier test started may have left its app data behind. */
    @BeforeClass
    public static void forgetEarlierAppData() {
        MediaAppData.sInstance = null;
    }

    @After
    public void tearDown() {
        VideoStore.videos.clear();
        server.stop();
        // the feeds kept, their refresh times and the signed-in account live for the process: they
        // stay with this test
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        RuntimeEnvironment.getApplication().getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .clear().commit();
        AccountManager.getInstance().loadSettings(RuntimeEnvironment.getApplication());
        MediaAppData.sInstance = null;
    }

    private void answer(String path, String body) throws Exception {
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** A video file on the device (an mp4 head and zeros), listed in the media store, 12 s long. */
    private File video(int id, String name, int length) throws Exception {
        File file = tmp.newFile(name);
        byte[] bytes = new byte[length];
        System.arraycopy(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}, 0, bytes, 0, 8);
        Files.write(file.toPath(), bytes);
        VideoStore.videos.add(new Object[]{id, file.getPath(), 12000L, 640, 360});
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        return file;
    }

    /** The page that the screen started for a result; its request goes to asked[0]. */
    private static Activity startFor(Activity screen, ShadowActivity.IntentForResult[] asked) throws Exception {
        asked[0] = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(screen.getClass().getSimpleName() + " started nothing", asked[0]);
        return Screens.start(asked[0].intent);
    }

    /** A tap on the shown text lands on the view that holds it. */
    private static void click(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void signedInOnWifi() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_login", true)
                .putLong("user_id", 5).putString("session_key", "s5").putString("user_name", "someone").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The user's videos (the server lists those given), opened from the Mine tab, where "The dog",
     * published from the edit page, uploads.
     */
    private Activity myVideosUploadingTheDog(String run, String videos) throws Exception {
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        answer("main.service.example/video/app/user/videolist/v2", "{\"message\":\"success\",\"has_more\":false,\"data\":["
                + videos + "]}");
        server = StandInServer.start(data);
        signedInOnWifi();
        Activity main = Screens.startApp(run);
        View root = main.getWindow().getDecorView();
        click(find(root, main.getString(R.string.main_title_mine)));
        idle(1000);
        click(find(root, main.getString(R.string.mine_item_video)));
        Intent toMine = shadowOf(main).getNextStartedActivity();
        // the system's settings page, which a first start may open, is none of the app's screens
        while (toMine.getComponent() == null) {
            toMine = shadowOf(main).getNextStartedActivity();
        }
        Activity mine = Screens.start(toMine);
        VideoAttachment attachment = new VideoAttachment();
        attachment.setVideoPath(video(3, "dog.mp4", 2048).getPath());
        attachment.setCoverPath(tmp.newFile("cover.jpg").getPath());
        attachment.setDuration(12000);
        VideoUploadBuilder builder = new VideoUploadBuilder(attachment);
        builder.setTitle("The dog");
        MediaTaskManager.getInstance().submit(builder.build());
        return mine;
    }

    /** The shown view with the text, once the screen shows it (waited for, bounded), or null. */
    private static View await(Activity screen, String text) throws Exception {
        View shown = screen.getWindow().getDecorView();
        for (int i = 0; i < 100 && find(shown, text) == null; i++) {
            idle(100);
        }
        return find(shown, text);
    }

    @Test
    public void aFailedUploadThatTheUserDeletesLeavesTheirVideosAndAsksTheServerNothing() throws Exception {
        data = tmp.newFolder("data");
        answer("media-upload.example/video/openapi/v1/image/upload", "{\"message\":\"success\",\"data\":{\"web_uri\":\"cover/u2\"}}");
        answer("media-upload.example/video/openapi/v1/upload_id", "{\"error_code\":1}");
        Activity mine = myVideosUploadingTheDog("upload-delete", "");
        View shown = mine.getWindow().getDecorView();
        assertNotNull("the refused upload shows", await(mine, mine.getString(R.string.ugc_uploading_fail)));
        mine.findViewById(R.id.left_title_more).performClick();
        idle(300);
        Screens.screenshot(mine, "upload-delete-1-more");
        Screens.showingDialog(mine).findViewById(R.id.ugc_dialog_delete).performClick();
        // the row leaves once the list has come again from the server
        for (int i = 0; i < 100 && find(shown, "The dog") != null; i++) {
            idle(100);
        }
        Screens.screenshot(mine, "upload-delete-2-deleted");
        assertNull("it leaves the list", find(shown, "The dog"));
        assertNull("nothing is deleted on the server", server.last("/video/openapi/v1/delete/"));
    }

    @Test
    public void aPostedUploadDeletedFromItsEditSheetIsDeletedOnTheServerUnderThePublishAnswersIds() throws Exception {
        data = tmp.newFolder("data");
        answer("media-upload.example/video/openapi/v1/image/upload", "{\"message\":\"success\",\"data\":{\"web_uri\":\"cover/u3\"}}");
        answer("media-upload.example/video/openapi/v1/upload_id", "{\"error_code\":0,\"upload_id\":\"u3\","
                + "\"upload_url\":\"http://media-upload.example/video/chunk/u3\",\"chunk_size\":1024}");
        answer("media-upload.example/video/chunk/u3", "{\"message\":\"success\",\"code\":0}");
        answer("media-upload.example/video/openapi/v1/publish", "{\"error_code\":0,\"data\":{\"item_id\":8,\"group_id\":7}}");
        answer("media-upload.example/video/openapi/v1/delete", "{\"error_code\":0}");
        Activity mine = myVideosUploadingTheDog("upload-posted-delete", "");
        assertNotNull("the upload is posted", await(mine, mine.getString(R.string.ugc_uploading_check)));
        // by now the server lists a published video, which the refresh after the delete shows in the row
        answer("main.service.example/video/app/user/videolist/v2", "{\"message\":\"success\",\"has_more\":false,\"data\":["
                + "{\"cell_type\":0,\"group_id\":9,\"item_id\":9,\"title\":\"The cat\",\"behot_time\":1700000100,"
                + "\"has_video\":true,\"video_id\":\"v9\",\"video_duration\":30,\"middle_image\":{\"uri\":\"cover/9\","
                + "\"url_list\":[{\"url\":\"http://images.example/cover/9.jpg\"}],\"width\":640,\"height\":360}}]}");
        mine.findViewById(R.id.left_title_more).performClick();
        idle(300);
        Screens.screenshot(mine, "upload-posted-delete-1-more");
        Screens.showingDialog(mine).findViewById(R.id.ugc_dialog_delete).performClick();
        View shown = mine.getWindow().getDecorView();
        for (int i = 0; i < 100 && find(shown, "The dog") != null; i++) {
            idle(100);
        }
        Screens.screenshot(mine, "upload-posted-delete-2-deleted");
        StandInServer.Recorded delete = server.last("/video/openapi/v1/delete/");
        assertNotNull("the delete is sent", delete);
        assertEquals("8", delete.params().get("item_id"));
        assertEquals("7", delete.params().get("group_id"));
        assertNull("it leaves the list", find(shown, "The dog"));
        assertNotNull("the published video is listed", await(mine, "The cat"));
        Screens.screenshot(mine, "upload-posted-delete-3-published");
        assertNull("with no upload state over it", find(shown, mine.getString(R.string.ugc_uploading_check)));
    }

    /** A video of the user's that the server lists, with its review state. */
    private static String listed(int id, String title, int verifyStatus) {
        return "{\"cell_type\":0,\"group_id\":" + id + ",\"item_id\":" + id + ",\"title\":\"" + title + "\","
                + "\"behot_time\":" + (1700000000 + id) + ",\"has_video\":true,\"video_id\":\"v" + id + "\","
                + "\"video_duration\":30,\"verify_status\":" + verifyStatus + ",\"verify_reason\":\"blurred\","
                + "\"middle_image\":{\"uri\":\"cover/" + id + "\",\"url_list\":[{\"url\":\"http://images.example/cover/"
                + id + ".jpg\"}],\"width\":640,\"height\":360}}";
    }

    /** Each shown row keeps its own state over its cover: the one its title is given, or none. */
    private static void rowsShowTheirOwnState(RecyclerView list, Map<String, String> states) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View title = row.findViewById(R.id.left_title);
            if (title != null) {
                String state = states.get(String.valueOf(((TextView) title).getText()));
                TextView shown = row.findViewById(R.id.upload_progress_text);
                assertEquals(String.valueOf(((TextView) title).getText()), state,
                        shown.isShown() ? String.valueOf(shown.getText()) : null);
                assertEquals(state != null, row.findViewById(R.id.upload_layout).isShown());
            }
        }
    }

    @Test
    public void scrolledAndBackEveryPublishedVideoShowsNoStateAndTheOthersKeepTheirs() throws Exception {
        data = tmp.newFolder("data");
        answer("media-upload.example/video/openapi/v1/image/upload", "{\"message\":\"success\",\"data\":{\"web_uri\":\"cover/u4\"}}");
        answer("media-upload.example/video/openapi/v1/upload_id", "{\"error_code\":1}");
        StringBuilder videos = new StringBuilder(listed(20, "Harbour cranes", 1) + "," + listed(21, "Fishing boats", 2));
        for (int id = 22; id < 30; id++) {
            videos.append(",").append(listed(id, "Published " + id, 0));
        }
        Activity mine = myVideosUploadingTheDog("upload-scroll", videos.toString());
        Map<String, String> states = new HashMap<>();
        states.put("The dog", mine.getString(R.string.ugc_uploading_fail));
        states.put("Harbour cranes", mine.getString(R.string.ugc_uploading_check));
        states.put("Fishing boats", mine.getString(R.string.ugc_uploading_check_error, "blurred"));
        View failed = await(mine, states.get("The dog"));
        Screens.screenshot(mine, "upload-scroll-1-top");
        assertNotNull("the refused upload shows", failed);
        assertNotNull(await(mine, states.get("Harbour cranes")));
        RecyclerView list = ((ArticleListFragment) ((FragmentActivity) mine).getSupportFragmentManager()
                .findFragmentByTag("tag_ugc_video_fragment")).recyclerView;
        // down to the end, a little at a time, and back, the rows rebound to other videos on the way
        for (int direction : new int[]{1, -1}) {
            for (int i = 0; i < 100 && list.canScrollVertically(direction); i++) {
                list.scrollBy(0, direction * 120);
                idle(50);
                rowsShowTheirOwnState(list, states);
            }
            Screens.screenshot(mine, direction > 0 ? "upload-scroll-2-end" : "upload-scroll-3-back");
        }
        assertFalse("scrolled back to the top", list.canScrollVertically(-1));
        // the user deletes the failed upload, which the next test's list then holds no more
        mine.findViewById(R.id.left_title_more).performClick();
        Screens.showingDialog(mine).findViewById(R.id.ugc_dialog_delete).performClick();
        idle(500);
    }

    @Test
    public void theCoverPickStripTakesItsFramesOnTheScreensThreadOnly() throws Exception {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
        File party = video(2, "party.mp4", 2560);
        Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff3366cc);
        ShadowMediaMetadataRetriever.addFrame(party.getPath(), 0L, frame);
        VideoAttachment attachment = new VideoAttachment();
        attachment.setVideoPath(party.getPath());
        // the edit page hands its video to the cover pick as it opens it
        MemorySharedData.putValue("video_attachment", attachment);
        Activity pick;
        // the frames' reader waits for the engine until the page is up
        synchronized (FFMpegManager.getInstance()) {
            pick = Screens.start(new Intent(RuntimeEnvironment.getApplication(), VideoCoverPickActivity.class)
                    .putExtras(new Bundle()));
        }
        RecyclerView strip = (RecyclerView) ((SeekFrameLayout) pick.findViewById(R.id.video_cover_seek_framelayout))
                .getBackgroundView();
        // the reader finishes while the screen's thread runs nothing
        for (int i = 0; i < 100 && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getClass().getSimpleName().equals("ThumbnailLoaderThread")); i++) {
            Thread.sleep(50);
        }
        assertEquals("the strip's list changes only with its refresh", 0, strip.getAdapter().getItemCount());
        idle(100);
        Screens.screenshot(pick, "cover-strip");
        assertTrue("the frames read are shown", strip.getAdapter().getItemCount() > 0);
    }

    @Test
    public void fromTheMineTabAChosenVideoWithCoverAndTitleIsUploadedAndPublished() throws Exception {
        // a fresh process: no feed nor refresh time kept by an earlier start of the app in this JVM
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        data = tmp.newFolder("data");
        answer("api.example/video/openapi/v1/title_check", "{\"error_code\":0,\"status\":2}");
        answer("media-upload.example/video/openapi/v1/image/upload", "{\"message\":\"success\",\"data\":{\"web_uri\":\"cover/u1\"}}");
        // the server takes no upload at first
        answer("media-upload.example/video/openapi/v1/upload_id", "{\"error_code\":1}");
        answer("main.service.example/video/app/user/videolist/v2", "{\"message\":\"success\",\"has_more\":false,\"data\":[]}");
        answer("media-upload.example/video/chunk/u1", "{\"message\":\"success\",\"code\":0}");
        answer("media-upload.example/video/openapi/v1/publish", "{\"error_code\":0,\"data\":{\"group_id\":7}}");
        server = StandInServer.start(data);
        // a user who signed in before, on Wi-Fi, who allowed recording, with two videos on the device
        signedInOnWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        video(1, "beach.mp4", 2000);
        File party = video(2, "party.mp4", 2560);
        ShadowMediaMetadataRetriever.addFrame(party.getPath(), 0L, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        Robolectric.setupContentProvider(VideoStore.class, MediaStore.AUTHORITY);

        Activity main = Screens.startApp("publish");
        View root = main.getWindow().getDecorView();
        click(find(root, main.getString(R.string.main_title_mine)));
        idle(1000);
        click(find(root, main.getString(R.string.mine_upload)));
        idle(500);
        Intent toCapture = shadowOf(main).getNextStartedActivity();
        // the system's settings page, which a first start may open, is none of the app's screens
        while (toCapture.getComponent() == null) {
            toCapture = shadowOf(main).getNextStartedActivity();
        }
        Activity capture = Screens.start(toCapture);
        Screens.screenshot(capture, "publish-03-capture");
        // the album button takes no click soon after another, and an earlier test's click stays on record
        Field lastClick = ClickUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        capture.findViewById(R.id.video_album_thumbnail_pic).performClick();
        idle(300);
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        Activity chooser = startFor(capture, asked);
        RecyclerView videos = (RecyclerView) chooser.findViewById(R.id.recycler_view);
        for (int i = 0; i < 40 && videos.getChildCount() < 2; i++) {
            idle(100);
        }
        assertEquals("the device's videos are listed", 2, videos.getChildCount());
        assertTrue("the first video is chosen at first", videos.getChildAt(0).isSelected());
        assertFalse("the capture screen asks for no preview", chooser.findViewById(R.id.video_cover_preview_surface).isShown());
        assertEquals("nor its frame", View.GONE, chooser.findViewById(R.id.video_cover_preview_layout).getVisibility());
        videos.getChildAt(1).performClick();
        idle(200);
        Screens.screenshot(chooser, "publish-04-chooser");
        click(find(chooser.getWindow().getDecorView(), chooser.getString(R.string.finish)));
        assertTrue(chooser.isFinishing());
        shadowOf(capture).receiveResult(asked[0].intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle(300);

        // the edit page: a cover picked, a title typed, publish
        Activity edit = startFor(capture, asked);
        idle(500);
        edit.findViewById(R.id.video_edit_preview_cover_btn).performClick();
        idle(300);
        ShadowActivity.IntentForResult[] toPick = new ShadowActivity.IntentForResult[1];
        Activity pick = startFor(edit, toPick);
        idle(500);
        Screens.screenshot(pick, "publish-05-cover");
        click(find(pick.getWindow().getDecorView(), pick.getString(R.string.finish)));
        for (int i = 0; i < 40 && !pick.isFinishing(); i++) {
            idle(100);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertTrue("the chosen frame is saved", new File(shadowOf(pick).getResultIntent().getStringExtra("cover_pick_path")).isFile());
        shadowOf(edit).receiveResult(toPick[0].intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        idle(300);
        ((EditText) edit.findViewById(R.id.material_video_edit_title)).setText("At the party");
        Screens.screenshot(edit, "publish-06-edit");
        edit.findViewById(R.id.material_title_bar).findViewById(R.id.right_text).performClick();
        for (int i = 0; i < 100 && !edit.isFinishing(); i++) {
            idle(100);
        }
        // the capture page hears that the upload is queued and opens the user's videos
        shadowOf(capture).receiveResult(asked[0].intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Intent toMine = shadowOf(capture).getNextStartedActivity();
        while (!MineVideoActivity.class.getName().equals(toMine.getComponent().getClassName())) {
            toMine = shadowOf(capture).getNextStartedActivity();
        }
        Activity mine = Screens.start(toMine);
        View shown = mine.getWindow().getDecorView();
        String failed = mine.getString(R.string.ugc_uploading_fail);
        for (int i = 0; i < 100 && find(shown, failed) == null; i++) {
            idle(100);
        }
        Screens.screenshot(mine, "publish-07-failed");
        assertNotNull("the refused upload shows", find(shown, failed));
        answer("media-upload.example/video/openapi/v1/upload_id", "{\"error_code\":0,\"upload_id\":\"u1\","
                + "\"upload_url\":\"http://media-upload.example/video/chunk/u1\",\"chunk_size\":1024}");
        // a tap on that text sends it again
        click(find(shown, failed));
        String posted = mine.getString(R.string.ugc_uploading_check);
        for (int i = 0; i < 100 && find(shown, posted) == null; i++) {
            idle(100);
        }
        Screens.screenshot(mine, "publish-08-sent");
        assertNotNull("the upload shows its result", find(shown, posted));
        assertNull("in the place of the failed one", find(shown, failed));

        // the cover, the chosen video whole in chunks, then the publish request
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        List<String> ranges = new ArrayList<>();
        for (StandInServer.Recorded r : server.requests()) {
            if (r.path.startsWith("/video/chunk/u1")) {
                received.write(r.body);
                ranges.add(r.header("X-Content-Range"));
            }
        }
        assertNotNull("the cover was sent", server.last("/video/openapi/v1/image/upload/"));
        assertArrayEquals(Files.readAllBytes(party.toPath()), received.toByteArray());
        assertEquals("[bytes 0-1023/2560, bytes 1024-2047/2560, bytes 2048-2559/2560]", ranges.toString());
        StandInServer.Recorded post = server.last("/video/openapi/v1/publish/");
        assertNotNull("the video was published", post);
        assertEquals("u1", post.params().get("video_id"));
        assertEquals("At the party", post.params().get("title"));
        assertEquals("12", post.params().get("video_duration"));
        assertEquals("cover/u1", post.params().get("thumb_uri"));
    }
}
