package com.ss.android.article.base.feature.video;

import android.view.Window;
import android.view.WindowManager;

import com.ss.android.newmedia.activity.TitleBarActivity;

/**
 * A screen with a title bar that plays videos in its own controller: it follows the player into
 * and out of fullscreen, and the back key first leaves fullscreen.
 */
public class BaseVideoActivity extends TitleBarActivity
        implements VideoControllerProvider, VideoController.PlayerCallback, VisibilityListener {

    protected IVideoController controller;
    private String categoryName;

    /**
     * Called before onCreate: the screen has no window title.
     */
    protected void prepareWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IVideoController videoController = getVideoController();
        if (videoController instanceof PlaybackControl) {
            ((PlaybackControl) videoController).setVisibilityListener(this);
        }
    }

    @Override
    public IVideoController getVideoController() {
        return controller;
    }

    /**
     * Videos here open no detail layer over the list.
     */
    @Override
    public void prepareDetailLayout() {
    }

    protected VideoController.PlayerCallback getCallback() {
        return this;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Shows or hides the status bar and the title bar.
     */
    protected void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideTitleBar();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showTitleBar();
        }
    }

    /**
     * The player went into or out of fullscreen.
     */
    protected void onFullScreenChanged(boolean fullScreen) {
    }

    @Override
    public void onToolBarVisibilityChanged(boolean fullScreen) {
        setFullScreen(fullScreen);
        onFullScreenChanged(fullScreen);
    }

    /**
     * True when the player took the back key, leaving fullscreen.
     */
    protected boolean shouldConsumeBack() {
        IVideoController videoController = getVideoController();
        return videoController != null && videoController.onBackPressed(this);
    }

    @Override
    public void onBackPressed() {
        if (!shouldConsumeBack()) {
            super.onBackPressed();
        }
    }

    /**
     * The swipe-back gesture leaves the screen like the back key.
     */
    protected void onBackGesture() {
        onBackPressed();
    }
}
