package com.ss.android.newmedia.message;

import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.standin.StandInPushChannel;
import com.example.standin.StandInServer;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.common.applog.AppLog;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.pushmanager.client.PushManagerProxy;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * From the start, each push channel's answer to the app's registration (its token, or its error)
 * reaches the push server in a register_device post, through ThirdPartyPushHolder and
 * PushRegisterResultStore; the store's check two minutes after the start posts an unchanged set
 * no more.
 */
@Config(application = ArticleApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PushRegisterResultTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        // Before the Application is created, which registers the channels: channel 7 refuses.
        server = StandInServer.start(new File("stubs/data/start"));
        StandInPushChannel.setRefused(7, true);
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        StandInPushChannel.setRefused(7, false);
        MediaAppData.sInstance = null;
    }

    @Test
    public void eachChannelsAnswerIsPostedAndAnUnchangedSetNotAgain() throws Exception {
        // The store posts once for each answer that it saves: four channels, four posts, each
        // answered "success", which the store keeps as the last set posted.
        for (int i = 0; i < 100 && !(posts().size() == 4 && posts().get(3).getJSONArray("senders")
                .toString().equals(PushRegisterResultStore.getInstance().lastPostedJson)); i++) {
            idle(100);
        }
        List<JSONObject> posts = posts();
        assertEquals(4, posts.size());
        JSONObject data = posts.get(3);
        assertEquals(AppLog.getDid(), data.getString("did"));
        JSONArray senders = data.getJSONArray("senders");
        assertEquals(4, senders.length());
        Set<String> tokens = new HashSet<>();
        for (int i = 0; i < senders.length(); i++) {
            JSONObject sender = senders.getJSONObject(i);
            if (sender.getInt("sender") == 7) {
                assertEquals(1, sender.getInt("errcode"));
                assertTrue(sender.getString("errmsg").contains("refused"));
            } else {
                assertEquals(0, sender.getInt("errcode"));
                tokens.add(sender.getString("token"));
            }
        }
        assertEquals("a token of its own for each of channels 1, 6 and 8", 3, tokens.size());
        assertTrue(data.has("push_sdk"));

        // Two minutes after the start the store checks the set again: unchanged, it isn't posted.
        // Channel 7 then takes a new registration, and its token is the next post.
        PushRegisterResultStore store = PushRegisterResultStore.getInstance();
        assertTrue("the check is due", store.handler.hasMessages(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse("the check ran", store.handler.hasMessages(1));
        StandInPushChannel.setRefused(7, false);
        Context context = RuntimeEnvironment.getApplication();
        PushManagerProxy.getInstance().registerPush(context, 7);
        for (int i = 0; i < 100 && posts().size() == 4; i++) {
            idle(100);
        }
        posts = posts();
        assertEquals(5, posts.size());
        String seven = posts.get(4).getJSONArray("senders").toString();
        assertNotEquals(senders.toString(), seven);
        assertTrue(seven.contains("{\"sender\":7,\"errcode\":0,\"token\":"));
    }

    private static List<JSONObject> posts() throws Exception {
        List<JSONObject> posts = new ArrayList<>();
        for (StandInServer.Recorded r : server.requests()) {
            if ("POST".equals(r.method) && "/cloudpush/callback/register_device/".equals(r.path)) {
                posts.add(new JSONObject(r.params().get("register_data")));
            }
        }
        return posts;
    }
}
