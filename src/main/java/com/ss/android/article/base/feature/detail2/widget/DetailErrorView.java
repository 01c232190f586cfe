/*
 * An overlay for the detail page that shows either a loading animation or a no-network page with a
 * retry button. showLoading and showNoData make the overlay visible and swap which child is shown,
 * and isShowing and isLoading read that state back. Every path that makes the overlay not visible,
 * including hide, goes through setVisibility, which also stops the loading animation. The retry
 * button is wired to an internal listener created with this view, and callers supply their own
 * listener through setOnRetryClickListener. Touches are consumed so they do not reach the page
 * below.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.article.base.ui.LoadingFlashView;
import com.ss.android.article.base.ui.NoDataView;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.article.videp.R;

public class DetailErrorView extends FrameLayout {

    private LoadingFlashView loadingView;
    private NoDataView noDataView;
    /**
     * A field initializer runs before the constructor body, so this listener already exists when
     * initViews hands it to the retry button.
     */
    private OnClickListener internalRetryListener = new DetailErrorViewClickListener(this);

    View.OnClickListener retryClickListener;

    public DetailErrorView(Context context) {
        super(context);
        initViews();
    }

    public DetailErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(11)
    public DetailErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_error_view, this);
        loadingView = (LoadingFlashView) findViewById(R.id.loading_view);

        // The page is built with this view as parent; the cast below requires it to carry
        // FrameLayout params.
        noDataView = NoDataViewFactory.createNoDataView(getContext(), this,
                NoDataViewFactory.ImgOption.of(NoDataViewFactory.ImgType.NOT_NETWORK, 0),
                NoDataViewFactory.TextOption.of(getContext().getString(R.string.not_network_tip)), NoDataViewFactory.ButtonOption
                        .of(new NoDataViewFactory.ActionOption(getContext().getString(R.string.click_to_retry), internalRetryListener)));

        // The params are changed in place during construction, before any layout pass, so the
        // first layout sizes the page to its content and centers it.
        LayoutParams layoutParams = (LayoutParams) noDataView.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        this.retryClickListener = listener; 
    }

    public void showLoading() {
        if (getVisibility() != VISIBLE) {
            this.setVisibility(VISIBLE);
        }

        // The round background is turned off only when the loader switches to visible, not on
        // every call.
        if (loadingView.getVisibility() != VISIBLE) {
            loadingView.setVisibility(VISIBLE);
            //请勿使用useRoundBackground属性
            loadingView.setUseRoundBackground(false);
        }

        if (noDataView.getVisibility() == VISIBLE) {
            noDataView.setVisibility(GONE);
        }

        // show() runs on every call, even when the loader was already visible.
        loadingView.show();
    }

    /**
     * True while this view shows, with the loader or with the no-data page.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public boolean isLoading() {
        // Needs both the overlay and the loader visible; a visible overlay with the no-data page
        // returns false.
        if (getVisibility() == VISIBLE && loadingView.getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }

    public void showNoData() {
        if (getVisibility() != VISIBLE) {
            this.setVisibility(VISIBLE);
        }

        if (loadingView.getVisibility() == VISIBLE) {
            loadingView.setVisibility(GONE);
        }

        if (noDataView.getVisibility() != VISIBLE) {
            noDataView.setVisibility(VISIBLE);
        }
        // Stops the loader's animation even though the loader itself is now gone.
        loadingView.hide();
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * 自定义错误页面文案及icon
     * @param bConfig 按钮配置
     * @param imgConfig icon配置
     * @param textConfig 文案配置
     */
    public void setNoDataConfig(NoDataViewFactory.ButtonOption bConfig, NoDataViewFactory.ImgOption imgConfig, NoDataViewFactory.TextOption textConfig) {
        noDataView.setOptions(bConfig, imgConfig, textConfig);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 防止点击穿透
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any value other than VISIBLE, INVISIBLE as well as GONE, stops the loading animation so
        // it does not keep running unseen.
        if (visibility != VISIBLE) {
            loadingView.hide();
        }
    }
}
