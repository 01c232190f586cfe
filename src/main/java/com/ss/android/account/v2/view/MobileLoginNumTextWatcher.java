/*
 * Reacts to each edit of the number field. It shows the clear icon only for non-empty text, clears
 * the number layout's error, restores the normal cursor and both fields' text colours, and
 * recomputes the confirm state.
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

class MobileLoginNumTextWatcher implements TextWatcher {
    final MobileLoginFragment fragment;

    MobileLoginNumTextWatcher(MobileLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        UIUtils.setViewVisibility(fragment.mobileClearIcon,
                TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
        // Only the number layout's error is cleared; an error on the code layout stays until the
        // code is edited.
        fragment.mobileInputLayout.setErrorEnabled(false);
        ViewUtils.setCursorDrawable(fragment.mobileNumEdit, R.drawable.material_edit_text_cursor);
        fragment.authCodeEdit.setTextColor(DrawableUtils.getColorStateList(fragment.getContext(), R.color.material_black_87));
        fragment.mobileNumEdit.setTextColor(DrawableUtils.getColorStateList(fragment.getContext(), R.color.material_black_87));
        // The new number comes from charSequence and the code is read from the other field.
        fragment.updateConfirmButton(charSequence, fragment.authCodeEdit.getText());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
