/*
 * Tracks impressions for a list that shows two neighbouring positions at a time, index and index +
 * 1, as reported through onScrollChange(index). The visible positions are kept in visibleIndexes
 * and the positions to pause in pendingRemovedIndexes. sendVisibleItems resumes the first group
 * and recycleRemovedItems pauses the second. The first call to buildImpressions marks position 0
 * visible straight away, and onStop clears all state so the list can be rebuilt from zero.
 */
package com.ss.android.article.base.feature.app.impression;

import com.bytedance.common.utility.Logger;
import com.ss.android.action.impression.ActionItem;
import com.ss.android.action.impression.ImpressionListener;
import com.ss.android.action.impression.ImpressionManager;
import com.ss.android.action.impression.ItemSource;
import com.ss.android.common.app.LifeCycleMonitor;

import java.util.ArrayList;
import java.util.List;

public class ImpressionListAdapter implements ItemSource, LifeCycleMonitor {
    public String tag;

    public int type;
    
    public final List<ActionItem> impressions;
    
    public boolean paused;
    
    public final ImpressionListener tracker;
    
    /**
     * After each accepted scroll, lastPosition holds the new index and previousLastPosition holds
     * index + 1, the second visible slot. Both start at 0.
     */
    public int lastPosition, previousLastPosition;

    /**
     * Kept after each scroll so that canResumeImpression can answer from it until the next scroll
     * or onStop.
     */
    final List<Integer> visibleIndexes;
    
    final List<Integer> pendingRemovedIndexes;
    
    boolean active;
    
    public ImpressionListAdapter(final String tag, final int type,
            final String operateType) {
        if (Logger.debug()) {
            Logger.d("ImpressionListAdapter", (new StringBuilder()).append(
                    "ImpressionListAdapter :").append(tag).toString());
        }
        this.tag = tag;
        this.type = type;
        impressions = new ArrayList<ActionItem>();
        tracker = ImpressionManager.getInstance().getHelperOrNoop(type, tag,
                operateType);
        paused = false;
        lastPosition = previousLastPosition = 0;
        visibleIndexes = new ArrayList<Integer>();
        pendingRemovedIndexes = new ArrayList<Integer>();
        active = true;
    }
    
    @Override
    public boolean canResumeImpression(final int position, final ActionItem item) {
        return visibleIndexes.contains(Integer.valueOf(position));
    }
    
    @Override
    public boolean isEnabled() {
        return active;
    }
    
    @Override
    public List<ActionItem> getVisibleItems() {
        return impressions;
    }

    /**
     * Adds items only for positions beyond the current size, keyed by their decimal position. When
     * the list was empty before the call, position 0 is resumed at once, without waiting for a
     * scroll.
     */
    public void buildImpressions(int itemCount, int behotTime) {
        if (itemCount <= 0) {
            return;
        }
        int oldCount = impressions.size();
        if (oldCount >= itemCount) {
            return;
        }
        for (int i = oldCount; i < itemCount; i++) {
            ActionItem item = new ActionItem();
            item.setup(behotTime, String.valueOf(i));
            impressions.add(item);
        }
        if(oldCount == 0) {
            visibleIndexes.add(0);
            this.sendVisibleItems();
        }
    }
    
    public void onScrollChange(final int index) {
        this.logEvent((new StringBuilder()).append("onScrollChange, index = ")
                .append(index).toString());
        if (index < 0) {
            return;
        }
        
        // Repeating the current index is ignored. At the initial state, where both positions are
        // 0, index 0 still passes and marks 0 and 1 visible.
        if (index == lastPosition && previousLastPosition != lastPosition) {
            return;
        }
        visibleIndexes.clear();
        pendingRemovedIndexes.clear();
        int nextIndex = index + 1;
        // Moving back: from last 5 and previous 6 to index 3 makes 3 and 4 visible and queues 6
        // and 5 for pausing. Index 4 makes only 4 visible and pauses only 6, because next index 5
        // is not below 5.
        if (index < lastPosition) {
            visibleIndexes.add(index);
            pendingRemovedIndexes.add(previousLastPosition);
            if (nextIndex < lastPosition) {
                visibleIndexes.add(nextIndex);
                pendingRemovedIndexes.add(lastPosition);
            }
        } else if (index > lastPosition) {
            visibleIndexes.add(nextIndex);
            pendingRemovedIndexes.add(lastPosition);
            if (index > previousLastPosition) {
                visibleIndexes.add(index);
                pendingRemovedIndexes.add(previousLastPosition);
            }
        } else {
            visibleIndexes.add(index);
            visibleIndexes.add(index + 1);
        }

        // Resume comes before pause, and both are skipped while inactive. The positions are
        // advanced regardless, so a scroll received while paused is not replayed later.
        sendVisibleItems();
        recycleRemovedItems();
        lastPosition = index;
        previousLastPosition = index + 1;
    }

    private void sendVisibleItems() {
        if (!active) {
            return;
        }
        if (Logger.debug()) {
            Logger.d("ImpressionListAdapter", (new StringBuilder())
                    .append("getView : ").append(visibleIndexes.toString())
                    .toString());
        }
        if (visibleIndexes.isEmpty()) {
            return;
        }
        for (int i = 0; i < visibleIndexes.size(); i++) {
            int visibleIndex = visibleIndexes.get(i).intValue();
            // Positions outside the built list, such as index + 1 on the last item, are skipped.
            if (visibleIndex < 0 || visibleIndex >= impressions.size()) {
                continue;
            }
            ActionItem item = impressions.get(visibleIndex);
            if (item != null && !item.isValid()) {
                tracker.resume(item);
            }
        }
    }

    private void recycleRemovedItems() {
        if (!active) {
            return;
        }
        if (Logger.debug()) {
            Logger.d("ImpressionListAdapter", (new StringBuilder())
                    .append("onMovedToScrapHeap : ")
                    .append(pendingRemovedIndexes.toString()).toString());
        }
        if (pendingRemovedIndexes.isEmpty()) {
            return;
        }

        for (int i = 0; i < pendingRemovedIndexes.size(); i++) {
            int re = pendingRemovedIndexes.get(i).intValue();
            if (re < 0 || re >= impressions.size()) {
                continue;
            }
            ActionItem item = impressions.get(re);
            if (item != null && item.isValid()) {
                tracker.pause(item);
            }
        }
        // The queue is emptied after each sweep, while visibleIndexes is left in place for
        // canResumeImpression.
        pendingRemovedIndexes.clear();
    }
    
    @Override
    public void onCreate() {
    }
    
    @Override
    public void onStart() {
    }
    
    @Override
    public void onResume() {
        this.logEvent("onResume");
        if (Logger.debug()) {
            Logger.d("ImpressionListAdapter", (new StringBuilder()).append(
                    "onResume :").append(tag).toString());
        }
        active = true;
        if (tracker != null) {
            tracker.addListener(this);
            paused = false;
        }
    }
    
    @Override
    public void onPause() {
        this.logEvent("onPause");
        if (Logger.debug()) {
            Logger.d("ImpressionListAdapter", (new StringBuilder()).append(
                    "onPause :").append(tag).toString());
        }
        // Unlike CommonImpressionAdapter, this clears active before unregistering. The paused flag
        // still guards against removing the listener twice.
        active = false;
        if (!paused && tracker != null) {
            tracker.removeListener(this);
            paused = true;
        }
    }
    
    /**
     * Drops every built item and both position lists and resets the positions to 0, so
     * buildImpressions afterwards starts again at position 0 and resumes it immediately.
     */
    @Override
    public void onStop() {
        active = false;
        visibleIndexes.clear();
        pendingRemovedIndexes.clear();
        impressions.clear();
        lastPosition = previousLastPosition = 0;
    }
    
    @Override
    public void onDestroy() {
        active = false;
    }
    
    /**
     * Does nothing here. It is called on each scroll, resume and pause, so an override can observe
     * those events.
     */
    public void logEvent(final String s) {
    }
}
