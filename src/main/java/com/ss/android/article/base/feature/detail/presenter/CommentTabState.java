package com.ss.android.article.base.feature.detail.presenter;

public class CommentTabState {
    public final long groupId;
    /**
     * One flag per tab, set while that tab's page is loading; index 0 and 1 match the two lists
     * and the two tab titles.
     */
    public final boolean[] loading = {false, false};
    
    public CommentListState[] lists;
    public int currentTab;
    public String[] tabs;
    
    public CommentTabState(long groupId) {
        this.groupId = groupId;
        this.tabs = new String[2];
        this.lists = new CommentListState[2];
        lists[0] = new CommentListState();
        lists[1] = new CommentListState();
    }
    
    public boolean removeComment(int tabIndex, long commentId){
        boolean removed = false ;
        // A negative tab index or a non-positive id removes nothing; otherwise both lists are
        // searched and true means either one lost a comment.
        if(tabIndex >= 0 && commentId > 0){
            // both lists are always searched
            boolean removedFirst = lists[0].removeComment(tabIndex, commentId);
            boolean removedSecond = lists[1].removeComment(tabIndex, commentId);
            removed = removedFirst || removedSecond;
        }
        return removed;
    }
}
