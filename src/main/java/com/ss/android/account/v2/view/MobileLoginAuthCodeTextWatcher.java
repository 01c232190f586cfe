/*
 * Reacts to each edit of the code field. It shows the clear icon only for non-empty text, drops
 * error styling left by showAuthCodeError or showMobileNumError, and recomputes whether confirm is
 * enabled.
 */
package com.ss.android.account.v2.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.util.ViewUtils;

class MobileLoginAuthCodeTextWatcher implements TextWatcher {
    final MobileLoginFragment fragment;

    MobileLoginAuthCodeTextWatcher(MobileLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        UIUtils.setViewVisibility(fragment.authClearIcon,
                TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
        // Only the code layout's error is cleared here; the number layout keeps its error text
        // until the number itself is edited.
        fragment.authCodeInputLayout.setErrorEnabled(false);
        ViewUtils.setCursorDrawable(fragment.authCodeEdit, R.drawable.material_edit_text_cursor);
        // Both fields' colours are reset because either error method may have turned its field
        // red.
        fragment.authCodeEdit.setTextColor(DrawableUtils.getColorStateList(fragment.getContext(), R.color.material_black_87));
        fragment.mobileNumEdit.setTextColor(DrawableUtils.getColorStateList(fragment.getContext(), R.color.material_black_87));
        // The new code comes from charSequence and the number from the other field, so each edit
        // checks both inputs together.
        fragment.updateConfirmButton(fragment.mobileNumEdit.getText(), charSequence);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
