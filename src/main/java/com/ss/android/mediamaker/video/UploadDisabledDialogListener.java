/*
 * Closes the edit page when the user acknowledges the uploads-disabled alert, returning
 * RESULT_CANCELED with the extra ugc_user_upload_disabled set to true.
 */
package com.ss.android.mediamaker.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class UploadDisabledDialogListener implements DialogInterface.OnClickListener {
	final VideoEditAuthCallback parent;

	UploadDisabledDialogListener(VideoEditAuthCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent data = new Intent();
		data.putExtra("ugc_user_upload_disabled", true);
		this.parent.fragment.getActivity().setResult(Activity.RESULT_CANCELED, data);
		this.parent.fragment.closePage();
	}
}
