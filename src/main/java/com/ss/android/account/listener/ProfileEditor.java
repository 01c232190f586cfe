/*
 * Drives editing of the avatar and the self-description. The avatar path runs from the picture
 * chooser (gallery 10003, camera 10004) through handleActivityResult to a system crop activity
 * (10002) that writes headFile, then to PhotoUploadTask, which reports to the shared handler; if
 * cropping cannot start, the picture is uploaded uncropped. The description path shows a dialog
 * with a 100-character limit and a live counter; on confirm, saveDesc notifies the callback and
 * starts an UpdateProfileRequest. The owner must forward activity results to handleActivityResult.
 */
package com.ss.android.account.listener;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountDelegate;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.ui.view.ChoosePicDialog;
import com.ss.android.theme.DialogHelper;
import com.alvabex.storage.file.StorageEnvironment;

import java.io.File;

public class ProfileEditor {
    final Activity activity;
    final Fragment fragment;
    /**
     * One cache file shared by camera capture, crop output and upload, so each new pick overwrites
     * the previous one.
     */
    final File headFile;
    /**
     * The length filter caps the text at 100 characters, the same number the counter subtracts
     * from; the second filter lets text through unchanged.
     */
    final InputFilter[] filters = new InputFilter[] {new InputFilter.LengthFilter(100), new PassThroughInputFilter(this)};
    final Resources resources;
    /**
     * Receives the upload results 1023 or 1024 and is also handed to the profile update request.
     */
    final com.bytedance.common.utility.collection.WeakHandler handler;
    final Callback callback;

    public ProfileEditor(Activity activity, Fragment fragment, com.bytedance.common.utility.collection.WeakHandler handler, Callback callback) {
        this.activity = activity;
        this.fragment = fragment;
        this.handler = handler;
        this.callback = callback;
        File head = StorageEnvironment.getCacheSubDir(AppContext.getAppContext(), "head");
        this.headFile = new File(head, "head.data");
        this.resources = this.activity.getResources();
    }

    public void showAvatarChooser() {
        // The chooser gets both request codes plus the head file's directory and name as the
        // capture target.
        new ChoosePicDialog(this.activity, this.fragment, 10003, 10004, this.headFile.getParent(), this.headFile.getName()).show();
    }

    public void showDesc(String desc) {
        showDescDialog(false, desc, null);
    }

    /**
     * errMsg follows the failure text only when needShowTip is set and errMsg is non-empty;
     * showDesc passes neither.
     */
    public void showDescDialog(boolean needShowTip, String desc, String errMsg) {
        SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder((Context) this.activity);
        View viewGroup = LayoutInflater.from(builder.getContext()).inflate(R.layout.ss_modify_userdesc, null);
        final TextView tvLeftNum = (TextView) viewGroup.findViewById(R.id.left_number);
        final EditText etDesc = (EditText) viewGroup.findViewById(R.id.input);
        etDesc.setFilters(filters);
        etDesc.setText(desc);
        if (!StringUtils.isEmpty(desc)) {
            try {
                // Puts the cursor after the existing text.
                etDesc.setSelection(desc.length());
            } catch (Throwable t) {
            }
        }
        final String template = this.resources.getString(R.string.account_left_number);
        // Sets the starting count before the watcher is attached, so a 30-character description
        // shows 70.
        tvLeftNum.setText(String.format(template, Integer.valueOf(100 - etDesc.getText().toString().length())));
        etDesc.addTextChangedListener(new CounterTextWatcher(this, tvLeftNum, template));
        if (needShowTip && !StringUtils.isEmpty(errMsg)) {
            builder.setMessage(activity.getString(R.string.ss_modify_failed) + errMsg);
        }
        builder.setTitle(R.string.account_desc_dialog_title);
        builder.setView(viewGroup);
        builder.setPositiveButton(resources.getString(R.string.account_btn_ok), new SaveClickListener(this, etDesc));
        // A null listener makes cancel just close the dialog.
        builder.setNegativeButton(this.resources.getString(R.string.account_btn_cancel), null);
        SSAlertDialog dialog = builder.create();
        dialog.setOnShowListener(new ShowKeyboardListener(this, etDesc));
        dialog.show();
    }

    // 10003: picked from the gallery, 10004: taken with the camera, 10002: cropped
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10003) {
            // A cancel returns false without cropping.
            if (resultCode == Activity.RESULT_CANCELED) {
                return false;
            }
            if (data == null) {
                return false;
            }
            Uri pickedUri = data.getData();
            // The picked uri is resolved to a file path so the picture's existence is checked
            // before cropping.
            String uriPath = AccountDelegate.getInstance().getUriPath(this.activity, pickedUri);
            if (StringUtils.isEmpty(uriPath)) {
                com.bytedance.common.utility.UIUtils.showToast(this.activity, 0, R.string.photo_error_no_photo);
                return false;
            }
            if (!new File(uriPath).exists()) {
                com.bytedance.common.utility.UIUtils.showToast(this.activity, 0, R.string.photo_error_no_photo);
                return false;
            }
            // File uris are rebuilt through buildUri before cropping; other schemes go to the
            // cropper as picked.
            startCrop("file".equals(pickedUri.getScheme()) ? AccountDelegate.getInstance().buildUri(this.activity, uriPath) : pickedUri, false);
            return true;
        }
        if (requestCode == 10004) {
            if (resultCode == Activity.RESULT_CANCELED) {
                return false;
            }
            try {
                // The camera wrote into headFile, so that file is cropped; this branch returns
                // false even when cropping starts.
                startCrop(Uri.fromFile(this.headFile), true);
            } catch (Exception e) {
            }
            return false;
        }
        if (requestCode == 10002) {
            // Only RESULT_OK counts as a finished crop; anything else leaves the avatar as it was.
            if (resultCode != Activity.RESULT_OK) {
                return false;
            }
            if (!this.headFile.exists() || this.headFile.length() <= 0) {
                com.bytedance.common.utility.UIUtils.showToast(this.activity, 0, R.string.photo_error_no_photo);
                return false;
            }
            uploadPhoto(this.headFile.getAbsolutePath());
            return true;
        }
        return false;
    }

    void startCrop(Uri uri, boolean fromCamera) {
        if (uri != null) {
            Uri cropUri;
            Intent intent = new Intent("com.android.camera.action.CROP");
            try {
                if (fromCamera) {
                    cropUri = uri;
                } else {
                    String lastPathSegment = uri.getLastPathSegment();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StringUtils.isEmpty(lastPathSegment) && lastPathSegment.contains(":")) {
                        lastPathSegment = lastPathSegment.split(":")[1];
                    }
                    // A segment that is not a number leaves the picked uri as it is.
                    try {
                        cropUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(lastPathSegment));
                    } catch (NumberFormatException e) {
                        cropUri = uri;
                    }
                }
                // The 360 by 360 JPEG is written to headFile instead of being returned in the
                // intent, which is why the 10002 branch reads headFile.
                intent.putExtra("return-data", false);
                intent.setDataAndType(cropUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("scale", true);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 360);
                intent.putExtra("outputY", 360);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                intent.putExtra("scaleUpIfNeeded", true);
                intent.putExtra("output", Uri.fromFile(this.headFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Starting through the fragment routes the result to the fragment rather than the
                // activity.
                if (this.fragment != null) {
                    this.fragment.startActivityForResult(intent, 10002);
                } else {
                    this.activity.startActivityForResult(intent, 10002);
                }
            } catch (Exception e) {
                // If no activity accepts the crop intent, the uncropped picture is uploaded
                // directly.
                uploadPhoto(fromCamera ? this.headFile.getAbsolutePath() : AccountDelegate.getInstance().getUriPath(this.activity, uri));
            }
        }
    }

    void uploadPhoto(String path) {
        // The callback hears of the start before the upload thread launches; the outcome arrives
        // later on the handler.
        if (callback != null) {
            callback.onUploadStart();
        }
        new PhotoUploadTask(this, path).launch();
    }

    public void saveDesc(String desc) {
        if (callback != null) {
            callback.onDescSaved(desc);
        }
        // The callback receives the new text before the request runs, not after it succeeds.
        new UpdateProfileRequest(activity, handler, desc, 0, 2).startThread();
    }

    /**
     * onUploadStart runs on the caller's thread just before an upload; onDescSaved receives the
     * text just submitted.
     */
    public interface Callback {
        void onUploadStart();

        void onDescSaved(String desc);
    }
}
