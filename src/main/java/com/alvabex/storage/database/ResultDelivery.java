/*
 * Runs on the main thread and hands the query result to the task's callback, skipping delivery
 * when no callback was given.
 */
package com.alvabex.storage.database;

class ResultDelivery implements Runnable {

    final QueryTask task;
    final Object result;

    ResultDelivery(QueryTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onResult(result);
        }
    }

}
