/*
 * Routes throttled clicks on the mine page by view id to the matching MineFragment action. The
 * login rows differ: the phone row starts the account service login with source and position
 * extras, while the WeChat, QQ and Sina rows go through openAuthorize with a platform key. Each of
 * these login branches calls trackRegisterClick once the flow has started. Ids not listed here are
 * ignored.
 */
package com.ss.android.article.base.feature.mine;

import android.os.Bundle;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.validation.ThrottledClickListener;
import com.ss.android.account.validation.ThirdPartyLoginViews;
import com.ss.android.article.videp.R;

class MinePageClickListener extends ThrottledClickListener {

    final MineFragment fragment;

    MinePageClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThrottledClick(View v) {
        if (v.getId() == R.id.settings_layout) {
            fragment.onSettingClick();
        } else if (v.getId() == R.id.my_page_message_layout) {
            fragment.openMessage();
        } else if (v.getId() == R.id.my_page_history_layout) {
            fragment.openHistory();
        } else if (v.getId() == R.id.my_page_digg_layout) {
            fragment.openDigg();
        } else if (v.getId() == R.id.login_iphone_layout) {
            // The login bundle tags the flow as a sign-in started from the mine tab.
            Bundle loginParams = new Bundle();
            loginParams.putSerializable("source", AccountLoginDialog.Source.SIGN_IN);
            loginParams.putSerializable("position", AccountLoginDialog.Position.MINE_TAB);
            fragment.accountService.startLogin(fragment.getActivity(), loginParams);
            fragment.trackRegisterClick();
        } else if (v.getId() == R.id.login_wechat_layout) {
            // Without WeChat installed only a toast is shown, and no authorize call or register
            // tracking happens.
            if (!ThirdPartyLoginViews.isWechatInstalled(fragment.activity)) {
                UIUtils.showToast(fragment.activity, fragment.activity.getString(R.string.toast_weixin_not_install));
            } else {
                fragment.openAuthorize("weixin");
                fragment.trackRegisterClick();
            }
        } else if (v.getId() == R.id.login_qq_layout) {
            fragment.openAuthorize("qzone_sns");
            fragment.trackRegisterClick();
        } else if (v.getId() == R.id.login_sina_layout) {
            fragment.openAuthorize("sina_weibo");
            fragment.trackRegisterClick();
        } else if (v.getId() == R.id.my_page_video_layout) {
            fragment.onVideoClick();
        } else if (v.getId() == R.id.my_page_feedback_layout) {
            fragment.onFeedbackClick();
        } else if (v.getId() == R.id.my_page_offline_layout) {
            fragment.openOfflineCache();
        }
    }
}
