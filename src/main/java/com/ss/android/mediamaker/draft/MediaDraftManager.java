/*
 * Keeps the signed-in user's video drafts in a cached list and mirrors it as JSON to a file named
 * after the user id, in a media_draft folder under app storage. Each draft operation starts with
 * getDrafts, which reloads from that user's file when the account's user id no longer matches the
 * cached one. saveDraft and removeDraft change the list and then rewrite the whole file. List
 * edits and serialization share one lock, while file reads and writes happen outside it.
 */
package com.ss.android.mediamaker.draft;

import com.bytedance.article.common.json.JsonModelParser;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.io.FileUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.mediamaker.entity.MediaVideoEntity;
import com.ss.android.newmedia.NewMediaBaseApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaDraftManager {
    /**
     * Volatile so that getInstance's double-checked creation hands other threads a fully built
     * manager.
     */
    private static volatile MediaDraftManager instance;

    private final Object lock = new Object();
    private List<MediaDraftEntity> drafts;
    private File draftDir;
    private long userId;

    public static MediaDraftManager getInstance() {
        if (instance == null) {
            synchronized (MediaDraftManager.class) {
                if (instance == null) {
                    instance = new MediaDraftManager();
                }
            }
        }

        return instance;
    }

    /**
     * A draft matches on both task id and media type, and a match gets the new entity in place;
     * with no match, a new wrapper is appended. Either way the whole list is rewritten. Null input
     * does nothing.
     */
    public void saveDraft(MediaVideoEntity videoEntity) {
        if (videoEntity != null) {
            boolean done = false;
            List<MediaDraftEntity> drafts = getDrafts();
            synchronized (lock) {
                for (MediaDraftEntity entity : drafts) {
                    if (entity.getTaskId() == videoEntity.getTaskId() && entity.getType() == videoEntity.getMediaType()) {
                        entity.setVideoEntity(videoEntity);
                        done = true;
                        break;
                    }
                }
            }
            if (done) {
                writeDrafts(drafts);
            } else {
                // The new draft is appended under the lock.
                MediaDraftEntity draftEntity = new MediaDraftEntity(videoEntity);
                synchronized (lock) {
                    drafts.add(draftEntity);
                }
                writeDrafts(drafts);
            }
        }
    }

    /**
     * Removes every draft with this task id, whatever its media type, and writes only if at least
     * one was removed. An exception in the loop is swallowed, but removals made before it are
     * still written.
     */
    public void removeDraft(long taskId) {
        List<MediaDraftEntity> drafts = getDrafts();

        boolean draftRemoved = false;
        try {
            synchronized (lock) {
                Iterator<MediaDraftEntity> it = drafts.iterator();
                while (it.hasNext()) {
                    MediaDraftEntity task = it.next();
                    if (task != null && task.getTaskId() == taskId) {
                        it.remove();
                        draftRemoved = true;
                    }
                }
            }
        } catch (Throwable throwable) {
            // failures while removing are ignored
        }

        if (draftRemoved) {
            writeDrafts(drafts);
        }
    }

    /**
     * userId is updated before reading because the file name comes from it: with cached user 5 and
     * current user 7, draft_list_7 is read. A parse failure or null result yields an empty list,
     * so this never returns null.
     */
    public List<MediaDraftEntity> getDrafts() {
        long id = AccountManager.getInstance().getUserId();
        if (drafts == null || userId != id) {
            userId = id;
            String content = readDraftFile();
            // Cleared so that a failed parse cannot keep the previous user's list.
            drafts = null;

            try {
                drafts = JsonModelParser.getInstance().fromJson(content, new DraftListReadType(this).getType());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            if (drafts == null) {
                drafts = new ArrayList<>();
            }
        }

        return drafts;
    }

    /**
     * getDrafts is called for its loading side effect. Ids of zero or less return null at once;
     * otherwise the first draft with that id is returned, whatever its type.
     */
    public MediaDraftEntity getDraft(long taskId) {
        getDrafts();

        if (taskId <= 0 || drafts == null || drafts.isEmpty()) {
            return null;
        }

        synchronized (lock) {
            for (MediaDraftEntity draft : drafts) {
                if (draft.getTaskId() == taskId) {
                    return draft;
                }
            }
        }

        return null;
    }

    /**
     * The JSON is built under the lock so no edit lands mid-serialization, then its bytes in the
     * default charset are saved to the user's file.
     */
    private void writeDrafts(List<MediaDraftEntity> drafts) {
        if (drafts != null) {
            String draft;
            synchronized (lock) {
                draft = JsonModelParser.getInstance().toJson(drafts, new DraftListWriteType(this).getType());
            }
            File file = getDraftFile();

            if (draft != null && file != null) {
                FileUtils.saveInputStream(new ByteArrayInputStream(draft.getBytes()), file.getParent(), file.getName());
            }
        }
    }

    private String readDraftFile() {
        File file = getDraftFile();
        if (file == null) {
            return "";
        }

        byte[] data = FileUtils.readBytes(file.getAbsolutePath());
        if (data != null) {
            String content = new String(data);
            if (Logger.debug()) {
                Logger.d("media_draft", content);
            }
            return content;
        }

        return "";
    }

    /**
     * Creates draft_list_<userId> empty if it is missing, ignoring any failure to do so. Returns
     * null only when draftDir could not be set up.
     */
    private File getDraftFile() {
        ensureDraftDir();

        File draftFile = null;
        if (draftDir != null) {
            String fileName = String.format("draft_list_%s", String.valueOf(userId));
            draftFile = new File(draftDir, fileName);
            if (!draftFile.exists()) {
                try {
                    draftFile.createNewFile();
                } catch (IOException e) {

                }
            }
        }

        return draftFile;
    }

    /**
     * A plain file at the media_draft path is deleted so the folder can be made. With an empty
     * storage path, draftDir stays null and the next call tries again.
     */
    private void ensureDraftDir() {
        if (draftDir == null) {
            String draftPath = PackageUtils.getStorageDirPath(NewMediaBaseApplication.getInstance().getContext());
            if (!StringUtils.isEmpty(draftPath)) {
                draftDir = new File(draftPath, "media_draft");
                if (draftDir.exists() && draftDir.isFile()) {
                    draftDir.delete();
                }
                if (!draftDir.exists()) {
                    draftDir.mkdirs();
                }
            }
        }
    }
}
