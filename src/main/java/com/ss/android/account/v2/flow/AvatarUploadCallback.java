/*
 * Finishes the avatar upload started by AvatarNamePresenter.uploadPortraitWithName. On success it
 * deletes the crop, hands the returned URL to AccountManager and continues with saving the name.
 * On failure it hides loading and shows the server message.
 */
package com.ss.android.account.v2.flow;

import android.text.TextUtils;

import com.ss.android.account.params.BooleanParams;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.messagebus.MessageBus;

class AvatarUploadCallback extends AbstractResultCallback<String> {
    final AvatarNamePresenter presenter;
    final String name;

    AvatarUploadCallback(AvatarNamePresenter presenter, String name) {
        this.presenter = presenter;
        this.name = name;
    }

    @Override
    public void handleSuccess(String avatarUrl) {
        onUploadSuccess(avatarUrl);
    }

    public void onUploadSuccess(String avatarUrl) {
        // Deleting the crop makes hasHeadFile false, so a later confirmName saves the name without
        // uploading again.
        presenter.headFile.delete();
        presenter.accountManager.saveName(avatarUrl);
        // An empty name ends the step here, and the finish event is posted only while a view is
        // attached.
        if (!TextUtils.isEmpty(name)) {
            presenter.saveName(name);
        } else {
            if (presenter.isViewAttached()) {
                presenter.getView().hideLoading();
                MessageBus.post(new BooleanParams(true));
            }
        }
    }

    @Override
    public void handleError(int errorCode, String message, Object result) {
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
            presenter.getView().showToast(message);
        }
    }
}
