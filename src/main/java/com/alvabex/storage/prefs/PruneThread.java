/*
 * Background cleanup for a PreferencesStorage: each stored key is checked against the owner's
 * items and unclaimed ones are removed in one apply.
 */
package com.alvabex.storage.prefs;

import android.content.SharedPreferences;

import java.util.HashSet;

// Removes stored keys that no declared item knows about.
class PruneThread extends Thread {
    final PreferencesStorage owner;

    PruneThread(PreferencesStorage preferencesStorage) {
        this.owner = preferencesStorage;
    }

    @Override
    public void run() {
        // Any Throwable ends the pass silently, and unapplied edits are dropped.
        try {
            SharedPreferences.Editor editor = this.owner.prefs.edit();
            boolean dirty = false;
            // Keys are copied into a new set first, so removals through the editor never touch the
            // collection being iterated.
            for (String key : new HashSet<>(this.owner.prefs.getAll().keySet())) {
                if (!PreferencesStorage.isKnownKeyOf(this.owner, key)) {
                    editor.remove(key);
                    dirty = true;
                }
            }
            if (dirty) {
                editor.apply();
            }
        } catch (Throwable ignored) {
        }
    }
}
