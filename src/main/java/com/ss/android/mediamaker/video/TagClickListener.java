package com.ss.android.mediamaker.video;

import android.view.View;
import android.widget.TextView;

class TagClickListener implements View.OnClickListener {
    final VideoEditFragment fragment;

    /**
     * Keeps a reference to the fragment whose tags this listener selects.
     */
    TagClickListener(VideoEditFragment videoEditFragment) {
        fragment = videoEditFragment;
    }

    /**
     * Tags act as single-choice that can be cleared: other tags are deselected and the clicked one
     * is toggled. At most one id is ever kept.
     */
    @Override
    public void onClick(View view) {
        int childCount = fragment.tagLayout.getChildCount();
        int i = -1;
        for (int i2 = 0; i2 < childCount; i2++) {
            View childAt = fragment.tagLayout.getChildAt(i2);
            if ((childAt instanceof TextView) && childAt != view) {
                childAt.setSelected(false);
            } else if (view == childAt) {
                i = i2;
            }
        }
        fragment.hashTags.clear();
        if (view != null) {
            boolean z = !view.isSelected();
            view.setSelected(z);
            // If the view is not a child, i stays -1 and the size check does not guard against
            // that index.
            if (fragment.tagItems != null && fragment.tagItems.size() > i && z) {
                fragment.hashTags.add(String.valueOf(fragment.tagItems.get(i).tagName));
            }
        }
    }
}
