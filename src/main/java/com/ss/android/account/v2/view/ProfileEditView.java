/*
 * View contract for editing a user's avatar and name: callers push images, crop requests, toasts,
 * the name dialog and the loading state to it, and can launch activities for results through it.
 */
package com.ss.android.account.v2.view;

import android.content.Intent;

import com.ss.android.account.presenter.BaseView;
import com.ss.android.image.Image;

import java.io.File;

/**
 * The interface for modifying avatar and name of a user.
 */
public interface ProfileEditView extends BaseView {
    void showAvatar(Image avatarImage);
    void showAvatarCropper(File avatarFile);
    void showToast(String message);
    void showModifyDialog(String name, boolean canEditName);
    void showLoading();
    void hideLoading();
    void startActivityForResult(Intent intent, int requestCode);
}
