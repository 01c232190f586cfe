/*
 * Watches the search box: it reloads the initial suggestions when text is deleted from the start
 * with nothing typed in, tells the fragment about each change while it is active, and closes the
 * dropdown when the box becomes empty.
 */
package com.ss.android.article.base.feature.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.bytedance.common.utility.Logger;

class SearchTextWatcher implements TextWatcher {
    SearchTextWatcher(BaseSearchFragment baseSearchFragment) {
        this.owner = baseSearchFragment;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // start 0, count 0 and before > 0 means characters were removed from the front and nothing
        // inserted; e.g. clearing "abc" gives before 3. It only fires when from is non-empty and
        // not "media".
        if (start == 0 && count == 0 && before > 0 && !TextUtils.isEmpty(this.owner.from) && !this.owner.from.equals("media")) {
            this.owner.loadSuggestions(this.owner.buildSuggestionUrl());
        }
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        if (Logger.debug()) {
            Logger.d("suggestion", "afterTextChanged Editable = " + (editable == null ? "null" : editable.toString()));
        }
        if (this.owner.isActive()) {
            this.owner.onSearchTextChanged();
        }
        // Checked after the hook, so the dropdown closes even while the fragment is inactive.
        if (editable == null || editable.length() == 0) {
            this.owner.searchInput.dismissDropDown();
        }
    }

    final BaseSearchFragment owner;
}
