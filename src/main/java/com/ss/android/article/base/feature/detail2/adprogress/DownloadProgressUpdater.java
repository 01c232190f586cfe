/*
 * Applies one download progress callback, as a Runnable, to the views of the AppAdItemHolder that
 * owns a DownloadStatusListener. It ignores callbacks for other download ids, stores the info on
 * the owner and shows the progress area by default. It then picks the button text, colours and
 * visible area from the callback status. Last, it sets the progress bar and writes the texts into
 * whichever area is visible.
 */
package com.ss.android.article.base.feature.detail2.adprogress;

import android.view.View;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadInfo;
import com.ss.android.theme.ThemeResources;

class DownloadProgressUpdater implements Runnable {

    final AppAdItemHolder.DownloadStatusListener holder;
    final DownloadInfo downloadInfo;
    final int status;
    final long downloadedBytes;
    final long totalBytes;

    DownloadProgressUpdater(AppAdItemHolder.DownloadStatusListener holder,
            DownloadInfo info,
            int status, long downloadedBytes,
            long totalBytes) {
        this.holder = holder;
        this.downloadInfo = info;
        this.status = status;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public void run() {
        // Callbacks whose download id differs from the listener's are ignored entirely.
        if (downloadInfo != null && downloadInfo.id == holder.downloadId) {
            Logger.d("AppAdViewHolder", "" + holder.downloadId + " info.id = " + downloadInfo.id + " appName = " + holder.owner.adItem.appName);
            try {
                // Stored first, because the status 3 branch reads the new info's status through
                // the owner.
                holder.owner.downloadInfo = downloadInfo;
                // 更新进度和下载按钮的显示
                String progressText = "";

                String downloadButtonText = "";
                // Default layout for every status: only the progress bar and progress area are
                // shown. Status 3 changes this below.
                holder.owner.normalArea.setVisibility(View.GONE);
                holder.owner.completeArea.setVisibility(View.GONE);
                holder.owner.progressBar.setVisibility(View.VISIBLE);
                holder.owner.progressArea.setVisibility(View.VISIBLE);
                holder.owner.openArea.setVisibility(View.GONE);
                // Status 1 shows downloaded/total sizes with the pause text and pause styling.
                // Status 2 shows the same sizes with the resume text and running styling. Values
                // outside 1 to 3 keep the progress area with empty texts.
                if (status == 1) {// 下载中
                    progressText = (StringUtils.bytesToHuman(downloadedBytes) + "/" + StringUtils.bytesToHuman(totalBytes));
                    downloadButtonText =
                            holder.owner.resources.getString(R.string.feed_appad_pause);
                    UIUtils.setViewBackground(holder.owner.actionButton,
                            ThemeResources.resolveResource(R.drawable.ad_action_btn_pause_bg,
                                    holder.owner.nightMode));
                    holder.owner.actionButton.setTextColor(holder.owner.resources.getColor(
                            ThemeResources.resolveResource(
                                    R.color.ad_action_btn_pause_text_color,
                                    holder.owner.nightMode)
                    ));
                } else if (status == 2) { // 暂停中
                    progressText = (StringUtils.bytesToHuman(downloadedBytes) + "/" + StringUtils.bytesToHuman(totalBytes));
                    downloadButtonText =
                            holder.owner.resources.getString(R.string.feed_appad_resume);
                    UIUtils.setViewBackground(holder.owner.actionButton,
                            ThemeResources.resolveResource(R.drawable.ad_action_btn_running_bg,
                                    holder.owner.nightMode));
                    holder.owner.actionButton.setTextColor(holder.owner.resources.getColor(
                            ThemeResources.resolveResource(
                                    R.color.ad_action_btn_running_text_color,
                                    holder.owner.nightMode)
                    ));
                } else if (status == 3) {

                    // Status 3 swaps the progress area for the open area and hides the bar. The
                    // text is the total size for info status 16 or 8 and stays empty for any other
                    // info status.
                    holder.owner.openArea.setVisibility(View.VISIBLE);
                    holder.owner.progressArea.setVisibility(View.GONE);

                    if (holder.owner.downloadInfo.status == 16) {
                        progressText = StringUtils.bytesToHuman(totalBytes);
                        downloadButtonText = holder.owner.resources
                                .getString(R.string.feed_appad_restart);
                        UIUtils.setViewBackground(holder.owner.actionButton,
                                ThemeResources.resolveResource(R.drawable.ad_action_btn_running_bg,
                                        holder.owner.nightMode));
                        holder.owner.actionButton.setTextColor(holder.owner.resources.getColor(
                                ThemeResources.resolveResource(
                                        R.color.ad_action_btn_running_text_color,
                                        holder.owner.nightMode)
                        ));
                    } else if (holder.owner.downloadInfo.status == 8) { // 下载成功

                        // For a finished download with an installed package, the button shows the
                        // ad's actionText, or the open string when actionText is empty. Otherwise
                        // it shows the action-complete string.
                        if (PackageUtils.isAppInstalled(holder.owner.context, holder.owner.adItem.packageName)) {
                            if (!StringUtils.isEmpty(holder.owner.adItem.actionText)) {
                                downloadButtonText = holder.owner.adItem.actionText;
                            } else {
                                downloadButtonText = holder.owner.resources
                                        .getString(R.string.feed_appad_open);
                            }
                        } else {
                            downloadButtonText = holder.owner.resources
                                    .getString(R.string.feed_appad_action_complete);
                        }
                        holder.owner.actionButton.setTextColor(holder.owner.resources.getColor(
                                ThemeResources.resolveResource(
                                        R.color.ad_action_btn_open_text_color,
                                        holder.owner.nightMode)
                        ));
                        UIUtils.setViewBackground(holder.owner.actionButton,
                                ThemeResources.resolveResource(R.drawable.ad_action_btn_open_bg,
                                        holder.owner.nightMode));
                        progressText = StringUtils.bytesToHuman(totalBytes);
                    }

                    holder.owner.progressBar.setVisibility(View.GONE);
                }
                // 更新进度
                if (totalBytes > 0) {
                    // Computed in long arithmetic before the cast; for example, 3145728 of
                    // 12582912 bytes gives 314572800 / 12582912 = 25. A total of 0 or less sets
                    // the bar to 0 instead.
                    int percent = (int) (downloadedBytes * 100 / totalBytes);
                    holder.owner.progressBar.setProgress(percent);
                } else {
                    holder.owner.progressBar.setProgress(0);
                }

                // The button text is written whichever area is visible, and the size text goes to
                // that area's text view.
                if (holder.owner.progressArea.getVisibility() == View.VISIBLE) {
                    holder.owner.progressText.setText(progressText);
                    holder.owner.actionButton.setText(downloadButtonText);
                }
                if (holder.owner.openArea.getVisibility() == View.VISIBLE) {
                    holder.owner.openText.setText(progressText);
                    holder.owner.actionButton.setText(downloadButtonText);
                }

            } catch (Exception e) {
                // Any failure during the update is only printed, which can leave the views partly
                // updated.
                e.printStackTrace();
            }
        }
    }
}
