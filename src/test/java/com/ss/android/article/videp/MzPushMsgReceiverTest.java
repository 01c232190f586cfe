package com.ss.android.article.videp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.ss.android.pushmanager.PushListener;
import com.ss.android.pushmanager.client.PushManagerHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Meizu push broadcast reaches the push client with its message; one without a message is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class MzPushMsgReceiverTest {

    @Test
    public void handsTheMessageToThePushClient() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<>();
        PushManagerHolder.getInstance().register(new PushListener() {
            @Override
            public void onPushMessage(Context c, int from, String payload) {
                received.add(from + " " + payload);
            }
        });

        new MzPushMsgReceiver().onReceive(context, new Intent().putExtra("message", "{\"id\":7}"));
        new MzPushMsgReceiver().onReceive(context, new Intent());

        assertEquals(Collections.singletonList("6 {\"id\":7}"), received);
    }
}
