/*
 * Base for the work the manager queues: a Runnable with an id, progress, running state, entity and
 * stop hook, reporting back through the listener the manager installs on submit.
 */
package com.ss.android.mediamaker.upload;

import com.ss.android.account.AccountManager;
import com.ss.android.mediamaker.entity.Task;

import java.util.HashMap;

public abstract class UploadTask implements Runnable {

    protected UploadListener listener;

    /**
     * user_type is "1", with media_id added, when the account has a positive media id; otherwise
     * it is "0" and media_id is left out.
     */
    public HashMap<String, String> getUserParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", "" + AccountManager.getInstance().getUserId());
        if (AccountManager.getInstance().getMediaId() > 0) {
            map.put("media_id", "" + AccountManager.getInstance().getMediaId());
            map.put("user_type", "1");
        } else {
            map.put("user_type", "0");
        }
        return map;
    }

    public abstract int getProgress();

    public abstract long getTaskId();

    public abstract boolean isRunning();

    protected void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public abstract Task getEntity();

    public abstract void stop();

}
