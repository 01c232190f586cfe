/*
 * Reacts to each edit of the mobile number in RetrievePasswordFragment by undoing the error state
 * that showMobileNumInputError sets. It updates the clear icon, turns the layout error off,
 * restores the normal text colour and cursor, and then checks the confirm button again.
 */
package com.ss.android.account.v2.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.theme.ThemeResources;

class MobileNumTextWatcher implements TextWatcher {
    final RetrievePasswordFragment fragment;

    MobileNumTextWatcher(RetrievePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        UIUtils.setViewVisibility(
                fragment.clearMobileNumImage,
                TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        fragment.mobileNumLayout.setErrorEnabled(false);
        fragment.mobileNumInput.setTextColor(
                ThemeResources.getColor(
                        fragment.getContext(),
                        R.color.material_black_87,
                        false));
        // Puts back the normal cursor in place of the warning cursor drawable that
        // showMobileNumInputError installs.
        ViewUtils.setCursorDrawable(
                fragment.mobileNumInput,
                R.drawable.material_edit_text_cursor);
        // Only the number decides the button state here, through AccountUtils.isChinesePhone
        // inside updateConfirmButton.
        fragment.updateConfirmButton(fragment.mobileNumInput.getText());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
