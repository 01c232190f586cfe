/*
 * Reacts to every edit of the password field. The clear icon shows only while the password is
 * non-empty, the error state from showPasswordError is undone, and the confirm button is
 * recomputed against the current mobile number.
 */
package com.ss.android.account.v2.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.util.ViewUtils;
import com.bytedance.common.utility.UIUtils;

class PasswordTextWatcher implements TextWatcher{
    final PasswordLoginFragment fragment;

    PasswordTextWatcher(PasswordLoginFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence,
                                  int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence,
                              int start, int before, int count) {
        UIUtils.setViewVisibility(fragment.passwordClearView, TextUtils.isEmpty
                (charSequence) ? View.GONE : View.VISIBLE);
        // Only the password's error label and cursor are reset, but both fields' text returns to
        // black_87, which undoes a red number too.
        fragment.passwordInputLayout.setErrorEnabled(false);
        ViewUtils.setCursorDrawable(fragment.passwordInput, R.drawable
                .material_edit_text_cursor);
        fragment.passwordInput.setTextColor(DrawableUtils.getColor(fragment.getContext(), R.color
                .material_black_87));
        fragment.mobileNumInput.setTextColor(DrawableUtils.getColor(fragment.getContext(), R.color
                .material_black_87));
        // The argument order is mobile then password, so the mobile field's text goes first here;
        // an emptied password disables the button.
        fragment.updateConfirmButton(fragment.mobileNumInput.getText(), charSequence);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

}
