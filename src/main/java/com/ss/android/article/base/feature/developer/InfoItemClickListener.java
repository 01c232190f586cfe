/*
 * On a tap, shows the tapped info row's text in a plain message dialog. The text is read from the
 * row's content view, not looked up in the list by position.
 */
package com.ss.android.article.base.feature.developer;

import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.ui.adapter.BaseListAdapter;
import com.ss.android.article.videp.R;
import com.ss.android.theme.DialogHelper;

class InfoItemClickListener implements BaseListAdapter.OnItemClickListener {

    final InfoFragment fragment;

    InfoItemClickListener(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        TextView tv = (TextView) view.findViewById(R.id.content);

        DialogHelper.createAlertDialogBuilder(fragment.activity)
                .setMessage(tv.getText())
                .show();
    }

}
