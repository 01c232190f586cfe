/*
 * Runs the avatar-and-nickname step of registration. A picked or captured photo is cropped into a
 * cached headFile, and on confirm the crop is uploaded before the nickname is saved. Activity
 * results with request codes 100 and 101 start a crop that comes back under 102.
 * AvatarUploadCallback runs after the upload and calls back into saveName. Name updates go through
 * AccountManager, and their outcome reaches onFinishWithMessage because the presenter registers as
 * a ResultListener in onCreate and removes itself in onDestroy. A finished step is announced by
 * posting BooleanParams(true) on the MessageBus.
 */
package com.ss.android.account.v2.flow;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.alvabex.storage.file.StorageEnvironment;
import com.ss.android.account.AccountDelegate;
import com.ss.android.account.AccountManager;
import com.ss.android.account.params.BooleanParams;
import com.ss.android.account.listener.ResultListener;
import com.ss.android.account.presenter.BasePresenter;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.account.v2.callback.AccountApi;
import com.ss.android.account.v2.view.ProfileEditView;
import com.ss.android.account.validation.EventLogger;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.image.Image;
import com.ss.android.messagebus.MessageBus;

import java.io.File;

/**
 * Presenter for the avatar and nickname step: it crops a picked or captured photo into headFile,
 * uploads it, then saves the name; it listens to AccountManager for the name update result.
 */
public class AvatarNamePresenter extends BasePresenter<ProfileEditView> implements ResultListener {

    /**
     * Name last passed to saveName; onFinishWithMessage formats it into the invalid-name and
     * existing-name messages.
     */
    private String name;
    AccountManager accountManager = AccountManager.getInstance();
    /**
     * Cropped avatar file, shared with AvatarUploadCallback, which deletes it after a successful
     * upload. Whether it exists decides in confirmName if an upload is needed.
     */
    File headFile;
    /**
     * Read from args "extra_prompted_by_launch" and passed with every event trackEvent logs.
     */
    private boolean promptedByLaunch;

    private AbstractResultCallback<String> uploadTask;
    private AbstractResultCallback<Void> saveCallback;
    private AbstractResultCallback<String> checkTask;

    private AccountApi accountApi;

    public AvatarNamePresenter(Context context) {
        super(context);
        accountApi = new AccountApi(context);
    }

    @Override
    public void onCreate(Bundle args, Bundle savedInstanceState) {
        promptedByLaunch = (args != null) && args.getBoolean("extra_prompted_by_launch");
        File cacheDir = StorageEnvironment.getCacheSubDir(AppContext.getAppContext(), "head");
        headFile = new File(cacheDir, "head.data");
        // A file left from an earlier session is removed, so hasHeadFile only reports a crop made
        // in this one.
        if (headFile.exists()) {
            headFile.delete();
        }
        // Pairs with the removal in onDestroy; without it, updateUserName results would never
        // reach onFinishWithMessage.
        accountManager.addResultListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountManager.removeResultListener(this);
        cancelPendingTasks();
    }

    /**
     * Cancels each outstanding callback and clears its field, so a second call does nothing.
     */
    public void cancelPendingTasks() {
        if (uploadTask != null) {
            uploadTask.cancel();
            uploadTask = null;
        }
        if (saveCallback != null) {
            saveCallback.cancel();
            saveCallback = null;
        }
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
    }

    public void submitPortrait() {
        trackEvent("upload_portrait");
        if (isViewAttached()) {
            // Gives the view the same headFile that cropImage writes to and hasHeadFile checks.
            getView().showAvatarCropper(headFile);
        }
    }

    /**
     * A manual confirm or a non-empty name goes ahead. With a crop present the avatar is uploaded
     * first and AvatarUploadCallback then saves the name; otherwise the name is saved directly. A
     * non-manual empty name instead opens the default-name dialog, which is told whether a crop
     * exists. Example: isManually false with name "" gives the dialog, while isManually true with
     * "" still goes ahead.
     */
    public void confirmName(String name, boolean isManually) {
        if (isManually || !TextUtils.isEmpty(name)) {
            if (isViewAttached()) {
                getView().showLoading();
            }
            if (!isManually) {
                trackEvent("register_finish");
            }
            if (hasHeadFile()) {
                uploadPortraitWithName(name);
            } else {
                saveName(name);
            }
        } else {
            trackEvent("finish_no_name");
            if (isViewAttached()) {
                getView().showModifyDialog(getContext().getString(
                        R.string.account_confirm_to_use_default_name,
                        accountManager.getDefaultName()), hasHeadFile());
            }
        }
    }

    /**
     * skipNameInput and skipNameSetup both log finish_skip and open the default-name dialog with
     * false as the crop flag, even when a crop exists.
     */
    public void skipNameInput() {
        trackEvent("finish_skip");
        if (isViewAttached()) {
            getView().showModifyDialog(getContext().getString(
                    R.string.account_confirm_to_use_default_name,
                    accountManager.getDefaultName()), false);
        }
    }

    public void skipNameSetup() {
        trackEvent("finish_skip");
        if (isViewAttached()) {
            getView().showModifyDialog(getContext().getString(
                    R.string.account_confirm_to_use_default_name,
                    accountManager.getDefaultName()), false);
        }
    }

    private void uploadPortraitWithName(String name) {
        // Kept in uploadTask so cancelPendingTasks can cancel the upload.
        uploadTask = new AvatarUploadCallback(this, name);
        accountApi.uploadAvatar(headFile.getAbsolutePath(), uploadTask);
    }

    void saveName(String name) {
        if (isViewAttached()) {
            getView().showLoading();
        }
        // Stored before the request, so a failure reported to onFinishWithMessage can quote the
        // attempted name.
        this.name = name;
        accountManager.updateUserName(getContext(), name);
    }

    /**
     * True only for an existing regular file, so a directory at that path counts as no crop.
     */
    private boolean hasHeadFile() {
        return headFile.exists() && headFile.isFile();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Cancelled or failed activities are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 100 carries a picked image URI in data. It is resolved to a real path, which
            // must exist before cropping; otherwise a no-photo toast is shown.
            case 100:
                if (data != null) {
                    Uri uri = data.getData();
                    String realPath = AccountDelegate.getInstance().getUriPath(getContext(),
                            uri);
                    if (StringUtils.isEmpty(realPath)) {
                        UIUtils.showToast(getContext(), 0, R.string.photo_error_no_photo);
                        break;
                    }
                    File file = new File(realPath);
                    if (!file.exists()) {
                        UIUtils.showToast(getContext(), 0, R.string.photo_error_no_photo);
                        break;
                    }
                    String scheme = uri.getScheme();
                    // A file-scheme URI is replaced by one that AccountDelegate builds from the
                    // real path, and that URI is what gets cropped.
                    if ("file".equals(scheme)) {
                        uri = AccountDelegate.getInstance().buildUri(getContext(), realPath);
                    }
                    cropImage(uri, false);
                }
                break;
            case 101:
                try {
                    // Request 101 crops headFile itself; true makes cropImage keep this URI
                    // unchanged.
                    Uri uri = Uri.fromFile(headFile);
                    cropImage(uri, true);
                } catch (Exception e) {
                }
                break;
            case 102:

                // Request 102 is the crop result. An existing non-empty headFile is shown as the
                // avatar through an Image holding its file URI; a missing or empty file gives the
                // no-photo toast.
                if (headFile.exists() && headFile.length() > 0) {
                    Image image = new Image();
                    image.local_uri = Uri.fromFile(headFile).toString();
                    if (isViewAttached()) {
                        getView().showAvatar(image);
                    }
                } else {
                    UIUtils.showToast(getContext(), 0, R.string.photo_error_no_photo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a square crop intent: 1:1 aspect, 360 by 360 pixels, JPEG, written to headFile
     * through EXTRA_OUTPUT rather than returned as data. It is started with request 102, so the
     * result lands in that case. A null URI does nothing.
     */
    private void cropImage(Uri uri, boolean addBitmapUri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        try {
            // A gallery URI is rebuilt as a MediaStore id URI. On API 19+ a last segment such as
            // "image:42" gives id 42; a non-numeric id leaves the URI as it was.
            if (!addBitmapUri) {
                String uriLastSegment = uri.getLastPathSegment();
                String id = uriLastSegment;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StringUtils.isEmpty(uriLastSegment) && uriLastSegment.contains(":")) {
                    String[] ids = uriLastSegment.split(":");
                    id = ids[1];
                }
                try {
                    uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
                } catch (NumberFormatException e) {
                    // Not a MediaStore id; the URI is cropped as it was.
                }
            }
            intent.putExtra("return-data", false);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 360);
            intent.putExtra("outputY", 360);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headFile));
        } catch (Exception e) {
        }
        try {
            if (isViewAttached()) {
                getView().startActivityForResult(intent, 102);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFinishWithMessage(boolean success, int errorCode, String message) {
        if (isViewAttached()) {
            getView().hideLoading();
        }
        if (success) {
            MessageBus.post(new BooleanParams(true));
        } else {
            switch (errorCode) {
                case 107:
                    message = getContext().getString(R.string.ss_username_invalid, name);
                    break;
                case 106:
                    message = getContext().getString(R.string.ss_username_exists, name);
                    break;
                case 114:
                    message = getContext().getString(R.string.ss_username_pgc_dont_support);
                    break;
                default:
                    if (TextUtils.isEmpty(message)) {
                        message = getContext().getString(R.string.ss_modify_retry);
                    }
            }
            if (isViewAttached()) {
                getView().showToast(message);
            }
        }
    }

    public void trackEvent(String action) {
        EventLogger.logRegisterEvent(getContext(), action, promptedByLaunch);
    }

}
