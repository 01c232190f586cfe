/*
 * Stores the player type picked in the dialog and relabels the test item's title to match.
 */
package com.ss.android.article.base.feature.developer;

import android.content.DialogInterface;
import android.widget.TextView;

import com.ss.android.article.videp.R;
import com.ss.android.common.util.DebugSettings;

class PlayerTypeSelectListener implements DialogInterface.OnClickListener {

    final PlayerTypeClickListener parent;

    PlayerTypeSelectListener(PlayerTypeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored type is the list position minus one: server control becomes -1, IJK 0,
        // Android 1 and TT Player 2.
        DebugSettings.getInstance().setVideoPlayerType(which - 1);
        TextView txTitle;
        // Each case rewrites the item's txt_test_text view. A position outside 0 to 3 still stores
        // its type but leaves the label unchanged.
        switch (which - 1) {
            case -1:
                txTitle = (TextView) parent.holder.itemView.findViewById(R.id.txt_test_text);
                txTitle.setText("播放器类型(服务端控制)");
                break;
            case 0:
                txTitle = (TextView) parent.holder.itemView.findViewById(R.id.txt_test_text);
                txTitle.setText("播放器类型(IJK)");
                break;
            case 1:
                txTitle = (TextView) parent.holder.itemView.findViewById(R.id.txt_test_text);
                txTitle.setText("播放器类型(Android)");
                break;
            case 2:
                txTitle = (TextView) parent.holder.itemView.findViewById(R.id.txt_test_text);
                txTitle.setText("播放器类型(TT Player)");
                break;
        }
    }

}
