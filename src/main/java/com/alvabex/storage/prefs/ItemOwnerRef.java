/*
 * Token object that keeps a reference back to its owning PreferencesStorage.
 */
package com.alvabex.storage.prefs;

class ItemOwnerRef implements PreferencesStorage.OwnerToken {
    final PreferencesStorage outer;

    ItemOwnerRef(PreferencesStorage preferencesStorage) {
        this.outer = preferencesStorage;
    }
}
