/*
 * Holds a root view and its rob-sofa text view, and toggles the root between visible and gone.
 * Binding only reacts to a null article, by hiding the root; a non-null article changes nothing
 * here.
 */
package com.ss.android.article.base.feature.detail2.header;

import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.videp.R;

public class SofaViewHolder {

    public View rootView;
    public TextView robSofaView;

    public SofaViewHolder(View view) {
        rootView = view;
        robSofaView = (TextView) view.findViewById(R.id.rob_sofa);
    }

    public void setRootVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden root takes no layout space.
        UIUtils.setViewVisibility(rootView, visible ? View.VISIBLE : View.GONE);
    }

    public void bindData(Article article) {
        if (article == null) {
            setRootVisible(false);
            return;
        }

    }



}
