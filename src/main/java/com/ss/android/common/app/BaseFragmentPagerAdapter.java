package com.ss.android.common.app;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager adapter that keeps one fragment a page in the fragment manager: a page that leaves
 * the pager's window is detached (its view goes, the fragment stays) and attached again when it
 * comes back. The fragment of a page is found by its tag, which a subclass may name itself
 * (by category, say) so that a fragment stays with its content when the pages move.
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {

    protected final FragmentManager fragmentManager;

    /** The transaction open between startUpdate and finishUpdate, or null. */
    protected FragmentTransaction curTransaction;

    protected Fragment currentPrimaryItem;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * The fragment of the page at position, made when its tag finds none.
     */
    public abstract Fragment getItem(int position);

    /**
     * A stable id of the page at position; by default the position.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * The tag of the fragment of the page at position.
     */
    protected String getFragmentTag(int position) {
        return null;
    }

    /**
     * The tag that the fragment of the page at position is added under: the subclass's own tag,
     * else one made of the pager's id and the page's id.
     */
    protected String makeFragmentName(int viewId, int position) {
        String name = getFragmentTag(position);
        return name != null ? name : "android:switcher:" + viewId + ":" + getItemId(position);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        String name = makeFragmentName(container.getId(), position);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            if (fragment == null) {
                return null;
            }
            curTransaction.add(container.getId(), fragment, name);
        }
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        curTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof Fragment && ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
