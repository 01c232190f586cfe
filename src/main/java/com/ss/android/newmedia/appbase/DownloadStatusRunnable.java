/*
 * Applies one download progress update to a BrowserFragment's download button and progress bar,
 * using values captured at construction. It ignores updates whose DownloadInfo is null or whose id
 * differs from the callback's downloadId. Otherwise it stores the info on the fragment and resets
 * the button to its default label, background and white text. It then picks the label and styling
 * from status, and for status 3 from the stored DownloadInfo status and whether the package is
 * installed. Any exception while updating views is caught and printed.
 */
package com.ss.android.newmedia.appbase;

import android.view.View;

import com.ss.android.article.videp.R;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadInfo;

class DownloadStatusRunnable implements Runnable {
    final DownloadInfo downloadInfo;
    final BrowserFragment.DownloadCallback callback;
    final int status;
    final long totalBytes;
    final long currentBytes;

    DownloadStatusRunnable(BrowserFragment.DownloadCallback downloadCallback, DownloadInfo downloadInfo, int status, long totalBytes, long currentBytes) {
        this.callback = downloadCallback;
        this.downloadInfo = downloadInfo;
        this.status = status;
        this.totalBytes = totalBytes;
        this.currentBytes = currentBytes;
    }

    public void run() {
        // The id check drops updates for any download other than the one this callback tracks.
        if (this.downloadInfo != null && this.downloadInfo.id == this.callback.downloadId) {
            try {
                // Stored before the branches because the status 3 case reads downloadInfo.status
                // back from the fragment.
                this.callback.fragment.downloadInfo = this.downloadInfo;
                String downloadLabel = this.callback.fragment.getResources().getString(R.string.detail_download);
                // Defaults are a hidden progress bar, the download background, white text and the
                // detail_download label; the branches below override only what differs.
                this.callback.fragment.downloadProgress.setVisibility(View.GONE);
                this.callback.fragment.downloadStatus.setBackgroundResource(R.drawable.detail_download_bg);
                this.callback.fragment.downloadStatus.setTextColor(this.callback.fragment.getResources().getColor(R.color.detail_download_white));
                CharSequence label = downloadLabel;
                // Statuses 1 and 2 both show the progress bar with no background and differ only
                // in the pause or resume label.
                if (this.status == 1) {
                    label = this.callback.fragment.getResources().getString(R.string.detail_download_pause);
                    this.callback.fragment.downloadProgress.setVisibility(View.VISIBLE);
                    this.callback.fragment.downloadStatus.setBackgroundResource(0);
                } else if (this.status == 2) {
                    label = this.callback.fragment.getResources().getString(R.string.detail_download_resume);
                    this.callback.fragment.downloadProgress.setVisibility(View.VISIBLE);
                    this.callback.fragment.downloadStatus.setBackgroundResource(0);
                } else if (this.status == 3) {
                    // For status 3, DownloadInfo status 16 shows restart, and 8 picks open or
                    // install by whether packageName is installed; any other value keeps the
                    // defaults.
                    if (this.callback.fragment.downloadInfo.status == 16) {
                        label = this.callback.fragment.getResources().getString(R.string.detail_download_restart);
                        this.callback.fragment.downloadProgress.setVisibility(View.GONE);
                        this.callback.fragment.downloadStatus.setBackgroundResource(R.drawable.detail_download_bg);
                    } else if (this.callback.fragment.downloadInfo.status == 8) {
                        if (PackageUtils.isPackageInstalled(this.callback.fragment.context, this.callback.fragment.packageName)) {
                            label = this.callback.fragment.getResources().getString(R.string.detail_download_open);
                            this.callback.fragment.downloadProgress.setVisibility(View.GONE);
                            this.callback.fragment.downloadStatus.setBackgroundResource(R.drawable.detail_download_bg);
                        } else {
                            label = this.callback.fragment.getResources().getString(R.string.detail_download_install);
                            this.callback.fragment.downloadProgress.setVisibility(View.GONE);
                            this.callback.fragment.downloadStatus.setBackgroundResource(R.drawable.detail_download_success_bg);
                            // Only the install case switches the text to blue.
                            this.callback.fragment.downloadStatus.setTextColor(this.callback.fragment.getResources().getColor(R.color.detail_download_blue));
                        }
                    }
                }
                // Percentage from 0 to 100, e.g. 30 of 120 bytes gives 3000 / 120 = 25;
                // multiplying in long before dividing keeps integer precision, and a zero or
                // negative total shows 0 instead of dividing by zero.
                if (this.totalBytes > 0) {
                    this.callback.fragment.downloadProgress.setProgress((int) ((100 * this.currentBytes) / this.totalBytes));
                } else {
                    this.callback.fragment.downloadProgress.setProgress(0);
                }
                // The label is set last, so every branch ends with the text it chose.
                this.callback.fragment.downloadStatus.setText(label);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
