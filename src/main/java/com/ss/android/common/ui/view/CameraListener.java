/*
 * Click handler for the dialog's camera entry: it requests camera permission with the dialog's
 * activity, fragment, item id, category and log extra, then closes the dialog.
 */
package com.ss.android.common.ui.view;

import android.view.View;

import com.bytedance.article.common.util.PhotoPermissionUtils;

class CameraListener implements View.OnClickListener {
    final ChoosePicDialog dialog;

    CameraListener(ChoosePicDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PhotoPermissionUtils.requestCameraPermission(this.dialog.activity, this.dialog.fragment, this.dialog.itemId,
                this.dialog.category, this.dialog.logExtra);
        this.dialog.dismiss();
    }
}
