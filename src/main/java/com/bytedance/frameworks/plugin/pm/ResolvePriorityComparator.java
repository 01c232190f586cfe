/*
 * Sorts ResolveInfo candidates best first. Each field only breaks ties left by the one before it.
 */
package com.bytedance.frameworks.plugin.pm;

import android.content.pm.ResolveInfo;

import java.util.Comparator;

final class ResolvePriorityComparator implements Comparator<ResolveInfo> {

    // Orders by descending priority, preferredOrder, default flag and match.
    @Override
    public int compare(final ResolveInfo a, final ResolveInfo b) {
        // Explicit comparisons avoid the int overflow that subtraction could cause. For example, a
        // priority of 5 against 3 returns -1, so a comes first.
        final int priority = a.priority == b.priority ? 0 : (a.priority > b.priority ? -1 : 1);
        if (priority != 0) {
            return priority;
        }
        final int order = a.preferredOrder == b.preferredOrder ? 0 : (a.preferredOrder > b.preferredOrder ? -1 : 1);
        if (order != 0) {
            return order;
        }
        // Negated so a default entry sorts first: with a.isDefault true and b false, the inner
        // value 1 is returned as -1.
        final int isDefault = -(a.isDefault == b.isDefault ? 0 : (a.isDefault ? 1 : -1));
        if (isDefault != 0) {
            return isDefault;
        }
        return a.match == b.match ? 0 : (a.match > b.match ? -1 : 1);
    }
}
