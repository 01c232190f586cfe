/*
 * Drives the dialogs a SplashActivity shows before launch: the welcome consent dialog, a
 * phone-state permission pre-prompt, the push notification prompt and a splash-ad download
 * confirm. Listener classes in this package keep a reference back to this helper and call into it.
 * A welcome confirm leads to checkPhonePermission, which shows the pre-prompt, requests the
 * permission directly or goes straight to onPermissionDone and activity.tryLaunch. The dialog
 * field holds the last welcome, notify or download dialog for showWelcome and dismissDialog. Show
 * and dismiss events of every dialog feed handleDialogState for permission statistics.
 */
package com.ss.android.article.base.feature.notify;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ss.android.account.validation.AccountUtils;
import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.utils.PermissionStats;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.ui.view.SafeDialog;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.ConfirmWelcomeType;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.android.newmedia.appbase.AuthCallbackWrapper;
import com.ss.android.theme.DialogHelper;

import org.json.JSONObject;

public class NotifyDialogHelper {
	/**
	 * The owning screen; listeners read its flags and call finishSplash, tryLaunch or finish on
	 * it.
	 */
	SplashActivity activity;
	/**
	 * Set only after show() returns without throwing, by showWelcomeDialog, showNotifyPrompt or
	 * showDownloadConfirm; null until then.
	 */
	private Dialog dialog = null;
	/**
	 * Set by initCore when the launch intent carries view_update as true; nothing here sets it
	 * back to false.
	 */
	boolean viewUpdate = false;
	/**
	 * Guard for startOnce, so initCore runs at most once for each helper.
	 */
	private boolean started = false;
	// 下次检查权限时执行的动作
	Runnable pendingAction;
	/**
	 * Per instance: only the first checkPhonePermission call on Android 6.0+ does the prompt or
	 * request work.
	 */
	private boolean permissionChecked;
	/**
	 * Static and boxed, so null means the upgrade check has not yet run in this process. It is
	 * forced to false after the first pass, so later helpers in the same process go straight to
	 * onPermissionDone.
	 */
	private static Boolean permissionFlag;

	/**
	 * Outcome of the welcome dialog; showWelcome passes a WelcomeCallback as the implementation.
	 */
	interface DialogCallback {
		void onConfirm();
		void onCancel();
	}

	NotifyDialogHelper(SplashActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reached from the notification prompt's dismiss path and from its failure path. The flag is
	 * set only after initCore returns, so an exception out of initCore leaves it unset for a
	 * retry.
	 */
	void startOnce() {
		if (started) {
			return;
		}
		initCore();
		started = true;
	}

	private void initCore() {
		// A failure in onSplashShown is swallowed, so the intent check and onWelcomeShown still
		// run.
		try {
			BaseAppData appData = BaseAppData.getInstance();
			appData.onSplashShown(activity);
		} catch (Exception e) {}
		// 检测启动 Intent 是否带有 view_update 标记
		final Intent intent = activity.getIntent();
		// A null intent, or an extra that is missing or false, leaves viewUpdate as it was.
		if (intent != null) {
			boolean isFromUpgrade = intent.getBooleanExtra("view_update", false);
			if (isFromUpgrade) {
				viewUpdate = true;
			}
		}
		AppData.getInstance().onWelcomeShown(activity);
	}

	void showWelcome() {
		// Builds a new dialog only when none is stored or the stored one is off screen, so
		// repeated calls do not stack welcome dialogs.
		if (dialog == null || !dialog.isShowing()) {
			showWelcomeDialog(new WelcomeCallback(this));
		}
	}

	@SuppressLint("InflateParams")
	private void showWelcomeDialog(final DialogCallback l) {
		// 首个页面弹对话框可能会出异常
		try {
			Dialog alert;
            // Any type other than FULL_SCREEN_WELCOME gets a standard alert on the
            // alert_notify_switch_dlg layout. The full-screen type gets a title-less, transparent
            // SafeDialog that fills the window.
            if(activity.welcomeType != ConfirmWelcomeType.FULL_SCREEN_WELCOME){
                SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(activity);
                final View view = LayoutInflater.from(activity).inflate(R.layout.alert_notify_switch_dlg, null);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.remind);
                // The remind checkbox is shown only when welcomeFlag is set. Its listener and
                // isLiteMode state are applied either way.
                if(activity.welcomeFlag)
                {
                     checkBox.setVisibility(View.VISIBLE);
                }
                else
                {
                    checkBox.setVisibility(View.GONE);
                }
                // The listener is attached before setChecked. If isLiteMode differs from the
                // layout's initial state, the change fires at once and stores the value through
                // BaseAppData, even while the box is hidden.
                checkBox.setOnCheckedChangeListener(new RemindCheckListener(this));
                checkBox.setChecked(activity.isLiteMode);
                builder.setView(view);
                builder.setTitle(R.string.ss_hint_welcome);
                // Not cancelable, so back presses and outside touches do not close it; only the
                // buttons do.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ss_confirm, new ConfirmClickListener(this, l));
                // Quit has no listener and just closes the dialog. WelcomeDismissListener then
                // finishes the activity and exits the process if welcomeShown is still false.
                builder.setNegativeButton(R.string.ss_label_quit, null);
                alert = builder.create();
            }
            else {
                // The buttons here are plain views, so OkClickListener and CancelClickListener get
                // the dialog and must dismiss it themselves.
                alert = new SafeDialog(activity);
                alert.setCancelable(false);
                alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alert.setContentView(R.layout.welcome_dlg);
                alert.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
                alert.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                View btnCancel = alert.findViewById(R.id.cancel_btn);
                AccountUtils.setPressAlpha(btnCancel);
                View btnConfirm = alert.findViewById(R.id.ok_btn);
                // The welcome_dlg layout must supply cancel_btn, ok_btn and remind views. A
                // missing one yields null, and the resulting exception ends in the catch below.
                final CheckBox checkBox = (CheckBox) alert.findViewById(R.id.remind);
                if(activity.welcomeFlag) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }
                checkBox.setOnCheckedChangeListener(new RemindToggleListener(this));
                checkBox.setChecked(activity.isLiteMode);
                btnCancel.setOnClickListener(new CancelClickListener(this, alert, l));
                btnConfirm.setOnClickListener(new OkClickListener(this, alert, l));
            }
			// One wrapper serves as both show and dismiss listener around WelcomeDismissListener.
			AuthCallbackWrapper wrapper = new AuthCallbackWrapper(new WelcomeDismissListener(this));
			alert.setOnDismissListener(wrapper);
			alert.setOnShowListener(wrapper);
			alert.show();
			// Stored only after a successful show, so a failed show keeps the earlier reference.
			this.dialog = alert;
		} catch (final Exception e) {
			// If building or showing fails, the flow goes on as if the welcome had been accepted:
			// onConfirm marks it shown and goes to the permission check.
			if (l != null) l.onConfirm();
		}
	}

	void checkPhonePermission() {
		// Runtime permissions start at Android 6.0 (M); below it there is nothing to ask, so
		// launch goes on at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!permissionChecked) {
				// Set first, so any later call on this helper skips the prompt logic and only runs
				// a pending action.
				permissionChecked = true;
				// 只有升级用户才需要弹出设备权限，检测结果只取一次
				if (permissionFlag == null) {
					permissionFlag = MediaAppData.isVersionUpgraded();
				}
				// The prompt appears only when the upgrade flag is true and
				// PackageUtils.isRestricted() is false; otherwise the code goes straight to
				// onPermissionDone.
				if (permissionFlag && !PackageUtils.isRestricted()) {
					StringBuilder permissionMessageBuilder = new StringBuilder();
					// With only READ_PHONE_STATE checked, the message is either empty or that one
					// device-id tip.
					if (!PermissionManager.getInstance().hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
						permissionMessageBuilder.append(activity.getString(R.string.permission_pre_tip_device_id));
					}

					// 先做提示，再弹窗
					if (permissionMessageBuilder.length() > 0) {
						// This local dialog shadows the field, so showWelcome and dismissDialog
						// never see the pre-prompt. Its only button, Next, leads to
						// requestPhonePermission.
						SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(activity);
						Dialog dialog = builder.setTitle(R.string.permission_pre_title)
								.setMessage(permissionMessageBuilder.toString())
								.setPositiveButton(R.string.next, new PermissionRequestListener(this))
								.setCancelable(false)
								.create();
						AuthCallbackWrapper wrapper = new AuthCallbackWrapper(new ShowDismissListener(this));
						dialog.setOnDismissListener(wrapper);
						dialog.setOnShowListener(wrapper);
						dialog.show();
					} else {
						// The permission is already held, yet it is still requested;
						// PhonePermissionCallback then ends in onPermissionDone.
						requestPhonePermission();
					}
				} else {
					onPermissionDone();
				}
				// Cleared after the first pass, so every later check in this process, from any
				// helper, takes the onPermissionDone branch.
				permissionFlag = false;
			}
			// Handle the pending action
			if (pendingAction != null) {
				pendingAction.run();
				pendingAction = null;
			}
		} else {
			onPermissionDone();
		}
	}

	final void requestPhonePermission() {
		// Logged under the same code as the show and dismiss statistics; PhonePermissionCallback
		// logs the matching result.
		PermissionStats.logRequest(10000);
		String[] permissions = new String[] {Manifest.permission.READ_PHONE_STATE};
		PermissionManager.getInstance().requestPermissions(activity, permissions, new PhonePermissionCallback(this));
	}

	/**
	 * Returns false without showing anything when hasAdAccess is already set. Otherwise it returns
	 * true, whether the prompt appeared or the fallback below ran.
	 */
	boolean showNotifyPrompt() {
		if (activity.hasAdAccess) {
			return false;
		}
		try {
			View contentView = LayoutInflater.from(activity).inflate(R.layout.alert_notify_switch_dlg, null);
			TextView tv = (TextView) contentView.findViewById(R.id.content);
			tv.setText(R.string.ss_hint_notify_dialog);
			((CheckBox) contentView.findViewById(R.id.remind)).setVisibility(View.GONE);
			SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(activity);
			builder.setTitle(R.string.ss_hint);
			builder.setView(contentView);
			// Allow and deny only write PushSettings. The rest of the flow runs in
			// NotifyDialogListener.onDismiss once the dialog closes.
			builder.setPositiveButton(R.string.ss_hint_permission, new AllowClickListener(this));
			builder.setNegativeButton(R.string.ss_hint_deny, new DenyClickListener(this));
			SSAlertDialog dialog = builder.create();
			AuthCallbackWrapper wrapper = new AuthCallbackWrapper(new NotifyDialogListener(this));
			dialog.setOnDismissListener(wrapper);
			dialog.setOnShowListener(wrapper);
			dialog.show();
			this.dialog = dialog;
		} catch (Exception e) {
			// This fallback does what NotifyDialogListener.onDismiss does, apart from the
			// statistics: set and persist hasAdAccess, run startOnce and leave the splash.
			activity.hasAdAccess = true;
			BaseAppData.setPushConfirmed(activity.getApplicationContext(), activity.hasAdAccess);
			startOnce();
			activity.finishSplash();
		}
		return true;
	}

	boolean jumpToNotificationSettings() {
		boolean isJump = false;
		BaseAppData appData = BaseAppData.getInstance();
		// Acts only on a supported device whose notify prompt is not yet done, and marks the
		// prompt shown before leaving for the system screen.
		if (appData.isSupportedDevice() && !appData.isNotifyPromptDone()) {
			Context appContext = activity;
			appData.markNotifyPromptShown(true);
			activity.clearCachePending = true;
			// A failure to open the app details screen is ignored; the splash still finishes and
			// true is returned.
			try {
				PackageUtils.openAppDetails(appContext, appContext.getPackageName());
			} catch (Exception e) {}
			activity.finishSplash();
			isJump = true;
		}
		return isJump;
	}

	/**
	 * The ad must be non-null: its alertText becomes the message and both button listeners read
	 * its adId.
	 */
	void showDownloadConfirm(final Handler handler, final SplashAd ad, JSONObject jsonObj) {
		final JSONObject out = jsonObj;
		SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(activity);
		builder.setMessage(ad.alertText);
		// Not cancelable, so the dialog closes only through a button. Cancel posts message 102
		// right away; confirm posts it only after storage permission is granted.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.splash_app_download_confirm,
				new DownloadConfirmListener(this, ad, handler, out));
		builder.setNegativeButton(R.string.splash_app_download_cancel,
				new DownloadCancelListener(this, handler, ad, out));
		SSAlertDialog dialog = builder.create();
		AuthCallbackWrapper wrapper = new AuthCallbackWrapper(new DialogShowListener(this));
		dialog.setOnDismissListener(wrapper);
		dialog.setOnShowListener(wrapper);
		dialog.show();
		this.dialog = dialog;
	}

	/**
	 * Loads the device id only when READ_PHONE_STATE is held, then calls tryLaunch whether or not
	 * it was granted.
	 */
	final void onPermissionDone() {
		if (PermissionManager.getInstance().hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
			((NewMediaBaseApplication) activity.getApplication()).loadDeviceId();
		}
		activity.tryLaunch();
	}

	final void handleDialogState(DialogInterface dialog, boolean show) {
		// Show logs a request and dismiss logs a result under one code, so each dialog that is
		// shown and then closed yields one request and one result.
		if (show) {
			PermissionStats.logRequest(10000);
		} else {
			PermissionStats.logResult(10000);
		}
	}

	void dismissDialog() {
		// Closes only the stored dialog; the permission pre-prompt and the system permission
		// dialog stay as they are.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
