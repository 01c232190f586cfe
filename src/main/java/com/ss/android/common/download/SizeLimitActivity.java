package com.ss.android.common.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ss.android.article.videp.R;
import com.ss.android.download.DownloadManager;

/**
 * Asked by the download manager about a download too large for the mobile network: where Wi-Fi
 * is required the download waits for it or is cancelled; where it is only recommended it may
 * also start at once.
 */
public class SizeLimitActivity extends Activity implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {

    public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";

    public static final String EXTRA_WIFI_REQUIRED = "extra_wifi_required";

    private long downloadId;

    private boolean wifiRequired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadId = getIntent().getLongExtra(EXTRA_DOWNLOAD_ID, -1);
        wifiRequired = getIntent().getBooleanExtra(EXTRA_WIFI_REQUIRED, false);
        if (downloadId < 0) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (wifiRequired) {
            builder.setTitle(R.string.wifi_required_title)
                    .setMessage(R.string.wifi_required_body)
                    .setPositiveButton(R.string.button_queue_for_wifi, this)
                    .setNegativeButton(R.string.button_cancel_download, this);
        } else {
            builder.setTitle(R.string.wifi_recommended_title)
                    .setMessage(R.string.wifi_recommended_body)
                    .setPositiveButton(R.string.button_start_now, this)
                    .setNegativeButton(R.string.button_queue_for_wifi, this);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadManager manager = DownloadManager.getInstance(this);
        if (wifiRequired) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                manager.remove(downloadId);
            }
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            manager.resume(downloadId);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
