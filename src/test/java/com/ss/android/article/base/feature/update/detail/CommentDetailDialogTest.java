package com.ss.android.article.base.feature.update.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.ss.android.account.AccountManager;
import com.ss.android.article.base.feature.update.model.UpdateDetail;
import com.ss.android.article.base.feature.update.model.UpdateHolder;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.image.ImageNetworkFetcher;
import com.ss.android.image.ImageUtils;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.TestAppContext;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

/**
 * A comment's thread (CommentDetailDialog with its UpdateDetailPresenter) over the page it was
 * opened from: the signed-in user writes a reply in the comment box, it is posted and shows in
 * the thread's comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class CommentDetailDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestAppContext app = (TestAppContext) RuntimeEnvironment.getApplication();
        MediaAppData.sInstance = new AppData(app, "video", "local_test");
        // a user signed in before
        app.getSharedPreferences("account_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 5).putString("screen_name", "Me").commit();
        AccountManager.getInstance().loadSettings(app);
        data = tmp.newFolder("data");
        answer("dongtai/detail/v7", "{\"message\":\"success\",\"data\":{\"id\":1234,\"content\":\"Try it with ginger\","
                + "\"comment_count\":1,\"user\":{\"user_id\":8,\"screen_name\":\"Lee\"}}}");
        answer("dongtai/comment/list/v3", "{\"message\":\"success\",\"data\":{\"has_more\":false,\"data\":["
                + "{\"id\":300,\"content\":\"Which flour?\",\"create_time\":1700000000,"
                + "\"user\":{\"user_id\":9,\"screen_name\":\"Ana\"}}]}}");
        answer("dongtai/comment/action", "{\"message\":\"success\",\"data\":{\"comment\":{\"id\":777,"
                + "\"content\":\"Thanks, trying it tonight\",\"create_time\":1700000100,"
                + "\"user\":{\"user_id\":5,\"screen_name\":\"Me\"}}}}");
        server = StandInServer.start(data);
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(app)
                .setNetworkFetcher(new ImageNetworkFetcher(new OkHttpClient()))
                .build();
        ImageUtils.configureExecutors(config);
        Fresco.initialize(app, config);
    }

    @After
    public void tearDown() {
        Fresco.shutDown();
        server.stop();
        AccountManager.getInstance().clearSession();
        MediaAppData.sInstance = null;
    }

    private void answer(String path, String body) throws Exception {
        File file = new File(data, "main.service.example/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Whether the thread still waits for a page of its comments. The update's detail, refreshed
     * after the first page came, reloads them; that page, answered after a reply was posted,
     * would take the reply out of the list again.
     */
    private static boolean loading(CommentDetailDialog thread) throws Exception {
        Field presenter = CommentDetailDialog.class.getDeclaredField("detailFragment");
        Field pending = UpdateDetailPresenter.class.getDeclaredField("pendingRequest");
        presenter.setAccessible(true);
        pending.setAccessible(true);
        return presenter.get(thread) == null || pending.get(presenter.get(thread)) != null;
    }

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

    /**
     * The texts the thread shows; its list is laid out a screen high first, since the header's
     * stand-in layout takes the whole dialog.
     */
    private static List<String> texts(View page) {
        View list = page.findViewById(R.id.recycler_view);
        if (list != null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 4000);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(page, texts);
        return texts;
    }

    @Test
    public void replyIsPostedAndShowsInTheThread() throws Exception {
        // the page the thread opens over (a detail page: its content is the RelativeLayout R.id.root)
        Activity activity = Robolectric.setupActivity(Activity.class);
        RelativeLayout page = new RelativeLayout(activity);
        page.setId(R.id.root);
        activity.setContentView(page);

        // as CommentActionDelegate opens the thread of update 1234: it loads the update and its comments
        UpdateHolder<UpdateDetail> holder = new UpdateHolder<>(new UpdateDetail(1234));
        CommentDetailDialog thread = new CommentDetailDialog(activity, 1234, holder, 0, false, 400, activity);
        thread.setupRootView();
        // the user writes once the thread has come in whole
        await(() -> texts(page).contains("Which flour?") && texts(page).contains("Try it with ginger") && !loading(thread));
        assertTrue(texts(page).toString(), texts(page).contains("Try it with ginger"));
        assertTrue(texts(page).toString(), texts(page).contains("Which flour?"));

        // the comment box opens the comment dialog; the reply is typed and sent
        page.findViewById(R.id.comment_btn).performClick();
        ShadowLooper.idleMainLooper();
        Dialog box = ShadowDialog.getLatestDialog();
        assertNotNull(box);
        ((EditText) box.findViewById(R.id.ss_share_text)).setText("Thanks, trying it tonight");
        box.findViewById(R.id.material_publish_btn).performClick();
        await(() -> texts(page).contains("Thanks, trying it tonight"));

        StandInServer.Recorded sent = server.last("/dongtai/comment/action");
        assertNotNull(sent);
        Map<String, String> params = sent.params();
        assertEquals("1234", params.get("id"));
        assertEquals("Thanks, trying it tonight", params.get("content"));
        assertTrue(texts(page).toString(), texts(page).contains("Thanks, trying it tonight"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void replyGoesUnderAllCommentsAfterTheTopOnes() throws Exception {
        answer("dongtai/comment/list/v3", "{\"message\":\"success\",\"data\":{\"has_more\":false,\"data\":["
                + "{\"id\":300,\"content\":\"Which flour?\",\"create_time\":1700000000,"
                + "\"user\":{\"user_id\":9,\"screen_name\":\"Ana\"}}],\"hot_comments\":["
                + "{\"id\":200,\"content\":\"Best recipe here\",\"create_time\":1699990000,"
                + "\"user\":{\"user_id\":7,\"screen_name\":\"Bo\"}}]}}");
        Activity activity = Robolectric.setupActivity(Activity.class);
        RelativeLayout page = new RelativeLayout(activity);
        page.setId(R.id.root);
        activity.setContentView(page);
        CommentDetailDialog thread = new CommentDetailDialog(activity, 1234, new UpdateHolder<>(new UpdateDetail(1234)),
                0, false, 400, activity);
        thread.setupRootView();
        await(() -> texts(page).contains("Best recipe here") && texts(page).contains("Which flour?") && !loading(thread));

        page.findViewById(R.id.comment_btn).performClick();
        ShadowLooper.idleMainLooper();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.ss_share_text)).setText("Thanks, trying it tonight");
        box.findViewById(R.id.material_publish_btn).performClick();
        await(() -> texts(page).contains("Thanks, trying it tonight"));

        // the top comments with their header, then all comments with theirs: the reply leads the latter
        Screens.screenshot(activity, "comment-thread-reply-under-all");
        List<String> texts = texts(page);
        String all = activity.getString(R.string.update_all_comments);
        assertTrue(texts.toString(), texts.indexOf("Best recipe here") < texts.indexOf(all));
        assertTrue(texts.toString(), texts.indexOf(all) < texts.indexOf("Thanks, trying it tonight"));
        assertTrue(texts.toString(), texts.indexOf("Thanks, trying it tonight") < texts.indexOf("Which flour?"));
    }
}
