/*
 * Show and dismiss callbacks for the notification prompt. Dismissal after either button logs the
 * result, sets and persists hasAdAccess, runs startOnce and finishes the splash. Any later
 * showNotifyPrompt call on that activity then returns false.
 */
package com.ss.android.article.base.feature.notify;

import android.content.DialogInterface;

import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.appbase.DialogCallbacks;

class NotifyDialogListener extends DialogCallbacks.NoOpDialogCallbacks {
	final NotifyDialogHelper owner;
	NotifyDialogListener(NotifyDialogHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		owner.handleDialogState(dialog, true);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.handleDialogState(dialog, false);
		owner.activity.hasAdAccess = true;
		BaseAppData.setPushConfirmed(owner.activity.getApplicationContext(), owner.activity.hasAdAccess);
		owner.startOnce();
		owner.activity.finishSplash();
	}
}
