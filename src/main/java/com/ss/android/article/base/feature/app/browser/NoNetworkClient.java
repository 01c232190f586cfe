/*
 * WebViewClient that lays a "no network" view with a retry button over the WebView when a load
 * fails, and hides it after a load finishes without error. errorCode tracks the current load's
 * error: it is cleared when a load starts or on retry, and set when the overlay is shown. While
 * the overlay is up, a ReloadCallback registered for theme changes recolors it, and a
 * ForegroundListener unregisters that callback when the activity is destroyed.
 */
package com.ss.android.article.base.feature.app.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AbsActivity;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.LifeCycleMonitor;
import com.ss.android.common.app.ResumableActivity;
import com.ss.android.common.callback.EventListener;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.theme.DialogHelper;
import com.ss.android.theme.ThemeResources;

public class NoNetworkClient extends WebViewClient {
	/**
	 * 0 means no error has been recorded for the current load.
	 */
	int errorCode;
	View errorView;
	
	private boolean loading;
	
	EventListener networkListener;
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// A second onPageStarted before onPageFinished does not clear an error already recorded.
		if (!loading) {
			errorCode = 0;
			loading = true;
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		loading = false;
		if (errorView != null) {
			// Only an error-free load hides the overlay and drops the theme callback; a failed
			// load leaves the overlay showing.
			if (errorCode == 0) {
				hideErrorView(errorView);
				if (networkListener != null) {
					CallbackCenter.unregister(DialogHelper.THEME_CHANGED, networkListener);
				}
			}
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		showErrorView(view, errorCode, description, failingUrl);
	}
	
	private LifeCycleMonitor lifecycleListener;
	
    private void showErrorView(WebView view, int errorCode,
			String description, String failingUrl) {
		if (view == null) {
			return;
		}
    	if (view.getContext() == null) {
    		return;
    	}
    	boolean errorListChanged = false;
    	// only handle a new error code or an error view that is not attached
    	if (errorCode != this.errorCode) {
    		errorListChanged = true;
    	} else {
    		if (errorView != null) {
    			if (errorView.getParent() == null) {
    				errorListChanged = true;
    			}
    		} else {
    			errorListChanged = true;
    		}
    	}
    	if (!errorListChanged) {
    		return;
    	}
    	// Unregistering before registering keeps the listener registered once, not once per error.
    	if (networkListener == null) {
    		networkListener = new ReloadCallback(this);
    	} else {
    		CallbackCenter.unregister(DialogHelper.THEME_CHANGED, networkListener);
    	}
    	CallbackCenter.register(DialogHelper.THEME_CHANGED, networkListener);
		Context context = view.getContext();
		// The overlay is built once and reused. TouchBlocker stops touches from reaching the page,
		// and the lifecycle monitor is registered only once and only for an AbsActivity context.
		if (errorView == null) {
			errorView = NoDataViewFactory.createNoDataView(context, view,
			        NoDataViewFactory.ImgOption.of(NoDataViewFactory.ImgType.NOT_NETWORK),
			        NoDataViewFactory.TextOption.of(context.getString(R.string.not_network_tip)),
			        NoDataViewFactory.ButtonOption.of(new NoDataViewFactory.ActionOption(
			                context.getString(R.string.click_to_retry), new RetryClickListener(this))));

			errorView.setOnTouchListener(new TouchBlocker(this));
			if (context instanceof AbsActivity) {
				if (lifecycleListener == null) {
					lifecycleListener = new ForegroundListener(this);
                    ((AbsActivity)context).registerLifeCycleMonitor(lifecycleListener);
                }
			}
		}
		// Added at the WebView's current size, and added again if it has been detached.
		if (errorView.getParent() == null) {
			view.addView(errorView, view.getWidth(), view.getHeight());
		}
		this.errorCode = errorCode;
		refreshErrorView();
		errorView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Does nothing when the overlay is missing, detached, or its activity is inactive. Otherwise
     * it applies the themed background and centers the content; it runs on show and on every theme
     * change.
     */
    void refreshErrorView() {
		if (errorView == null) {
			return;
		}
		if (errorView.getParent() == null) {
			return;
		}
		if (errorView.getContext() != null) {
			Context context = errorView.getContext();
			ResumableActivity activity = null;
			if (context instanceof ResumableActivity) {
				activity = (ResumableActivity)context;
			}
			if (activity != null) {
				if (!activity.isActive()) {
					return;
				}
			}
		}
		Context appContext = AppContext.getAppContext();
    	errorView.setBackgroundColor(ThemeResources.getColor(appContext, R.color.detail_activity_bg_color, false));
    	if (errorView instanceof RelativeLayout) {
    		((RelativeLayout)errorView).setGravity(Gravity.CENTER);
    	}
    }
    
    /**
     * Only hides the overlay; it stays attached to the WebView and is reused by the next error.
     */
    private void hideErrorView(View view) {
    	if (view != null) {
    		errorView.setVisibility(View.GONE);
    	}
    }
    
}
