/*
 * Makes the tag row act as a single choice. A click clears the selection of every other TextView
 * child and toggles the clicked view. It then rebuilds the fragment's hashTags list so that it
 * holds at most the clicked tag's name.
 */
package com.ss.android.mediamaker.video;

import android.view.View;
import android.widget.TextView;

class TagClickListener implements View.OnClickListener {
    final VideoEditFragment fragment;

    TagClickListener(VideoEditFragment videoEditFragment) {
        fragment = videoEditFragment;
    }

    @Override
    public void onClick(View view) {
        int childCount = fragment.tagLayout.getChildCount();
        int selectedIndex = -1;
        // One pass both deselects the sibling TextViews and records the clicked view's position,
        // which is then used to index tagItems.
        for (int index = 0; index < childCount; index++) {
            View child = fragment.tagLayout.getChildAt(index);
            if ((child instanceof TextView) && child != view) {
                child.setSelected(false);
            } else if (view == child) {
                selectedIndex = index;
            }
        }
        // hashTags is cleared before the toggle, so tapping the tag that is already selected
        // leaves the list empty.
        fragment.hashTags.clear();
        if (view != null) {
            boolean selected = !view.isSelected();
            view.setSelected(selected);
            // If the view is not a child, selectedIndex stays -1 and the size check does not guard against
            // that index.
            if (fragment.tagItems != null && fragment.tagItems.size() > selectedIndex && selected) {
                fragment.hashTags.add(String.valueOf(fragment.tagItems.get(selectedIndex).tagName));
            }
        }
    }
}
