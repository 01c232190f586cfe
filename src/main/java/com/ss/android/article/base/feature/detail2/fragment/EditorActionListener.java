/*
 * Keyboard action handler for a dialog's text field that opens what the user typed as a url. On
 * the done or unspecified action it reads the field. Empty input just closes the dialog. Any other
 * input is opened through UrlUtils, with an http scheme added when needed, and the dialog is then
 * closed.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.utils.UrlUtils;

class EditorActionListener implements TextView.OnEditorActionListener {
    final Dialog dialog;
    final EditText editText;
    final ArticleDetailFragment fragment;

    EditorActionListener(ArticleDetailFragment fragment, EditText editText, Dialog dialog) {
        this.fragment = fragment;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles the done and unspecified actions only while the fragment is alive; the event is
        // always consumed by returning true.
        if (this.fragment.isAlive() && (EditorInfo.IME_ACTION_DONE == actionId || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
            Logger.d(ArticleDetailFragment.LOG_TAG, "action id is " + actionId);
            String url = this.editText.getText().toString();
            if (TextUtils.isEmpty(url)) {
                this.dialog.dismiss();
            } else {
                if (TtUtils.isHttpUrl(url)) {
                    UrlUtils.openUrl(this.fragment.getActivity(), url, true);
                } else {
                    url = "http://" + url;
                    UrlUtils.openUrl(this.fragment.getActivity(), url, true);
                }
                // The dialog closes after the url is opened, in either branch.
                this.dialog.dismiss();
            }
        }
        return true;
    }
}
