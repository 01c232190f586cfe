package com.ss.android.danmaku.danmaku.model.android;

import com.ss.android.danmaku.danmaku.model.DanmakuCollection;
import com.ss.android.danmaku.danmaku.model.DanmakuFilter;
import com.ss.android.danmaku.danmaku.model.DanmakuItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Bullet comments kept in order of time; items of one time keep the order they came in.
 */
public class DanmakuList implements DanmakuCollection {

    private final List<DanmakuItemModel> items = new ArrayList<>();

    public synchronized void addItem(DanmakuItemModel item) {
        int index = items.size();
        while (index > 0 && items.get(index - 1).getTimestamp() > item.getTimestamp()) {
            index--;
        }
        items.add(index, item);
    }

    public synchronized boolean removeItem(DanmakuItemModel item) {
        return items.remove(item);
    }

    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

    @Override
    public synchronized DanmakuItemModel get(int index) {
        return items.get(index);
    }

    /**
     * A copy of the items, to go over without holding the list.
     */
    public synchronized List<DanmakuItemModel> getItems() {
        return new ArrayList<>(items);
    }

    /**
     * Tells the callback each item in order of time until it answers STOP.
     */
    public <R> R filter(DanmakuFilter.Callback<DanmakuItemModel, R> callback) {
        for (DanmakuItemModel item : getItems()) {
            if (callback.filter(item) == DanmakuFilter.STOP) {
                break;
            }
        }
        return callback.result();
    }
}
