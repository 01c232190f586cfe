package com.ss.android.article.base.feature.update.comment;

import android.content.DialogInterface;

import com.bytedance.common.utility.clipboard.ClipboardCompat;

class CopyDialogClickListener implements DialogInterface.OnClickListener {
    final ContentLongClickListener owner;
    final CharSequence text;

    CopyDialogClickListener(ContentLongClickListener owner, CharSequence text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Copies the text with an empty label. The only dialog item is "copy", so the clicked index
        // is ignored.
        ClipboardCompat.setText(owner.host.activity, "", text);
    }
}
