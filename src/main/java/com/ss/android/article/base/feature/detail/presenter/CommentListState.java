/*
 * Holds one comment list of an article's detail page: the cells shown, plus server flags such as
 * enabled, hasMore and the fold settings. mergeFrom folds a freshly fetched page into it. It
 * appends only cells the list lacks, optionally of one cellType, copies the flags and marks the
 * list loaded. Each instance takes a distinct requestKey from a static counter, and offset is a
 * cursor that nextOffset advances.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.article.base.feature.detail.cache.CommentCell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentListState {
    public final List<CommentCell> comments = new ArrayList<CommentCell>();
    public boolean enabled = true;
    public boolean banComment;
    public int showAddForum;
    public boolean detailNoComment;
    public int totalNumber = -1;
    public boolean goTopicDetail;
    public long topCommentId;
    public boolean hasMore;
    // Comments start folded behind a "view comments" button; foldInfo is the server's note on them.
    public boolean foldComments;
    public String foldInfo;
    /** When the list was first filled; 0 until then. */
    public long lastUpdateTime;

    /**
     * Shared by all instances and never reset, so keys keep rising: the first list gets 1, the
     * second 2.
     */
    private static int lastRequestKey;
    /** Tells this list's requests from those of a list that has replaced it. */
    private final int requestKey = ++lastRequestKey;

    private boolean loaded;
    public int offset = 0;
    public int pageCount = 0;
    
    /**
     * Adds the comments of the source that are not present yet and copies its flags.
     */
    public void mergeFrom(CommentListState source) {
        mergeFrom(source, -1);
    }
    
    /**
     * type -1 accepts every cell; any other value keeps only cells whose cellType equals it.
     * List.contains finds duplicates, so CommentCell.equals decides what is already present. The
     * flags are overwritten even when no cell is added. topCommentId, offset, pageCount and
     * lastUpdateTime are left alone.
     */
    public void mergeFrom(CommentListState source, int type) {
        if(source == null) return;
        if(!loaded) {
            loaded = true;
        }
        if(source.comments != null) {
            for(CommentCell c : source.comments) {
                if(type == -1){
                    if(!comments.contains(c))
                        comments.add(c);
                }else {
                    if(!comments.contains(c) && c.cellType == type)
                        comments.add(c);
                }
            }
        }
        this.enabled = source.enabled;
        this.banComment = source.banComment;
        this.showAddForum = source.showAddForum;
        this.detailNoComment = source.detailNoComment;
        this.totalNumber = source.totalNumber;
        this.goTopicDetail = source.goTopicDetail;
        this.hasMore = source.hasMore;
        this.foldComments = source.foldComments;
        this.foldInfo = source.foldInfo;
    }
    
    /**
     * Empty means disabled and without cells. An enabled list with zero comments is not empty.
     */
    public boolean isEmpty() {
        return !enabled && comments.size() == 0;
    }
    
    public boolean isLoaded() {
        return loaded;
    }
    
    /**
     * Advances by one and returns the new value, so 0 becomes 1.
     */
    public int nextOffset() {
        return offset += 1;
    }
    
    public int getOffset() {
        return offset;
    }

    public int getRequestKey() {
        return requestKey;
    }

    /**
     * Removes only the first cell that matches both cellType and id, and reports whether one was
     * found.
     */
    public boolean removeComment(int type, long id) {
        if(this.comments == null || this.comments.size() == 0){
            return false;
        }
        Iterator<CommentCell> iterator = this.comments.iterator();
        CommentCell cell;
        while(iterator.hasNext()){
            cell = iterator.next();
            if(cell.cellType == type && id == cell.id){
                iterator.remove();
                return true;
            }
        }
        return false;
    }
}
