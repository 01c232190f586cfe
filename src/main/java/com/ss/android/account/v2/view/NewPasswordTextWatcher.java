/*
 * Mirrors AuthCodeTextWatcher for the new-password field of step 2. Each edit shows or hides the
 * password clear icon, removes the password layout error, restores the normal colour on both
 * inputs and checks the submit button again.
 */
package com.ss.android.account.v2.view;

import android.text.Editable;
import com.ss.android.common.resource.DrawableUtils;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;

/**
 * TextWatcher used for step 2 of retrieve password.
 */
class NewPasswordTextWatcher implements TextWatcher {
    final RetrievePasswordStep2Fragment fragment;

    NewPasswordTextWatcher(RetrievePasswordStep2Fragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        UIUtils.setViewVisibility(
                fragment.passwordClearImage,
                TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        // Only the password layout's error is turned off; an auth code error message stays until
        // that field is edited, although its red text colour is reset below.
        fragment.passwordLayout.setErrorEnabled(false);
        fragment.passwordInput.setTextColor(
                DrawableUtils.getColor(fragment.getContext(), R.color.material_black_87));
        fragment.authCodeInput.setTextColor(
                DrawableUtils.getColor(fragment.getContext(), R.color.material_black_87));
        // Passes the current auth code first and the new password s second, matching the parameter
        // order of updateSubmitButton.
        fragment.updateSubmitButton(fragment.authCodeInput.getText(), s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
