package com.ss.android.common.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ss.android.article.videp.R;
import com.ss.android.download.DownloadManager;

/**
 * Opened from a download's notification: asks whether to delete the download, and removes it
 * (its unfinished file and its notification) when the user confirms.
 */
public class DownloadDeleteActivity extends Activity implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {

    public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";

    private long downloadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadId = getIntent().getLongExtra(EXTRA_DOWNLOAD_ID, -1);
        if (downloadId < 0) {
            finish();
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.notification_download_delete)
                .setPositiveButton(R.string.confirm, this)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadManager.getInstance(this).remove(downloadId);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
