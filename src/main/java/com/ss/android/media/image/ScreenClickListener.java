/*
 * Handles a tap on the fragment's capture-cover background in the empty state. While the fragment
 * is attached, it logs a no_gallery_record click with position screen and then finishes the host
 * activity.
 */
package com.ss.android.media.image;

import android.view.View;
import com.ss.android.common.event.EventLogger;


import org.json.JSONObject;

class ScreenClickListener implements View.OnClickListener {
    final VideoChooserFragment fragment;

    ScreenClickListener(VideoChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The click is ignored once the fragment has detached.
        if (this.fragment.getActivity() != null) {
            JSONObject extJson = new JSONObject();
            try {
                extJson.put("position", "screen");
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventLogger.onEvent(this.fragment.getActivity(), "no_gallery_record", "click", 0L, 0L, extJson);
            this.fragment.getActivity().finish();
        }
    }
}
