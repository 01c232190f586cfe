/*
 * A row of tab views that switches fragments in a separate container. Each addTab adds a tab's
 * view as a child and remembers its tag, fragment class and arguments. setCurrentTabByTag updates
 * the selected state of the views. While the host is attached, it runs switchTab, which hides the
 * previous fragment and adds, attaches or shows the new one in a single transaction. The host's
 * own attach rebinds fragments already in the FragmentManager by tag. setup must supply the
 * FragmentManager before any tab is selected while the host is attached.
 */
package com.ss.android.article.base.feature.feed.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.common.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class XGTabHost extends LinearLayout {
    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    private FragmentManager mFragmentManager;
    /**
     * Preset from android:inflatedId in XML; setup overrides it.
     */
    private int mContainerId;
    private TabChangeListener mTabChangeListener;
    private String mCurrentTag;
    /**
     * The tab whose fragment is currently shown; switchTab compares against it to decide whether
     * any transaction is needed.
     */
    private TabInfo mLastTab;
    /**
     * Fragment transactions run only while this is true. Before attach, a selection only records
     * the tag, and onAttachedToWindow applies it.
     */
    private boolean mAttached;
    private Context mContext;
    /**
     * Ids of children that also receive window-focus changes from dispatchWindowFocusChanged.
     */
    private List<Integer> mTabViewIds;

    public XGTabHost(Context context) {
        super(context, null);
        readAttributes(context, null);
    }

    public XGTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.inflatedId },
                                                      0, 0);
        mContainerId = a.getResourceId(0, 0);
        a.recycle();
    }

    /**
     * Must be called before tabs are switched while attached, since switchTab uses the context,
     * manager and container id.
     */
    public void setup(Context context, FragmentManager fragmentManager, int containerId) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        if (getId() == View.NO_ID) {
            setId(android.R.id.tabhost);
        }
    }

    public void setOnTabChangedListener(TabChangeListener tabChangeListener) {
        mTabChangeListener = tabChangeListener;
    }

    public Fragment getFragment(int index) {
        if (index >= 0 && index < mTabs.size()) {
            return mTabs.get(index).fragment;
        }
        return null;
    }

    public void addTab(final TabSpec tabSpec, final Class<?> clss, final Bundle args) {
        // A spec with no tag or no view is ignored silently.
        if (tabSpec == null || StringUtils.isEmpty(tabSpec.tag) || tabSpec.view == null) {
            return;
        }
        final String tag = tabSpec.tag;
        TabInfo info = new TabInfo(tag, clss, args, tabSpec.view);

        if (mAttached) {
            // A fragment with this tag may already exist in the FragmentManager, for example after
            // recreation. If it is detached now, switchTab attaches it later instead of adding a
            // duplicate.
            info.fragment = mFragmentManager.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.detach(info.fragment);
                ft.commitAllowingStateLoss();
            }
        }
        mTabs.add(info);
        addView(tabSpec.view);
        // The first tab added becomes current automatically.
        if (StringUtils.isEmpty(mCurrentTag)) {
            setCurrentTabByTag(tabSpec.tag);
        }
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.dispatchWindowFocusChanged(hasFocus);
        if (mTabs.isEmpty()) {
            return;
        }
        TabInfo tab = null;
        for (TabInfo t : mTabs) {
            // Finds the tab whose tag equals mCurrentTag; if none matches, nothing more is
            // forwarded.
            if (StringUtils.equal(mCurrentTag, t.tag)) {
                tab = t;
                break;
            }
        }
        if (tab == null) {
            return;
        }

        // Focus reaches the current fragment's view only when both the fragment and its view are
        // visible.
        if (tab.fragment != null && tab.fragment.isVisible()) {
            View view = tab.fragment.getView();
            if (view != null && view.getVisibility() == View.VISIBLE) {
                view.dispatchWindowFocusChanged(hasFocus);
            }
        }

        if (mTabViewIds == null || mTabViewIds.isEmpty()) {
            return;
        }
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (mTabViewIds.contains(child.getId())) {
                child.dispatchWindowFocusChanged(hasFocus);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinds every tab to its fragment by tag and detaches all but the current one. All of
        // this goes into one transaction that switchTab extends.
        String currentTag = getCurrentTabTag();

        FragmentTransaction ft = null;
        for (int i = 0; i < mTabs.size(); i++) {
            TabInfo tab = mTabs.get(i);
            tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(currentTag)) {
                    // The current fragment stays attached, and marking it as mLastTab makes
                    // switchTab leave it as it is.
                    mLastTab = tab;
                } else {
                    if (ft == null) {
                        ft = mFragmentManager.beginTransaction();
                    }
                    ft.detach(tab.fragment);
                }
            }
        }
        mAttached = true;
        if (!TextUtils.isEmpty(currentTag)) {
            // switchTab can reuse the transaction opened for the detaches, so everything commits
            // together. It throws if the current tag matches no tab.
            ft = switchTab(currentTag, ft);
            if (ft != null) {
                try {
                    ft.commitAllowingStateLoss();
                    // Runs the commit right away, so fragment views exist when this returns. An
                    // IllegalStateException is only printed.
                    mFragmentManager.executePendingTransactions();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.curTab = getCurrentTabTag();
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // If no tab was saved, the tag is null and setCurrentTabByTag ignores it.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCurrentTabByTag(ss.curTab);
    }

    private void notifyTabSelected(String tag) {

        if (mAttached) {
            // A null result means the tag is already showing, so there is nothing to commit.
            FragmentTransaction ft = switchTab(tag, null);
            if (ft != null) {
                try {
                    ft.commitAllowingStateLoss();
                    mFragmentManager.executePendingTransactions();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        // The listener is called on every selection, even when the tag is unchanged or the host is
        // not attached.
        if (mTabChangeListener != null) {
            mTabChangeListener.onTabChanged(tag);
        }
    }

    public void addTabViewId(int id) {
        // An id of -1 is ignored.
        if (id != -1) {
            if (mTabViewIds == null) {
                mTabViewIds = new ArrayList<Integer>();
            }
            mTabViewIds.add(id);
        }
    }

    private FragmentTransaction switchTab(String tag, FragmentTransaction ft) {
        TabInfo temp = null;
        // The loop does not stop at a match, so if two tabs share a tag, the later one wins.
        for (int i = 0; i < mTabs.size(); i++) {
            TabInfo tab = mTabs.get(i);
            if (tab.tag.equals(tag)) {
                temp = tab;
            }
        }
        final TabInfo newTab = temp;
        if (newTab == null) {
            // This exception is not caught by the callers' try blocks, so selecting an unknown tag
            // while attached reaches the caller.
            throw new IllegalStateException("No tab known for tag " + tag);
        }
        if (mLastTab != newTab) {
            if (ft == null) {
                ft = mFragmentManager.beginTransaction();
            }
            if (mLastTab != null) {
                if (mLastTab.fragment != null) {
                    // The old fragment is hidden, not detached, so its view and state stay in
                    // place for a quick switch back.
                    ft.hide(mLastTab.fragment);
                }
            }
            if (newTab != null) {
                if (newTab.fragment == null) {
                    // On first use, the fragment is created from the tab's class name and args and
                    // added to the container under the tab's tag, so findFragmentByTag can find it
                    // later.
                    newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(),
                                                           newTab.args);
                    ft.add(mContainerId, newTab.fragment, newTab.tag);
                } else {
                    // Fragments detached by addTab or onAttachedToWindow are reattached here, then
                    // shown if they were hidden by an earlier switch.
                    if (newTab.fragment.isDetached()) {
                        ft.attach(newTab.fragment);
                    }
                    if (newTab.fragment.isHidden()) {
                        ft.show(newTab.fragment);
                    }
                }
            }
            mLastTab = newTab;
        }
        // The result is null when no switch was needed and ft was passed in as null; otherwise it
        // holds the uncommitted transaction for the caller.
        return ft;
    }

    public void setCurrentTabByTag(String tag) {
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        // The tag is stored even if no tab has it yet, so a restored tag can be applied once the
        // tab is added and the host attaches.
        mCurrentTag = tag;
        for (TabInfo t : mTabs) {
            if (t.view != null) {
                if (StringUtils.equal(t.tag, tag)) {
                    t.view.setSelected(true);
                } else {
                    t.view.setSelected(false);
                }
            }
        }
        notifyTabSelected(tag);
    }

    static final class TabInfo {
        private final String tag;
        private final Class<?> clss;
        private final Bundle args;
        /**
         * Null until the tab is first shown or is rebound from the FragmentManager.
         */
        private Fragment fragment;
        private final View view;

        TabInfo(String _tag, Class<?> _class, Bundle _args, View _view) {
            tag = _tag;
            clss = _class;
            args = _args;
            view = _view;
        }
    }

    public String getCurrentTabTag() {
        return mCurrentTag;
    }

    public int getCurrentTab() {
        for (int i = 0; i < mTabs.size(); i++) {
            TabInfo tab = mTabs.get(i);
            if (StringUtils.equal(mCurrentTag, tab.tag)) {
                return i;
            }
        }
        // -1 means no tab matches the current tag.
        return -1;
    }

    static class SavedState extends BaseSavedState {
        /**
         * Only the current tab's tag is saved; fragments are restored by the FragmentManager and
         * rebound by tag on attach.
         */
        String curTab;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            curTab = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(curTab);
        }

        @Override
        public String toString() {
            return "FragmentTabHost.SavedState{" + Integer.toHexString(System.identityHashCode(this))
                   + " curTab=" + curTab + "}";
        }

        public static final Creator<SavedState> CREATOR = new SavedStateCreator();
    }

    public interface TabChangeListener {
        public void onTabChanged(String tabId);
    }

    public static class TabSpec {
        private String tag;
        private View view;

        public TabSpec(String tag, View view) {
            this.tag = tag;
            this.view = view;
        }
    }

}
