/*
 * Shows a title bar, a tab strip and a pager. onCreate first builds the pager in code inside
 * fragment_container, then sets the adapter, then builds the tabs. initTabs must come after
 * setAdapter, because setupWithViewPager creates the tabs from the adapter's titles and the custom
 * tab views need those tabs to exist. The tab strip sits below the title bar and the container
 * below the strip. setTabBadge and setTabLayoutVisible let the page listener and others change the
 * strip later.
 */
package com.ss.android.article.base.feature.message;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.article.base.ui.BadgeView;
import com.ss.android.article.base.utils.HashtagUrlBuilder;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.TabPagerAdapter;
import com.ss.android.common.ui.view.SSViewPager;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.newmedia.activity.TitleBarActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends TitleBarActivity {

    private ViewGroup containerView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPager();
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        // A fragment already held under this tag is reused instead of creating a second one.
        Fragment f = getSupportFragmentManager().findFragmentByTag("tag_message_fragment");
        fragments.add(f == null ? new MessageFragment() : f);
        titles.add(getString(R.string.comment_and_praise));
        // The second page exists only while a user is logged in.
        if (AccountManager.getInstance().isLogin()) {
            fragments.add(new CommentMessageFragment());
        }
        titles.add(getString(R.string.system_notify));
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        initTabs();
        setStayPageParams(HashtagUrlBuilder.create(this,"stay_category","message").withClasses(new Class[]{MessagePraiseActivity.class}));
    }

    private void initPager() {
        containerView = (ViewGroup)findViewById(R.id.fragment_container);
        viewPager = new SSViewPager(this);
        // Gives the code-built pager an id; a view without one does not save or restore its state.
        viewPager.setId(R.id.view_pager);
        containerView.addView(viewPager);
        // Toggles swipe-back and clears the selected tab's badge on each page change.
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
    }

    private void initTabs() {
        if (titleBarView != null) {
            titleBarView.setDividerVisibility(false);
        }
        setTitle(R.string.message_short_title);
        // Inflated against rootView only for layout params; it is attached a few lines below, and
        // the RelativeLayout rules assume rootView lays out its children as a RelativeLayout.
        tabLayout = (TabLayout) LayoutInflater.from(this).inflate(R.layout.material_message_tab_header, (ViewGroup) rootView, false);
        ViewCompat.setElevation(titleBarView, (int) UIUtils.dipToPx(this, 4f));
        ViewCompat.setElevation(tabLayout, (int) UIUtils.dipToPx(this, 4f));
        ((ViewGroup) rootView).addView(tabLayout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, R.id.title_bar);
        tabLayout.setLayoutParams(lp);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // R.id.message_tab_header must be the inflated tab strip's id, or the container is not
        // placed below it.
        lp.addRule(RelativeLayout.BELOW, R.id.message_tab_header);
        containerView.setLayoutParams(lp);
        // Rebuilds the tabs from the adapter titles, so it must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        int count = tabLayout.getTabCount();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < count; i += 1) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Each tab gets a 118dp custom view whose text uses the strip's tab colors;
                // setTabBadge looks up the BadgeView in it.
                View v = inflater.inflate(R.layout.tab_layout_custom_view, null);
                ((TextView)v.findViewById(android.R.id.text1)).setTextColor(tabLayout.getTabTextColors());
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewUtils.dpToPx(118.0F), ViewGroup.LayoutParams.MATCH_PARENT));
                tab.setCustomView(v);
            }
        }
    }

    public void setTabLayoutVisible(boolean visible) {
        UIUtils.setViewVisibility(tabLayout, visible ? View.VISIBLE : View.GONE);
    }

    public void setTabBadge(int position, int count) {
        // An out-of-range position, a strip not yet built, or a tab without a custom view is
        // ignored.
        if (tabLayout != null && position >=0 && position <tabLayout.getTabCount()) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null && tab.getCustomView() != null) {
                ((BadgeView)tab.getCustomView().findViewById(R.id.tab_tag)).setCount(count);
            }
        }
    }
}
