/*
 * Save handler for ModifyNameActivity. Input is accepted only when the text is non-empty and
 * currentLength lies within minNum..maxNum; any other input is ignored with no message. When
 * offline it shows a toast and stays open. Otherwise it posts a NameChangeEvent on MessageBus and
 * closes the activity.
 */
package com.ss.android.article.base.feature.user.account;

import android.text.TextUtils;
import android.view.View;

import com.bytedance.article.common.api.NetworkUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.messagebus.MessageBus;

class ModifyNameClickListener implements View.OnClickListener {
    final ModifyNameActivity owner;

    ModifyNameClickListener(ModifyNameActivity modifyNameActivity) {
        this.owner = modifyNameActivity;
    }

    @Override
    public void onClick(View v) {
        String text = this.owner.editText.getText().toString();
        // The bounds check uses the activity's currentLength, not text.length(): with minNum 2,
        // maxNum 20 and currentLength 1, the click does nothing.
        if (!TextUtils.isEmpty(text) && this.owner.currentLength >= this.owner.minNum && this.owner.currentLength <= this.owner.maxNum) {
            if (!NetworkUtils.isNetworkConnected()) {
                UIUtils.displayToast(this.owner, 0, R.string.ss_error_no_connections);
            } else {
                MessageBus.post(new NameChangeEvent(this.owner.type, text));
                this.owner.finish();
            }
        }
    }
}
