/*
 * Keeps step 2 of password retrieval in sync as the auth code changes. Each edit shows or hides
 * the clear icon, removes any error shown on the auth code layout, resets both fields to the
 * normal text colour and checks the submit button again.
 */
package com.ss.android.account.v2.view;

import android.text.Editable;
import com.ss.android.common.resource.DrawableUtils;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;

class AuthCodeTextWatcher implements TextWatcher {
    final RetrievePasswordStep2Fragment fragment;

    AuthCodeTextWatcher(RetrievePasswordStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int
            count) {
        UIUtils.setViewVisibility(
                fragment.authCodeClearImage,
                TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        // Undoes the error state set by showAuthCodeError; both inputs are recoloured because
        // either may have been turned red.
        fragment.authCodeLayout.setErrorEnabled(false);
        fragment.passwordInput.setTextColor(
                DrawableUtils.getColor(fragment.getContext(), R.color.material_black_87));
        fragment.authCodeInput.setTextColor(
                DrawableUtils.getColor(fragment.getContext(), R.color.material_black_87));
        // The new code s is paired with the current password, and NewPasswordTextWatcher builds
        // the same pair from its side, so an edit in either field checks both again.
        fragment.updateSubmitButton(s, fragment.passwordInput.getText());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
