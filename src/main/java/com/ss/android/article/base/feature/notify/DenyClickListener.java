/*
 * Negative-button handler of the notification prompt: a click turns push notifications off in the
 * shared PushSettings, and the prompt's dismiss listener then carries the splash flow on.
 */
package com.ss.android.article.base.feature.notify;

import android.content.DialogInterface;

import com.ss.android.newmedia.message.PushSettings;

class DenyClickListener implements DialogInterface.OnClickListener {
	final NotifyDialogHelper owner;
	DenyClickListener(NotifyDialogHelper owner) {
		this.owner = owner;
	}
	@Override public void onClick(final DialogInterface dialog, final int which) {
		PushSettings.getInstance().setNotifyEnabled(false);
	}
}
