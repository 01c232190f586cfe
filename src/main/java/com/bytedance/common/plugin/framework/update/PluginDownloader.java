/*
 * Downloads a plugin APK over HTTP into one file and blocks on network I/O. It resumes a partial
 * file with a Range request when an ETag is given and the file is recent and small enough, and
 * makes up to four connection attempts. Status, header info and byte progress go to the optional
 * listener, and the cancelled flag is polled between steps. On failure the file is deleted or kept
 * depending on how the attempt ended, and STATUS_FAILED is reported.
 */
package com.bytedance.common.plugin.framework.update;

import android.content.Context;
import android.util.Log;

import com.bytedance.common.plugin.PluginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PluginDownloader {
    final Context context;
    final String pluginName;
    final DownloadListener listener;
    /**
     * Each change goes through setStatus so the listener sees it, including the initial PENDING
     * from the constructor.
     */
    DownloadStatus status = DownloadStatus.STATUS_PENDING;
    /**
     * Polled inside download; volatile so a write from another thread is seen without locking.
     */
    volatile boolean cancelled;

    /**
     * 52,428,800 bytes; a partial file at or above this size is never resumed.
     */
    private static final int MAX_APK_SIZE = 50 * 1024 * 1024; // 50MB
    /**
     * 86,400,000 ms; a partial file modified longer ago than this is re-downloaded from scratch.
     */
    private static final long INTERVAL_24_HOURS = 24 * 60 * 60 * 1000L;
    private static final String TAG = "PluginUpdateDownloader";
    private static final String ETAG_HEADER_NAME = "Etag";

    public PluginDownloader(Context context, String pluginName, DownloadListener listener) {
        this.context = context;
        this.pluginName = pluginName;
        this.listener = listener;

        this.cancelled = false;

        setStatus(DownloadStatus.STATUS_PENDING);
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
        if (listener != null) {
            listener.onStatusChanged(pluginName, this.status);
        }
    }

    /**
     * Returns true only when the stream reaches end of data and the byte count matches the
     * expected length, or the length is unknown. contentLength is trusted only when resuming;
     * otherwise the response headers supply it.
     */
    public boolean download(String url, String filePath,
                                    String eTag, int contentLength) {
        boolean ret = false;
        HttpURLConnection connection = null;
        FileOutputStream saveFile = null;

        try {
            setStatus(DownloadStatus.STATUS_RUNNING);

            int total = 0;

            File file = new File(filePath);
            // A directory or other non-file at the path must go first; if it cannot be deleted,
            // the method returns false at once.
            if (file.exists() && !file.isFile()) {
                if (!file.delete()) {
                    return false;
                }
            }

            boolean needResume = false;
            // Without an ETag a partial file cannot be validated, so any existing file is
            // discarded.
            if (eTag == null || eTag.length() == 0) {
                if (file.exists()) {
                    if (!file.delete()) {
                        return false;
                    }
                }
            } else {
                if (file.exists() && file.isFile()) {
                    // Example: with ETag "x" and a 1,000,000-byte file modified two hours ago,
                    // total starts at 1,000,000 and the request later asks for "bytes=1000000-".
                    if (System.currentTimeMillis() - file.lastModified() < INTERVAL_24_HOURS) {
                        long fileSize = file.length();
                        if (fileSize < MAX_APK_SIZE) {
                            needResume = true;
                            total = (int) fileSize;
                        }
                    }
                }
            }

            if (needResume) {
                saveFile = new FileOutputStream(file, true);
            } else {
                saveFile = new FileOutputStream(file);
                // A fresh download forgets the caller's ETag; the one from this response's headers
                // is used instead.
                eTag = "";
            }

            boolean append = total > 0;
            // -1 marks the length as unknown until headers are read; a resumed download keeps the
            // caller's contentLength.
            int max = total == 0 ? -1 : contentLength;
            // false keeps the partial file on failure
            boolean needDelete = true;
            retryLoop:
            for (int retry = 0; retry < 4; retry++) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(true);
                connection.setConnectTimeout(6 * 1000);
                connection.setReadTimeout(6 * 1000);

                if (cancelled) {
                    needDelete = false;
                    break;
                }

                needDelete = true;

                // If-Match makes the server answer 412 when the remote file has changed, instead
                // of sending a range of a different file.
                if (total > 0) {
                    if (eTag != null && eTag.length() > 0) {
                        connection.addRequestProperty("If-Match", eTag);
                    }
                    // if content range provided, resume from total
                    connection.addRequestProperty("Range", "bytes=" + total + "-");
                }

                int responseCode;
                try {
                    // An I/O failure here keeps the partial file and retries only while
                    // PluginManager.getPid().isPluginInstalled(context) holds; any other exception
                    // ends the loop.
                    responseCode = connection.getResponseCode();
                } catch (IOException e) {
                    needDelete = false;
                    if (!PluginManager.getPid().isPluginInstalled(context)) {
                        break;
                    }
                    connection.disconnect();
                    continue;
                } catch (Exception e) {
                    break;
                }

                // On a resumed attempt, 412 truncates the file and restarts from byte 0 without
                // If-Match; on a fresh attempt it gives up, and since needDelete is true the file
                // is removed.
                if (responseCode == HttpURLConnection.HTTP_PRECON_FAILED) {
                    if (append) {
                        saveFile.close();
                        saveFile = new FileOutputStream(file);
                        eTag = "";
                        connection.disconnect();
                        append = false;
                        total = 0;
                        continue;
                    } else {
                        break;
                    }
                }

                // A fresh request must get 200 and a ranged one 206; anything else ends the
                // download and deletes the file.
                if ((total == 0 && responseCode != HttpURLConnection.HTTP_OK) ||
                        (total > 0 && responseCode != HttpURLConnection.HTTP_PARTIAL)) {
                    // Http response failed
                    Log.w(TAG, "download failed with code " + responseCode);
                    needDelete = true;
                    break;
                }

                // If neither Content-Length nor chunked encoding is present, the download gives
                // up; "Transfer-Encoding: gzip" alone counts as unknown. A non-numeric
                // Content-Length throws NumberFormatException, which the outer catch turns into
                // false.
                if (total == 0) { // only fetch eTag value and content length while nothing is downloaded yet
                    eTag = connection.getHeaderField(ETAG_HEADER_NAME);
                    if (eTag == null) {
                        eTag = "";
                    }

                    String transferEncoding = connection.getHeaderField("Transfer-Encoding");

                    String contentLengthHeader = null;
                    if (transferEncoding == null) {
                        contentLengthHeader = connection.getHeaderField("Content-Length");
                        if (contentLengthHeader != null) {
                            max = Integer.parseInt(contentLengthHeader);
                        }
                    } else {
                        max = -1;
                    }

                    Log.d(TAG, "header content-length: " + contentLengthHeader);
                    Log.d(TAG, "header Transfer-Encoding: " + transferEncoding);
                    Log.d(TAG, "header Etag: " + eTag);

                    if (contentLengthHeader == null && (transferEncoding == null || !transferEncoding.equalsIgnoreCase("chunked"))) {
                        Log.w(TAG, "can not know content length, give up");
                        needDelete = true;
                        break;
                    }

                    if (listener != null) {
                        listener.onContentInfo(pluginName, max, eTag);
                    }
                }

                if (cancelled) {
                    // User cancel, keep the partial file
                    needDelete = false;
                    break;
                }

                // Try read data
                InputStream is = null;
                // Data is copied in 4 KB chunks, with one listener progress call per chunk.
                byte[] b = new byte[4096];
                try {
                    is = connection.getInputStream();
                } catch (IOException e) {
                    needDelete = false;
                    if (!PluginManager.getPid().isPluginInstalled(context)) {
                        break;
                    }
                    Log.d(TAG, "IOException when getting enttity for " + url + ": " + e);
                    connection.disconnect();
                    continue;
                }

                while (true) {
                    int read;
                    try {
                        // A read failure keeps the written bytes; total still holds their count,
                        // so the next attempt sends a Range from there in append mode.
                        read = is.read(b);
                    } catch (IOException e) {
                        Log.d(TAG, "read failed");
                        try {
                            is.close();
                        } catch (Exception ex) {
                        }
                        connection.disconnect();
                        needDelete = false;
                        continue retryLoop;
                    }

                    if (read == -1) {
                        // EOF reached, check content length
                        if (max > 0 && max != total) {
                            Log.w(TAG, "content length mismatch");
                        } else {
                            ret = true;
                        }
                        connection.disconnect();
                        needDelete = false;
                        break retryLoop;
                    }

                    total += read;
                    try {
                        // A failed write deletes the file, since its contents can no longer be
                        // relied on.
                        saveFile.write(b, 0, read);
                    } catch (Exception ex) {
                        Log.w(TAG, "can not write data: " + ex);
                        connection.disconnect();
                        needDelete = true; // delete just created file
                        break retryLoop;
                    }

                    // This literal equals MAX_APK_SIZE; going past it stops the download with the
                    // file kept.
                    if (total > 52428800L) {
                        Log.w(TAG, "exceed max_apk_size: " + total);
                        connection.disconnect();
                        needDelete = false;
                        break retryLoop;
                    }

                    if (cancelled) {
                        connection.disconnect();
                        needDelete = false;
                        break retryLoop;
                    }

                    if (listener != null) {
                        listener.onProgress(pluginName, total, max);
                    }
                }
            }

            // The stream is closed before any deletion so the file is no longer held open.
            saveFile.close();
            saveFile = null;

            if (!ret && needDelete) {
                file.delete();
            }
        } catch (Exception ex) {
            Log.w(TAG, "download exception: " + ex);
            ret = false;
        } finally {
            if (saveFile != null) {
                try {
                    saveFile.close();
                } catch (Exception ex) {}
            }

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                }
            }
        }

        // This class itself never sets STATUS_SUCCESSFUL; after a successful download the status
        // stays at STATUS_RUNNING.
        if (!ret) {
            setStatus(DownloadStatus.STATUS_FAILED);
        }
        return ret;
    }
}
