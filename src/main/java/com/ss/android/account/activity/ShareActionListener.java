/*
 * ActionListener tied to an authorize activity; it declares no methods of its own.
 */
package com.ss.android.account.activity;

import com.bytedance.article.auth.sso.ActionListener;

class ShareActionListener implements ActionListener {

    final AuthorizeActivity activity;

    ShareActionListener(AuthorizeActivity authorizeActivity) {
        this.activity = authorizeActivity;
    }
}
