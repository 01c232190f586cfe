package com.ss.android.module.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.download.DownloadInfo;
import com.ss.android.download.DownloadManager;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.theme.DialogHelper;

import org.json.JSONObject;

import java.io.File;

/**
 * The app's own update: asks the server once a process for the newest version, offers it in a
 * dialog and fetches its apk through the app's download manager. When the check has run, the app
 * data hears it (UpdateListener) and schedules the hint.
 */
public class AppUpdateHelper implements UpdateHelper {

    static final String CHECK_URL = "http://main.service.example/check_version/v6/";
    static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    static AppUpdateHelper sInstance;

    private final Context context;
    private volatile int latestVersion;
    private volatile String versionName;
    private volatile String whatsNew;
    private volatile String downloadUrl;
    private volatile int hintDelaySeconds;
    private volatile boolean preDownload;
    private volatile int preDownloadDelayDays;
    private volatile long preDownloadDelaySeconds = -1;
    private volatile boolean forceHint;

    AppUpdateHelper(Context context) {
        this.context = context;
    }

    /**
     * The helper of this process; the first call starts the check.
     */
    public static synchronized AppUpdateHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AppUpdateHelper(AppContext.getAppContext());
            sInstance.startCheck();
        }
        return sInstance;
    }

    void startCheck() {
        new Thread("update-check") {
            @Override
            public void run() {
                boolean checked = check();
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (checked) {
                            BaseAppData.getInstance().scheduleDelayedTask();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Asks the server (the app's common parameters tell it this version); false when it could not
     * answer.
     */
    boolean check() {
        try {
            String text = NetworkUtils2.executeGet(-1, CHECK_URL);
            JSONObject json = new JSONObject(text);
            if (!"success".equals(json.optString("message"))) {
                return false;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return false;
            }
            versionName = data.optString("version_name");
            whatsNew = data.optString("whatsnew");
            downloadUrl = data.optString("download_url");
            hintDelaySeconds = data.optInt("hint_delay", 0);
            preDownload = data.optInt("pre_download", 0) > 0;
            preDownloadDelayDays = data.optInt("pre_download_delay_days", 0);
            preDownloadDelaySeconds = data.optLong("pre_download_delay_second", -1);
            forceHint = data.optInt("force_hint", 0) > 0;
            latestVersion = data.optInt("update_version_code", 0);
            return true;
        } catch (Exception e) {
            Logger.w("AppUpdateHelper", "check failed: " + e);
            return false;
        }
    }

    @Override
    public boolean hasUpdate() {
        return latestVersion > AppContext.getInstance().getUpdateVersionCode()
                && !TextUtils.isEmpty(downloadUrl);
    }

    @Override
    public int getLatestVersion() {
        return latestVersion;
    }

    @Override
    public int getHintDelaySeconds() {
        return hintDelaySeconds;
    }

    @Override
    public boolean isPreDownloadEnabled() {
        return preDownload;
    }

    @Override
    public int getPreDownloadDelayDays() {
        return preDownloadDelayDays;
    }

    @Override
    public long getPreDownloadDelaySeconds() {
        return preDownloadDelaySeconds;
    }

    @Override
    public File getPreDownloadedFile() {
        if (!hasUpdate()) {
            return null;
        }
        DownloadManager manager = DownloadManager.getInstance(context);
        DownloadInfo info = manager.queryDownloadInfo(downloadUrl);
        if (info == null || !manager.isDownloadFinished(info) || TextUtils.isEmpty(info.fileName)) {
            return null;
        }
        File file = new File(info.fileName);
        return file.exists() ? file : null;
    }

    @Override
    public void startPreDownload() {
        if (hasUpdate()) {
            DownloadManager.getInstance(context).enqueue(downloadUrl,
                    context.getString(R.string.app_name), APK_MIME_TYPE, null);
        }
    }

    @Override
    public boolean shouldShowHint() {
        return forceHint;
    }

    /**
     * Offers the new version, or its fetched apk; "update" starts the download, "install" opens
     * the apk.
     */
    @Override
    public void showUpdateDialog(final Activity activity, boolean hint) {
        if (activity == null || activity.isFinishing() || !hasUpdate()) {
            return;
        }
        final File apk = getPreDownloadedFile();
        final DownloadInfo fetched = apk != null ? DownloadManager.getInstance(context).queryDownloadInfo(downloadUrl) : null;
        String message = activity.getString(apk != null ? R.string.ssl_update_ready_fmt
                : R.string.ssl_update_avail_fmt, versionName);
        if (!TextUtils.isEmpty(whatsNew)) {
            message = message + "\n" + whatsNew;
        }
        SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(activity);
        builder.setTitle(R.string.ssl_update_title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.ssl_update_back, null);
        builder.setPositiveButton(apk != null ? R.string.ssl_update_install : R.string.ssl_update_update,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (apk != null) {
                            DownloadManager.getInstance(context).openDownloadedFile(activity, fetched.id);
                        } else {
                            startPreDownload();
                        }
                    }
                });
        builder.setCancelable(true);
        builder.show();
    }
}
