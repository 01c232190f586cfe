/*
 * Base for a typed settings store backed by one private SharedPreferences file. Subclasses fill
 * items while the constructor runs; each item then loads its value from the file, and applyJson
 * later lets every item copy its value from a JSON object into one shared editor. With pruning on,
 * a background thread deletes file keys that no item claims.
 */
package com.alvabex.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import com.alvabex.storage.prefs2.KeyPrefItem;
import com.alvabex.storage.prefs2.PrefItem;

import org.json.JSONObject;

public abstract class PreferencesStorage {
    protected final List<PrefItem<?>> items = new ArrayList();
    private final OwnerToken ownerRef = new ItemOwnerRef(this);
    final SharedPreferences prefs;

    public interface OwnerToken {
    }

    /**
     * Static entry so PruneThread, in the same package, can reach the private check.
     */
    static boolean isKnownKeyOf(PreferencesStorage preferencesStorage, String key) {
        return preferencesStorage.isKnownKey(key);
    }

    protected abstract void defineItems();

    protected abstract void defineSpecialItems();

    /**
     * Both define hooks run from this constructor, before subclass field initializers, so they
     * must fill items without relying on the subclass's own fields; items are read only after both
     * have run.
     */
    public PreferencesStorage(Context ctx, String fileName, boolean pruneOnStart) {
        this.prefs = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        defineItems();
        defineSpecialItems();
        bindPrefs();
        if (pruneOnStart) {
            startPruning();
        }
    }

    private void startPruning() {
        new PruneThread(this).start();
    }

    private void bindPrefs() {
        for (PrefItem<?> item : this.items) {
            item.read(this.prefs);
        }
    }

    private boolean isKnownKey(String key) {
        for (PrefItem<?> item : this.items) {
            // A KeyPrefItem may cover several stored keys, so it is asked directly instead of
            // being matched by name.
            if (item instanceof KeyPrefItem) {
                if (((KeyPrefItem) item).containsKey(key)) {
                    return true;
                }
            } else if (item.name().equals(key)) {
                return true;
            }
        }
        return false;
    }

    public void applyJson(JSONObject json) {
        if (json != null && json.length() > 0) {
            SharedPreferences.Editor editor = this.prefs.edit();
            boolean applied = false;
            for (PrefItem<?> item : this.items) {
                // write runs before the OR, so every item sees the JSON even after an earlier one
                // reported a change; apply happens once, only if some item changed.
                boolean changed = item.write(json, editor);
                applied = applied || changed;
            }
            if (applied) {
                editor.apply();
            }
        }
    }
}
