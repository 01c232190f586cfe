/*
 * Receives the settings refresh started by VideoEditFragment.checkTitle and acts as the gate
 * before the title check. Only a response whose feed flag is present and disabled blocks the
 * upload. A null response, or one with no feed flag, lets publishing go on to checkTitleSpam.
 */
package com.ss.android.mediamaker.video;

import com.bytedance.article.common.api.NetworkUtils2;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.feature.settings.SettingsResponse;
import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.util.ResultCallback;

class VideoEditAuthCallback implements ResultCallback<SettingsResponse> {
	final VideoEditFragment fragment;
	final String title;

	VideoEditAuthCallback(VideoEditFragment fragment, String title) {
		this.fragment = fragment;
		this.title = title;
	}

	@Override
	public void onResult(int code, String message, SettingsResponse data) {
		// Nothing happens once the fragment's view is gone or the fragment is detached, because
		// every branch below uses its context or its dialog.
		if (this.fragment.isViewValid() && this.fragment.getActivity() != null) {
			if (!NetworkUtils2.isNetworkAvailable()) {
				ToastHelper.showToast(this.fragment.getContext(), R.string.network_unavailable);
			} else if (data != null && data.feedFlag != null && !data.feedFlag.enabled) {
				(new SSAlertDialog.Builder(this.fragment.getContext()))
						.setMessage(R.string.ugc_user_upload_disabled).setPositiveButton(R.string.ugc_user_upload_disabled_confirm,
						new UploadDisabledDialogListener(this)).show();
				this.fragment.progressDialog.dismiss();
				this.fragment.logEventParam("log_ugc_tag", "log_ugc_auth", "validate", "no");
			} else {
				this.fragment.checkTitleSpam(this.title);
				this.fragment.logEventParam("log_ugc_tag", "log_ugc_auth", "validate", "yes");
			}

		}
	}
}
