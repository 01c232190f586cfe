package com.ss.android.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's own download manager for ad apps and files. Each download is a row of a small database
 * (columns as android.app.DownloadManager names them: _id, uri, title, local_filename, status,
 * reason, total_size, bytes_so_far) so that its state outlives the process; a single worker thread
 * fetches the queued ones in turn, writes them to the download folder, keeps a progress
 * notification and tells DownloadController's listeners on the main thread.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    public static final int ERROR_UNKNOWN = 1000;
    public static final int ERROR_FILE_ERROR = 1001;
    public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    public static final int ERROR_HTTP_DATA_ERROR = 1004;
    public static final int ERROR_INSUFFICIENT_SPACE = 1006;

    static final String TABLE = "downloads";
    static final String COLUMN_ID = "_id";
    static final String COLUMN_URI = "uri";
    static final String COLUMN_TITLE = "title";
    static final String COLUMN_LOCAL_FILENAME = "local_filename";
    static final String COLUMN_MIME_TYPE = "media_type";
    static final String COLUMN_STATUS = "status";
    static final String COLUMN_REASON = "reason";
    static final String COLUMN_TOTAL_SIZE = "total_size";
    static final String COLUMN_BYTES_SO_FAR = "bytes_so_far";
    static final String COLUMN_EXTRA = "extra";
    static final String COLUMN_START_TIME = "start_time";

    private static final String CHANNEL_ID = "download";

    private static DownloadConfig sConfig;
    private static DownloadEventHandler sEventHandler;
    private static DownloadManager sInstance;

    private final Context context;
    private final DbHelper dbHelper;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(DownloadConfig config) {
        sConfig = config;
    }

    public static DownloadConfig getConfig() {
        return sConfig;
    }

    public static void setEventHandler(DownloadEventHandler handler) {
        sEventHandler = handler;
    }

    public static DownloadEventHandler getEventHandler() {
        return sEventHandler;
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private DownloadManager(Context context) {
        this.context = context;
        this.dbHelper = new DbHelper(context);
    }

    /**
     * Queues a download of url and returns its id; a url already queued or running keeps its id.
     * A finished download whose file is gone starts again.
     */
    public long enqueue(String url, String title, String mimeType, String extra) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        DownloadInfo info = queryDownloadInfo(url);
        if (info != null && !isDownloadInvalid(info)) {
            if (info.status == STATUS_PAUSED) {
                resume(info.id);
            } else if (info.status == STATUS_PENDING || info.status == STATUS_RUNNING) {
                updateStatus(info, STATUS_PENDING, 0);
                schedule(info.id);
            }
            return info.id;
        }
        if (info != null) {
            remove(info.id);
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_URI, url);
        values.put(COLUMN_TITLE, TextUtils.isEmpty(title) ? guessFileName(url) : title);
        values.put(COLUMN_MIME_TYPE, mimeType);
        values.put(COLUMN_STATUS, STATUS_PENDING);
        values.put(COLUMN_EXTRA, extra);
        values.put(COLUMN_START_TIME, System.currentTimeMillis());
        long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
        if (id >= 0) {
            schedule(id);
        }
        return id;
    }

    public void pause(long id) {
        DownloadInfo info = getInfo(id);
        if (info != null && (info.status == STATUS_PENDING || info.status == STATUS_RUNNING)) {
            updateStatus(info, STATUS_PAUSED, 0);
        }
    }

    public void resume(long id) {
        DownloadInfo info = getInfo(id);
        if (info != null && (info.status == STATUS_PAUSED || info.status == STATUS_FAILED)) {
            updateStatus(info, STATUS_PENDING, 0);
            schedule(id);
        }
    }

    public void remove(long id) {
        DownloadInfo info = getInfo(id);
        if (info == null) {
            return;
        }
        if (info.fileName != null && info.status != STATUS_SUCCESSFUL) {
            new File(info.fileName).delete();
        }
        dbHelper.getWritableDatabase().delete(TABLE, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
        cancelNotification(id);
        DownloadController.getInstance(context).dispatchDeleted(id);
    }

    public DownloadInfo getInfo(long id) {
        Cursor c = query(new Query().setFilterById(id));
        try {
            return c.moveToFirst() ? fromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The latest download of url, or null.
     */
    public DownloadInfo queryDownloadInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Cursor c = dbHelper.getReadableDatabase().query(TABLE, null, COLUMN_URI + "=?", new String[]{url},
                null, null, COLUMN_ID + " DESC", "1");
        try {
            return c.moveToFirst() ? fromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    public DownloadInfo getDownloadInfo(String url) {
        return queryDownloadInfo(url);
    }

    public DownloadInfo findByUrl(String url) {
        return queryDownloadInfo(url);
    }

    /**
     * A download that failed, or that finished but whose file is gone, has to start again.
     */
    public boolean isDownloadInvalid(DownloadInfo info) {
        if (info == null) {
            return true;
        }
        if (info.status == STATUS_FAILED) {
            return true;
        }
        return info.status == STATUS_SUCCESSFUL && (info.fileName == null || !new File(info.fileName).isFile());
    }

    public boolean isTracked(DownloadInfo info) {
        return isDownloadInvalid(info);
    }

    public boolean isDownloadFinished(DownloadInfo info) {
        return info != null && info.status == STATUS_SUCCESSFUL && info.fileName != null
                && new File(info.fileName).isFile();
    }

    public Cursor query(Query query) {
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        if (query.ids != null && query.ids.length > 0) {
            selection.append(COLUMN_ID).append(" IN (");
            for (int i = 0; i < query.ids.length; i++) {
                selection.append(i == 0 ? "?" : ",?");
                args.add(String.valueOf(query.ids[i]));
            }
            selection.append(")");
        }
        if (query.statusFlags != 0) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append("(").append(COLUMN_STATUS).append(" & ?) != 0");
            args.add(String.valueOf(query.statusFlags));
        }
        return dbHelper.getReadableDatabase().query(TABLE, null,
                selection.length() > 0 ? selection.toString() : null, args.toArray(new String[0]),
                null, null, COLUMN_ID + " DESC");
    }

    /**
     * A click on a download's button: a running one pauses, a paused or failed one goes on, a
     * finished one opens its file (an APK installs).
     */
    public static void performAction(Context context, int status, long id) {
        if (context == null || id < 0) {
            return;
        }
        DownloadManager manager = getInstance(context);
        switch (status) {
            case STATUS_PENDING:
            case STATUS_RUNNING:
                manager.pause(id);
                break;
            case STATUS_PAUSED:
            case STATUS_FAILED:
                manager.resume(id);
                break;
            case STATUS_SUCCESSFUL:
                manager.openDownloadedFile(context, id);
                break;
            default:
                break;
        }
    }

    public static void handleStatusClick(Context context, int status, long id) {
        performAction(context, status, id);
    }

    public boolean openDownloadedFile(Context context, long id) {
        DownloadInfo info = getInfo(id);
        if (!isDownloadFinished(info)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = info.mimeType;
        if (TextUtils.isEmpty(type) && info.fileName.endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
        }
        // From Android 7 a file: uri may not leave the app; the app's FileProvider hands it out.
        File file = new File(info.fileName);
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file), type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            if (sEventHandler != null) {
                sEventHandler.reportDownloadEvent(id, 3);
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "no activity opens " + info.fileName);
            return false;
        }
    }

    private void schedule(final long id) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                download(id);
            }
        });
    }

    /**
     * Fetches one download on the worker thread. A paused download stops between two reads and
     * keeps what it wrote; it goes on from there with a range request.
     */
    void download(long id) {
        DownloadInfo info = getInfo(id);
        if (info == null || info.status != STATUS_PENDING) {
            return;
        }
        if (sConfig != null && !sConfig.isNetworkAvailable(context)) {
            updateStatus(info, STATUS_PAUSED, 0);
            return;
        }
        File file = info.fileName != null ? new File(info.fileName) : new File(getDownloadDir(), guessFileName(info.url));
        info.fileName = file.getAbsolutePath();
        info.status = STATUS_RUNNING;
        save(info);
        notifyProgress(info);
        HttpURLConnection conn = null;
        try {
            long existing = file.isFile() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(info.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !append) {
                failed(info, ERROR_UNHANDLED_HTTP_CODE);
                return;
            }
            long length = conn.getContentLength();
            info.totalBytes = length < 0 ? -1 : (append ? existing + length : length);
            info.setCurrentBytes(append ? existing : 0);
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                long lastNotify = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    info.setCurrentBytes(info.currentBytes + n);
                    long now = System.currentTimeMillis();
                    if (now - lastNotify > 500) {
                        lastNotify = now;
                        if (!saveIfRunning(info)) {
                            // paused or removed meanwhile
                            return;
                        }
                        notifyProgress(info);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (info.totalBytes < 0) {
                info.totalBytes = info.currentBytes;
            }
            if (info.currentBytes != info.totalBytes) {
                failed(info, ERROR_HTTP_DATA_ERROR);
                return;
            }
            info.spendTime = System.currentTimeMillis() - info.startTime;
            info.status = STATUS_SUCCESSFUL;
            save(info);
            notifyProgress(info);
            if (sEventHandler != null) {
                sEventHandler.reportDownloadEvent(id, 1);
            }
        } catch (Exception e) {
            Log.w(TAG, "download " + id + " failed: " + e);
            failed(info, ERROR_HTTP_DATA_ERROR);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void failed(DownloadInfo info, int reason) {
        info.reason = reason;
        info.status = STATUS_FAILED;
        save(info);
        notifyProgress(info);
    }

    private void updateStatus(DownloadInfo info, int status, int reason) {
        info.status = status;
        info.reason = reason;
        save(info);
        notifyProgress(info);
    }

    private void save(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, info.status);
        values.put(COLUMN_REASON, info.reason);
        values.put(COLUMN_LOCAL_FILENAME, info.fileName);
        values.put(COLUMN_TOTAL_SIZE, info.totalBytes);
        values.put(COLUMN_BYTES_SO_FAR, info.currentBytes);
        dbHelper.getWritableDatabase().update(TABLE, values, COLUMN_ID + "=?", new String[]{String.valueOf(info.id)});
    }

    private boolean saveIfRunning(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TOTAL_SIZE, info.totalBytes);
        values.put(COLUMN_BYTES_SO_FAR, info.currentBytes);
        return dbHelper.getWritableDatabase().update(TABLE, values, COLUMN_ID + "=? AND " + COLUMN_STATUS + "=?",
                new String[]{String.valueOf(info.id), String.valueOf(STATUS_RUNNING)}) > 0;
    }

    private void notifyProgress(final DownloadInfo info) {
        // The type is taken now: the worker goes on changing the info.
        final int type = DownloadController.noticeType(info.status);
        showNotification(info);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadController.getInstance(context).dispatchProgress(info, type);
            }
        });
    }

    private void showNotification(DownloadInfo info) {
        if (sConfig != null && sConfig.isPushDisabled() && info.status != STATUS_SUCCESSFUL) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(info.title).setSmallIcon(android.R.drawable.stat_sys_download);
        if (info.status == STATUS_RUNNING || info.status == STATUS_PENDING) {
            int percent = info.totalBytes > 0 ? (int) (info.currentBytes * 100 / info.totalBytes) : 0;
            builder.setOngoing(true).setProgress(100, percent, info.totalBytes <= 0)
                    .setContentText(percent + "%");
        } else {
            builder.setOngoing(false).setAutoCancel(true).setSmallIcon(android.R.drawable.stat_sys_download_done);
        }
        nm.notify(TAG, (int) info.id, builder.build());
    }

    private void cancelNotification(long id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(TAG, (int) id);
        }
    }

    File getDownloadDir() {
        String path = sConfig != null && sConfig.isExternalStorageMounted() ? sConfig.getExternalStoragePath() : null;
        if (!TextUtils.isEmpty(path)) {
            return new File(path, Environment.DIRECTORY_DOWNLOADS);
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null ? dir : new File(context.getFilesDir(), "downloads");
    }

    static String guessFileName(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(path) ? "download_" + Math.abs(url.hashCode()) : path;
    }

    static DownloadInfo fromCursor(Cursor c) {
        DownloadInfo info = new DownloadInfo();
        info.id = c.getLong(c.getColumnIndexOrThrow(COLUMN_ID));
        info.url = c.getString(c.getColumnIndexOrThrow(COLUMN_URI));
        info.title = c.getString(c.getColumnIndexOrThrow(COLUMN_TITLE));
        info.fileName = c.getString(c.getColumnIndexOrThrow(COLUMN_LOCAL_FILENAME));
        info.mimeType = c.getString(c.getColumnIndexOrThrow(COLUMN_MIME_TYPE));
        info.status = c.getInt(c.getColumnIndexOrThrow(COLUMN_STATUS));
        info.reason = c.getInt(c.getColumnIndexOrThrow(COLUMN_REASON));
        info.totalBytes = c.getLong(c.getColumnIndexOrThrow(COLUMN_TOTAL_SIZE));
        info.setCurrentBytes(c.getLong(c.getColumnIndexOrThrow(COLUMN_BYTES_SO_FAR)));
        info.extra = c.getString(c.getColumnIndexOrThrow(COLUMN_EXTRA));
        info.startTime = c.getLong(c.getColumnIndexOrThrow(COLUMN_START_TIME));
        return info;
    }

    /**
     * Which rows query() returns: by id, by status (a mask of the STATUS_ values), or all.
     */
    public static class Query {
        long[] ids;
        int statusFlags;

        public Query setFilterById(long... ids) {
            this.ids = ids;
            return this;
        }

        public Query setFilterByStatus(int flags) {
            this.statusFlags = flags;
            return this;
        }
    }

    public static class DownloadQueryBuilder extends Query {
    }

    static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "ss_downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_URI + " TEXT, " + COLUMN_TITLE + " TEXT, " + COLUMN_LOCAL_FILENAME + " TEXT, "
                    + COLUMN_MIME_TYPE + " TEXT, " + COLUMN_STATUS + " INTEGER, " + COLUMN_REASON + " INTEGER, "
                    + COLUMN_TOTAL_SIZE + " INTEGER DEFAULT -1, " + COLUMN_BYTES_SO_FAR + " INTEGER DEFAULT 0, "
                    + COLUMN_EXTRA + " TEXT, " + COLUMN_START_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
