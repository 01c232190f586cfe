package com.ss.android.image;

/**
 * Runs the image pipeline's task on the threads of BackgroundThreadFactory and NamedThreadFactory.
 */
final class RunnableWrapper implements Runnable {
    private final Runnable runnable;

    RunnableWrapper(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (runnable != null) {
            runnable.run();
        }
    }
}
