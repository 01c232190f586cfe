/*
 * Vertical layout built entirely in code for the in-app browser. It has a fixed-height toolbar row
 * on top and a web area below that holds a WebView with a centred spinner over it. Every size is a
 * dp value multiplied by the density from DensityCache, and images are loaded by asset name
 * through CommonUtils.getBitmapDrawable. The activity fetches each child through the getters and
 * sets listeners and visibility itself, so this class only builds the views.
 */
package com.jalrarel.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrarel.sdk.util.CommonUtils;
import com.jalrarel.sdk.util.DensityCache;

public class BrowserView extends LinearLayout {
	
	/**
	 * The context is kept for initViews, which runs from the constructor.
	 */
	private Context context;
	private RelativeLayout toolbar;
	private RelativeLayout webContainer;
	
	private ImageView backButton;
	private ImageView backButtonInactive;
	private ImageView forwardButton;
	private ImageView forwardButtonInactive;
	private ImageView closeButton;
	private ImageView updateButton;
	private ImageView updateButtonInactive;
	private TextView titleView;
	
	private WebView webView;
	private ProgressBar progressBar;
	
	/**
	 * Delegates with null attributes, so creating the view in code and inflating it share one
	 * setup path.
	 */
	public BrowserView(Context context){
		this(context, null);
	}

	public BrowserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Vertical orientation stacks the toolbar above the web area, in the order the two are
		// added.
		this.setOrientation(LinearLayout.VERTICAL);
		initViews();
	}

	private void initViews() {
		this.setBackgroundColor(Color.WHITE);
		float density = DensityCache.getDensity(context);
		toolbar = new RelativeLayout(context);
		toolbar.setBackgroundColor(0xffebebeb);
		// The height is in dp scaled by density, e.g. 40 × 2.0 gives 80 px.
		LayoutParams toolbarParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * density));
		toolbar.setLayoutParams(toolbarParams);
		addView(toolbar);
		// pad is the 23 dp icon size, for example 46 px at density 2.0; it is used for widths and
		// heights, not for padding.
		int pad = (int) (23 * density);
		backButton = new ImageView(context);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(pad, (int) (23 * density));
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The slots are placed by margin. From the left, back sits at 10 dp and forward at 43 dp
		// (10 + 23 + 10). From the right, close sits at 10 dp and reload at 43 dp. The title's 76
		// dp margins (43 + 23 + 10) on both sides clear these icons.
		backParams.leftMargin = (int) (10 * density);
		backButton.setBackgroundDrawable(CommonUtils.getBitmapDrawable(context, "jd_browser_back_inactive.png"));
		backButton.setLayoutParams(backParams);
		// Back starts hidden so its twin shows alone. The forward and reload pairs both start
		// visible, with the later-added image drawn over the earlier one until the activity sets
		// their visibility.
		backButton.setVisibility(View.INVISIBLE);
		toolbar.addView(backButton);
		backButtonInactive = new ImageView(context);
		// Each active and inactive pair shares one LayoutParams object, so both images occupy
		// exactly the same slot.
		backButtonInactive.setLayoutParams(backParams);
		backButtonInactive.setBackgroundDrawable(CommonUtils.getBitmapDrawable(context, "jd_browser_back_active.png"));
		toolbar.addView(backButtonInactive);
		
		forwardButton = new ImageView(context);
		RelativeLayout.LayoutParams forwardParams = new RelativeLayout.LayoutParams(pad, pad);
		forwardParams.addRule(RelativeLayout.CENTER_VERTICAL);
		forwardParams.leftMargin = (int) (43 * density);
		forwardButton.setLayoutParams(forwardParams);
		forwardButton.setBackgroundDrawable(CommonUtils.getBitmapDrawable(context, "jd_browser_forward_inactive.png"));
		toolbar.addView(forwardButton);
		forwardButtonInactive = new ImageView(context);
		forwardButtonInactive.setLayoutParams(forwardParams);
		forwardButtonInactive.setBackgroundDrawable(CommonUtils.getBitmapDrawable(context, "jd_browser_forward_active.png"));
		toolbar.addView(forwardButtonInactive);
		
		closeButton = new ImageView(context);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(pad, pad);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Close and reload are aligned to the right edge and are placed by rightMargin.
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.rightMargin = (int) (10 * density);
		closeButton.setBackgroundDrawable(CommonUtils.getBitmapDrawable(context, "jd_browser_close.png"));
		closeButton.setLayoutParams(closeParams);
		toolbar.addView(closeButton);
		
		updateButton = new ImageView(context);
		RelativeLayout.LayoutParams updateParams = new RelativeLayout.LayoutParams(pad, pad);
		updateParams.addRule(RelativeLayout.CENTER_VERTICAL);
		updateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		updateParams.rightMargin = (int) (43 * density);
		updateButton.setLayoutParams(updateParams);
		updateButton.setBackgroundDrawable(CommonUtils.getBitmapDrawable(context, "jd_browser_update_active.png"));
		toolbar.addView(updateButton);
		updateButtonInactive = new ImageView(context);
		updateButtonInactive.setLayoutParams(updateParams);
		updateButtonInactive.setBackgroundDrawable(CommonUtils.getBitmapDrawable(context, "jd_browser_update_inactive.png"));
		toolbar.addView(updateButtonInactive);
		
		titleView = new TextView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleParams.leftMargin = (int) (76 * density);
		titleParams.rightMargin = (int) (76 * density);
		titleView.setTextColor(0xFF777777);
		titleView.setLayoutParams(titleParams);
		// setSingleLine stops long page titles from wrapping inside the toolbar row.
		titleView.setSingleLine();
		toolbar.addView(titleView);
		
		webContainer = new RelativeLayout(context);
		// The web area fills whatever height the toolbar leaves.
		webContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(webContainer);
		
		webView = new WebView(context);
		// The WebView fills the web container in both directions.
		webView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		webContainer.addView(webView);
		
		// The spinner is added after the WebView, so it is drawn on top, centred. It starts
		// invisible, and the activity shows it only for in-WebView loads in mode 1.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setVisibility(View.INVISIBLE);
		webContainer.addView(progressBar, progressParams);
	}

	/**
	 * Each getter returns the instance created in initViews. The activity keeps its own references
	 * to them and sets their listeners and visibility.
	 */
	public ImageView getBackButton() {
		return backButton;
	}

	public ImageView getBackButtonInactive() {
		return backButtonInactive;
	}

	public ImageView getForwardButton() {
		return forwardButton;
	}

	public ImageView getForwardButtonInactive() {
		return forwardButtonInactive;
	}

	public ImageView getCloseButton() {
		return closeButton;
	}

	public ImageView getUpdateButton() {
		return updateButton;
	}

	public ImageView getUpdateButtonInactive() {
		return updateButtonInactive;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public WebView getWebView() {
		return webView;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

}
