package com.ss.android.article.base.feature.user.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.handmark.pulltorefresh.library.PullToRefreshListRecyclerView;
import com.ss.android.account.AccountManager;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.app.GroupModelParser;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.ImageNetworkFetcher;
import com.ss.android.image.ImageUtils;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.article.videp.R;
import com.ss.android.newmedia.TestAppContext;
import com.ss.android.article.videp.Screens;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * A user's page as the app opens it (UgcActivity by user id): its video fragment asks for that
 * user's videos and shows their titles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class UgcActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        MediaAppData.sInstance = new AppData((TestAppContext) RuntimeEnvironment.getApplication(), "video", "local_test");
        JsonUtils.setObjectFactory(GroupModelParser.getInstance());
        data = tmp.newFolder("data");
        answer("video/app/user/home/v3", "{\"message\":\"success\",\"user_info\":{\"media_id\":501,"
                + "\"user_id\":42,\"name\":\"Kim\",\"video_total_count\":2}}");
        answer("video/app/user/videolist/v2", "{\"message\":\"success\",\"has_more\":false,\"data\":["
                + video(9001, "Dumplings at home", 1700000200) + "," + video(9002, "Noodles in ten minutes", 1700000100) + "]}");
        server = StandInServer.start(data);
        // the image pipeline as the application sets it up: the page shows the user's avatar
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setNetworkFetcher(new ImageNetworkFetcher(new OkHttpClient()))
                .build();
        ImageUtils.configureExecutors(config);
        Fresco.initialize(RuntimeEnvironment.getApplication(), config);
    }

    @After
    public void tearDown() {
        Fresco.shutDown();
        server.stop();
        AccountManager.getInstance().clearSession();
        MediaAppData.sInstance = null;
    }

    /** One of the user's videos as the list answers it: a small cover and the video's id. */
    private static String video(long id, String title, long time) {
        String cover = "{\"uri\":\"cover/" + id + "\",\"url\":\"http://images.example/cover/" + id + ".jpg\","
                + "\"url_list\":[{\"url\":\"http://images.example/cover/" + id + ".jpg\"}],\"width\":640,\"height\":360}";
        return "{\"cell_type\":0,\"group_id\":" + id + ",\"item_id\":" + id + ",\"title\":\"" + title + "\","
                + "\"behot_time\":" + time + ",\"has_video\":true,\"video_id\":\"v" + id + "\",\"video_duration\":312,"
                + "\"middle_image\":" + cover + ","
                + "\"video_detail_info\":{\"video_id\":\"v" + id + "\",\"detail_video_large_image\":" + cover + "}}";
    }

    private void answer(String path, String body) throws Exception {
        File file = new File(data, "main.service.example/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** The texts the screen shows under view. */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The texts shown under view once the given one shows (waited for, bounded), the list scrolled down meanwhile if asked. */
    private static List<String> textsOnceShown(View view, String text, boolean scroll) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 250 && !texts.contains(text); i++) {
            if (scroll) {
                ((PullToRefreshListRecyclerView) view.findViewById(R.id.recycler_view)).getRefreshableView().scrollBy(0, 300);
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            texts.clear();
            collectTexts(view, texts);
        }
        return texts;
    }

    @Test
    public void userPageShowsThatUsersVideos() throws Exception {
        UgcActivity activity = Robolectric.buildActivity(UgcActivity.class,
                UgcActivity.createIntentById(RuntimeEnvironment.getApplication(), 42, "related")).setup().get();

        // the header's user and the list's videos come from two requests, answered in either order
        textsOnceShown(activity.findViewById(R.id.video_fragment), "Kim", false);
        List<String> texts = textsOnceShown(activity.findViewById(R.id.video_fragment), "Noodles in ten minutes", false);

        assertEquals("42", server.last("/video/app/user/videolist/v2").params().get("to_user_id"));
        // the header shows the user, the list under it the user's videos
        assertTrue(texts.toString(), texts.contains("Kim"));
        assertTrue(texts.toString(), texts.contains("Dumplings at home"));
        assertTrue(texts.toString(), texts.contains("Noodles in ten minutes"));
    }

    @Test
    public void theNextPageOfVideosShowsAtTheListsEnd() throws Exception {
        StringBuilder page = new StringBuilder(video(9001, "Dumplings at home", 1700000200));
        for (int i = 1; i < 8; i++) {
            page.append(',').append(video(9001 + i, "Recipe " + i, 1700000200 - i));
        }
        answer("video/app/user/videolist/v2", "{\"message\":\"success\",\"has_more\":true,\"data\":[" + page + "]}");
        UgcActivity activity = Robolectric.buildActivity(UgcActivity.class,
                UgcActivity.createIntentById(RuntimeEnvironment.getApplication(), 42, "related")).setup().get();
        View list = activity.findViewById(R.id.video_fragment);
        textsOnceShown(list, "Dumplings at home", false);
        answer("video/app/user/videolist/v2", "{\"message\":\"success\",\"has_more\":false,\"data\":["
                + video(9100, "Soup for winter", 1700000050) + "]}");

        // scrolled to its end, the list asks for the videos before the oldest one shown
        List<String> texts = textsOnceShown(list, "Soup for winter", true);
        assertTrue(texts.toString(), texts.contains("Soup for winter"));
        assertEquals("1700000193", server.last("/video/app/user/videolist/v2").params().get("max_behot_time"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownPageOpenedFromTheFeedOffersNoFollow() throws Exception {
        // signed in as user 42, who opens the page of media account 501, which is theirs, from a feed cell
        TestAppContext app = (TestAppContext) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 42).putString("screen_name", "Kim").commit();
        AccountManager.getInstance().loadSettings(app);
        PgcUser user = new PgcUser(501);
        user.userId = 42;
        user.name = "Kim";
        UgcActivity activity = Robolectric.buildActivity(UgcActivity.class,
                UgcActivity.createIntentByUser(app, user, "feed")).setup().get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = textsOnceShown(root, "Noodles in ten minutes", false);
        Screens.screenshot(activity, "ugc-own-page");

        assertTrue(texts.toString(), texts.contains("Kim"));
        assertFalse("no follow button on the user's own page", activity.findViewById(R.id.ugc_follow_view).isShown());
        assertFalse(texts.toString(), texts.contains(activity.getString(R.string.follow_user)));
    }
}
