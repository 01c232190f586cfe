/*
 * Runnable started by startRefresh on a worker thread; it passes its numbered request to
 * fetchCategoryList, which fetches categories and posts the result back to the main thread.
 */
package com.ss.android.article.base.feature.category.manager;

class CategoryFetchTask implements Runnable {

     final CategoryManager manager;

     final CategoryManager.CategoryRequest request;

     CategoryFetchTask(CategoryManager manager, CategoryManager.CategoryRequest categoryRequest) {
        this.manager = manager;
        this.request = categoryRequest;
    }

    @Override
    public void run() {
        this.manager.fetchCategoryList(this.request);
    }
}
