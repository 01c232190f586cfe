package com.ss.android.article.base.feature.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.newmedia.TestAppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The name change: an empty name keeps OK disabled and nothing leaves; a good name leaves as a
 * NameChangeEvent of type 1 (AccountSettingFragment saves it) and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class ModifyNameActivityTest {

    public static class Receiver {
        final List<NameChangeEvent> events = new ArrayList<>();

        @Subscriber
        public void onModifyUserInfoEvent(NameChangeEvent event) {
            events.add(event);
        }
    }

    private final Receiver receiver = new Receiver();

    @Before
    public void setUp() {
        MessageBus.register(receiver);
    }

    @After
    public void tearDown() {
        MessageBus.unregister(receiver);
    }

    private ModifyNameActivity start() {
        // The account settings page opens it this way: type 1, 2..20 characters, the old name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyNameActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("min_num", 2);
        intent.putExtra("max_num", 20);
        intent.putExtra("old_info", "old name");
        ActivityController<ModifyNameActivity> controller =
                Robolectric.buildActivity(ModifyNameActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void emptyNameIsRefusedAndGoodNameIsPosted() {
        ModifyNameActivity activity = start();

        activity.editText.setText("");
        assertFalse(activity.rightTextView.isEnabled());
        activity.rightTextView.performClick();
        assertTrue(receiver.events.isEmpty());
        assertFalse(activity.isFinishing());

        // a nickname goes through the app's name filters, which keep no spaces
        activity.editText.setText("newname");
        assertTrue(activity.rightTextView.isEnabled());
        activity.rightTextView.performClick();
        assertEquals(1, receiver.events.size());
        assertEquals(1, receiver.events.get(0).code);
        assertEquals("newname", receiver.events.get(0).name);
        assertTrue(activity.isFinishing());
    }
}
