/*
 * Holds the account module's endpoint addresses as constants, each built from a path by a helper
 * inherited from UrlHelper. They are computed once, when the class is first loaded, so anything
 * those helpers read later does not change them.
 */
package com.ss.android.account;

import com.ss.android.common.util.UrlHelper;

public class AccountUrls extends UrlHelper {

    /**
     * The contacts, user-report, essay posting and essay count endpoints go through getIbUrl.
     */
    public static final String CONTACTS_COLLECT_URL = getIbUrl("/user/contacts/collect/");
    public static final String REPORT_USER_URL = getIbUrl("/feedback/1/report_user/");
    public static final String ESSAY_POST_URL = getIbUrl("/2/essay/zone/ugc/post/");

    public static final String ESSAY_FEED_COUNT_URL = getIbUrl("/2/essay/zone/feed/count/");
    public static final String ESSAY_CATEGORY_COUNT_URL = getIbUrl("/2/essay/zone/category/count/");

    public static final String CHECK_NAME_URL = getIbUrl("/2/user/check_name/");
    /**
     * Only POINT_URL uses getIsubUrl, while the user endpoints next to it use getIbUrl.
     */
    public static final String POINT_URL = getIsubUrl("/2/user/point/");
    public static final String UPLOAD_AVATAR_URL = getIbUrl("/2/user/upload_photo/");

    /**
     * The captcha, verification code, mobile register and login, password and mobile-binding
     * endpoints all go through getSecurityUrl, and their v2 segments are written into the paths
     * themselves.
     */
    public static final String REFRESH_CAPTCHA_URL = getSecurityUrl("/user/refresh_captcha/");
    public static final String SEND_CODE_URL = getSecurityUrl("/user/mobile/send_code/v2/");
    public static final String MOBILE_REGISTER_URL = getSecurityUrl("/user/mobile/register/v2/");
    public static final String MOBILE_LOGIN_URL = getSecurityUrl("/user/mobile/login/v2/");
    public static final String QUICK_LOGIN_URL = getSecurityUrl("/user/mobile/quick_login/");
    public static final String RESET_PASSWORD_URL = getSecurityUrl("/user/mobile/reset_password/");
    public static final String CHANGE_PASSWORD_URL = getSecurityUrl("/user/mobile/change_password/");
    public static final String BIND_MOBILE_URL = getSecurityUrl("/user/mobile/bind_mobile/v2/");
    public static final String UNBIND_MOBILE_URL = getSecurityUrl("/user/mobile/unbind_mobile/");
    public static final String CHANGE_MOBILE_URL = getSecurityUrl("/user/mobile/change_mobile/");
}
