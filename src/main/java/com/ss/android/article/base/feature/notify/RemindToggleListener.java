/*
 * Checkbox listener for the remind option on the full-screen welcome dialog. It stores each
 * checked-state change through BaseAppData.setCheckboxSelected with the application context, as
 * the standard alert's listener does.
 */
package com.ss.android.article.base.feature.notify;

import android.widget.CompoundButton;

import com.ss.android.newmedia.BaseAppData;

class RemindToggleListener implements CompoundButton.OnCheckedChangeListener {
        final NotifyDialogHelper owner;
        RemindToggleListener(NotifyDialogHelper owner) {
            this.owner = owner;
        }
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
        {
            BaseAppData.setCheckboxSelected(owner.activity.getApplicationContext(), isChecked);
        }
    }
