/*
 * Handles the delete button shown in edit mode. The adapter passes a RecyclerView layout position,
 * which is turned into an index into the fragment's items, logged as an edit-mode deletion with
 * the record's group_id, and then deleted through OfflineFragment.deleteItem.
 */
package com.ss.android.offline.offline;

import org.json.JSONException;
import org.json.JSONObject;

import com.bytedance.common.utility.JsonHelper;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;

class EditDeleteListener implements OnItemDeleteListener {
    final OfflineFragment fragment;

    EditDeleteListener(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemDelete(int position) {
        if (fragment.listView != null) {
            // Layout positions count header rows, so subtracting the header count gives the items
            // index: with one header, position 3 becomes item 2.
            position -= fragment.listView.getHeaderViewsCount();
            if (position < fragment.items.size()) {
                final OfflineVideoRecord item = fragment.items.get(position);
                JSONObject extra = new JSONObject();
                try {
                    extra.put("delete_type", "video_cache_edit");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final JSONObject obj = JsonUtils.parseJsonObject(item.other);
                // group_id is read from the record's other JSON and defaults to 0 when missing.
                final long groupId = JsonHelper.optLong(obj, "group_id", 0l);
                EventLogger.logEvent(fragment.getContext(), "video_cache", "delete", groupId, 0, extra);
                fragment.deleteItem(position, item, true);
            }
        }
    }
}
