package com.ss.android.common.util;

import java.util.LinkedList;

/**
 * Ids (of the ads already handled), at most a given number, the oldest dropped first; kept in
 * the settings as a comma-separated list.
 */
public class BoundedIdList {

    private final int maxSize;

    private final LinkedList<Long> ids = new LinkedList<>();

    public BoundedIdList(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Reads a list that serialize() wrote; what is not a number is skipped.
     */
    public synchronized void loadFrom(String serialized) {
        ids.clear();
        if (serialized == null) {
            return;
        }
        for (String part : serialized.split(",")) {
            try {
                ids.addLast(Long.parseLong(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        while (ids.size() > maxSize) {
            ids.removeFirst();
        }
    }

    public synchronized String serialize() {
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }
}
