/*
 * Drives a status area under one root view through hidden, loading, error, more-button and text
 * states by switching the visibility of a loading indicator, a message text, an alternate
 * container, a more button and optional dividers. The int state records the last state shown (1
 * hidden, 2 error, 3 more, 5 text, 6 loading), so repeated calls to most show methods do nothing.
 * errorShown is true only after showError. Subclasses supply onRetry, which the more button calls
 * on click, and the message text too when the alternate container exists.
 */
package com.ss.android.newmedia.appbase;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.article.videp.R;
import com.ss.android.common.util.ViewUtils;
import com.bytedance.common.utility.UIUtils;

public abstract class LoadingStateView {
    public final View bottomDivider;
    public View sofaView;
    public final View topDivider;
    protected View altView;
    protected View loadingView;
    protected TextView messageView;
    protected TextView moreView;
    protected View root;
    /**
     * 0 before any show call, so the first call for any state always applies.
     */
    protected int state = 0;
    protected boolean errorShown;

    public LoadingStateView(View root) {
        this.root = root;
        this.loadingView = this.root.findViewById(R.id.ss_loading);
        this.messageView = (TextView) this.root.findViewById(R.id.ss_text);
        this.altView = this.root.findViewById(R.id.ss_alt_view);
        this.moreView = (TextView) this.root.findViewById(R.id.ss_more);
        // The layout must contain ss_more, since its listener is set here without a null check.
        this.moreView.setOnClickListener(new MoreRetryClickListener(this));
        this.sofaView = this.root.findViewById(R.id.ss_sofa);
        this.topDivider = this.root.findViewById(R.id.ss_footer_top_divider);
        this.bottomDivider = this.root.findViewById(R.id.ss_footer_bottom_divider);
        Context context = root.getContext();
        if (context != null) {
            // Only a ProgressBar gets the retinted indeterminate drawable; any other view keeps
            // its own.
            if (this.loadingView instanceof ProgressBar) {
                Drawable progressDrawable = ViewUtils.createProgressDrawable(context, this.loadingView);
                if (progressDrawable != null) {
                    DrawableCompat.setTint(progressDrawable, ContextCompat.getColor(context, R.color.material_black_87));
                    ((ProgressBar) this.loadingView).setIndeterminateDrawable(progressDrawable);
                }
            }
            // 28 dp square indicator, e.g. 56 px at density 2.0.
            int loadingSize = (int) UIUtils.dip2Px(context, 28.0f);
            UIUtils.updateLayout(this.loadingView, loadingSize, loadingSize);
            UIUtils.setViewVisibility(this.messageView, View.GONE);
            if (this.altView != null) {
                int topPadding = (int) UIUtils.dip2Px(context, 16.0f);
                int bottomPadding = (int) UIUtils.dip2Px(context, 40.0f);
                ViewUtils.setPaddingIfChanged(this.altView, -3, topPadding, -3, bottomPadding);
                // The alt view's height is the loading size plus both paddings, 28 + 16 + 40 = 84
                // dp, e.g. 56 + 32 + 80 = 168 px at density 2.0.
                UIUtils.updateLayout(this.altView, -3, (loadingSize + topPadding) + bottomPadding);
                ViewUtils.setPaddingIfChanged(this.messageView, -3, 0, -3, 0);
                this.messageView.setTextColor(ContextCompat.getColor(context, R.color.material_black_54));
                this.messageView.setTextSize(13.0f);
                // Tapping the message retries only when the alternate container exists; otherwise
                // only the more button retries.
                this.messageView.setOnClickListener(new TextRetryClickListener(this));
            }
        }
    }

    public void hide() {
        // Guarded by state, so repeated hide calls skip the view updates.
        if (this.state != 1) {
            this.state = 1;
            this.root.setVisibility(View.GONE);
            this.errorShown = false;
        }
    }

    /**
     * Shared by every visible state: hides the sofa view and shows both dividers, each only if the
     * layout has it.
     */
    protected void showDividers() {
        if (this.sofaView != null) {
            this.sofaView.setVisibility(View.GONE);
        }
        if (this.topDivider != null) {
            this.topDivider.setVisibility(View.VISIBLE);
        }
        if (this.bottomDivider != null) {
            this.bottomDivider.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        if (this.state != 6) {
            this.state = 6;
            this.root.setVisibility(View.VISIBLE);
            this.moreView.setVisibility(View.GONE);
            this.altView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.VISIBLE);
            // The loading text is set, but the message stays hidden, so only the indicator shows.
            this.messageView.setText(R.string.ss_loading);
            UIUtils.setViewVisibility(this.messageView, View.GONE);
            showDividers();
            this.errorShown = false;
        }
    }

    public void showNoConnection() {
        showError(R.string.ss_error_no_connections);
    }

    public void showNetworkError() {
        showError(R.string.ss_error_network_error);
    }

    public void showUnknownError() {
        showError(R.string.ss_error_unknown);
    }

    /**
     * Unlike the other show methods this has no state guard, so each call rewrites the text and
     * views even when an error is already shown.
     */
    public void showError(int errorRes) {
        this.state = 2;
        this.messageView.setText(errorRes);
        UIUtils.setViewVisibility(this.messageView, View.VISIBLE);
        this.root.setVisibility(View.VISIBLE);
        this.moreView.setVisibility(View.GONE);
        this.altView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        showDividers();
        this.errorShown = true;
    }

    public void showMoreButton() {
        if (this.state != 3) {
            this.state = 3;
            this.root.setVisibility(View.VISIBLE);
            this.moreView.setVisibility(View.VISIBLE);
            this.altView.setVisibility(View.GONE);
            showDividers();
            this.errorShown = false;
        }
    }

    public void setMoreText(int resId) {
        this.moreView.setText(resId);
    }

    public void showMessage(int messageRes) {
        showText(this.root.getContext().getString(messageRes));
    }

    public void showText(String text) {
        // Re-renders when either the text or the state differs, so a new message still updates
        // while already in the text state.
        if (!TextUtils.equals(this.messageView.getText(), text) || this.state != 5) {
            this.state = 5;
            this.root.setVisibility(View.VISIBLE);
            this.moreView.setVisibility(View.GONE);
            this.altView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
            this.messageView.setText(text);
            UIUtils.setViewVisibility(this.messageView, View.VISIBLE);
            showDividers();
            this.errorShown = false;
        }
    }

    protected abstract void onRetry();

    public View getRootView() {
        return this.root;
    }

    /**
     * Leaves the root visibility, state and errorShown unchanged, so a later show call for the
     * current state is still skipped by its guard.
     */
    public void hideAll() {
        this.moreView.setVisibility(View.GONE);
        this.altView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
        this.topDivider.setVisibility(View.GONE);
        this.bottomDivider.setVisibility(View.GONE);
    }

    /**
     * Toggles both retry targets together.
     */
    public void setClickable(boolean clickable) {
        this.moreView.setClickable(clickable);
        this.messageView.setClickable(clickable);
    }
}
