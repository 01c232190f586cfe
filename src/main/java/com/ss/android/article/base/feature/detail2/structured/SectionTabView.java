/*
 * Frame view for the section tab that inflates its layout into itself on construction.
 */
package com.ss.android.article.base.feature.detail2.structured;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.article.videp.R;

public class SectionTabView extends FrameLayout {
    private Context context;
    private View contentView;

    public SectionTabView(Context context) {
        super(context);
        this.context = context;
        // With this view as root, inflate attaches the layout and returns this view, so
        // contentView is the tab itself.
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout
                .structured_section_tab, this);
    }
}
