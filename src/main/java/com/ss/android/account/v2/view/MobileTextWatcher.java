/*
 * Reacts to every edit of the mobile field. It shows the clear icon only while there is text,
 * undoes the error state that showMobileError set, and re-evaluates the confirm button against the
 * current password.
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

class MobileTextWatcher implements TextWatcher{
    final PasswordLoginFragment fragment;
    MobileTextWatcher(PasswordLoginFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence,
                                  int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence,
                              int start, int before, int count) {
        UIUtils.setViewVisibility(fragment.mobileClearView, TextUtils.isEmpty
                (charSequence) ? View.GONE : View.VISIBLE);
        // Only this field's error label and cursor are reset, but both fields' text colour goes
        // back to black_87, which undoes a red password too.
        fragment.mobileInputLayout.setErrorEnabled(false);
        ViewUtils.setCursorDrawable(fragment.mobileNumInput, R.drawable.material_edit_text_cursor);
        fragment.passwordInput.setTextColor(DrawableUtils.getColor(fragment.getContext(), R.color
                .material_black_87));
        fragment.mobileNumInput.setTextColor(DrawableUtils.getColor(fragment.getContext(), R.color
                .material_black_87));
        // Passes the new number with the current password; for example, an empty password keeps
        // the button disabled whatever the number is.
        fragment.updateConfirmButton(charSequence, fragment.passwordInput.getText());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

}
