package com.ss.android.account.v2.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.example.standin.StandInServer;
import com.ss.android.newmedia.TestAppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The reset-password step posts the number it was given with the SMS code and the new password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class RetrievePasswordStep2PresenterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer.Recorded awaitRequest(StandInServer server, String path) throws Exception {
        for (int i = 0; i < 250 && server.last(path) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return server.last(path);
    }

    @Test
    public void resetSendsTheNumberWithCodeAndPassword() throws Exception {
        File data = tmp.newFolder("data");
        File answer = new File(data, "secure.service.example/user/mobile/reset_password");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"message\":\"success\",\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        StandInServer server = StandInServer.start(data);
        try {
            RetrievePasswordStep2Presenter reset =
                    new RetrievePasswordStep2Presenter(RuntimeEnvironment.getApplication());
            Bundle state = new Bundle();
            state.putString("extra_mobile_num", "13800138000");
            reset.onCreate(state, null);
            reset.submit("5678", "new-secret");
            StandInServer.Recorded sent = awaitRequest(server, "/user/mobile/reset_password/");
            assertNotNull(sent);
            assertEquals("13800138000", sent.params().get("mobile"));
            assertEquals("5678", sent.params().get("code"));
            assertEquals("new-secret", sent.params().get("password"));
        } finally {
            server.stop();
        }
    }
}
