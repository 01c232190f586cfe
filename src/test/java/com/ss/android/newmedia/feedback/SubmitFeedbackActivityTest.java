package com.ss.android.newmedia.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.standin.StandInServer;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Feedback written on the submit screen is posted to the server (the stand-in) with the text and
 * the contact; the screen closes once the server took it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class SubmitFeedbackActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
        File answer = new File(data, "main.service.example/feedback/2/post_message");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SubmitFeedbackActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitFeedbackActivity.class);
        intent.putExtra("key_appkey", "videoapp");
        ActivityController<SubmitFeedbackActivity> controller =
                Robolectric.buildActivity(SubmitFeedbackActivity.class, intent).setup();
        return controller.get();
    }

    private void waitForAnswer(SubmitFeedbackActivity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void feedbackIsPostedAndTheScreenCloses() throws Exception {
        SubmitFeedbackActivity activity = open();
        activity.inputView.setText("The video stops after ten seconds");
        activity.contactView.setText("user@mail.example");

        activity.rightTextView.performClick();
        waitForAnswer(activity);

        StandInServer.Recorded sent = server.last("/feedback/2/post_message");
        assertEquals("POST", sent.method);
        assertEquals("The video stops after ten seconds", sent.params().get("content"));
        assertEquals("user@mail.example", sent.params().get("contact"));
        assertEquals("videoapp", sent.params().get("app_key"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        SubmitFeedbackActivity activity = open();

        activity.rightTextView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(server.last("/feedback/2/post_message"));
        assertFalse(activity.isFinishing());
    }
}
