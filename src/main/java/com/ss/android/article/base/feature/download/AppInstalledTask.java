/*
 * Handles an app install off the main thread. It scans the download records matching status filter
 * 8 for a file that belongs to the installed package. For the first such record it reports install
 * event 4, tells DownloadController the download was installed, and adds a home-screen shortcut
 * titled with the download's title when SplashAdManager holds a launcher intent for that package.
 * DownloadEventReporter.onAppInstalled creates it and passes itself as the reporter.
 */
package com.ss.android.article.base.feature.download;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.ad.SplashAdManager;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadController;
import com.ss.android.download.DownloadManager;

class AppInstalledTask extends AsyncTask<Void, Void, Void> {
    final DownloadEventReporter reporter;
    final Context context;
    final String packageName;

    AppInstalledTask(DownloadEventReporter reporter, Context context, String packageName) {
        this.reporter = reporter;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Without a context or package name there is nothing to match, so the task ends at once.
        if (context != null && !StringUtils.isEmpty(packageName)) {
            String savePath = null;
            long id = 0;
            String title = null;
            // A null cursor makes moveToNext throw, which the catch below prints.
            Cursor cursor = DownloadManager.getInstance(context).query(new DownloadManager.DownloadQueryBuilder().setFilterByStatus(8));
            try {
                while (cursor.moveToNext()) {
                    savePath = cursor.getString(cursor.getColumnIndexOrThrow("local_filename"));
                    title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    id = cursor.getLong(cursor
                            .getColumnIndexOrThrow("_id"));

                    if (Logger.debug()) {
                        Logger.d("launcher_ad", "handleAppInstalled id = " + id);
                    }

                    // Rows with no local file are skipped; a row matches only when
                    // PackageUtils.isApkOfPackage accepts its file for packageName.
                    if (!StringUtils.isEmpty(savePath)) {
                        if (PackageUtils.isApkOfPackage(context, savePath, packageName)) {
                            reporter.reportDownloadEvent(id, 4);
                            DownloadController.getInstance(context).onDownloadInstalled(context, id);

                            try {
                                // Any failure here, such as a URI that Intent.parseUri rejects, is
                                // ignored; the install event has already been reported.
                                String uri = SplashAdManager.getInstance(context).takeLauncherAdIntent(packageName);
                                if (Logger.debug()) {
                                    Logger.d("launcher_ad", "handleAppInstalled uri = " + uri);
                                }
                                if (uri != null) {
                                    PackageUtils.addLauncherShortcut(context, Intent.parseUri(uri, 0), title);
                                }
                            } catch (Exception e) {
                            }
                            // Only the first matching download is handled, so one install reports
                            // one event.
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The cursor is closed whether the loop matched, ran out or threw.
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
}
