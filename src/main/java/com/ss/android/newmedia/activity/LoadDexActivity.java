/*
 * Screen that shows a non-cancelable progress dialog while PluginInstaller installs a plugin, then
 * closes itself. onResume creates the dialog when an intent is pending, shows it, registers this
 * activity as the install listener and starts the install; on any throw it dismisses the dialog
 * and finishes. onPluginInstalled deletes the DexLoadHelper marker, dismisses the dialog on the UI
 * thread through DismissDialogTask and finishes.
 */
package com.ss.android.newmedia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.videp.R;
import com.ss.android.newmedia.DexLoadHelper;
import com.ss.android.newmedia.PluginInstaller;
import com.ss.android.theme.DialogHelper;

public class LoadDexActivity extends Activity implements PluginInstaller.PluginInstallListener {

	ProgressDialog loadingDialog;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so the next onResume sees it and builds a fresh dialog.
		setIntent(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i("PluginHelper", "LoadDexActivity onCreate");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent() != null) {
			// Clearing the intent means later resumes reuse the existing dialog instead of
			// creating another.
			setIntent(null);
			showLoadingDialog();
		}
		try {
			if (loadingDialog != null && !loadingDialog.isShowing())
				loadingDialog.show();
		} catch (Throwable t) {
			
		}
		
		try {
			Logger.i("PluginHelper", "start load plugin");
			PluginInstaller.setListener(this);
			PluginInstaller.installPlugin(this);
		} catch (Throwable t) {
			Logger.e("PluginHelper", "load plugin failed: " + t);
			try {
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
			} catch (Throwable ignored) {
			}
			finish();
		}
	}
	

	private void showLoadingDialog() {
        try {
            loadingDialog = DialogHelper.createProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.load_dex_waiting));
            loadingDialog.setCancelable(false);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            loadingDialog.setCanceledOnTouchOutside(false);
        } catch (Throwable t) {
        }
    }

	@Override
	public void onPluginInstalled() {
		try {
			Logger.i("PluginHelper", "end load plugin");
			DexLoadHelper.deleteLoadDexMarker(this);
			// Dismissal goes through runOnUiThread, so this callback can safely run from any
			// thread.
			runOnUiThread(new DismissDialogTask(this));
			finish();
		} catch (Throwable t) {
			//do nothing
		}
	}
	
}
