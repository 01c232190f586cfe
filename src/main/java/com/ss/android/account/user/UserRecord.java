/*
 * Plain holder for one user entry. The source, user id, author item and account list are fixed at
 * construction, and the remaining fields hold mutable display state. Index fields use -1 to mean
 * not yet placed, and entries keeps the list reference passed in.
 */
package com.ss.android.account.user;

import com.ss.android.model.FeedItem;

import java.util.List;

public class UserRecord {
    public final String source;
    public final long userId;
    public final FeedItem author;
    public final List<PlatformAccount> entries;
    public int startIndex = -1;
    public int endIndex = -1;
    public String title;
    public String message;
    public boolean selected;
    public boolean hidden;
    public int columnIndex = -1;
    public int rowIndex = -1;
    public int pageIndex = -1;
    public int position;
    public long updateTime;
    public int status;
    public int count;

    public UserRecord(String source, long userId, FeedItem author, List<PlatformAccount> entries) {
        this.source = source;
        this.userId = userId;
        this.author = author;
        this.entries = entries;
    }
}
