/*
 * Handles a tap on the fragment's cover hint image in the empty state. While the fragment is
 * attached, it logs a no_gallery_record click tagged position icon, the same tag the cover text
 * uses, and then finishes the host activity.
 */
package com.ss.android.media.image;

import android.view.View;
import com.ss.android.common.event.EventLogger;


import org.json.JSONObject;

class ToolbarIconClickListener implements View.OnClickListener {
    final VideoChooserFragment fragment;

    ToolbarIconClickListener(VideoChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.getActivity() != null) {
            JSONObject extJson = new JSONObject();
            try {
                extJson.put("position", "icon");
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventLogger.onEvent(this.fragment.getActivity(), "no_gallery_record", "click", 0L, 0L, extJson);
            this.fragment.getActivity().finish();
        }
    }
}
