/*
 * Shows one reusable progress dialog with a custom layout, a tinted spinner and optional message
 * text, and it cannot be closed by touching outside it. The same ProgressDialog instance is kept
 * across calls: show creates it or reuses it, then looks up its views. The message and cancelable
 * setters update the live dialog when one exists and are applied again at the next show. dismiss
 * removes any pending DismissDialogTask from the handler before closing the dialog.
 */
package com.ss.android.media.video.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.common.utility.collection.CallbackHandler;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.ViewUtils;

public class LoadingDialog implements CallbackHandler.MessageCallback {
    ProgressDialog dialog;

    /**
     * Zero means no message, because show only displays the text view for values above zero.
     */
    private int messageResId = 0;
    private TextView messageView;

    private boolean cancelable = true;

    private CallbackHandler handler = new CallbackHandler(this);
    private DismissDialogTask dismissTask = new DismissDialogTask(this);

    public void setMessageResId(int messageResId) {
        this.messageResId = messageResId;
        if (messageView != null) {
            messageView.setText(messageResId);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public ProgressDialog show(Context context) {
        return showWithCancelListener(context, null);
    }

    public ProgressDialog showWithCancelListener(Context context, DialogInterface.OnCancelListener cancelListener) {
        if (context == null) {
            // Without a context nothing is shown and the stored dialog is dropped, so the caller
            // gets null.
            dialog = null;
            return dialog;
        }
        // A dialog that is already visible is returned as it is, and the new cancel listener is
        // not applied to it.
        if (dialog != null && dialog.isShowing()) {
            return dialog;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setOnCancelListener(cancelListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        try {
            // Failures from show() are swallowed, and the setup below still runs.
            dialog.show();
        } catch (Exception e) {
            // ignore
        }
        // The custom layout replaces the dialog content after show(), which is why the progress
        // bar and message views are looked up only after this call.
        dialog.setContentView(R.layout.media_custom_progress_dialog);
        dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        Resources resources = context.getResources();
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress);
        messageView = (TextView) dialog.findViewById(R.id.loading);
        messageView.setGravity(Gravity.CENTER);
        // The spinner drawable is built for this progress bar, tinted white, and used for both
        // indeterminate and determinate drawing.
        Drawable drawable = ViewUtils.createProgressDrawable(context, progressBar);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.white));
        progressBar.setIndeterminateDrawable(drawable);
        progressBar.setProgressDrawable(drawable);
        messageView.setTextColor(resources.getColor(R.color.loading_text));
        if (messageResId > 0) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageResId);
        } else {
            messageView.setVisibility(View.GONE);
        }
        return dialog;
    }

    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
