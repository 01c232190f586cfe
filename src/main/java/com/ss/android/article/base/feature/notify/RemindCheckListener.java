/*
 * Checkbox listener for the remind option on the standard welcome alert. Each change, including
 * one fired by the initial setChecked, is stored through BaseAppData.setCheckboxSelected with the
 * application context.
 */
package com.ss.android.article.base.feature.notify;

import android.widget.CompoundButton;

import com.ss.android.newmedia.BaseAppData;

class RemindCheckListener implements CompoundButton.OnCheckedChangeListener {
        final NotifyDialogHelper owner;
        RemindCheckListener(NotifyDialogHelper owner) {
            this.owner = owner;
        }
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
        {
            BaseAppData.setCheckboxSelected(owner.activity.getApplicationContext(), isChecked);
        }
    }
