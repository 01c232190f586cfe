/*
 * Click handler for the dialog's photo library entry: it requests gallery permission with the
 * dialog's activity, fragment and item type, then closes the dialog.
 */
package com.ss.android.common.ui.view;

import android.view.View;

import com.bytedance.article.common.util.PhotoPermissionUtils;

class PhotoLibraryListener implements View.OnClickListener {
    final ChoosePicDialog dialog;

    PhotoLibraryListener(ChoosePicDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PhotoPermissionUtils.requestGalleryPermission(this.dialog.activity, this.dialog.fragment, this.dialog.itemType);
        this.dialog.dismiss();
    }
}
