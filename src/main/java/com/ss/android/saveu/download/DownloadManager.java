/*
 * Concrete downloader for patch archives that supplies the base class's skip check and its result
 * callbacks. Before a download it reports the task as done if the patch manager already has the
 * patch or the archive on disk matches the md5. After a verified download it either saves the
 * archive through the patch manager and deletes it, or posts it to a main-thread handler. That
 * handler installs the archive, then deletes the file on a background thread.
 */
package com.ss.android.saveu.download;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;

import java.io.File;

public class DownloadManager extends DownloadManagerBase
        implements com.bytedance.common.utility.collection.WeakHandler.IHandler, DownloadManagerBase.DownloadCallback {

    private Context mContext;
    private com.bytedance.common.utility.collection.WeakHandler mHandler;
    private static Object sLock = new Object();

    /**
     * Each call builds a new instance; there is no shared singleton.
     */
    public static DownloadManager create(Context context) {
        return new DownloadManager(context);
    }

    private DownloadManager(Context context) {
        super(context);
        mContext = context;
        if (mContext != null) {
            mHandler = new com.bytedance.common.utility.collection.WeakHandler(Looper.getMainLooper(), this);
        }
    }

    @Override
    public void start(DownloadTask task) {
        super.start(task);
    }

    @Override
    protected boolean isAlreadyDownloaded(DownloadTask task) {
        // Incomplete tasks count as already downloaded, so the base class skips them without any
        // callback.
        if (task == null || task.fileDir == null || task.fileName == null || task.md5 == null) {
            return true;
        }
        try {
            // If either patch-manager check returns true, the download is skipped.
            if (mContext != null && PatchManager.getInstance(mContext).hasPatch(task.fileName)
                    || PatchManager.getInstance(mContext).hasPatchAtLeast(task.fileName, task.retryCount)) {
                return true;
            }
            File zipFile = new File(task.fileDir, task.fileName);
            if (zipFile.exists()) {
                // A file already on disk whose md5 matches, ignoring case, is reused; a mismatched
                // file is deleted so the download starts fresh.
                if (com.bytedance.common.utility.Md5Util.fileMd5(zipFile).equalsIgnoreCase(task.md5)) {
                    return true;
                }
                zipFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected DownloadCallback getCallback() {
        return this;
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
        // Removes any partial or rejected archive so a later attempt does not find it; tasks
        // missing a directory or file name are ignored.
        if (task != null && !StringUtils.isEmpty(task.fileDir)
                && !StringUtils.isEmpty(task.fileName)) {
            try {
                File zipFile = new File(task.fileDir, task.fileName);
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadSucceeded(DownloadTask task) {
        if (task == null || StringUtils.isEmpty(task.fileDir)
                || StringUtils.isEmpty(task.fileName)) {
            return;
        }
        try {
            File zipFile = new File(task.fileDir, task.fileName);
            // A missing file, or one whose md5 differs from the task's, is deleted and the success
            // ends here with nothing saved or installed.
            if (!zipFile.exists() || !com.bytedance.common.utility.Md5Util.fileMd5(zipFile).equalsIgnoreCase(task.md5)) {
                zipFile.delete();
                return;
            }
            // When removeOlderPatches returns true, the archive is stored and the downloaded copy
            // deleted; otherwise installation goes through the main-thread handler.
            if (PatchManager.getInstance(mContext).removeOlderPatches(task.fileName, task.retryCount)) {
                PatchManager.getInstance(mContext).savePatch(zipFile);
                zipFile.delete();
            } else {
                if (!TextUtils.isEmpty(zipFile.getAbsolutePath()) && mHandler != null) {
                    // Posting to the main-looper handler moves installPatch off the download
                    // thread onto the main thread.
                    Message message = new Message();
                    message.what = EVENT_ON_INSTALL_PATCH;
                    message.obj = zipFile;
                    mHandler.sendMessage(message);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The only message type this handler acts on.
     */
    private static final int EVENT_ON_INSTALL_PATCH = 1;

    @Override
    public void handleMsg(Message msg) {
        switch(msg.what) {
            case EVENT_ON_INSTALL_PATCH: {
                try {
                    if (msg.obj instanceof File) {
                        File file = (File) msg.obj;
                        if (file != null && file.exists() && !TextUtils.isEmpty(file.getAbsolutePath())) {
                            try {
                                // Install errors are caught here so the cleanup below still runs.
                                PatchManager.getInstance(mContext).installPatch(file.getAbsolutePath());
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        // clean
                        Thread t = new Thread(new DeleteFileTask(this, file));
                        // The file is deleted on a separate thread whether or not installation
                        // succeeded.
                        t.start();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            }
            default:break;
        }
    }
}
