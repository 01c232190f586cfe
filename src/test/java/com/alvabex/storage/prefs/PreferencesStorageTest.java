package com.alvabex.storage.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alvabex.storage.prefs2.KeyPrefItem;
import com.alvabex.storage.prefs2.PrefItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A PreferencesStorage reads its file; started with pruning it removes, on its own thread, every
 * stored key that none of its items knows, and a config JSON that no item takes writes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesStorageTest {

    /** A storage that declares no items, like the app's settings at this stage. */
    static class Settings extends PreferencesStorage {
        Settings(Context context, boolean pruneOnStart) {
            super(context, "test_settings", pruneOnStart);
        }

        @Override
        protected void defineItems() {
        }

        @Override
        protected void defineSpecialItems() {
        }
    }

    private SharedPreferences writeStaleKeys(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("test_settings", Context.MODE_PRIVATE);
        prefs.edit().putString("old_key", "x").putInt("old_count", 3).commit();
        return prefs;
    }

    @Test
    public void keepsStoredKeysWithoutPruning() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = writeStaleKeys(context);

        Settings settings = new Settings(context, false);

        assertEquals("x", settings.prefs.getString("old_key", null));
        assertEquals(3, prefs.getInt("old_count", 0));
    }

    @Test
    public void prunesKeysNoItemKnows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = writeStaleKeys(context);

        new Settings(context, true);
        for (int i = 0; i < 100 && !prefs.getAll().isEmpty(); i++) {
            Thread.sleep(20);
        }

        assertFalse(prefs.contains("old_key"));
        assertFalse(prefs.contains("old_count"));
    }

    @Test
    public void pruningKeepsTheKeysThatADeclaredItemKnows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = writeStaleKeys(context);
        prefs.edit().putInt("font_size", 2).commit();

        new Settings(context, true) {
            @Override
            protected void defineItems() {
                items.add(new KeyPrefItem("font_size", new ArrayList<PrefItem>()));
            }
        };
        for (int i = 0; i < 100 && prefs.contains("old_key"); i++) {
            Thread.sleep(20);
        }

        assertFalse(prefs.contains("old_key"));
        assertEquals(2, prefs.getInt("font_size", 0));
    }

    @Test
    public void configThatNoItemTakesWritesNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings settings = new Settings(context, false);

        settings.applyJson(new JSONObject().put("font_size", 2));

        assertTrue(settings.prefs.getAll().isEmpty());
    }

    @Test
    public void groupedItemKnowsItsKeysAtAnyDepth() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        KeyPrefItem danmaku = new KeyPrefItem("danmaku", new ArrayList<PrefItem>());
        KeyPrefItem video = new KeyPrefItem("video", Arrays.<PrefItem>asList(danmaku));
        SharedPreferences prefs = context.getSharedPreferences("test_settings", Context.MODE_PRIVATE);

        video.read(prefs);
        assertTrue(video.containsKey("video"));
        assertTrue(video.containsKey("danmaku"));
        assertFalse(video.containsKey("font_size"));
        assertFalse(video.write(new JSONObject().put("video", new JSONObject()), prefs.edit()));
    }
}
