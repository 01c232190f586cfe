/*
 * Runnable for the local-load thread; it reads stored category data through the manager and posts
 * it to the main thread.
 */
package com.ss.android.article.base.feature.category.manager;

class LocalDataLoadTask implements Runnable {

     final CategoryManager manager;

     LocalDataLoadTask(CategoryManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.sendLocalDataMessage();
    }
}
