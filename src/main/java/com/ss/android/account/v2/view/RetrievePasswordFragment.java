/*
 * First step of password retrieval: the user enters a mobile number, MobileNumTextWatcher keeps
 * the confirm button and error state in sync, and a confirm click sends the trimmed number to
 * FindPasswordPresenter. The presenter reports back through RetrievePasswordView. It can show or
 * hide a reusable loading dialog, show an error as a toast, mark the field red, or fill in a
 * number. The package-visible view fields are shared with the listener and watcher classes, which
 * read them when events fire.
 */
package com.ss.android.account.v2.view;

import android.app.Dialog;
import com.ss.android.common.resource.DrawableUtils;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.presenter.BaseAccountFragment;
import com.ss.android.account.presenter.Presenter;
import com.ss.android.account.validation.AccountUtils;
import com.ss.android.account.v2.flow.FindPasswordPresenter;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.theme.DialogHelper;
import com.ss.android.theme.ThemeResources;

/**
 * Fragment for retrieving password (step 1)
 */
public class RetrievePasswordFragment extends BaseAccountFragment implements RetrievePasswordView {

    private Button confirmButton;
    /**
     * Package-visible, like the next two fields, so that ClearMobileNumClickListener,
     * MobileNumTextWatcher and RetrievePasswordSubmitListener can reach them.
     */
    EditText mobileNumInput;
    ImageView clearMobileNumImage;
    TextInputLayout mobileNumLayout;

    /**
     * True while the confirm button has its disabled style; updateConfirmButton only restyles the
     * button when this flag disagrees with whether the number is valid.
     */
    private boolean confirmEnabled;

    private TextView titleView;
    private Dialog loadingDialog;

    /**
     * Get the logic part of this fragment.
     */
    @Override
    protected Presenter createPresenter(Context context) {
        // Goes through createRetrievePresenter, so a subclass can change the presenter type by
        // overriding that one method.
        return createRetrievePresenter(context);
    }

    public static RetrievePasswordFragment newInstance(Bundle args) {
        RetrievePasswordFragment f = new RetrievePasswordFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_retrieve_password_fragment;
    }

    @Override
    protected void initViews(View v) {
        mobileNumInput = (EditText) v.findViewById(R.id.edt_mobile_num);
        confirmButton = (Button) v.findViewById(R.id.btn_confirm);
        titleView = (TextView) v.findViewById(R.id.txt_title);
        clearMobileNumImage = (ImageView) v.findViewById(R.id.mobile_num_clear_img);
        mobileNumLayout = (TextInputLayout) v.findViewById(R.id.edt_mobile_num_layout);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindViews(View v, Bundle savedInstanceState) {
        // Sets the first button state from whatever text the field holds. confirmEnabled starts
        // false, so a number that fails the check disables the button and sets the flag, while a
        // number that passes leaves the button as laid out.
        updateConfirmButton(mobileNumInput.getText());
    }

    @Override
    protected void onPrepare() {
        titleView.setTextSize(21);
        titleView.setTextColor(
                ThemeResources.getColor(
                        getContext(),
                        R.color.material_black_54,
                        false));
        UIUtils.setLineHeight(titleView, 26);

        // Listeners read the package-visible fields directly, so initViews must run before this.
        clearMobileNumImage.setOnClickListener(new ClearMobileNumClickListener(this));
        // Applies the default tint and the normal cursor; showMobileNumInputError later swaps in
        // the warning cursor, and MobileNumTextWatcher swaps it back.
        ViewUtils.setDefaultTint(mobileNumInput);
        ViewUtils.setCursorDrawable(mobileNumInput, R.drawable.material_edit_text_cursor);
    }

    @Override
    protected void setupWidgets(View v) {
        mobileNumInput.addTextChangedListener(new MobileNumTextWatcher(this));
        confirmButton.setOnClickListener(new RetrievePasswordSubmitListener(this));
    }

    /**
     * Called with the current number from bindViews and from MobileNumTextWatcher on every edit.
     * Example: with the flag true, typing the digit that makes isChinesePhone pass enables the
     * button with material_white text and clears the flag. Deleting a digit so the check fails
     * again sets the flag and disables the button with material_white_50 text.
     */
    void updateConfirmButton(CharSequence num) {
        if (AccountUtils.isChinesePhone(num)) {
            if (confirmEnabled) {
                confirmEnabled = false;
                // Both branches set the same red selector background; only the enabled state and
                // the text colour differ.
                confirmButton.setBackgroundResource(ThemeResources.resolveResource(R.drawable
                        .material_btn_red_selector));
                confirmButton.setEnabled(true);
                confirmButton.setTextColor(ThemeResources.getColor(getContext(), R.color
                        .material_white, false));
            }
        } else {
            if (!confirmEnabled) {
                confirmEnabled = true;
                confirmButton.setBackgroundResource(ThemeResources.resolveResource(R.drawable
                        .material_btn_red_selector));
                confirmButton.setEnabled(false);
                confirmButton.setTextColor(ThemeResources.getColor(getContext(), R.color
                        .material_white_50, false));
            }
        }
    }

    /**
     * Get the logic for retrieving password.
     */
    protected FindPasswordPresenter createRetrievePresenter(Context context) {
        return new FindPasswordPresenter(context);
    }

    @Override
    public void showLoading() {
        // Does nothing while the fragment is detached, because the dialog is built from the
        // activity.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Built once and reused. The dismiss listener is attached only at creation, so each
            // later show keeps it and every dismissal cancels the presenter's pending tasks.
            if (loadingDialog == null) {
                loadingDialog = DialogHelper.createProgressDialog(activity);
                loadingDialog.setOnDismissListener(new RetrievePasswordDismissListener(this));
            }
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Guards against hiding before the dialog was ever created or after it has already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showMobileNumError(String error) {
        // Reports the error only as a toast; unlike showMobileNumInputError, it leaves the field
        // unmarked.
        UIUtils.displayToast(getActivity(), 0, error);
    }

    @Override
    public void showMobileNumInputError() {
        // Marks the field in place with layout error text from a string resource, red input text
        // and the warning cursor; MobileNumTextWatcher undoes all three on the next edit.
        mobileNumLayout.setError(
                DrawableUtils.getString(
                    getContext(),
                    R.string.account_mobile_num_error));
        mobileNumInput.setTextColor(
                ThemeResources.getColor(
                        getContext(),
                        R.color.material_red,
                        false));
        ViewUtils.setCursorDrawable(
                mobileNumInput,
                R.drawable.material_edit_text_warning_cursor);
    }

    @Override
    public void setMobileNum(String num) {
        // setText fires MobileNumTextWatcher, which also checks the confirm button again; the icon
        // visibility is set here too, and TextUtils.isEmpty hides it for a null or empty num.
        mobileNumInput.setText(num);
        UIUtils.setViewVisibility(
                clearMobileNumImage,
                TextUtils.isEmpty(num) ? View.GONE : View.VISIBLE);
    }
}
