/*
 * Runnable that calls FrontierManager.handleFrontierInit on its owner, so that loadSettings can
 * post that call to the main handler instead of making it inline.
 */
package com.ss.android.newmedia.wschannel;

class FrontierInitTask implements Runnable {

    final FrontierManager owner;

    FrontierInitTask(FrontierManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handleFrontierInit();
    }
}
