/*
 * Describes a view of items: its visible items, whether it is enabled, and whether each item may
 * resume.
 */
package com.ss.android.action.impression;

import java.util.List;

public interface ItemSource {

    boolean canResumeImpression(int sid, ActionItem item);

    List<ActionItem> getVisibleItems();

    boolean isEnabled();
}
