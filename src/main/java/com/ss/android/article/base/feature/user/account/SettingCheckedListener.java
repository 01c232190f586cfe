package com.ss.android.article.base.feature.user.account;

import android.view.View;
import android.widget.CompoundButton;

import com.ss.android.account.user.PlatformAccount;
import com.ss.android.common.event.EventLogger;

class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AccountSettingFragment owner;

    SettingCheckedListener(AccountSettingFragment accountSettingFragment) {
        this.owner = accountSettingFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggles are ignored while binding is in progress and on views without an Integer tag.
        // The tag is the index into platforms and bindStates.
        if (!this.owner.binding && (buttonView.getTag() instanceof Integer)) {
            int index = ((Integer) buttonView.getTag()).intValue();
            if (index >= 0 && index < this.owner.platforms.length) {
                PlatformAccount p = this.owner.platforms[index];
                // A bound platform is forced back to checked, and either the unbind dialog or a
                // bind tip is shown, unless an unbind is already pending.
                if (p.bound) {
                    if (!this.owner.bindStates[index]) {
                        if (this.owner.isOnlyOneBound()) {
                            this.owner.showUnbindDialog();
                        } else {
                            this.owner.showUnbindConfirm((View) buttonView.getParent(), this.owner.getString(p.titleRes));
                        }
                        buttonView.setChecked(true);
                        return;
                    }
                    return;
                }
                // A platform that is not bound logs the toggle, passes it to the fragment and
                // is unchecked again.
                EventLogger.logEvent(this.owner.getActivity(), "xiangping", "account_setting_" + p.eventKey);
                this.owner.authorizeAccount(p);
                buttonView.setChecked(false);
            }
        }
    }
}
