/*
 * Draft store work queued on the upload queue and run inline on the queue thread, so saves,
 * removals and loads happen one at a time in submission order. The type picks the action: 1 loads
 * all drafts and hands a copy to the listener, 2 saves the entity, and 3 removes the draft by id.
 */
package com.ss.android.mediamaker.upload;

import com.ss.android.mediamaker.draft.MediaDraftEntity;
import com.ss.android.mediamaker.draft.MediaDraftManager;
import com.ss.android.mediamaker.entity.MediaVideoEntity;
import com.ss.android.mediamaker.entity.Task;

import java.util.ArrayList;
import java.util.List;

public class DraftOperationTask extends UploadTask {

    private MediaVideoEntity entity = null;
    private int type = 0;
    private long taskId = 0;

    @Override
    public int getProgress() {
        return 0;
    }


    @Override
    public Task getEntity() {
        return null;
    }

    @Override
    public void stop() {

    }

    /**
     * The manager uses this form for removal, where only the id is known.
     */
    public DraftOperationTask(long taskId, int type) {
        this.type = type;
        this.taskId = taskId;
    }

    /**
     * Copies the entity's id, which makes the entity assign one if it has none yet.
     */
    public DraftOperationTask(MediaVideoEntity entity, int type) {
        this.entity = entity;
        this.type = type;
        if (entity != null) {
            taskId = entity.getTaskId();
        }
    }

    @Override
    public long getTaskId() {
        return -1;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void run() {
        switch (type) {
            case 2: // save draft
                if (entity != null) {
                    MediaDraftManager.getInstance().saveDraft(entity);
                }
                break;
            case 3: // remove draft
                // Ids of 0 or less are skipped.
                if (taskId > 0) {
                    MediaDraftManager.getInstance().removeDraft(taskId);
                }
                break;
            case 1: // load drafts
                List<MediaDraftEntity> drafts = MediaDraftManager.getInstance().getDrafts();
                if (listener != null) {
                    // Listeners get a fresh list rather than the one the draft manager returned.
                    listener.onDraftsLoaded(new ArrayList<MediaDraftEntity>(drafts));
                }
                break;
        }
    }

}
