/*
 * Gson type token for List<MediaDraftEntity>, telling the parser how to read the draft file.
 */
package com.ss.android.mediamaker.draft;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class DraftListReadType extends TypeToken<List<MediaDraftEntity>> {
    final MediaDraftManager owner;

    DraftListReadType(MediaDraftManager owner) {
        this.owner = owner;
    }
}
