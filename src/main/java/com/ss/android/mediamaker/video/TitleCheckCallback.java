/*
 * Handles the reply to the title check that VideoEditFragment sends from checkTitleSpam, and
 * decides whether publishing goes on, asks the user, or stops. On success and on failure it first
 * dismisses the fragment's progress dialog.
 */
package com.ss.android.mediamaker.video;

import android.text.TextUtils;

import com.ss.android.account.validation.ToastHelper;
import com.ss.android.mediamaker.entity.SpammerEntity;

class TitleCheckCallback implements com.bytedance.retrofit2.Callback<SpammerEntity> {
	final VideoEditFragment fragment;
	final String title;

	TitleCheckCallback(VideoEditFragment fragment, String title) {
		this.fragment = fragment;
		this.title = title;
	}

	@Override
	public void onResponse(com.bytedance.retrofit2.Call<SpammerEntity> call, com.bytedance.retrofit2.Response<SpammerEntity> response) {
		this.fragment.releaseCallback(this);
		this.fragment.progressDialog.dismiss();
		SpammerEntity entity = response.body();
		// A missing body or a non-zero error code ends the flow with nothing more shown. Status 1
		// asks the user to confirm the title, and status 2 moves on to cover preparation. Any
		// other status only toasts the server tips, if there are any.
		if (entity != null && entity.getErrorCode() == 0) {
			switch (entity.getStatus()) {
				case 1:
					this.fragment.showTitleCheckDialog(this.title, entity.getStatusTips());
					this.fragment.logEventParam("log_ugc_tag", "log_ugc_title_check", "validate", "no");
					break;
				case 2:
					this.fragment.prepareCover(this.title);
					this.fragment.logEventParam("log_ugc_tag", "log_ugc_title_check", "validate", "yes");
					break;
				default:
					if (!TextUtils.isEmpty(entity.getStatusTips())) {
						ToastHelper.showToast(this.fragment.getContext(), entity.getStatusTips());
					}
			}
		}

	}

	@Override
	public void onFailure(com.bytedance.retrofit2.Call<SpammerEntity> call, Throwable throwable) {
		this.fragment.progressDialog.dismiss();
	}
}
