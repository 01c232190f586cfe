/*
 * Starts MediaChooserActivity for a result from the given fragment, passing the selection limits
 * and options as intent extras.
 */
package com.ss.android.media.image;

import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class MediaChooserLauncher {
    public static void launch(Fragment fragment, int maxImages, String eventName, ArrayList<String> selectImages, int requestCode, MediaChooserConfig config, int activityTransType, boolean showCaptureView) {
        Intent intent = new Intent(fragment.getActivity(), MediaChooserActivity.class);
        intent.putExtra("max_image_count", maxImages);
        intent.putExtra("event_name", eventName);
        intent.putExtra("show_capture_view", showCaptureView);
        intent.putStringArrayListExtra("selected_images", selectImages);
        // A negative transition type leaves the extra out entirely.
        if (activityTransType >= 0) {
            intent.putExtra("activity_trans_type", activityTransType);
        }
        // A null config is replaced by a default built one, so the activity always receives a
        // config extra.
        intent.putExtra("media_chooser_config", config != null ? config : MediaChooserConfig.Builder.create().build());
        fragment.startActivityForResult(intent, requestCode);
    }
}
