package com.ss.android.article.base.feature.feed.video;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.account.v2.view.AccountLoginAssistActivity;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.common.ThumbPreviewActivity;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.newmedia.MediaAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * From the start: a tap on the author's name of a feed cell opens the author's page, and a tap on
 * the avatar there opens it in the image preview; a follow there shows users to recommend, and
 * asks a signed-out user to sign in first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PgcClickListenerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A cover for the cell, as the feed serves it. */
    static final String COVER = "\"large_image_list\":[{\"uri\":\"c1\",\"url_list\":[{\"url\":"
            + "\"http://images.example/c.jpg\"}],\"width\":640,\"height\":360}]";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder("data");
        File stream = new File(data, "main.service.example/video/app/stream/v43");
        stream.getParentFile().mkdirs();
        Files.write(stream.toPath(), ("{\"message\":\"success\",\"has_more\":false,\"data\":[{\"cell_type\":0,"
                + "\"group_id\":3611,\"item_id\":3611,\"title\":\"First clip\",\"behot_time\":1700000300,"
                + "\"has_video\":true,\"video_id\":\"v3611\",\"video_style\":3," + COVER + ","
                + "\"user_info\":{\"media_id\":61,\"user_id\":61,"
                + "\"name\":\"Harbour Cam\",\"avatar_url\":\"http://images.example/a.jpg\"}}]}")
                .getBytes(StandardCharsets.UTF_8));
        // the user's page: their profile (not followed) and videos, and their avatar
        answer(data, "main.service.example/video/app/user/home/v3", "{\"message\":\"success\",\"user_info\":{\"media_id\":61,"
                + "\"user_id\":61,\"follow\":false,\"name\":\"Harbour Cam\",\"avatar_url\":\"http://images.example/a.jpg\",\"video_total_count\":0}}");
        answer(data, "main.service.example/video/app/user/videolist/v2", "{\"message\":\"success\",\"has_more\":false,\"data\":[]}");
        // a follow, answered with users to recommend
        answer(data, "secure.service.example/video/app/user/follow", "{\"message\":\"success\",\"recommend_users\":["
                + "{\"media_id\":62,\"user_id\":62,\"name\":\"River Walks\",\"description\":\"Walks by the water\",\"avatar_url\":\"http://images.example/a.jpg\"},"
                + "{\"media_id\":63,\"user_id\":63,\"name\":\"Old Town Films\",\"description\":\"Streets at dawn\",\"avatar_url\":\"http://images.example/a.jpg\"}]}");
        File avatar = new File(data, "images.example/a.jpg");
        avatar.getParentFile().mkdirs();
        Bitmap square = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.rgb(0x3F, 0x51, 0xB5));
        try (OutputStream out = new FileOutputStream(avatar)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server = StandInServer.start(data);
        // a fresh process: no feed nor refresh time kept by an earlier start of the app in this JVM
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
    }

    private static void answer(File data, String path, String body) throws IOException {
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        server.stop();
        // the feed kept and its refresh time live for the process: they stay with this test
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        MediaAppData.sInstance = null;
    }

    private static boolean beside(View arrow, View button) {
        return arrow.getLeft() >= button.getRight() && arrow.getLeft() - button.getRight() < button.getHeight() / 4;
    }

    /** From the start, a tap on the feed cell's author name opens the author's page; it is returned once its profile is in. */
    private Activity openAuthorPage(String prefix) throws Exception {
        Activity main = Screens.startApp(prefix);
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < 50 && find(root, "Harbour Cam") == null; i++) {
            idle(100);
        }
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened is out of the way
        }
        find(root, "Harbour Cam").performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertNotNull("the author's name opens a page", page);
        assertEquals(UgcActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(61L, ((PgcUser) page.getSerializableExtra("bundle_ugc_user")).id);

        Activity user = Screens.start(page);
        // the name shows from the feed at once; the follow button acts once the page's profile has
        // come in the background, which shows the video totals
        TextView totals = (TextView) user.findViewById(R.id.ugc_video_stats);
        for (int i = 0; i < 100 && totals.length() == 0; i++) {
            idle(100);
        }
        Screens.screenshot(user, prefix + "-10-UgcActivity");
        assertTrue("the page's profile comes in", totals.length() > 0);
        return user;
    }

    @Test
    public void authorNameOpensTheUserPageAndItsAvatarThePreview() throws Exception {
        // a user who signed in before
        RuntimeEnvironment.getApplication().getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 5).commit();
        Activity user = openAuthorPage("author");
        assertNotNull("the page shows the author", find(user.getWindow().getDecorView(), "Harbour Cam"));
        // the name reads on the header, coloured after the avatar, and the title bar's follow holds its word
        int header = ((ColorDrawable) user.findViewById(R.id.material_pgc_header_bg_view).getBackground()).getColor();
        int name = ((TextView) user.findViewById(R.id.material_new_pgc_name)).getCurrentTextColor();
        assertTrue("the name reads on the header", Math.abs(Color.luminance(name) - Color.luminance(header)) > 0.4f);
        TextView titleFollow = (TextView) user.findViewById(R.id.ugc_follow_view);
        assertTrue("the title bar's follow holds its word", titleFollow.getHeight() > titleFollow.getLineHeight() * 1.4f);
        assertFalse("no related users to open before a follow", user.findViewById(R.id.material_show_related_pgc_btn).isShown());
        // a follow by tap shows the users to recommend under the button; one opens its page, the
        // arrow closes them
        View button = user.findViewById(R.id.material_new_pgc_concern_btn);
        View arrow = user.findViewById(R.id.material_show_related_pgc_btn);
        button.performClick();
        assertTrue("the button takes the follow", button.isSelected());
        // the follow's answer brings them
        View other = null;
        for (int i = 0; i < 400 && (other == null || !other.getGlobalVisibleRect(new Rect()) || !beside(arrow, button)); i++) {
            idle(100);
            other = find(user.findViewById(R.id.related_pgc_recyclerview), "Old Town Films");
        }
        Screens.screenshot(user, "author-12-related-users");
        assertTrue("the arrow beside the button", beside(arrow, button));
        assertTrue("the second user shows", other != null && other.getGlobalVisibleRect(new Rect()));
        assertTrue("with an avatar", ((View) other.getParent()).findViewById(R.id.related_pgc_avatar).getGlobalVisibleRect(new Rect()));
        ((View) other.getParent()).performClick();
        assertEquals(63L, ((PgcUser) shadowOf(user).getNextStartedActivity().getSerializableExtra("bundle_ugc_user")).id);
        arrow.performClick();
        idle(1000);
        Screens.screenshot(user, "author-13-related-closed");
        assertEquals("the arrow closes them", 0, user.findViewById(R.id.related_pgc_layout).getHeight());
        user.findViewById(R.id.material_pgc_avatar).performClick();
        Intent preview = shadowOf(user).getNextStartedActivity();
        assertNotNull("the avatar opens the preview", preview);
        assertEquals(ThumbPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Activity shown = Screens.start(preview);
        // the avatar comes from the image host
        idle(2000);
        Screens.screenshot(shown, "author-11-ThumbPreviewActivity");
        assertNotNull("the save button shows its word", find(shown.getWindow().getDecorView(), shown.getString(R.string.save_image)));
    }

    @Test
    public void followSignedOutAsksToSignInAndSendsNothing() throws Exception {
        Activity user = openAuthorPage("author-signed-out");
        View button = user.findViewById(R.id.material_new_pgc_concern_btn);
        button.performClick();
        idle(500);
        Screens.screenshot(user, "author-signed-out-11-follow-tapped");
        Intent signIn = shadowOf(user).getNextStartedActivity();
        assertNotNull("Follow asks to sign in", signIn);
        assertEquals(AccountLoginAssistActivity.class.getName(), signIn.getComponent().getClassName());
        assertFalse("the button keeps Follow", button.isSelected());
        assertNull("no follow is sent", server.last("/video/app/user/follow"));
        // the sign-in sheet that it hands on to slides up
        Activity sheet = Screens.start(shadowOf(Screens.start(signIn)).getNextStartedActivity());
        idle(1500);
        Screens.screenshot(sheet, "author-signed-out-12-sign-in");
    }
}
