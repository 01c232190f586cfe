/*
 * Shows one download task's state changes in the row bound to a view holder. Progress updates the
 * size text, the speed text and the bar; pause and error turn the status red; start removes the
 * record from the adapter's list. The pause icon also acts as a flag: while it is visible the bar
 * uses the paused drawable, and the next progress or complete event hides it and restores the
 * normal drawable.
 */
package com.ss.android.offline.offline;

import android.view.View;

import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.videp.R;
import com.ss.android.offline.download.DownloadCallback;

class DownloadStateCallback implements DownloadCallback {

    final OfflineVideoRecord item;

    final OffliningAdapter.ViewHolder holder;

    final OffliningAdapter adapter;

    DownloadStateCallback(final OffliningAdapter adapter, final OfflineVideoRecord item, final OffliningAdapter.ViewHolder holder) {

        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onCancel() {


    }

    @Override
    public void onStart() {

        // Taking the record out of the adapter's list and refreshing drops the row once the
        // download starts.
        this.adapter.items.remove(this.item);
        this.adapter.notifyDataSetChanged();

    }


    @Override
    public void onError(int errorCode) {

        // The handlers that touch views need the adapter's context to fetch strings, colors and
        // drawables, and do nothing without it.
        if (this.adapter.context != null) {

            this.holder.statusText.setText(this.adapter.context.getString(R.string.offline_state_error));
            this.holder.statusText.setTextColor(this.adapter.context.getResources().getColor(R.color.material_red));

        }
    }

    @Override
    public void onProgress(int progress, int speed) {


        if (this.adapter.context != null) {


            if (this.holder.pauseIcon.getVisibility() == View.VISIBLE) {
                this.holder.pauseIcon.setVisibility(View.GONE);
                this.holder.progressBar.setProgressDrawable(this.adapter.context.getResources().getDrawable(R.drawable.upload_progress));

            }
            // When both values are -1 there are no figures yet: the row shows the downloading
            // label and a no-size placeholder, and the bar is left alone.
            if (progress == -1 && speed == -1) {


                this.holder.statusText.setText(this.adapter.context.getString(this.adapter.account.useDownloadWording() ? R.string.download_state_downloading : R.string.offline_state_downloading));

                this.holder.sizeText.setText(this.adapter.context.getString(R.string.offline_no_size));
                this.holder.statusText.setTextColor(this.adapter.context.getResources().getColor(R.color.material_black_38));

            } else {

                // Downloaded size is the total scaled by the percentage. Example: a 100 MB total
                // at 40 shows 40.0M/100.0M.
                this.holder.sizeText.setText(String.format("%.1fM/%.1fM", FileSizeUtils.bytesToMegabytes(this.item.size) * progress / 100.0F, FileSizeUtils.bytesToMegabytes(this.item.size)));
                this.holder.statusText.setTextColor(this.adapter.context.getResources().getColor(R.color.material_black_38));
                // Speed is shown as whole kilobytes per second; for example, 204800 gives 200K/S.
                this.holder.statusText.setText(String.format("%dK/S", (int)FileSizeUtils.bytesToKilobytes(speed)));
                this.holder.progressBar.setProgress(progress);
            }



        }
    }

    @Override
    public void onComplete() {

        if (this.adapter.context != null) {


            if (this.holder.pauseIcon.getVisibility() == View.VISIBLE) {
                this.holder.pauseIcon.setVisibility(View.GONE);
                this.holder.progressBar.setProgressDrawable(this.adapter.context.getResources().getDrawable(R.drawable.upload_progress));

            }

            this.holder.statusText.setTextColor(this.adapter.context.getResources().getColor(R.color.material_black_38));
            this.holder.statusText.setText(this.adapter.context.getString(this.adapter.account.useDownloadWording() ? R.string.download_state_wait : R.string.offline_state_wait));
        }
    }

    @Override
    public void onPause() {

        if (this.adapter.context != null) {


            this.holder.statusText.setText(this.adapter.context.getString(R.string.offline_state_stop));
            this.holder.statusText.setTextColor(this.adapter.context.getResources().getColor(R.color.material_red));
            // The next onProgress or onComplete undoes the paused drawable and hides the icon
            // again.
            this.holder.progressBar.setProgressDrawable(this.adapter.context.getResources().getDrawable(R.drawable.upload_progress_pause));

            this.holder.pauseIcon.setVisibility(View.VISIBLE);
        }
    }


}
