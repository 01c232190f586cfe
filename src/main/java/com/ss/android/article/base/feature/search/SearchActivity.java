/*
 * Search screen that hosts a SearchResultFragment. initViews copies keyword, source and content
 * ids from the launching intent into the fragment's arguments, places the fragment in
 * fragment_container and logs a search_tab enter event keyed by where the search was opened. The
 * matching exit event goes out in onDestroy. Back presses reach the fragment first and it can keep
 * the activity open, finish yields to a circular-reveal exit, and ProgressController calls are
 * forwarded to the fragment.
 */
package com.ss.android.article.base.feature.search;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.ViewAnimHelper;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.StatusBarUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.newmedia.activity.SplashAdActivity;
import com.ss.android.newmedia.activity.TitleBarActivity;
import com.ss.android.newmedia.activity.browser.ProgressController;

import org.json.JSONObject;

public class SearchActivity extends TitleBarActivity
  implements ProgressController
{
  /**
   * Read from the slide_out_left extra; it stays false when the extra or the intent is absent.
   */
  boolean slideOutLeft;
  private String enterFrom;
  private String keyword;
  private String fromSource;
  /**
   * Created in initViews; the progress methods check for null in case they run earlier.
   */
  protected SearchResultFragment searchFragment;

  public SearchActivity()
  {
    this.slideOutLeft = false;
  }

  protected int getTitleRes()
  {
    return R.string.title_search;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The reveal leaves the transition to itself (type 3); set before super.onCreate applies it.
    if ((DeviceUtils.isAtLeastLollipop()) && (ViewAnimHelper.enterCircularReveal(this)))
      this.transitionType = 3;
    super.onCreate(savedInstanceState);
    // initViews later sets SOFT_INPUT_STATE_HIDDEN, hiding the keyboard.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    StatusBarUtils.setStatusBarColorAlpha(this, -1, 51, false);
  }

  @Override
  protected void initViews()
  {
    super.initViews();
    this.rootView.setBackgroundResource(R.color.default_window_bg);
    this.titleView.setText(getTitleRes());
    // The fragment draws its own search bar.
    this.titleBar.setVisibility(View.GONE);
    // A new fragment is built on each initViews call, and without an intent it is added with no
    // arguments.
    this.searchFragment = new SearchResultFragment();
    Intent intent = getIntent();
    if (intent != null)
    {
      this.slideOutLeft = intent.getBooleanExtra("slide_out_left", false);
      this.keyword = intent.getStringExtra("keyword");
      this.fromSource = intent.getStringExtra("from");
      this.enterFrom = intent.getStringExtra("enter_from");
      // Missing ids and aggr_type default to 0. These three are always put in the arguments, while
      // keyword and from are added only when non-empty.
      long groupId = intent.getLongExtra("group_id", 0L);
      long itemId = intent.getLongExtra("item_id", 0L);
      int aggrType = intent.getIntExtra("aggr_type", 0);
      Bundle args = new Bundle();
      if (!StringUtils.isEmpty(this.keyword))
        args.putString("keyword", this.keyword);
      if (!StringUtils.isEmpty(this.fromSource))
        args.putString("from", this.fromSource);
      args.putLong("group_id", groupId);
      args.putLong("item_id", itemId);
      args.putInt("aggr_type", aggrType);
      args.putBoolean("extra_hide_tips", intent.getBooleanExtra("extra_hide_tips", false));
      this.searchFragment.setArguments(args);
      // Runs after enterFrom is read, since an earlier call would log the empty-origin case.
      reportEnter();
      String growthFrom = intent.getStringExtra("growth_from");
      // A growth_from extra adds a search_detail event labelled with that value; an absent or
      // unparseable gd_ext_json sends null extras.
      if (!StringUtils.isEmpty(growthFrom))
      {
        String extJson = intent.getStringExtra("gd_ext_json");
        JSONObject extra = null;
        if (!StringUtils.isEmpty(extJson))
        {
          try
          {
            extra = new JSONObject(extJson);
          }
          catch (Exception e)
          {
          }
        }
        EventLogger.onEvent(this, "search_detail", growthFrom, 0L, 0L, extra);
      }
    }
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.fragment_container, this.searchFragment, "search_fragment");
    // Allowing state loss lets the commit go through even after state was saved, at the cost of
    // the change being lost on restore.
    transaction.commitAllowingStateLoss();
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    HotwordManager.getInstance(this).refreshIfStale();
    SplashAdActivity.start(this, false);
  }

  @Override
  public void onBackPressed()
  {
    boolean handled = false;
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    // When the activity is finishing or another fragment is showing, back goes straight to the
    // default.
    if ((!isFinishing()) && ((fragment instanceof SearchResultFragment)))
    {
      ((SearchResultFragment)fragment).reportNoClick();
      // A true result means the fragment takes the back press and the activity stays;
      // reportNoClick has already run either way.
      handled = ((SearchResultFragment)fragment).shouldUseWebSearch();
    }
    if (!handled)
      super.onBackPressed();
  }

  /**
   * Skips the fragment check in onBackPressed and goes directly to the default back action.
   */
  public void exitToBack()
  {
    super.onBackPressed();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Exit is logged after the base teardown, using the fields set in initViews.
    reportExit();
  }

  @Override
  public void finish()
  {
    // When exitCircularReveal returns true, super.finish is not called here.
    if (!ViewAnimHelper.exitCircularReveal(this))
      super.finish();
  }

  private void reportEnter()
  {
    // An empty enterFrom logs search_pgc and "discovery" logs explore. "main" logs only while the
    // new feed search is off, and any other value logs nothing.
    if (StringUtils.isEmpty(this.enterFrom))
    {
      EventLogger.onEvent(this, "search_tab", "enter", 0L, 0L, JsonUtils.newJsonObject("position", "search_pgc"));
    }
    else if ("follow_recommend".equals(this.enterFrom))
    {
      EventLogger.onEvent(this, "search_tab", "enter", 0L, 0L, JsonUtils.newJsonObject("position", "follow_recommend"));
    }
    else if ("main".equals(this.enterFrom))
    {
      if (!AppData.getInstance().isNewFeedSearchEnabled())
        EventLogger.onEvent(this, "search_tab", "enter", 0L, 0L, JsonUtils.newJsonObject("position", "main"));
    }
    else if ("discovery".equals(this.enterFrom))
      EventLogger.onEvent(this, "search_tab", "enter", 0L, 0L, JsonUtils.newJsonObject("position", "explore"));
    else if ("detail_label".equals(this.enterFrom))
      EventLogger.onEvent(this, "search_tab", "enter", 0L, 0L, JsonUtils.newJsonObject("position", "detail_label"));
  }

  private void reportExit()
  {
    // Mirrors reportEnter except for an empty enterFrom, where search_pgc is logged only when from
    // is "media" and a keyword was given. For example, an empty enterFrom with from "feed" logs no
    // exit.
    if ((StringUtils.isEmpty(this.enterFrom)) && (!StringUtils.isEmpty(this.fromSource)) && ("media".equals(this.fromSource)) && (!StringUtils.isEmpty(this.keyword)))
    {
      EventLogger.onEvent(this, "search_tab", "exit", 0L, 0L, JsonUtils.newJsonObject("position", "search_pgc"));
    }
    else if ("follow_recommend".equals(this.enterFrom))
    {
      EventLogger.onEvent(this, "search_tab", "exit", 0L, 0L, JsonUtils.newJsonObject("position", "follow_recommend"));
    }
    else if ("main".equals(this.enterFrom))
    {
      if (!AppData.getInstance().isNewFeedSearchEnabled())
        EventLogger.onEvent(this, "search_tab", "exit", 0L, 0L, JsonUtils.newJsonObject("position", "main"));
    }
    else if ("discovery".equals(this.enterFrom))
      EventLogger.onEvent(this, "search_tab", "exit", 0L, 0L, JsonUtils.newJsonObject("position", "explore"));
    else if ("detail_label".equals(this.enterFrom))
      EventLogger.onEvent(this, "search_tab", "exit", 0L, 0L, JsonUtils.newJsonObject("position", "detail_label"));
  }

  @Override
  public void setLoadingProgress(int progress)
  {
    // These calls do nothing before initViews creates the fragment, and isLoadingProgressShown
    // then reports false.
    if (this.searchFragment != null)
      this.searchFragment.setLoadingProgress(progress);
  }

  @Override
  public void hideLoadingProgress()
  {
    if (this.searchFragment != null)
      this.searchFragment.hideLoadingProgress();
  }

  @Override
  public boolean isLoadingProgressShown()
  {
    return (this.searchFragment != null) && (this.searchFragment.isLoadingProgressShown());
  }
}
