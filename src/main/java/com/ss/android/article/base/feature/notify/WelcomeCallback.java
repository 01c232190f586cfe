/*
 * Welcome outcome: confirm marks the welcome shown before the phone permission check, and cancel
 * finishes the activity.
 */
package com.ss.android.article.base.feature.notify;

class WelcomeCallback implements NotifyDialogHelper.DialogCallback
{
	final NotifyDialogHelper owner;
	WelcomeCallback(NotifyDialogHelper owner) {
		this.owner = owner;
	}
	@Override
	public void onConfirm() {
		owner.activity.markWelcomeShown();
		owner.checkPhonePermission();
	}

	@Override
	public void onCancel() {
		owner.activity.finish();
	}
}
