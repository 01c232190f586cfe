/*
 * Orders alerts by ascending trigger time, so that after sorting the earliest alert is at index 0,
 * where the manager's queue reads its next alert from.
 */
package com.ss.android.newmedia.feedback;

import java.util.Comparator;

class AlertComparator implements Comparator<FeedbackDialogBuilder> {
    final FeedbackAlertManager manager;

    AlertComparator(FeedbackAlertManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(FeedbackDialogBuilder a, FeedbackDialogBuilder b) {
        return compareAlerts(a, b);
    }

    public int compareAlerts(FeedbackDialogBuilder a, FeedbackDialogBuilder b) {
        final int at = a.getTriggerTime();
        final int bt = b.getTriggerTime();
        // A three-way compare rather than a subtraction, so every pair gets -1, 0 or 1: trigger 5
        // against 9 gives -1, 9 against 5 gives 1.
        return at == bt ? 0 : (at < bt ? -1 : 1);
    }

}
