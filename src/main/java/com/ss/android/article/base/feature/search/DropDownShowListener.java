/*
 * Runs when the search box shows its dropdown and attaches DropDownTouchListener to the popup's
 * list, so touching the suggestions hides the keyboard.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;
import android.widget.ListPopupWindow;

import com.bytedance.common.utility.reflect.ReflectionWrapper;

class DropDownShowListener implements SSAutoCompleteTextView.OnShowListener {
    DropDownShowListener(BaseSearchFragment baseSearchFragment) {
        this.owner = baseSearchFragment;
    }

    @Override // com.ss.android.article.base.feature.search.SSAutoCompleteTextView.OnShowListener
    public void onShow() {
        ListPopupWindow popupwindow = null;
        try {
            // The popup is read from the private mPopup field by reflection; if that fails, the
            // Throwable is swallowed and no touch listener is added.
            popupwindow = (ListPopupWindow) ReflectionWrapper.wrap(this.owner.searchInput).getFieldValue("mPopup", new Class<?>[]{ListPopupWindow.class});
        } catch (Throwable ignored) {
        }
        if (popupwindow != null) {
            View listView = popupwindow.getListView();
            if (listView != null) {
                listView.setOnTouchListener(new DropDownTouchListener(this));
            }
        }
    }

    final BaseSearchFragment owner;
}
