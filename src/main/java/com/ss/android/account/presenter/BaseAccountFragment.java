/*
 * Base fragment that pairs each screen with a presenter and drives that presenter through the
 * fragment lifecycle. The presenter is created once in onCreate, attached and initialised in
 * onCreateView, and sent resume, pause, save-state and activity results; it is detached in
 * onDestroyView. Subclasses supply the layout and the presenter and fill in the view hooks, which
 * onCreateView calls in a fixed order. The presenter outlives the view, so a recreated view
 * reattaches to the same presenter, whose onCreate runs again for each new view.
 */
package com.ss.android.account.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.common.app.BaseFragment;

public abstract class BaseAccountFragment<P extends Presenter> extends BaseFragment implements BaseView {

    /**
     * Null until onCreate runs; it is set once per fragment instance and kept when the view is
     * recreated.
     */
    private P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps an existing presenter if onCreate runs again on this instance.
        if (presenter == null) {
            presenter = createPresenter(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null root, the layout parameters on the layout's own root are not applied; the
        // fragment manager adds the returned view to the container itself.
        View view = inflater.inflate(getLayoutId(), null);
        // Views are looked up before the presenter attaches, so presenter.onCreate can already
        // reach them through the view interface.
        initViews(view);
        presenter.attachView(this);
        // Arguments and saved state reach the presenter before initData and bindViews run, so
        // those hooks can read what the presenter restored.
        presenter.onCreate(getArguments(), savedInstanceState);
        initData();
        onPrepare();
        bindViews(view, savedInstanceState);
        setupWidgets(view);
        return view;
    }

    /**
     * Optional hook that runs between initData and bindViews; it is empty by default.
     */
    protected void onPrepare() {
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroy runs while the view is still attached and detachView clears it afterwards, so
        // the presenter's cleanup can still reach the view.
        presenter.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回当前Fragment的layout id
     *
     * @return Fragment要关联的layout id
     */
    protected abstract int getLayoutId();

    /**
     * 创建当前Fragment对应的presenter
     *
     * @return Presenter
     */
    protected abstract P createPresenter(Context context);

    /**
     * 根据id找到相应的view
     *
     * @param contentView 这个view是在{@link BaseAccountFragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}中创建
     */
    protected abstract void initViews(View contentView);

    /**
     * bind views
     *
     * @param contentView 这个view是在{@link BaseAccountFragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}中创建
     */
    protected abstract void bindViews(View contentView, Bundle savedInstanceState);

    /**
     * init data
     */
    protected abstract void initData();

    /**
     * setup widgets
     */
    protected abstract void setupWidgets(View contentView);

    /**
     * Returns null if called before onCreate has run.
     */
    public P getPresenter() {
        return presenter;
    }
}
