package com.ss.android.messagebus;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * MessageBus delivers a posted event to the subscribers of its type and of its supertypes, and
 * to none after they unregister.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageBusTest {

    static class LoginEvent {
        final String user;

        LoginEvent(String user) {
            this.user = user;
        }
    }

    static class MobileLoginEvent extends LoginEvent {
        MobileLoginEvent(String user) {
            super(user);
        }
    }

    static class Screen {
        final List<String> seen = new ArrayList<>();

        @Subscriber
        public void onLogin(LoginEvent event) {
            seen.add(event.user);
        }
    }

    @Test
    public void deliversUntilUnregistered() {
        Screen screen = new Screen();
        MessageBus.register(screen);

        MessageBus.post(new LoginEvent("a"));
        MessageBus.post(new MobileLoginEvent("b"));
        MessageBus.post("not a login");
        MessageBus.unregister(screen);
        MessageBus.post(new LoginEvent("c"));

        assertEquals("[a, b]", screen.seen.toString());
    }
}
