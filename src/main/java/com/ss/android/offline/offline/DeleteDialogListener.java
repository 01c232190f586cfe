/*
 * Handles the single Delete entry of the long-press dialog built in
 * OfflineFragment.onItemLongClick. It logs a delete event tagged as a long-click deletion, then
 * asks the fragment to delete the record and position captured when the dialog was created.
 */
package com.ss.android.offline.offline;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

import com.bytedance.common.utility.JsonHelper;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;

class DeleteDialogListener implements DialogInterface.OnClickListener {
    final OfflineFragment fragment;
    final OfflineVideoRecord item;
    final int position;

    DeleteDialogListener(OfflineFragment fragment, OfflineVideoRecord item, int position) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (item != null) {
            // A JSONException from put is only printed, so the event is still logged, possibly
            // with an empty extra object.
            JSONObject extra = new JSONObject();
            try {
                extra.put("delete_type", "long_click_toast");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The record's other JSON is parsed only to find group_id for the event; when the key
            // is absent, 0 is logged.
            final JSONObject obj = JsonUtils.parseJsonObject(item.other);
            final long groupId = JsonHelper.optLong(obj, "group_id", 0l);
            EventLogger.logEvent(fragment.getContext(), "video_cache", "delete", groupId, 0, extra);
            fragment.deleteItem(position, item, true);
        }
    }
}
