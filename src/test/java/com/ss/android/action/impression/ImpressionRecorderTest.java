package com.ss.android.action.impression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Impressions: the time an item is in view is recorded when it leaves, a resume inside a second
 * of the last keeps the first start, and a list only resumes the items its source allows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImpressionRecorderTest {

    private static ActionItem item(String key) {
        ActionItem item = new ActionItem();
        item.setup(1, key);
        return item;
    }

    @Test
    public void recordsTimeInViewOnceAndClears() {
        ImpressionRecorder recorder = new ImpressionRecorder(1, "video", null);
        ActionItem item = item("42");

        recorder.resume(item);
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        recorder.resume(item); // within a second: the first start stays
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        recorder.pause(item);
        recorder.pause(item); // already paused: nothing more

        JSONArray json = recorder.toJson();
        assertEquals(1, json.length());
        JSONObject entry = json.optJSONObject(0);
        assertEquals("42", entry.optString("id"));
        assertEquals(1, entry.optInt("type"));
        assertEquals(1500, entry.optLong("duration"));
        assertEquals(0, recorder.toJson().length());
    }

    @Test
    public void listResumesOnlyTheItemsItsSourceAllows() {
        final List<Boolean> changes = new ArrayList<>();
        ImpressionRecorder recorder = new ImpressionRecorder(1, "video", new ImpressionRecorder.ImpressionListener() {
            @Override
            public void onImpressionChanged(boolean resumed) {
                changes.add(resumed);
            }
        });
        final ActionItem shown = item("1");
        final ActionItem refused = item("2");
        ItemSource source = new ItemSource() {
            @Override
            public boolean canResumeImpression(int index, ActionItem item) {
                return item != refused;
            }

            @Override
            public List<ActionItem> getVisibleItems() {
                return Arrays.asList(shown, refused);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        };

        recorder.addListener(source);
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        recorder.removeListener(source);

        JSONArray json = recorder.toJson();
        assertEquals(1, json.length());
        assertEquals("1", json.optJSONObject(0).optString("id"));
        assertEquals(2000, json.optJSONObject(0).optLong("duration"));
        assertEquals(Arrays.asList(true, false), changes);
        assertFalse(refused.isValid());
    }
}
