/*
 * On a long press, copies the tapped info row's text to the clipboard with an empty label and
 * confirms with a toast.
 */
package com.ss.android.article.base.feature.developer;

import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.clipboard.ClipboardCompat;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.ui.adapter.BaseListAdapter;
import com.ss.android.article.videp.R;

class InfoItemLongClickListener implements BaseListAdapter.OnItemLongClickListener {

    final InfoFragment fragment;

    InfoItemLongClickListener(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        final TextView tv = (TextView) view.findViewById(R.id.content);
        ClipboardCompat.setText(fragment.activity, "", tv.getText());
        ToastHelper.showToast(fragment.activity, "已复制到剪切板");

        // Returns true to report the long press as handled.
        return true;
    }

}
