/*
 * Feeds the impression recorder from a RecyclerView. getVisibleItems collects the ActionItems held
 * by the attached children's view holders, which the recorder resumes or pauses in bulk through
 * resumeImpressions and pauseImpressions. startImpression and stopImpression handle single items.
 * Recycling a holder stops and resets its items, and releaseRecorder pauses everything, hands the
 * recorder to ImpressionManager for reporting and drops it.
 */
package com.ss.android.action.impression;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.common.ui.view.recyclerview.ItemBinder;
import com.ss.android.common.ui.view.recyclerview.MultiTypeAdapter;
import com.ss.android.common.ui.view.recyclerview.RecyclerViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ImpressionRecyclerAdapter<T extends RecyclerView> extends MultiTypeAdapter implements ItemSource {

    /**
     * Returned by both canResumeImpression and isEnabled, so false makes a bulk resume do nothing.
     */
    protected boolean impressionEnabled = true;
    /**
     * True means no pause is owed. startImpression and resumeImpressions set it false, and
     * pauseImpressions acts only while it is false, so repeated pauses reach the recorder once.
     */
    protected boolean recording = true;
    protected WeakReference<T> viewRef;
    protected ImpressionListener recorder;

    public ImpressionRecyclerAdapter(List<ItemBinder<?,RecyclerView.ViewHolder>> list) {
        super(list);
    }

    public void setRecyclerView(T recyclerView) {
        // Held weakly so the adapter does not keep the view alive; getVisibleItems returns null once it
        // is gone.
        WeakReference<T> ref = recyclerView != null ? new WeakReference<>(recyclerView) : null;
        this.viewRef = ref;
    }

    public T getRecyclerView() {
        return viewRef != null ? viewRef.get() : null;
    }

    @Override
    public boolean canResumeImpression(int index, ActionItem item) {
        return impressionEnabled;
    }

    @Override
    public boolean isEnabled() {
        return impressionEnabled;
    }

    /**
     * Only attached children count. A holder with a non-empty item list adds all of them,
     * otherwise its single item if it has one. Returns null once the view is gone.
     */
    @Override
    public List<ActionItem> getVisibleItems() {
        T recyclerView = getRecyclerView();
        if (recyclerView == null) {
            return null;
        }
        ArrayList<ActionItem> items = new ArrayList<>();
        for (int i = 0, count = recyclerView.getChildCount(); i < count; i++) {
            View itemView = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = RecyclerViewUtils.getChildViewHolder(recyclerView, itemView);
            List<ActionItem> holderItems = ItemUtils.asItemList(holder);
            if (!CollectionUtils.isEmpty(holderItems)) {
                items.addAll(holderItems);
            } else {
                ActionItem item = ItemUtils.asItem(holder);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    public ImpressionListener getRecorder() {
        return recorder;
    }

    /**
     * Each item's time is banked before reset, so the reused holder starts with no running mark.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        List<ActionItem> items = ItemUtils.asItemList(holder);
        if (!CollectionUtils.isEmpty(items)) {
            for (ActionItem item : items) {
                stopImpression(item);
                item.reset();
            }
        } else {
            ActionItem item = ItemUtils.asItem(holder);
            if (item != null) {
                stopImpression(item);
                item.reset();
            }
        }
    }

    /**
     * getRecorder returns this same field here, so this fills it only when a subclass overrides
     * getRecorder.
     */
    private void ensureRecorder() {
        if (recorder == null) {
            recorder = getRecorder();
        }
    }

    public void startImpression(ActionItem item) {
        ensureRecorder();
        if (recorder != null && item != null) {
            recorder.resume(item);
            recording = false;
        }
    }

    public void stopImpression(ActionItem item) {
        ensureRecorder();
        if (recorder != null && item != null) {
            recorder.pause(item);
        }
    }

    /**
     * Hands in the item's impression, as for a recycled holder: its time is banked and the item is
     * cleared, so it records nothing more until it is set up for another cell.
     */
    public void submitActionItem(ActionItem item) {
        stopImpression(item);
        item.reset();
    }

    public void resumeImpressions() {
        ensureRecorder();
        if (recorder != null) {
            recorder.addListener(this);
            recording = false;
        }
    }

    public void pauseImpressions() {
        if (!recording) {
            ensureRecorder();
            if (recorder != null) {
                recorder.removeListener(this);
                recording = true;
            }
        }
    }

    /**
     * Reports only for an ImpressionRecorder with a non-empty type, but drops the recorder either
     * way, so later start and stop calls do nothing until recorder is set again.
     */
    public void releaseRecorder() {
        if (recorder != null) {
            pauseImpressions();
            String type = recorder instanceof ImpressionRecorder ? ((ImpressionRecorder) recorder).type : null;
            if (!StringUtils.isEmpty(type)) {
                ImpressionManager.getInstance().reportImpression(recorder, type);
            }
            recorder = null;
        }
    }
}
