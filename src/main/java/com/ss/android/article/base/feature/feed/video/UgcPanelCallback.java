/*
 * Share-panel callback for ActionPanelClickListener that acts only on follow changes. When the
 * holder's context is a UgcActivity, it pushes the new follow state into that activity's header
 * fragment. Dismiss and dislike do nothing.
 */
package com.ss.android.article.base.feature.feed.video;

import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.base.feature.user.ugc.UgcPgcHeaderFragment;

class UgcPanelCallback implements VideoActionHelper.ShareCallback {

    final ActionPanelClickListener parentListener;

    UgcPanelCallback(ActionPanelClickListener listener) {
        parentListener = listener;
    }

    @Override
    public void onDislike() {}

    @Override
    public void onDismiss() {}

    @Override
    public void onFollowChanged(boolean followed) {
        if (parentListener.holder.context instanceof UgcActivity) {
            UgcActivity activity = (UgcActivity)parentListener.holder.context;
            // Found by tag, and a missing fragment means no update. A fragment of another type
            // under this tag throws ClassCastException.
            UgcPgcHeaderFragment fragment = (UgcPgcHeaderFragment)
                    activity.getSupportFragmentManager().findFragmentByTag("tag_ugc_fragment");
            if (fragment != null) {
                fragment.updateFollowState(followed);
            }
        }
    }
}
