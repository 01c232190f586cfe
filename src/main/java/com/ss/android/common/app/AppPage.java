package com.ss.android.common.app;

/**
 * The pages of the app shown inside a host screen.
 */
public class AppPage {

    /** A host screen of pages. */
    public interface Callback {
    }
}
