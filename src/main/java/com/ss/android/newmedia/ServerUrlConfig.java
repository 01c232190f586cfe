/*
 * Holds server endpoint URLs that are built once, at class initialization, by passing fixed paths
 * to the inherited getIbUrl and getIsubUrl helpers. It also holds fixed string lists of device
 * models and distribution channels. Because the URL fields are static finals, each helper call
 * runs only once per process, and its result is kept from then on.
 */
package com.ss.android.newmedia;

import com.ss.android.common.util.UrlHelper;

public class ServerUrlConfig extends UrlHelper {

    /**
     * Two paths, the image upload and wap app ones, go through getIsubUrl; the rest use getIbUrl.
     */
    public static final String zBrowserInfoPath = getIbUrl("/service/1/z_browser_info/");
    public static final String faqPath = getIbUrl("/faq/v2/");
    public static final String uploadImagePath = getIsubUrl("/2/data/upload_image/");
    public static final String wapAppPath = getIsubUrl("/2/wap/app/");
    public static final String feedbackReportJsonPath = getIbUrl("/feedback/1/report_json/");
    public static final String videoReportPath = getIbUrl("/video_api/report/");
    public static final String feedbackReportUserPath = getIbUrl("/feedback/1/report_user/");
    public static final String feedbackReportCommentPath = getIbUrl("/feedback/1/report_comment/");
    public static final String feedbackCommandPath = getIbUrl("/command/feedback/");
    public static final String feedbackPostPath = getIbUrl("/feedback/2/post_message/");
    public static final String uninstallQuestionnairePath = getIbUrl("/questionnaire/uninstall/");
    public static final String jsSdkConfigPath = getIbUrl("/client_auth/js_sdk/config/v1/");
    public static final String partnersConfigPath = getIbUrl("/service/1/partners/");
    public static final String appSettingsPath = getIbUrl("/service/settings/v2/");
    public static final String userSettingsPath = getIbUrl("/service/2/user_settings/");

    public ServerUrlConfig() {
    }

    /**
     * These model and channel lists overlap, so one string can appear in several of them. The
     * array fields are final, but their elements can still be reassigned by any caller.
     */
    public static final String yidongModels[] = {
            "yidong-HUAWEI-M100-TL00", "yidong-HUAWEI-SUR-TL00"
    };
    public static final String samsungChannels[] = {
            "wo", "SAMSUNG", "google", "91dingzhi"
    };
    public static final String gfanChannels[] = {
            "gfan", "goapk", "wo", "oppo", "SAMSUNG"
    };
    public static final String goapkChannels[] = {
            "goapk", "wo", "oppo", "SAMSUNG"
    };
    public static final String xiaomiModels[] = {
            "com/xiaomi", "itell", "yusun1", "Coolpad8297N-W00", "Coolpad8713", "Coolpad5313S"
    };
    public static final String alios3Models[] = {
            "alios3"
    };
    public static final String localChannels[] = {
            "91ad", "goapk", "zsyyh", "gfan", "hiapk", "local_dev"
    };

}
