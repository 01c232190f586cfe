/*
 * Runnable that queryAsync posts to the worker thread. It runs queryFirst there, then posts a
 * ResultDelivery carrying the result, which may be null, to the main handler; raw types pass it on
 * unchecked.
 */
package com.alvabex.storage.database;

import android.content.Context;

class QueryTask implements Runnable {

    final DatabaseManager manager;
    final Context context;
    final TableSchema table;
    final DatabaseManager.ResultCallback callback;

    QueryTask(DatabaseManager manager, Context context, TableSchema table, DatabaseManager.ResultCallback callback) {
        this.manager = manager;
        this.context = context;
        this.table = table;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object result = manager.queryFirst(context, table);
        manager.mainHandler.post(new ResultDelivery(this, result));
    }

}
