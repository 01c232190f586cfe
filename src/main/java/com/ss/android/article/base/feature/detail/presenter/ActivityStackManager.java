/*
 * Keeps, for each Type, a process-wide list of weak references to open activities, and finishes
 * the oldest ones once the list grows past that type's limit. addActivity registers an activity
 * unless it is already present, then calls checkAndFinishActivity to trim the list back to the
 * limit. removeActivity drops an activity's entry and discards a list that becomes empty. All
 * state lives in one static SparseArrayCompat keyed by the Type's ordinal, so every caller shares
 * it and no instance is needed.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.app.Activity;
import android.support.v4.util.SparseArrayCompat;

import com.bytedance.common.utility.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStackManager {

    public enum Type {
        /**
         * DETAIL_ACTIVITY allows at most four tracked activities, so registering a fifth finishes
         * the oldest one.
         */
        DETAIL_ACTIVITY(4);

        int maxActivityNum;

        Type(int maxActivityNum) {
            this.maxActivityNum = maxActivityNum;
        }

        public int getMaxActivityNum() {
            return maxActivityNum;
        }
    }

    /**
     * Each list is in insertion order, oldest first, which is the order checkAndFinishActivity
     * finishes them in. Weak references let a destroyed activity be collected even if
     * removeActivity is never called. Its entry then stays with a null referent until trimmed.
     */
    private static SparseArrayCompat<List<WeakReference<Activity>>> activityStacks = new SparseArrayCompat<>();

    public static void addActivity(Type manaType, Activity activity) {
        if (manaType == null || activity == null) {
            return;
        }

        Logger.d("ActivityStackManager", "addActivity, activity.hashCode() = " + activity.hashCode());

        int key = manaType.ordinal();
        List<WeakReference<Activity>> activityRefList = activityStacks.get(key);
        if (activityRefList == null) {
            activityRefList = new ArrayList<>();
            activityStacks.put(key, activityRefList);
        }
        // The check is by identity, so adding the same activity twice keeps a single entry, but
        // the trim below still runs.
        boolean contains = containsActivity(activityRefList, activity);
        if (!contains) {
            activityRefList.add(new WeakReference<>(activity));
        }
        checkAndFinishActivity(manaType);
        Logger.d("ActivityStackManager", "afetr checkAndFinishActivity, activity List for type " + manaType + " is as follows: ");
        logActivities(manaType);
    }

    public static void removeActivity(Type manaType, Activity activity) {
        if (manaType == null || activity == null) {
            return;
        }

        int key = manaType.ordinal();
        List<WeakReference<Activity>> activityRefList = activityStacks.get(key);
        if (activityRefList == null || activityRefList.size() == 0) {
            return;
        }

        Logger.d("ActivityStackManager", "removeActivity, activity.hashCode() = " + activity.hashCode());
        Iterator<WeakReference<Activity>> iterator = activityRefList.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> activityRef = iterator.next();
            // Compared by reference, and only the first matching entry is removed. Entries whose
            // referent has already been cleared are left in place.
            if (activity == activityRef.get()) {
                Logger.d("ActivityStackManager", "removeActivity, activityRefList contains Activity " + activity);
                iterator.remove();
                break;
            }
        }
        // An emptied list is dropped from the map, so the next addActivity for this type starts a
        // fresh one.
        if (activityRefList.size() == 0) {
            activityStacks.remove(key);
        }
        logActivities(manaType);
    }

    private static boolean containsActivity(List<WeakReference<Activity>> activityRefList, Activity activity) {
        if (activityRefList == null || activity == null) {
            return false;
        }

        Logger.d("ActivityStackManager", "containsActivity, activity.hashCode() = " + activity.hashCode());
        for (WeakReference<Activity> activityRef : activityRefList) {
            if (activity == activityRef.get()) {
                Logger.d("ActivityStackManager", "containsActivity, activityRefList contains Activity " + activity);
                return true;
            }
        }

        return false;
    }

    public static void checkAndFinishActivity(Type manaType) {
        if (manaType == null) {
            return;
        }
        int key = manaType.ordinal();
        List<WeakReference<Activity>> activityRefList = activityStacks.get(key);
        int maxActivityNum = manaType.getMaxActivityNum();
        Logger.d("ActivityStackManager", "checkAndFinishActivity, activityRefList.size() = "
                + (activityRefList != null ? activityRefList.size() : 0));
        // Removes the oldest (size minus limit) entries from the head. With limit 4 and 6 entries,
        // endIdx is 2: the first two references are finished if still alive and removed, leaving
        // the newest 4. Cleared references count towards the limit and are removed without any
        // finish call.
        if (activityRefList != null && activityRefList.size() > maxActivityNum) {
            int endIdx = activityRefList.size() - maxActivityNum;
            int i = 0;
            Iterator<WeakReference<Activity>> iterator = activityRefList.iterator();
            while (iterator.hasNext() && i < endIdx) {
                WeakReference<Activity> activityRef = iterator.next();
                Activity activity = activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
                iterator.remove();
                i++;
            }
        }
    }

    private static void logActivities(Type manaType) {
        // Logs only when debug logging is on. i is a 1-based position, and entries with a cleared
        // referent are skipped but still advance the counter.
        if (!Logger.debug() || manaType == null) {
            return;
        }
        List<WeakReference<Activity>> activityRefList = activityStacks.get(manaType.ordinal());
        if (activityRefList != null) {
            int i = 0;
            for (WeakReference<Activity> activityRef : activityRefList) {
                i++;
                Activity activity = activityRef.get();
                if (activity != null) {
                    Logger.d("ActivityStackManager", "i = " + i + ", activity.hashCode() = " + activity.hashCode());
                }
            }
        }
    }
}
