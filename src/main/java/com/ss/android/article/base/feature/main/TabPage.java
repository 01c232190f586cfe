/*
 * Gives the pager adapter and controllers state setters, loading queries and the page's category
 * id for addressing a page.
 */
package com.ss.android.article.base.feature.main;

public interface TabPage {
    public void setTabState(int state);
    
    public void setPrimaryState(int state);

    public void setPendingState(int state);

    public boolean isLoading();

    public String getCategoryId();

    public boolean isRefreshLoading();
}
