/*
 * Tracks impressions for a scrolling list whose visible part is a contiguous position range.
 * buildImpressions creates one ActionItem per position. Each onScrollChange stores the old and new
 * ranges in scrollRange, resumes items that have come into view, pauses items that have left, and
 * then records the new range. The lifecycle callbacks register and unregister this source with the
 * tracker obtained from ImpressionManager. onDestroy, through packAndClearImpression, hands the
 * collected impressions to ImpressionManager.reportImpression.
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

public class CommonImpressionAdapter implements ItemSource, LifeCycleMonitor {
    private final List<ActionItem> impressions;
    
    private boolean paused;
    
    private final ImpressionListener tracker;
    
    /**
     * The visible range recorded by the last accepted onScrollChange. Both values are -1 until the
     * first scroll, which makes canResumeImpression false for every position.
     */
    private int firstPosition = -1, lastPosition = -1;
    
    /**
     * Scratch slots used only inside onScrollChange: [0] and [1] hold the old first and last
     * positions, [2] and [3] hold the new ones. All four are reset to -1 once both passes finish.
     */
    private int[] scrollRange;
    
    private String tag;
    
    private boolean active;
    
    public CommonImpressionAdapter(String tag, int type) {
        this(tag, type, null);
    }
    
    public CommonImpressionAdapter(String tag, int type, String impCategory) {
        if (Logger.debug()) {
            Logger.d("CommonImpressionAdapter", "CommonImpressionAdapter : " + tag);
        	}
        this.tag = tag;
        impressions = new ArrayList();
        // The tracker is chosen by type, tag and impCategory. The same tag is passed again when
        // the impressions are reported.
        tracker = ImpressionManager.getInstance().getHelperOrNoop(type, tag, impCategory);
        paused = false;
        this.firstPosition = -1;
        this.lastPosition = -1;
        active = true;

        scrollRange = new int[4];
    }
    
    @Override
    public boolean canResumeImpression(int position, ActionItem item) {
        // The bounds are inclusive: with a recorded range of 3 to 6, positions 3 and 6 both
        // resume.
        return position >= firstPosition && position <= lastPosition;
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
     * Only grows the list: if it holds 3 items and 5 are requested, items are added for positions
     * 3 and 4 with keys "3" and "4", all stamped with behot_time. A request at or below the
     * current size, or a request of zero or less, changes nothing.
     */
    public void buildImpressions(int requestCount, int behot_time) {
        if (requestCount <= 0) {
            return;
        }
        int oldCount = impressions.size();
        if (oldCount >= requestCount)
            return;
        for (int i = oldCount; i < requestCount; i++) {
            ActionItem item = new ActionItem();
            String key = this.idForPosition(i);
            item.setup(behot_time, key);
            impressions.add(item);
            if (Logger.debug()) {
            		Logger.d("CommonImpressionAdapter", (new StringBuilder()).append("build: position = ").append(i).append(", id = ").append(key).toString());
            	}
        }

    }

    /**
     * Supplies the key for each new item; the default is the position in decimal. A subclass can
     * return other keys, but items already built keep their old ones.
     */
    protected String idForPosition(int position)
    {
        return String.valueOf(position);
    }
    
    /**
     * Calls are ignored when the range is inverted, the adapter is inactive, or the range equals
     * the one already recorded.
     */
    public void onScrollChange(int first,int last) {
        if (first > last) {
            return;
        }
        
        if (!active) {
            return;
        }
        
        if (first != firstPosition || last != lastPosition) {
            if (Logger.debug()) {
                Logger.d("CommonImpressionAdapter", (new StringBuilder()).append("onScrollChange : firstPosition = ").append(first).append(", lastPosition = ").append(last).toString());
            }
            scrollRange[0] = firstPosition;
            scrollRange[1] = lastPosition;
            scrollRange[2] = first;
            scrollRange[3] = last;

            // Newly visible items are resumed before the old range is swept. The sweep then pauses
            // only positions outside the new range, so items visible in both ranges are never
            // paused. Example: old range 2 to 5, new range 4 to 8 resumes any non-valid items
            // among 4 to 8, then pauses 2 and 3 if they are valid.
            sendVisibleImpressions();
            recycleInvisibleImpressions();

            scrollRange[0] = -1;
            scrollRange[1] = -1;
            scrollRange[2] = -1;
            scrollRange[3] = -1;

            firstPosition = first;
            lastPosition = last;
        }

    }
    
    private void sendVisibleImpressions() {
        if (!active) {
            return;
        }
        int firstPosition = scrollRange[2], lastPosition = scrollRange[3];
        // On the first scroll the old range is -1 to -1. The recycle loop steps past -1 and stops
        // at once, so only the resume pass does any work.
        if (firstPosition == -1 && lastPosition == -1) {
            return;
        }
        int i = firstPosition;
        do {
            if (i > lastPosition) {
                break;
            }
            if (i < 0) {
                i++;
                continue;
            }
            // Stops at the end of the built list: positions beyond the items created by
            // buildImpressions are neither resumed nor paused.
            if (i >= impressions.size()) {
                break;
            }
            ActionItem item = impressions.get(i);
            if (item != null && !item.isValid()) {
                tracker.resume(item);
                if (Logger.debug()) {
                    Logger.d("CommonImpressionAdapter", (new StringBuilder()).append("getView : ").append(i).toString());
                }
            }
            i++;
        } while (true);
    }

    private void recycleInvisibleImpressions() {
        if (!active) {
            return;
        }
        int firstPosition = scrollRange[0], lastPosition = scrollRange[1];
        int visibleFirstPosition = scrollRange[2], visibleLastPosition = scrollRange[3];
        int i = firstPosition;
        do {
            if (i > lastPosition) {
                break;
            }
            if (i < 0) {
                i++;
                continue;
            }
            if (i >= impressions.size()) {
                break;
            }
            // Only positions that left the view are paused; an item still inside the new range
            // keeps running.
            if (i < visibleFirstPosition || i > visibleLastPosition) {
                ActionItem item = impressions.get(i);
                if (item != null && item.isValid()) {
                    tracker.pause(item);
                    if (Logger.debug()) {
                        Logger.d("CommonImpressionAdapter", (new StringBuilder()).append("onMovedToScrapHeap : ").append(i).toString());
                    }
                }
            }
            i++;
        } while (true);
    }
    
    @Override
    public void onCreate() {
    }
    
    @Override
    public void onStart() {
    }
    
    @Override
    public void onResume() {
        if (Logger.debug()) {
            Logger.d("CommonImpressionAdapter", (new StringBuilder()).append("onResume :").append(tag).toString());
        }
        active = true;
        if (tracker != null) {
            tracker.addListener(this);
            paused = false;
        }
    }
    
    @Override
    public void onPause() {
        if (Logger.debug()) {
            Logger.d("CommonImpressionAdapter", (new StringBuilder()).append("onPause :").append(tag).toString());
        }
        // The paused flag makes sure the listener is removed only once, even when onPause runs
        // twice, for example directly and then again through packAndClearImpression.
        if (!paused && tracker != null) {
            tracker.removeListener(this);
            paused = true;
        }
        active = false;
    }
    
    @Override
    public void onStop() {
        if (Logger.debug()) {
            Logger.d("CommonImpressionAdapter", (new StringBuilder()).append("onStop :").append(tag).toString());
        }
        active = false;
    }
    
    @Override
    public void onDestroy() {
        if (Logger.debug()) {
            Logger.d("CommonImpressionAdapter", (new StringBuilder()).append("onDestroy :").append(tag).toString());
        }
        // Reporting happens here, after which the adapter stays inactive.
        packAndClearImpression();
        active = false;
    }

    public void packAndClearImpression() {
        // While still active, the adapter is paused first, so it has left the tracker's listeners
        // before the impressions are reported.
        if (active) {
            onPause();
        }
        if (Logger.debug()) {
            Logger.d("CommonImpressionAdapter", (new StringBuilder()).append("packAndClearImpression :").append(tag).toString());
        }
        ImpressionManager.getInstance().reportImpression(tracker, tag);
    }
}
