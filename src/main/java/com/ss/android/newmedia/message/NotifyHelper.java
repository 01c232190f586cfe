/*
 * Shows an in-app alert dialog for a push message over the currently resumed activity.
 * showNotifyAlert checks the activity and the dialog queue, builds a NotifyDialog through
 * createNotifyDialog, enqueues and shows it, and logs a show event. The dialog only stores the
 * title, content and listener until onCreate inflates its layout. Its two buttons report through
 * CancelClickListener and ConfirmClickListener to a NotifyResultListener, which dismisses the
 * dialog and then either starts the intent or logs a close.
 */
package com.ss.android.newmedia.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.SafeDialog;
import com.ss.android.downloadhelper.DownloadHelper;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.ui.activity.ExcludedActivity;

public class NotifyHelper {

    /**
     * Returns true only when the dialog was shown. It returns false when there is no resumed
     * activity, the activity is an ExcludedActivity, the queue is missing or busy, or any step
     * throws.
     */
    public static boolean showNotifyAlert(String title, String content, String tips, Intent intent, int sender) {
        try {
            BaseAppData baseData = BaseAppData.getInstance();
            Activity activity = baseData.getResumedActivity();
            if (activity == null || activity instanceof ExcludedActivity) {
                return false;
            }

            // 当DialogQueue中已经有dialog存在, 则先不显示新dialog
            DownloadHelper dialogQueue = baseData.getDownloadHelper();
            if (dialogQueue != null && !dialogQueue.isBusy()) {
                // sender becomes the listener's type, so the close event logged later carries the
                // same value as this show event.
                Dialog alertDialog = createNotifyDialog(activity, title, content, intent, sender);
                dialogQueue.enqueue(alertDialog);
                alertDialog.show();
                NotificationBuilder.logEvent(activity.getApplicationContext(), "news_alert_show", sender, -1L);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static Dialog createNotifyDialog(Activity activity, String title, String content, Intent intent, int intentId) {
        Context applicationContext = activity.getApplicationContext();
        NotifyDialog notifyDialog = new NotifyDialog(activity);
        notifyDialog.setTitle(title);
        notifyDialog.setContent(content);
        NotifyResultListener clickListener = new NotifyResultListener(applicationContext, intent, intentId);
        notifyDialog.setClickListener(clickListener);
        return notifyDialog;
    }

    static class NotifyDialog extends SafeDialog {

        /**
         * Package-private so the button click listeners can read it; while it is null, button
         * clicks are ignored.
         */
        DialogInterface.OnClickListener clickListener;

        private String title;
        private String content;

        public NotifyDialog(Activity activity) {
            super(activity);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Comes before setContentView, because Android requires window features to be
            // requested before content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCancelable(true);
            setCanceledOnTouchOutside(false);

            setContentView(R.layout.alert_notify_dialog);

            TextView titleText = (TextView) findViewById(R.id.title);
            // title and content must be set before the dialog is first shown, since they are only
            // read here when it is created.
            titleText.setText(title);


            TextView contentText = (TextView) findViewById(R.id.content);
            contentText.setText(content);

            View cancelView = findViewById(R.id.btn_left);
            View confirmView = findViewById(R.id.btn_right);
            cancelView.setOnClickListener(new CancelClickListener(this));
            confirmView.setOnClickListener(new ConfirmClickListener(this));

        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }


}
