/*
 * Shows three clarity choices whose titles come from a string array. A tap is reported to a
 * DialogInterface.OnClickListener with an index: 0 for the first button, 1 for the second and 2
 * for the third. The option matching the clarity passed to the constructor is shown as selected.
 * The dialog does not close itself on a tap; the listener decides, as ClaritySelectListener does
 * by dismissing it.
 */
package com.ss.android.article.base.feature.action.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.ActivityDialog;
import com.ss.android.theme.ThemeResources;

public class ClarityDialog extends ActivityDialog {
    private int clarity;
    DialogInterface.OnClickListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Without a window the content cannot be set, so the dialog closes itself at once.
        if (window == null) {
            dismiss();
            return;
        }
        setContentView(R.layout.layout_choose_video_clarity);
        setCanceledOnTouchOutside(true);
        window.setBackgroundDrawableResource(ThemeResources.resolveResource(R.color.material_default_window_bg));
        // The array needs at least three entries, one per button, in the same order as the
        // reported indices.
        String[] titles = getContext().getResources().getStringArray(R.array.video_clarity_choices);

        TextView hdBtn = (TextView) findViewById(R.id.video_clarity_hd);
        hdBtn.setText(titles[0]);
        hdBtn.setOnClickListener(new ClarityHdListener(this));

        TextView smoothBtn = (TextView) findViewById(R.id.video_clarity_fluency);
        smoothBtn.setText(titles[1]);
        smoothBtn.setOnClickListener(new ClarityFluencyListener(this));

        TextView fastBtn = (TextView) findViewById(R.id.video_clarity_fast);
        fastBtn.setText(titles[2]);
        fastBtn.setOnClickListener(new ClarityFastListener(this));

        // Highlight the current clarity; any other value leaves all options unselected.
        switch (this.clarity) {
            case 0:
                hdBtn.setSelected(true);
                return;
            case 1:
                smoothBtn.setSelected(true);
                return;
            case 2:
                fastBtn.setSelected(true);
                return;
            default:
                return;
        }
    }

    /**
     * A clarity other than 0, 1 or 2, such as the -1 passed by DownloadClarityController, shows
     * the dialog with nothing preselected.
     */
    public ClarityDialog(Activity ctx, int clarity, DialogInterface.OnClickListener callback) {
        super(ctx);
        this.clarity = clarity;
        this.listener = callback;
    }
}
