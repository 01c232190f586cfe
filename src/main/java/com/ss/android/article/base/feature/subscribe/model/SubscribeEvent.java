/*
 * Creates small typed events only through factory methods, since the constructor is private. Each
 * factory sets a type code (5, 1 or 3) and only the fields that type uses.
 */
package com.ss.android.article.base.feature.subscribe.model;

public class SubscribeEvent {
    public Object payload;
    public long position;
    public int type;
    public int value;

    private SubscribeEvent() {
    }

    public static SubscribeEvent createDismiss() {
        SubscribeEvent event = new SubscribeEvent();
        event.type = 5;
        return event;
    }

    public static SubscribeEvent createCount(int count) {
        SubscribeEvent event = new SubscribeEvent();
        event.type = 1;
        event.value = count;
        return event;
    }

    public static SubscribeEvent createEntry(EntryItem item, int position) {
        SubscribeEvent event = new SubscribeEvent();
        event.type = 3;
        event.payload = item;
        event.position = position;
        return event;
    }
}
