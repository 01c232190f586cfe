/*
 * Handles the delete entry of the row dialog: it logs a video_cache delete event tagged
 * long_click_toast, with the group id taken from the record, then asks the fragment to delete the
 * row.
 */
package com.ss.android.offline.offline;

import android.content.DialogInterface;

import com.bytedance.common.utility.JsonHelper;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final CacheListFragment fragment;
    final OfflineVideoRecord item;
    final int position;

    DeleteConfirmListener(final CacheListFragment fragment, final OfflineVideoRecord item, final int position) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (this.item == null) {
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("delete_type", "long_click_toast");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // group_id is read from the JSON in item.other and falls back to 0 when the key is absent.
        long groupId = JsonHelper.optLong(JsonUtils.parseJsonObject(this.item.other), "group_id", 0L);
        if (this.fragment.getContext() != null) {

            EventLogger.onEventWithExtra(this.fragment.getContext(), "video_cache", "delete", groupId, 0, params);
        }

        // position was captured when the dialog opened; deleteItem uses it only to find the
        // on-screen row to animate.
        this.fragment.deleteItem(this.position, this.item, true);


    }
}
