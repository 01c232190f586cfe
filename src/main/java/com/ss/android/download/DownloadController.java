package com.ss.android.download;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps who listens to which download and the ad extra of each ("adId##from##logExtra", which
 * DownloadEventHandler reads back), hands the manager's progress to the listeners and reports the
 * download's events (1 finished, 4 installed).
 */
public class DownloadController {

    private static DownloadController sInstance;

    private final Context context;
    private final Map<Long, List<DownloadConfig>> listeners = new HashMap<>();
    private final Map<Long, String> extras = new HashMap<>();

    public static synchronized DownloadController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadController(context.getApplicationContext());
        }
        return sInstance;
    }

    private DownloadController(Context context) {
        this.context = context;
    }

    /**
     * Registers listener for download id; adId, from (where the ad was shown) and logExtra are kept
     * as the download's extra for its events.
     */
    public synchronized void addListener(long id, DownloadConfig listener, String adId, int from, String logExtra) {
        if (!TextUtils.isEmpty(adId)) {
            extras.put(id, adId + "##" + from + (logExtra != null ? "##" + logExtra : ""));
        }
        addListener(id, listener);
    }

    public synchronized void addListener(long id, DownloadConfig listener) {
        if (id < 0 || listener == null) {
            return;
        }
        List<DownloadConfig> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(id, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
        listener.setDownloadId(id);
    }

    public void registerDownloadListener(long id, DownloadConfig listener, String adId, int from, String logExtra) {
        addListener(id, listener, adId, from, logExtra);
    }

    public void register(long id, DownloadConfig listener, String adId, int from, String logExtra) {
        addListener(id, listener, adId, from, logExtra);
    }

    public void addAdCallback(long id, DownloadConfig listener, String adId, int from, String logExtra) {
        addListener(id, listener, adId, from, logExtra);
    }

    public void bindDownload(long id, DownloadConfig listener, String adId, int from, String logExtra) {
        addListener(id, listener, adId, from, logExtra);
    }

    public synchronized void removeListener(long id, DownloadConfig listener) {
        List<DownloadConfig> list = listeners.get(id);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                listeners.remove(id);
            }
        }
    }

    public void unregisterDownloadListener(long id, DownloadConfig listener) {
        removeListener(id, listener);
    }

    public void unregister(long id, DownloadConfig listener) {
        removeListener(id, listener);
    }

    public void removeCallback(long id, DownloadConfig listener) {
        removeListener(id, listener);
    }

    public synchronized String getExtra(long id) {
        String extra = extras.get(id);
        if (extra == null) {
            DownloadInfo info = DownloadManager.getInstance(context).getInfo(id);
            extra = info != null ? info.extra : null;
        }
        return extra;
    }

    public String getDownloadExtra(long id) {
        return getExtra(id);
    }

    public void onDownloadInstalled(Context context, long id) {
        synchronized (this) {
            extras.remove(id);
        }
    }

    /**
     * The type of a download's notice, which its listeners get: 1 while it runs or waits to, 2
     * paused, 3 done (finished or failed).
     */
    static int noticeType(int status) {
        return status == DownloadManager.STATUS_PAUSED ? 2
                : status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED ? 3 : 1;
    }

    void dispatchProgress(DownloadInfo info, int type) {
        List<DownloadConfig> copy;
        synchronized (this) {
            List<DownloadConfig> list = listeners.get(info.id);
            copy = list != null ? new ArrayList<>(list) : null;
        }
        if (copy != null) {
            for (DownloadConfig listener : copy) {
                listener.onDownloadProgress(info, type, info.totalBytes, info.currentBytes, info.spendTime);
            }
        }
    }

    void dispatchDeleted(long id) {
        List<DownloadConfig> list;
        synchronized (this) {
            list = listeners.remove(id);
            extras.remove(id);
        }
        if (list != null) {
            for (DownloadConfig listener : list) {
                listener.onDownloadDeleted(id);
            }
        }
    }
}
