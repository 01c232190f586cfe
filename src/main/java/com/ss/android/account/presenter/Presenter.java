package com.ss.android.account.presenter;

import android.content.Intent;
import android.os.Bundle;

public interface Presenter<V extends BaseView> {

    /**
     * 从{@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}中调用，进行初始化工作
     *
     * @param arguments fragment的Arguments
     * @param savedInstanceState fragment的savedInstanceState
     */
    void onCreate(Bundle arguments, Bundle savedInstanceState);

    /**
     * 此方法用于建立P和V之间的联系（一般都是在Fragment的{@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}）
     * @param view view
     */
    void attachView(V view);

    /**
     * 此方法用于解除P和V之间的联系（一般都是在Fragment的{@link Fragment#onDestroyView()}）
     */
    void detachView();

    /**
     * 此方法在Fragment的{@link Fragment#onResume()}中
     */
    void onResume();

    /**
     * 此方法在Fragment的{@link Fragment#onPause()}中
     */
    void onPause();

    /**
     * 此方法在Fragment的{@link Fragment#onDestroyView()}中
     */
    void onDestroy();

    /**
     * 此方法在Fragment的{@link Fragment#onActivityResult(int requestCode, int resultCode, Intent data)}中
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data);


    /**
     * Receives the fragment's outState so the presenter can save its own state alongside it.
     */
    void onSaveState(Bundle outState);
}
