/*
 * Supplies the category ViewPager with one fragment per FeedCell in a shared list, and supplies
 * the tab strip with each cell and its title. getItem builds a fragment and its Bundle from the
 * cell's kind. getItemId and getFragmentTag key pages by category id, so a reordered list keeps
 * its fragments, and getItemPosition maps a live page back to its current index. setPrimaryItem
 * tracks the shown page through a weak reference, switching page states and notifying the
 * listener; isCurrentFragment and getPrimaryFragment read that reference later. The list is held
 * by reference, not copied, so its current order always decides page order.
 */
package com.ss.android.article.base.feature.main;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.category.activity.CategoryFragment;
import com.ss.android.article.base.feature.category.activity.CategoryTabStrip;
import com.ss.android.article.base.feature.feed.activity.ArticleFeedFragment;
import com.ss.android.article.base.feature.model.FeedCell;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.app.BaseFragmentPagerAdapter;
import com.ss.android.common.util.PackageUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter which holds a fragment for each category page.
 */
public class CategoryPagerAdapter extends BaseFragmentPagerAdapter
        implements CategoryTabStrip.TabItemProvider {

    private static final String TAG = "CateAdapter";

    /**
     * The caller's own list; every position lookup below reads it live, and positions outside its
     * size are handled per method.
     */
    private List<FeedCell> categories;
    private ViewPager viewPager;
    private AppData appSettings;

    /**
     * May be null; each use below checks it first.
     */
    private CategoryPagerListener listener;

    /**
     * Owner callbacks: a change of primary page, each fragment getItem creates, and the enter type
     * read when the primary page switches.
     */
    public static interface CategoryPagerListener {
        public void onPrimaryItemChanged(int position);

        public void onFragmentCreated(Fragment fragment);

        public int getEnterType();
    }

    /**
     * 当前选中tab位置
     */
    int currentPosition = -1;

    /**
     * Weak so the adapter does not keep a destroyed page alive; null until the first non-null
     * primary, and reset to null when setPrimaryItem gets null.
     */
    WeakReference<Object> primaryItemRef;

    private Field transactionField = null;

    // a newly added category gets a new id
    private HashMap<String, Integer> categoryIds = new HashMap<String, Integer>();
    private int nextCategoryId = 1; // 0 is reserved for "__all__"

    /**
     * When true, web pages built in getItem always get bundle_no_hw_acceleration set to true,
     * whatever the device checks say.
     */
    private boolean disableHwAcceleration;

    private int tabType;

    private boolean onVideoTab;

    public CategoryPagerAdapter(FragmentManager fm, List<FeedCell> categories,
            ViewPager viewPager, CategoryPagerListener listener,
            boolean disableHwAcceleration, boolean onVideoTab, int tabType) {
        super(fm);
        this.categories = categories;
        this.appSettings = AppData.getInstance();
        this.viewPager = viewPager;
        this.listener = listener;
        this.disableHwAcceleration = disableHwAcceleration;
        this.onVideoTab = onVideoTab;
        this.tabType = tabType;
        try {
            // Looked up by reflection on the base adapter's field "curTransaction". If the lookup
            // fails, the warning is logged and the adapter still works.
            transactionField = BaseFragmentPagerAdapter.class.getDeclaredField("curTransaction");
            transactionField.setAccessible(true);
        } catch (Exception e) {
            Logger.w(TAG, "get mCurTransaction Field exception: " + e);
        }
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    @Override
    public Fragment getItem(int position) {
        // The position must be in range; List.get throws otherwise.
        FeedCell category = categories.get(position);
        Logger.v(TAG, "getItem " + category.id);
        // The arguments are built for every kind but attached only when a fragment is actually
        // created.
        Bundle args = createArguments(category, onVideoTab, tabType);

        Fragment fragment = null;
        // Kinds 1, 3 and 4 give an ArticleFeedFragment; kind 5 gives a CategoryFragment only when
        // extraTitle is non-empty; any other kind returns null.
        switch (category.kind) {
            case 1:
            case 3:
            case 4: {
                    fragment = new ArticleFeedFragment();
                }
                break;
            case 5: {
                    String openUrl = category.extraTitle;
                    if (!StringUtils.isEmpty(openUrl)) {
                        // 0 is passed in night mode and 1 otherwise, appended as tt_daymode.
                        int daymode = appSettings.isNightModeToggled() ? 0 : 1;
                        // The day-mode flag goes after a '#' found past the first character, else
                        // it starts a fragment: "page" gives "page#tt_daymode=1", and "page#x=1"
                        // in night mode gives "page#x=1&tt_daymode=0".
                        StringBuilder sb = new StringBuilder(openUrl);
                        if (openUrl != null && openUrl.indexOf('#') > 0) {
                            sb.append("&");
                        } else {
                            sb.append("#");
                        }
                        sb.append("tt_daymode=").append(daymode);
                        String url = sb.toString();
                        // Top cells and the worldcup_subject cell enable JS, which also turns
                        // bundle_use_day_night off below.
                        boolean supportJS = category.isTop();
                        if ("worldcup_subject".equals(category.id)) {
                            supportJS = true;
                        }
                        args.putBoolean("support_js", supportJS);
                        args.putString("bundle_url", url);
                        args.putBoolean("enable_pull_refresh", true);
                        // Hardware acceleration is turned off when the flag is set, or on a device
                        // marked unstable running Jelly Bean or older.
                        if (disableHwAcceleration
                                || (PackageUtils.isHwAccelerationUnstable() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)) {
                            args.putBoolean("bundle_no_hw_acceleration", true);
                        } else {
                            args.putBoolean("bundle_no_hw_acceleration", false);
                        }
                        args.putBoolean("bundle_use_day_night", supportJS ? false : true);

                        fragment = new CategoryFragment();
                    }
                }
                break;
        }
        // Arguments are attached before the listener runs, so onFragmentCreated sees a fully
        // configured fragment.
        if (fragment != null) {
            fragment.setArguments(args);
            if (listener != null) {
                listener.onFragmentCreated(fragment);
            }
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
            Object object) {
        // The base class runs first. Afterwards the fragment is also removed from the inherited
        // pending transaction (curTransaction) when one is open. Any failure there is logged and
        // ignored.
        super.destroyItem(container, position, object);
        if (object instanceof Fragment) {
            try {
                Fragment f = (Fragment) object;
                if (curTransaction != null) {
                    curTransaction.remove(f);
                }
            } catch (Exception e) {
                Logger.w(TAG, "destroyItem remove fragment exception: " + e);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Linear search of the live list: a page for "b" in [__all__, a, b] returns 2. If "b" was
        // removed, the result is POSITION_NONE, which makes ViewPager drop that page. Non-TabPage
        // objects and empty ids also get POSITION_NONE.
        if (object instanceof TabPage) {
            String category = ((TabPage) object).getCategoryId();
            if (!StringUtils.isEmpty(category)) {
                int index = 0;
                for (FeedCell article : categories) {
                    if (category.equals(article.id)) {
                        return index;
                    }
                    index++;
                }
            }
        }
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        // Stable ids by category id: "__all__" is 0, and others get 1, 2, … in the order first
        // seen. With [__all__, a, b], a=1 and b=2; after reordering to [__all__, b, a], b keeps 2
        // and a keeps 1. Ids stay in the map once assigned.
        long itemId;
        if (position >= 0 && position < categories.size()) {
            FeedCell category = categories.get(position);
            if ("__all__".equals(category.id)) {
                itemId = 0;
            } else {
                Integer cateId = categoryIds.get(category.id);
                if (cateId != null) {
                    itemId = cateId;
                } else {
                    itemId = nextCategoryId;
                    categoryIds.put(category.id, nextCategoryId);
                    ++nextCategoryId;
                }
            }
        } else {
            // Out-of-range positions fall back to the position itself.
            itemId = position;
        }
        return itemId;
    }

    @Override
    protected String getFragmentTag(int position) {
        // The tag comes from the category id, not the position, so the same category maps to the
        // same tag after a reorder.
        if (position >= 0 && position < categories.size()) {
            return "cate_" + categories.get(position).id;
        } else {
            return super.getFragmentTag(position);
        }
    }

    /**
     * Looks up the page's fragment by the tag it was added under (makeFragmentName).
     */
    public Fragment getFragmentAt(int position) {
        // Built from the pager's view id and the position through makeFragmentName; returns null
        // when no added fragment carries that tag.
        String tag = makeFragmentName(viewPager.getId(), position);
        return fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Logs only when the position changes; the method itself runs on every call.
        if (currentPosition != position) {
            Logger.v(TAG, "setPrimaryItem " + position);
        }
        currentPosition = position;

        if (object != null) {
            Object oldPrimary = null;
            if (primaryItemRef != null) {
                oldPrimary = primaryItemRef.get();
            }
            // A repeated call with the same page changes nothing: the old page gets pending state
            // 2 only when a different page takes over.
            if (oldPrimary != object) {
                if (oldPrimary instanceof TabPage) {
                    ((TabPage) oldPrimary).setPendingState(2);
                }
            }
            if (oldPrimary != object) {
                if (listener != null) {
                    // The listener hears the new position before the reference is replaced and
                    // before the new page gets primary state 2.
                    listener.onPrimaryItemChanged(position);
                }
                primaryItemRef = new WeakReference<Object>(object);

                if (object instanceof TabPage) {
                    ((TabPage) object).setPrimaryState(2);
                }
            }
        } else {
            // A null object clears the reference without notifying the listener or touching page
            // states.
            primaryItemRef = null;
        }

        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem && fragment != null && fragment instanceof BaseFragment && listener != null) {
            Map<String, Object> extraInfo = new HashMap<>();
            int enterType = listener.getEnterType();
            if (enterType == 1) {
                extraInfo.put("enter_type", "click");
            } else if (enterType == 0) {
                extraInfo.clear();
            } else if (enterType == 2) {
                extraInfo.put("enter_type", "flip");
            }
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Identity with the weak primary reference comes first. As a fallback, an ArticleFeedFragment
     * counts as current when its category id equals the id at the pager's current item, even if
     * the reference was cleared or not set yet.
     */
    public boolean isCurrentFragment(TabPage fragment) {
        boolean result = (fragment != null)
                && (primaryItemRef != null && fragment == primaryItemRef.get());
        if (!result && viewPager != null) {
            if (fragment instanceof ArticleFeedFragment) {
                String category = ((ArticleFeedFragment) fragment).getCategoryId();
                int index = viewPager.getCurrentItem();
                if (index >= 0 && index < categories.size()) {
                    result = category != null && category.equals(categories.get(index).id);
                }
            }
        }
        return result;
    }

    /**
     * Returns null when there is no primary, it was collected, or it is not a TabPage.
     */
    public TabPage getPrimaryFragment() {
        TabPage page = null;
        if (primaryItemRef != null) {
            Object primary = primaryItemRef.get();
            if (primary instanceof TabPage) {
                page = (TabPage) primary;
            }
        }
        return page;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getCategoryName(position);
    }

    /**
     * Returns the cell's getOpenUrl value, or an empty string for an out-of-range position.
     */
    public String getCategoryName(int position) {
        return position >= 0 && position < categories.size()
                ? categories.get(position).getOpenUrl() : "";
    }

    @Override
    public FeedCell getTabItem(int position) {
        if (position >= 0 && position < categories.size()) {
            return categories.get(position);
        }
        return null;
    }

    /**
     * Static so pages can be configured outside the adapter; a null category gives null. The
     * category_id key carries the cell's title.
     */
    public static Bundle createArguments(FeedCell category, boolean onVideoTab, int tabType) {
        if (category == null) {
            return null;
        }
        Bundle args = new Bundle();

        args.putString("category", category.id);
        args.putBoolean("use_info_structure", true);
        args.putInt("category_article_type", category.kind);
        args.putString("category_id", category.title);
        args.putInt("tab_type", tabType);

        try {
            // A numeric subtitle such as "123" becomes concern_id 123. Non-numeric or null text
            // throws NumberFormatException and leaves the key out.
            long concernId = Long.valueOf(category.subtitle);
            args.putLong("concern_id", concernId);
        } catch (NumberFormatException e) {
            // ignore
        }

        // Put only when true; otherwise the key is absent.
        if (onVideoTab) {
            args.putBoolean("on_video_tab", true);
        }
        return args;
    }
}
