/*
 * Wraps a SimpleAccountLoginView in a transparent dialog that logs an event under "register_new"
 * each time it is shown and, unless switched off, each time it is dismissed. Both events carry the
 * source and position strings given at construction. The constructor styles the login view and
 * hands it this dialog, the extras, the source and the position. By default dismissing also
 * finishes the host activity, so a caller that keeps the activity must call disableFinishOnDismiss
 * before the dialog closes.
 */
package com.ss.android.account.customview.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.v2.view.SimpleAccountLoginView;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.SafeDialog;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONObject;

public class AccountLoginDialog extends SafeDialog {
	
	/**
	 * Where the login was asked for; the string is what gets logged under the "source" key.
	 */
	public enum Source {
		FOLLOW("follow"),
		DOWNLOAD("download"),
		COMMENT("comment"),
		UPLOAD("upload"),
		SIGN_IN("sign_in"),
		MY_VIDEO("my_video"),
		NOTIFICATION("notification"),
		OTHERS("others");

		public String source;

		private Source(String source) {
			this.source = source;
		}
	}

	/**
	 * Where the request came from on screen; the string is what gets logged under the "position"
	 * key.
	 */
	public enum Position {
		LIST("list"),
		DETAIL("detail"),
		FOLLOW_TAB("follow_tab"),
		PROFILE("profile"),
        MINE_TAB("mine_tab"),
		OTHERS("others");

		public String position;

		private Position(String position) {
			this.position = position;
		}
	}
	
	private SimpleAccountLoginView loginView;
	/**
	 * Both flags start true and can only be turned off, each by its own disable method.
	 */
	private boolean finishOnDismiss = true;
	private Source source;
	private Position position;
	private boolean reportClose = true;
	
	/**
	 * source and position must not be null, because show and dismiss read their strings without a
	 * check.
	 */
	public AccountLoginDialog(Activity activityContext, Bundle dialogExtras,
			Source source, Position position, int loginExtraInt,
			boolean loginExtraBool) {
		super(activityContext, R.style.SSTheme_Dialog_Light_Transparent);
		
		setContentView(R.layout.simple_account_login_dialog);
		
		this.source = source;
		this.position = position;
		
    	loginView = (SimpleAccountLoginView) findViewById(R.id.simple_account_login_view);
    	loginView.setLoginTitle(activity.getResources().getString(R.string.login_title));
    	
    	UIUtils.setViewBackground(loginView, R.drawable.material_account_dialog_bg);
    	// Raises the card by dpToPx(5) so it casts a shadow over the transparent dialog theme.
    	ViewCompat.setElevation(loginView, ViewUtils.dpToPx(5.0F));
    	
    	loginView.applyLayoutSizes();

    	// The view gets this dialog and, on the next lines, the extras, source and position.
    	loginView.setLoginDialog(this);
    	
    	loginView.setLoginExtras(dialogExtras, loginExtraInt, loginExtraBool);
    	loginView.setLoginSourcePosition(source, position);
    	
	}
	
	public void setSelectListener(SimpleAccountLoginView.LoginTypeSelectListener var) {
		loginView.setSelectListener(var);
	}
	
	public void disableReportClose() {
		reportClose = false;
	}

	@Override
	public void dismiss() {
		// The view reference is dropped first, so setSelectListener must not be called after
		// dismissal.
		loginView = null;
		if (finishOnDismiss) {
			// Finishes the activity held by SafeDialog before the window itself closes.
			activity.finish();
		}
		if(reportClose){
			JSONObject extJson = JsonUtils.putPairs(
					JsonUtils.newJsonObjectPair("source", source.source),
					"position", position.position);
			EventLogger.onEvent(activity, "register_new",
					"quick_login_close", 0L, 0L, extJson);
		}
		super.dismiss();

	}
	
	@Override
	public void show() {
		// The show event is logged only after super.show has returned.
		super.show();
		JSONObject extJson = JsonUtils.putPairs(
				JsonUtils.newJsonObjectPair("source",source.source),
				"position", position.position);
		EventLogger.onEvent(activity, "register_new",
				"quick_login_show", 0L, 0L, extJson);
	}
	
	/**
	 * The activity will be finished on dismiss by default, call this on purpose.
	 */
	public void disableFinishOnDismiss() {
		finishOnDismiss = false;
	}
	

}
