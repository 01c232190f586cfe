/*
 * Handles a delete tapped in edit mode: it logs a video_cache delete event tagged video_cache_edit
 * with the record's group id, then asks the fragment to delete and animate the row.
 */
package com.ss.android.offline.offline;

import com.bytedance.common.utility.JsonHelper;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ItemDeleteCallback implements OnItemDeleteListener {
    final CacheListFragment fragment;

    ItemDeleteCallback(CacheListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemDelete(int i) {
        // An index at or past the list size is ignored; for example, 3 in a list of 3.
        if (i < this.fragment.items.size()) {
            OfflineVideoRecord item = this.fragment.items.get(i);

            JSONObject params = new JSONObject();
            try {
                params.put("delete_type", "video_cache_edit");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing group_id gives 0.
            long groupId = JsonHelper.optLong(JsonUtils.parseJsonObject(item.other), "group_id", 0L);

            if (this.fragment.getContext() != null) {

                EventLogger.onEventWithExtra(this.fragment.getContext(), "video_cache", "delete", groupId, 0, params);
            }

            this.fragment.deleteItem(i, item, true);


        }
    }
}
