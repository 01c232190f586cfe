/*
 * Gson type token for List<MediaDraftEntity>, passed to toJson when the draft list is written to
 * disk.
 */
package com.ss.android.mediamaker.draft;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class DraftListWriteType extends TypeToken<List<MediaDraftEntity>> {
    final MediaDraftManager owner;

    DraftListWriteType(MediaDraftManager owner) {
        this.owner = owner;
    }
}
