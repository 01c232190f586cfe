package com.ss.android.article.videp.wxapi;

import com.ss.android.article.base.feature.action.weixin.WeixinResultActivity;

/**
 * The screen Weixin opens in this package with its sign-in and share results.
 */
public class WXEntryActivity extends WeixinResultActivity {
}
