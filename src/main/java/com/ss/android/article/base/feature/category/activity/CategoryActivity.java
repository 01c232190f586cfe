/*
 * Shows one category's content screen. initViews reads and checks the launch intent's extras,
 * finishing the activity when they are not usable. It then takes the category's FeedCell from
 * CategoryManager, or builds one from the extras, and calls bindCallback. bindCallback sets the
 * title, the subscribe bar and the hosted fragment: a URL-based CategoryFragment for kind 5 and an
 * ArticleFeedFragment otherwise. Hashtag state and settings must be set before bindCallback runs,
 * because the title, the upload button and the day-mode URL depend on them.
 */
package com.ss.android.article.base.feature.category.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.alvabex.ugc.flags.UgcFlag;
import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.feed.activity.ArticleFeedFragment;
import com.ss.android.article.base.feature.model.FeedCell;
import com.ss.android.article.base.feature.video.BaseVideoActivity;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.utils.HashtagUrlBuilder;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.event.EventLogger;

import org.json.JSONObject;

public class CategoryActivity extends BaseVideoActivity {

	/**
	 * Created at most once by ensureDetailLayout; until then null, and later calls reuse it.
	 */
	private BaseFragment fragment = null;
	String categoryId;
	String fromCategory;
	private long hashtagId;
	private String enterFrom;
	private String extra;
	private String gdLabel;
	private String gdExtJson;
	private boolean isHashtag;
	private int hashtagType;
	FeedCell category;
	View subscribeLayout;
	private TextView subscribeHint, subscribeButton;

	private AppData settings;

	private boolean subscribeEnabled;

	/**
	 * From the "list_type" extra, -1 when absent; getEventName uses it to choose the click label.
	 */
	private int listType;

	CategoryManager categoryManager;
	private FloatingActionButton fab;
	/**
	 * Used as the event tag for both the enter events and the click event.
	 */
	private String eventTag = "channel_detail";
	@Override
	protected int getLayoutId() {
		return R.layout.category_activity;
	}

	@Override
	protected void initViews() {
		super.initViews();
		Intent intent = getIntent();
		if(intent==null) {
			finish();
			return;
		}
		
		listType = intent.getIntExtra("list_type", -1);
		
		String categoryName = null, name = null, webUrl = null;
		int type = 4, flag = 0;
		boolean supportSubscribe = false;
		categoryId = intent.getStringExtra("category_id");
		fromCategory = intent.getStringExtra("from_category");
		this.gdExtJson = intent.getStringExtra("gd_ext_json");
		this.gdLabel = intent.getStringExtra("gd_label");
		String extJson = intent.getStringExtra("gd_ext_json");
		type = intent.getIntExtra("type", 4);
		categoryName = intent.getStringExtra("category");
		name = intent.getStringExtra("name");
		webUrl = intent.getStringExtra("web_url");
		flag = intent.getIntExtra("flag", 0);
		supportSubscribe = intent.getBooleanExtra("support_subscribe", false);
		this.enterFrom = intent.getStringExtra("enter_from");
		this.extra = intent.getStringExtra("extra");
		// Defaults to -1, so a hashtag launch without this extra fails the positive-id check
		// below.
		this.hashtagId = intent.getLongExtra("hashtag_id", -1);

		// only types 1, 3, 4 and 5 are shown here; type 5 needs a web url
		if ((type != 4 && type != 3 && type != 1 && type
				!= 5) || StringUtils.isEmpty(categoryName) || (type == 5 && StringUtils
				.isEmpty(
				webUrl))) {
			// An empty category name also ends the activity here, whatever the type.
			finish();
			return;
		}

		// A hashtag screen needs both a positive id and a positive hashtag type; isHashtag must be
		// set before bindCallback, which reads it for the title and the upload button.
		if ("subv_hashtag".equals(categoryName)) {
			hashtagType = intent.getIntExtra("hashtag_type", 0);
			if (hashtagId <= 0 || hashtagType <= 0) { //invalid hashtag
				finish();
				return;
			}

			isHashtag = true;
			setStayPageParams(HashtagUrlBuilder.create(this, "stay_category", "subv_hashtag"));
		}

		settings = AppData.getInstance();
		subscribeEnabled = supportSubscribe;
		categoryManager = CategoryManager.getInstance(this);
		// A category known to the manager is preferred; only the fallback cell built from the
		// extras gets the flag extra and the category id as its title.
		category = categoryManager.getCategory(categoryName);
		if (category == null) {
			category = new FeedCell(type, categoryName, name, "",  "", webUrl);
			category.flags = flag;
			category.title = categoryId;
		}
		bindCallback();
		// When gd_label is set it replaces both labels, so both enter calls then log the same
		// label.
		this.sendEnterEvent("enter");
		if (!StringUtils.isEmpty(this.enterFrom)) {
			this.sendEnterEvent("enter_from_" + this.enterFrom);
		}
		// On a parse failure json stays null and the click event is sent without extra data.
		JSONObject json = null;
		try {
			if(!StringUtils.isEmpty(extJson))
				json = new JSONObject(extJson);
		} catch (Exception e) {
			Logger.e("CategoryActivity", "exception in init : "+e.toString());
		}
		try {

			// Long.parseLong throws on a null or non-numeric category id; the exception is
			// swallowed, so no click event is logged then.
			sendClickEvent(eventTag, Long.parseLong(categoryId), 0, json);
		} catch (Exception e) {
		}
	}

	private void bindCallback() {
		// With no open url the title is just the suffix. For hashtag type 1 the open url is
		// wrapped in '#' unless it already has one, so "cats" becomes "#cats#".
		if (StringUtils.isEmpty(category.getOpenUrl())) {
			titleView.setText(getString(R.string.category_suffix));
		} else {
			if (isHashtag) {
				String title = category.getOpenUrl();
				if (hashtagType == 1 && !TextUtils.isEmpty(title) && !title.contains("#")) { //add # for topic
					title = "#" + title + "#";
				}

				titleView.setText(title);
				setupUploadButton();
			} else {
				titleView.setText(category.getOpenUrl() + getString(R.string.category_suffix));
			}
		}
		backButton.setOnClickListener(new CategoryActivityClickListener(this));

		subscribeLayout = findViewById(R.id.subscribe_layout);
		subscribeHint = (TextView) findViewById(R.id.subscribe_hint);
		subscribeButton = (TextView) findViewById(R.id.subscribe_btn);
		// The subscribe bar appears only when subscribing is allowed and the category is neither
		// visible nor already subscribed.
		if (subscribeEnabled && !categoryManager.isVisibleCategory(category.id)
				&& !categoryManager.subscribedCategories.containsKey(category.id)) {
			subscribeLayout.setVisibility(View.VISIBLE);
			subscribeButton.setOnClickListener(new SubscribeClickListener(this));
		} else {
			subscribeLayout.setVisibility(View.GONE);
		}
		ensureDetailLayout();
	}

	private void setupUploadButton() {
		// fab stays null unless all three conditions hold; onFullScreenChanged still passes it to
		// UIUtils.
		if (ServiceManager.get(UgcFlag.class).isEnabled() && rootView != null && hashtagType == 1) {
			FloatingActionButton fab = ViewUtils.addFloatingButton(rootView);
			if (fab != null) {
				fab.setOnClickListener(new UploadClickListener(this));
			}
			this.fab = fab;
		}
	}

	/**
	 * Builds the fragment only on the first call; commitAllowingStateLoss lets the commit go
	 * through even after the activity state was saved.
	 */
	private void ensureDetailLayout() {
		FragmentManager manager = this.getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();

		if (fragment == null) {
			if (this.category.kind == 5) {
				String url;
				int daymode;
				StringBuilder sb;
				boolean showTitleBar;

				// Day mode is 0 in night mode, otherwise 1.
				daymode = settings.isNightModeToggled() ? 0 : 1;

				url = this.category.extraTitle;
				sb = new StringBuilder(url != null ? url : "");
				if (url != null && url.indexOf('#') > 0) {
					sb.append("&");
				} else {
					sb.append("#");
				}
				sb.append("tt_daymode=").append(daymode);
				url = sb.toString();

				// isTop sets support_js and is inverted for bundle_use_day_night, so exactly one
				// of the two is true.
				showTitleBar = this.category.isTop();

				Bundle bundle = new Bundle();
				bundle.putString("category", this.category.id);
				bundle.putBoolean("use_info_structure", false);
				bundle.putInt("category_article_type", this.category.kind);
				bundle.putBoolean("support_js", showTitleBar);
				bundle.putString("bundle_url", url);
				bundle.putBoolean("bundle_no_hw_acceleration", true);
				bundle.putBoolean("bundle_use_day_night", !showTitleBar);

				fragment = new CategoryFragment();
				fragment.setArguments(bundle);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("category", this.category.id);
				bundle.putBoolean("use_info_structure", false);
				bundle.putInt("category_article_type", this.category.kind);
				// Hashtag arguments are passed only for a hashtag screen with a positive id.
				if (this.isHashtag && hashtagId > 0) {
					bundle.putLong("hashtag_id", hashtagId);
					bundle.putInt("hashtag_type", this.hashtagType);
				}
				if (!StringUtils.isEmpty(this.extra)) {
					bundle.putString("extra", this.extra);
				}
				fragment = new ArticleFeedFragment();
				fragment.setArguments(bundle);
			}

			ft.replace(R.id.article_layout, fragment);
		}
		
		ft.show(fragment);
		
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// For the local news category the city from getOpenUrl replaces the title on each resume.
		if ("news_local".equals(category.id)) {
			String city = category.getOpenUrl();
			if (!StringUtils.isEmpty(city)) {
				titleView.setText(city + getString(R.string.category_suffix));
			}
		}
	}
	/**
	 * If gdExtJson does not parse, the event is logged with a null json.
	 */
	void sendEnterEvent(String label) {
		JSONObject json = null;
		try {
			json = new JSONObject(gdExtJson);
		} catch (Exception e) {}
		label = !StringUtils.isEmpty(this.gdLabel) ? this.gdLabel : label;
		EventLogger.logEvent(this, this.eventTag, label, 0, 0, json);
	}
	/**
	 * Nothing is logged when the tag is empty; the label may be an empty string.
	 */
	protected void sendClickEvent(String tag, long gid, long adId, JSONObject extJson) {
		String label = getEventName();
		if(!StringUtils.isEmpty(tag))
			EventLogger.logEvent(this, tag, label, gid, adId, extJson);
	}

	/**
	 * listType 1 gives "click_headline" for "__all__" or "click_" plus fromCategory (for example
	 * "click_video"), and an empty label when fromCategory is empty; 2, 3 and 4 give favorite,
	 * search and pgc list; any other value gives an empty label.
	 */
	protected String getEventName() {
		String label = "";
		if (listType == 1) {
			if ("__all__".equals(fromCategory)) {
				label = "click_headline";
			} else if (!StringUtils.isEmpty(fromCategory)) {
				label = "click_" + fromCategory;
			}
		} else if (listType == 3) {
			label = "click_search";

		} else if (listType == 4) {
			label = "click_pgc_list";
		} else if (listType == 2) {
			label = "click_favorite";
		}
		return label;
	}

	@Override
	protected void onFullScreenChanged(boolean isFullScreen) {	
		super.onFullScreenChanged(isFullScreen);
		// The upload button is hidden while full screen and shown again afterwards.
		UIUtils.setViewVisibility(fab, isFullScreen ? View.GONE : View.VISIBLE);		
	}
}
