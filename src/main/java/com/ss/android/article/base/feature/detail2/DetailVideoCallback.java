/*
 * Player callback bound to a DetailVideoContentView; it declares no handlers of its own.
 */
package com.ss.android.article.base.feature.detail2;

import com.ss.android.article.base.feature.video.VideoController;

class DetailVideoCallback implements VideoController.PlayerCallback {

    final DetailVideoContentView detail;

    DetailVideoCallback(DetailVideoContentView detail) {
        this.detail = detail;
    }
}
