/*
 * Plays one local video file, passed as a file Uri, at full width inside a bare FrameLayout. On
 * the first onResume it reads the path from the intent and asks for storage read permission when
 * needed. bindCallback then checks the file and posts a LocalVideoStarter; the permission callback
 * reenters the same bindCallback. The VideoController is created lazily on the container, media is
 * released on pause, and leaving full screen acts as a back press.
 */
package com.ss.android.article.base.feature.link;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.android.article.base.feature.video.BaseVideoActivity;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.common.app.permission.PermissionManager;

import java.io.File;

@SuppressWarnings("deprecation")
public class LocalVideoActivity extends BaseVideoActivity {

	String videoPath;

	protected FrameLayout container;

	/**
	 * Guards the one-time setup in onResume. Later resumes, such as the one after the permission
	 * dialog, neither read the intent nor request permission again, and playback is not restarted.
	 */
	private boolean resumePending = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		prepareWindow();
		super.onCreate(savedInstanceState);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

		container = new FrameLayout(this);
		container.setLayoutParams(lp);
        setFullScreen(false);
        setContentView(container);
	}

	@Override
    protected void onResume() {
		super.onResume();

		if (resumePending) {
			resumePending = false;
			Intent intent = getIntent();
			if (null != intent && null != intent.getData()) {
				Uri uri = intent.getData();
				if (null != uri) {
					// Only a file scheme sets videoPath. Any other Uri leaves it null, and
					// bindCallback then finishes.
					if ("file".equalsIgnoreCase(uri.getScheme())) {
						videoPath = uri.getPath();
						if (TextUtils.isEmpty(videoPath)) {
							finish();
							return;
						}
					}
				}
			}

			// The runtime permission is checked only from API 16, where READ_EXTERNAL_STORAGE
			// exists; below that, bindCallback runs directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
					&& !PermissionManager.getInstance().hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				PermissionManager.getInstance().requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
						new LocalVideoPermissionCallback(this));
			} else {
				bindCallback();
			}
		}
	}

	final void bindCallback() {
		if (TextUtils.isEmpty(videoPath)) {
			finish();
		} else {
			String title = null;
			try {
				File file = new File(videoPath);
				// An unreadable file, or any error while checking it, closes the activity instead
				// of playing. Otherwise the file name becomes the title.
				if (file.canRead()) {
					title = file.getName();
				} else {
					finish();
					return;
				}
			} catch (Throwable e) {
				finish();
				return;
			}

			runOnUiThread(new LocalVideoStarter(this, title));
		}
	}

	@Override
	public IVideoController getVideoController() {
		// Built once, and only after onCreate has created the container; before that, null is
		// returned.
		if (controller == null && container != null) {
			controller = new VideoController(this, container, true);
			controller.setPlayerCallback(getCallback());
		}
		return controller;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (controller != null) {
			controller.releaseMedia();
		}
	}

	@Override
	protected boolean shouldConsumeBack() {
		super.shouldConsumeBack();
		// The base result is discarded: back is never consumed here.
		return false;
	}

	@Override
	protected void onFullScreenChanged(boolean fullScreen) {
		super.onFullScreenChanged(fullScreen);
		// Leaving full screen is handled as leaving the player.
		if (!fullScreen) {
			onBackPressed();
		}
	}
}
