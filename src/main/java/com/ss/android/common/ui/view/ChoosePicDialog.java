/*
 * Shows a two-choice sheet for picking a picture from the photo library or the camera. The
 * constructor stores the caller's fragment and item data in package-private fields. onCreate
 * inflates the layout, sets a window background and the two icons, and passes itself to
 * PhotoLibraryListener and CameraListener. Those listeners read the fields when clicked and then
 * dismiss the dialog.
 */
package com.ss.android.common.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.widget.TextView;

import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.theme.ThemeResources;

public class ChoosePicDialog extends ActivityDialog {

    /**
     * Package-private so the click listeners can read them; itemType goes only to the gallery
     * request, and the other three fields go to the camera request.
     */
    Fragment fragment;
    int itemType;
    int itemId;
    String category;
    String logExtra;

    public ChoosePicDialog(Activity activity, Fragment fragment, int itemType, int itemId, String category, String logExtra) {
        super(activity);
        this.fragment = fragment;
        this.itemType = itemType;
        this.itemId = itemId;
        this.category = category;
        this.logExtra = logExtra;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Without a window there is nowhere to attach the layout, so the dialog closes before any
        // view setup.
        if (window == null) {
            dismiss();
            return;
        }
        setContentView(R.layout.layout_choose_pic);
        setCanceledOnTouchOutside(true);

        window.setBackgroundDrawableResource(ThemeResources.resolveResource(R.color.material_default_window_bg));

        TextView photoLibraryText = (TextView) findViewById(R.id.photo_library_text);
        photoLibraryText.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(getContext(),
                R.drawable.material_ic_photo_library_black), null, null,
                null);
        photoLibraryText.setOnClickListener(new PhotoLibraryListener(this));

        TextView cameraText = (TextView) findViewById(R.id.camera_text);
        cameraText.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(getContext(),
                R.drawable.material_ic_camera_alt_black), null, null, null);
        cameraText.setOnClickListener(new CameraListener(this));
    }
}
