package com.ss.android.newmedia.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.Md5Util;
import com.ss.android.common.ui.BaseImageManager;

import org.json.JSONObject;

/**
 * One alert that the server queued for the user, and the dialog that shows it: a plain dialog
 * with up to three buttons (choices 0, 1 and 2), or, when the alert has an image, the image with
 * a confirm and a cancel button. A pick opens the url given for that choice; -1 is a cancel.
 */
class FeedbackDialogBuilder {
    private long id;
    /**
     * When to show it, in seconds of the server's clock.
     */
    private int triggerTime;
    private String title;
    private String message;
    private String imageUrl;
    private final String[] buttons = new String[3];
    private final String[] urls = new String[3];
    private volatile boolean imageReady;

    /**
     * The choice that the image dialog's confirm button reports.
     */
    int choice = 1;

    static FeedbackDialogBuilder fromJson(JSONObject json) {
        FeedbackDialogBuilder alert = new FeedbackDialogBuilder();
        alert.id = json.optLong("id");
        alert.triggerTime = json.optInt("trigger_time");
        alert.title = json.optString("title");
        alert.message = json.optString("message");
        alert.imageUrl = json.optString("image_url");
        for (int i = 0; i < 3; i++) {
            alert.buttons[i] = json.optString("button_" + i);
            alert.urls[i] = json.optString("url_" + i);
        }
        return alert;
    }

    long getId() {
        return id;
    }

    int getTriggerTime() {
        return triggerTime;
    }

    String getImageUrl() {
        return imageUrl;
    }

    boolean isImageReady() {
        return imageReady;
    }

    void setImageReady(boolean ready) {
        imageReady = ready;
    }

    /**
     * An alert shows something: an image, or a message with at least one button.
     */
    boolean isValid() {
        if (!StringUtils.isEmpty(imageUrl)) {
            return true;
        }
        return !StringUtils.isEmpty(message)
                && !(StringUtils.isEmpty(buttons[0]) && StringUtils.isEmpty(buttons[1]) && StringUtils.isEmpty(buttons[2]));
    }

    /**
     * Shows the alert on the activity; null when there is nothing to show (the image is gone).
     */
    Dialog createDialog(Activity activity, LayoutInflater inflater) {
        if (!StringUtils.isEmpty(imageUrl)) {
            String path = new BaseImageManager(activity).getCachePath(Md5Util.md5Text(imageUrl));
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return null;
            }
            FeedbackDialogHolder dialog = new FeedbackDialogHolder(activity, bitmap);
            dialog.confirmView.setOnClickListener(new DialogConfirmClickListener(this, dialog, activity));
            dialog.cancelView.setOnClickListener(new DialogCancelClickListener(this, dialog));
            dialog.setOnCancelListener(new ChoiceDialogCancelListener(this, activity));
            dialog.show();
            return dialog;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!StringUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (!StringUtils.isEmpty(buttons[0])) {
            builder.setNegativeButton(buttons[0], new ChoiceZeroClickListener(this, activity));
        }
        if (!StringUtils.isEmpty(buttons[1])) {
            builder.setPositiveButton(buttons[1], new ChoiceOneClickListener(this, activity));
        }
        if (!StringUtils.isEmpty(buttons[2])) {
            builder.setNeutralButton(buttons[2], new ChoiceTwoClickListener(this, activity));
        }
        builder.setOnCancelListener(new ChoiceDialogDismissListener(this, activity));
        return builder.show();
    }

    /**
     * Opens the url of the picked button; a cancel (-1) or a button without a url does nothing.
     */
    void handleChoice(Context context, int which) {
        Logger.d("AlertManager", "alert " + id + " choice " + which);
        if (which < 0 || which >= urls.length || StringUtils.isEmpty(urls[which])) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls[which]));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.d("AlertManager", "open alert url error: " + e);
        }
    }

    /**
     * The image alert: the picture above a cancel and a confirm button.
     */
    static class FeedbackDialogHolder extends Dialog {
        final View confirmView;
        final View cancelView;

        FeedbackDialogHolder(Context context, Bitmap bitmap) {
            super(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            ImageView image = new ImageView(context);
            image.setImageBitmap(bitmap);
            image.setAdjustViewBounds(true);
            root.addView(image);
            LinearLayout buttons = new LinearLayout(context);
            Button cancel = new Button(context);
            cancel.setText(android.R.string.cancel);
            Button confirm = new Button(context);
            confirm.setText(android.R.string.ok);
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(buttons);
            setContentView(root);
            confirmView = confirm;
            cancelView = cancel;
        }
    }
}
