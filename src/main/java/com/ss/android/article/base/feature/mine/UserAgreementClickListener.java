/*
 * Logs a click_agreement event and then opens the user agreement page in the in-app browser
 * activity, with animation, swipe and a localized title.
 */
package com.ss.android.article.base.feature.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ss.android.article.videp.R;
import com.ss.android.newmedia.activity.browser.BrowserActivity;

class UserAgreementClickListener implements View.OnClickListener {
    final BaseSettingActivity activity;

    UserAgreementClickListener(BaseSettingActivity baseSettingActivity) {
        this.activity = baseSettingActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.reportEvent("click_agreement");
        Intent i = new Intent(this.activity, BrowserActivity.class);
        i.setData(Uri.parse("http://agreement.example/user_agreement/?app=video_app"));
        // These are the same use_anim and use_swipe extras that AccountEntryClickListener sets
        // when it opens the account page.
        i.putExtra("use_anim", true);
        i.putExtra("use_swipe", true);
        i.putExtra("title", this.activity.getString(R.string.user_agreement_title));
        this.activity.startActivity(i);
    }
}
