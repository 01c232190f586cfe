/*
 * Single-method contract for objects that can be asked to refresh themselves.
 */
package com.ss.android.newmedia.appbase;

public interface Refreshable {
    void refresh();
}
