/*
 * Handles the allow button of the notification prompt built by NotifyDialogHelper.showNotifyPrompt
 * by switching push notifications on in the shared PushSettings instance.
 */
package com.ss.android.article.base.feature.notify;

import android.content.DialogInterface;

import com.ss.android.newmedia.message.PushSettings;

class AllowClickListener implements DialogInterface.OnClickListener {
	final NotifyDialogHelper owner;
	AllowClickListener(NotifyDialogHelper owner) {
		this.owner = owner;
	}
	@Override public void onClick(final DialogInterface dialog, final int which) {
		PushSettings.getInstance().setNotifyEnabled(true);
	}
}
