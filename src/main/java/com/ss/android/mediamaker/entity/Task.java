/*
 * Anything the upload manager reports on, identified by a long id.
 */
package com.ss.android.mediamaker.entity;

public interface Task {
    public long getTaskId();
}
