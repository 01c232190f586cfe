/*
 * Holds two plain data classes for the subscription list: one pairs an entry with its list
 * position, the other carries the result of a list load with its source flags, paging state and
 * error code.
 */
package com.ss.android.article.base.feature.subscribe.list;

import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.article.base.feature.subscribe.model.SubscribeItem;

import java.util.List;

public final class SubscribeTypes {

    public static class EntryPosition {
        public EntryItem entry;
        public int index;
        public int position;

        /**
         * Sets only position and entry; index keeps its default of 0 until a caller assigns it.
         */
        public EntryPosition(int position, EntryItem entry) {
            this.position = position;
            this.entry = entry;
        }
    }

    public static class SubscribeListObj {
        public int error;
        public int from;
        public boolean fetchLocal;
        public boolean fetchRemote;
        public boolean hasMore;
        public boolean loaded;
        public boolean localData;
        public String source;
        public List<SubscribeItem> subscribeList;
        public int total;

        @Override
        public String toString() {
            return "SubscribeListObj [mError=" + this.error + ", mFrom=" + this.from + ", mFetchLocal=" + this.fetchLocal + ", mFetchRemote=" + this.fetchRemote + ", mIsLocalData=" + this.localData + ", mSubscribeList=" + this.subscribeList + "]";
        }
    }
}
