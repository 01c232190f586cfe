package com.ss.android.account.user;

import com.ss.android.article.videp.R;

/**
 * One sign-in platform the account can be bound to. The shared instances below are the platforms
 * this app knows; their bound state and screen name follow the last user info the server sent.
 */
public class PlatformAccount {

    public static final PlatformAccount MOBILE = new PlatformAccount("mobile", R.string.ss_pname_mobile, 0);
    public static final PlatformAccount WEIXIN = new PlatformAccount("weixin", R.string.ss_pname_weixin,
            R.drawable.login_small_wechat);
    public static final PlatformAccount PRIMARY = new PlatformAccount("sina_weibo", R.string.ss_pname_weibo,
            R.drawable.login_small_sina);
    public static final PlatformAccount SECONDARY = new PlatformAccount("qzone_sns", R.string.ss_pname_qzone,
            R.drawable.login_small_q_q);

    /**
     * Every known platform, in the order the account screens list them.
     */
    public static final PlatformAccount[] ALL = {MOBILE, WEIXIN, PRIMARY, SECONDARY};

    public final String name;
    public final int titleRes;
    public final int iconResId;
    /**
     * Key used in event labels, such as "account_setting_" + eventKey.
     */
    public final String eventKey;
    /**
     * Only third-party platforms can be bound from the settings switches; the mobile number is
     * bound through its own dialog.
     */
    public boolean bindable;

    public boolean bound;
    public String screenName;
    public String profileImageUrl;
    public String platformUid;
    public long expiresIn;
    public long expireTime;
    public long lastNotifyTime;

    public PlatformAccount(String name, int titleRes, int iconResId) {
        this.name = name;
        this.titleRes = titleRes;
        this.iconResId = iconResId;
        this.eventKey = name;
        this.bindable = !"mobile".equals(name);
    }

    /**
     * The shared instance for a platform name, or null for a name this app does not know.
     */
    public static PlatformAccount getByName(String name) {
        for (PlatformAccount account : ALL) {
            if (account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Takes over what the server reported for this platform.
     */
    public void copyFrom(PlatformAccount other) {
        bound = true;
        screenName = other.screenName;
        profileImageUrl = other.profileImageUrl;
        platformUid = other.platformUid;
        expiresIn = other.expiresIn;
        expireTime = other.expireTime;
    }

    public void clear() {
        bound = false;
        screenName = null;
        profileImageUrl = null;
        platformUid = null;
        expiresIn = 0;
        expireTime = 0;
    }
}
