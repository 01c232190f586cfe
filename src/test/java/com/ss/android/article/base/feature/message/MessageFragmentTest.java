package com.ss.android.article.base.feature.message;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.ui.view.recyclerview.MultiTypeAdapter;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The comment and praise list of the message page (MessageActivity's first tab): what the server
 * hands over is what the list holds and shows, newest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class MessageFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // the notices' digg row reads the app's settings
        MediaAppData.sInstance = new AppData((TestAppContext) RuntimeEnvironment.getApplication(), "video", "local_test");
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
        // the image pipeline as the application sets it up: the notices show avatars and covers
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
        MediaAppData.sInstance = null;
    }

    @Test
    public void messageListShowsTheMessagesItWasGiven() throws Exception {
        File file = new File(data, "main.service.example/video/app/msg/list/v2");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"message\":\"success\",\"data\":{\"has_more\":false,\"cursor\":0,\"msg_list\":["
                + "{\"id\":61,\"type\":1,\"create_time\":1700000200,\"content\":\"Great recipe!\",\"count\":1,"
                + "\"users\":[{\"user_id\":8,\"name\":\"Lee\"}],\"group\":{\"group_id\":9001,\"title\":\"Dumplings at home\"}},"
                + "{\"id\":60,\"type\":2,\"create_time\":1700000100,\"content\":\"\",\"count\":3,"
                + "\"users\":[{\"user_id\":9,\"name\":\"Ana\"}],\"group\":{\"group_id\":9002,\"title\":\"Noodles\"}}"
                + "]}}").getBytes(StandardCharsets.UTF_8));

        // the mine tab opens the message page; its first tab is the comment and praise list
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        MessageFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                fragment = (MessageFragment) f;
            }
        }
        assertNotNull(fragment);

        MultiTypeAdapter adapter = (MultiTypeAdapter) fragment.recyclerView.getOriginAdapter();
        for (int i = 0; i < 250 && adapter.getItems().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertNotNull(server.last("/video/app/msg/list/v2"));
        assertEquals("0", server.last("/video/app/msg/list/v2").params().get("cursor"));
        List<MessageItem> items = adapter.getItems();
        assertEquals(2, items.size());
        assertEquals(61L, items.get(0).id);
        assertEquals("Great recipe!", items.get(0).content);
        assertEquals("Lee", items.get(0).users.get(0).name);
        assertEquals("Dumplings at home", items.get(0).article.title);
        assertEquals(60L, items.get(1).id);
        assertEquals("Ana", items.get(1).users.get(0).name);
        ShadowLooper.idleMainLooper();
        List<String> shown = new ArrayList<>();
        collectTexts(fragment.getView(), shown);
        assertTrue(shown.toString(), shown.contains("Great recipe!"));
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
}
