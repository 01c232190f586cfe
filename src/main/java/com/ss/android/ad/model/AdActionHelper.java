/*
 * Turns an ad click into an action and logs each outcome. handleAdClick logs a click and then
 * tries, in order, the ad's app link, a download (direct or behind the dialog from
 * showDownloadConfirm), and a web page through openAdUrl. openAdUrl falls back step by step:
 * tryOpenThirdPartyLink, then tryOpenWithIntent on the app URL, then startUrlIntent on the plain
 * URL. Each step reports through an AdClickEvent, whose methods all go through sendAdEvent.
 * fromJson builds a helper from an "app" or "web" ad object.
 */
package com.ss.android.ad.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.ad.AdBackFlow;
import com.ss.android.ad.AdDelegate;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.applog.AppLogHelper;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.theme.DialogHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdActionHelper {

    /**
     * Tag for the debug lines written when an app-link attempt throws or succeeds.
     */
    private static final String logTag = AdActionHelper.class.getSimpleName();

    /**
     * Bundles what every outcome event needs, so the open paths can report app opened, web
     * fallback, failure and the caller's own label. orientation defaults to 0 and is passed as the
     * last sendAdEvent argument.
     */
    public static class AdClickEvent {
        public Context context;
        public long adId;
        public String tag;
        public String logExtra;
        public String eventLabel;
        public int orientation = 0;

        public AdClickEvent(Context context, String tag, String eventLabel, long adId, String logExtra){
            this.tag = tag;
            this.context = context;
            this.adId = adId;
            this.logExtra = logExtra;
            this.eventLabel = eventLabel;
        }

        public AdClickEvent(Context context, String tag, String eventLabel, long adId, String logExtra, int orientation){
            this.tag = tag;
            this.context = context;
            this.adId = adId;
            this.logExtra = logExtra;
            this.eventLabel = eventLabel;
            this.orientation = orientation;
        }

        /**
         * Logged by tryOpenWithIntent after an activity was started for the app URL.
         */
        public void onOpenApp(){
            AdActionHelper.sendAdEvent(context, tag, "open_url_app", adId, logExtra, orientation);
        }

        /**
         * Logged by tryOpenWithIntent when no activity resolves the app URL, just before openAdUrl
         * falls back to the web URL.
         */
        public void onOpenH5(){
            AdActionHelper.sendAdEvent(context, tag, "open_url_h5", adId, logExtra, orientation);
        }

        /**
         * Logged when parsing or launching the app URL throws.
         */
        public void onOpenFailed(){
            AdActionHelper.sendAdEvent(context, tag, "open_url_abnormal", adId, logExtra, orientation);
        }

        /**
         * startUrlIntent and tryOpenWithIntent call this right after startActivity returns; an
         * empty label sends nothing.
         */
        public void sendCustomEvent() {
            if (!StringUtils.isEmpty(eventLabel)) {
                AdActionHelper.sendAdEvent(context, tag, eventLabel, adId, logExtra, orientation);
            }
        }
    }

    /**
     * Receives the result of the download confirm dialog: onConfirm from the positive button,
     * onDecline from the negative one, onDismiss when the dialog is cancelled.
     */
    public interface AdActionCallback {
        void onConfirm();

        void onDecline();

        void onDismiss();
    }

    public final String type;
    public List<String> trackUrls;
    /**
     * Raw JSON text of the track list as parsed, set together with trackUrls, or null when no
     * usable list was found.
     */
    public String trackUrlsJson;

    public AdActionHelper(String type) {
        this.type = type;
    }

    public String displayInfo;
    public String openUrl;
    public String webUrl;
    public String downloadUrl;
    public String packageName;
    public String appName;
    public long displayDuration;
    public String displayTemplate;
    public long adId;
    public boolean enabled;

    /**
     * "type" is read with getString, so a missing key throws JSONException, which is rethrown
     * unchecked through sneakyThrow instead of returning null. Types other than "app" or "web"
     * return null. The other keys use optString and optLong, so missing ones become "" or 0.
     */
    public static AdActionHelper fromJson(JSONObject ad) {
        String type;
        try {
            type = ad.getString("type");
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        AdActionHelper helper = null;
        if ("app".equals(type) || "web".equals(type)) {
            helper = new AdActionHelper(type);
            helper.displayInfo = ad.optString("display_info");
            helper.displayTemplate = ad.optString("display_template");
            helper.openUrl = ad.optString("open_url");
            helper.downloadUrl = ad.optString("download_url");
            helper.webUrl = ad.optString("web_url");
            helper.appName = ad.optString("app_name");
            helper.packageName = ad.optString("package_name");
            helper.displayDuration = ad.optLong("display_duration");
            helper.adId = ad.optLong("id");

            // One-slot out-parameter: parseTrackUrlList writes the raw list text into value[0].
            String[] value = new String[1];
            helper.trackUrls = AdModel.parseTrackUrlList(ad, value);
            helper.trackUrlsJson = value[0];
        }
        return helper;
    }

    /**
     * One action per click, in fixed priority: app link, download URL, web URL; the first that
     * applies wins and the rest are not tried. A null context does nothing, not even logging.
     */
    public static void handleAdClick(Context context, String packageName, String openUrl, String downloadUrl,
                                 String webUrl, long adId, String title, boolean isInnerWeb, boolean use_swipe,
                                 String tag, String openEvent, String downloadEvent, String desc
            , String appName, String downloadPackageName, boolean needConfirm, String logExtra){
        if (context == null) {
            return ;
        }
        // Empty tag falls back to "embeded_ad" and empty openEvent to "open".
        String eventTag;
        if (StringUtils.isEmpty(tag)) {
            eventTag = "embeded_ad";
        }else{
            eventTag = tag;
        }

        String eventLabel;
        if (StringUtils.isEmpty(openEvent)) {
            eventLabel = "open";
        }else{
            eventLabel = openEvent;
        }

        // This extra object goes with every event of this click, including those
        // DownloadConfirmCallback logs later; a failed put is ignored.
        JSONObject extra = new JSONObject();
        try {
            extra.put("log_extra", TextUtils.isEmpty(logExtra) ? "" : logExtra);
            extra.put("is_ad_event", 1);
        } catch (Exception e) {
        }

        // Logged before any action is tried, so the click is recorded even when nothing opens.
        EventLogger.onEvent(context, eventTag, "click", adId, 0, extra);

        // 打开Url
        if (AdDelegate.getInstance().tryOpenUrl(context, packageName, openUrl)) {
            EventLogger.onEvent(context, eventTag, eventLabel, adId, 0, extra);
        } else if (!StringUtils.isEmpty(downloadUrl)) {
            // The dialog is skipped when no confirmation is needed or when it would have neither
            // description nor app name. E.g. needConfirm with desc "" and appName "" downloads at
            // once; appName "X" shows the dialog with text built from the template.
            if (!needConfirm || (StringUtils.isEmpty(desc) && StringUtils.isEmpty(appName))) {
                final JSONObject downloadParams = new JSONObject();
                final JSONObject extJson = new JSONObject();
                try {
                    extJson.put("url", downloadUrl);
                    extJson.put("ad_id", adId);
                    downloadParams.put("label", eventTag);
                    downloadParams.put("ext_json", extJson);
                } catch (JSONException e) {
                }
                // From Android M on, the download starts only in
                // AdDownloadPermissionCallback.onGranted; with no Activity to ask from, there is
                // no request and no download. The event below is logged either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Activity activity = DeviceUtils.getActivity(context);
                    if (activity != null) {
                        PermissionManager.getInstance().requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                new AdDownloadPermissionCallback(downloadUrl, title, context, downloadParams));
                    }
                }else{
                    AdDelegate.getInstance().startDownload(downloadUrl, title, context,
                            true, true, true, false, downloadParams);
                }
                EventLogger.onEvent(context, eventTag, downloadEvent, adId, 0, extra);
            } else {
                // The callback gets eventTag both as the params label and as the event tag, title
                // as the download title, and downloadEvent as the event logged on confirm.
                showDownloadConfirm(context, desc, appName, downloadPackageName,
                        null, new DownloadConfirmCallback(downloadUrl, adId, eventTag, context, title, eventTag, downloadEvent, extra));
            }
        }else if(!StringUtils.isEmpty(webUrl)){
            // With no app URL, openAdUrl goes straight to startUrlIntent. The custom label "click"
            // means a successful launch logs a second "click" through sendAdEvent.
            AdActionHelper.openAdUrl(context, null, webUrl, title, 0, use_swipe, new AdClickEvent(context, eventTag, "click", adId, logExtra));
        }
    }

    /**
     * The plain url is used only when neither app path opened. E.g. an appUrl with no handler logs
     * open_url_h5 and then opens url; an empty appUrl opens url directly; with both empty nothing
     * happens.
     */
    public static void openAdUrl(Context context, String appUrl, String url, String title, int screenOri,
                                 boolean isInnerWeb, AdClickEvent adClickEvent) {
        if (context == null) {
            return;
        }
        if (!StringUtils.isEmpty(appUrl)) {
            boolean openSuccess = tryOpenThirdPartyLink(context, appUrl, url, adClickEvent);
            if (!openSuccess) {
                // 试图启动另一个app
                openSuccess = tryOpenWithIntent(context, appUrl, adClickEvent);
                if (!openSuccess) {
                    if (!StringUtils.isEmpty(url)) {
                         startUrlIntent(context, url, isInnerWeb, title, screenOri, adClickEvent);
                    }
                }
            }
        }else if(!StringUtils.isEmpty(url)){
            startUrlIntent(context, url, isInnerWeb, title, screenOri, adClickEvent);
        }
    }

    /**
     * http URLs open in BrowserActivity with ad id, log extra, title and orientation as extras;
     * anything else goes to ACTION_VIEW for the system to resolve. Without an AdClickEvent the ad
     * id is 0 and the log extra "".
     */
    private static void startUrlIntent(Context context, String url, boolean isInnerWeb,
                                       String title, int screenOri, AdClickEvent adClickEvent){
        if (!StringUtils.isEmpty(url)) {
            try {
                long adId = 0;
                String logExtra = "";
                if (adClickEvent != null) {
                    adId = adClickEvent.adId;
                    logExtra = adClickEvent.logExtra;
                }
                if (TtUtils.isHttpUrl(url)) {
                    final Intent intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("use_swipe", isInnerWeb);
                    intent.putExtra("ad_id", adId);
                    intent.putExtra("bundle_download_app_log_extra",
                                logExtra != null ? logExtra : "");
                    if (!StringUtils.isEmpty(title)) {
                        intent.putExtra("title", title);
                    }
                    intent.putExtra("orientation", screenOri);
                    final Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    context.startActivity(intent);
                } else {
                    final Uri uri = Uri.parse(url);
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }

                // The custom event fires only once startActivity returned; a launch that throws,
                // such as ActivityNotFoundException for an unhandled scheme, is printed and
                // swallowed with no event.
                if (adClickEvent != null) {
                    adClickEvent.sendCustomEvent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Always returns false; the host checks below open nothing.
    private static boolean tryOpenThirdPartyLink(Context context, String appUrl, String url, AdClickEvent adClickEvent) {
        // taobao
        boolean openSuccess = false;
        if (!StringUtils.isEmpty(appUrl)) {
            if (appUrl.startsWith("jdsdk://") || appUrl.startsWith("taobaosdk://")) {
                long adId = -1;
                String logExtra = null;
                if (adClickEvent != null) {
                    adId = adClickEvent.adId;
                    logExtra = adClickEvent.logExtra;
                }
                try {
                    final Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    if (!StringUtils.isEmpty(host)) {
                        if (!AdBackFlow.hasFeedBackFlow() || (!host.contains(".taobao.com") && !host.contains(".tmall.com") && !host.equalsIgnoreCase("tb.cn"))) {
                            if (AdBackFlow.hasDetailBackFlow() && host.contains(".jd.com")) {
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.d(logTag, e.toString());
                }
            }
        }
        return openSuccess;
    }

    /**
     * 这里尝试打开其他app
     */
    private static boolean tryOpenWithIntent(Context context, String url, AdClickEvent adClickEvent){
        if (StringUtils.isEmpty(url)) {
            return  false;
        }
        boolean openAppSuccess = false;
        Intent intent;

        long adId = 0;
        String logExtra = "";
        if (adClickEvent != null) {
            adId = adClickEvent.adId;
            logExtra = adClickEvent.logExtra;
        }

        // Every "__back_url__" in the app URL is replaced by a URL built from
        // AdBackFlow.detailBackFlowUrl with adId and log_extra appended.
        if (url.contains("__back_url__")) {
            UrlBuilder uriBuilder = new UrlBuilder(AdBackFlow.detailBackFlowUrl);
            uriBuilder.addParam("adId", adId);
            uriBuilder.addParam("log_extra", TextUtils.isEmpty(logExtra)?"":logExtra);
            url = url.replace("__back_url__", uriBuilder.build());
        }

        try {
            // 在intent被拦截的情况下，下面函数会返回false
            Uri uri = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking resolution first lets an unresolvable URL report open_url_h5 and return
            // false, so openAdUrl falls back instead of relying on an exception.
            if (PackageUtils.isIntentAvailable(context, intent)) {
                String stableUrl = url;
                // The final URL, after placeholder replacement, also travels as the "open_url"
                // extra.
                intent.putExtra("open_url", stableUrl);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                openAppSuccess = true;
                Logger.d(logTag, "open url call sdk success");
                // On success the caller's custom label is logged first, then open_url_app.
                if (adClickEvent != null){
                    adClickEvent.sendCustomEvent();
                    adClickEvent.onOpenApp();
                }
            } else {
                if (adClickEvent != null){
                    adClickEvent.onOpenH5();
                }
            }

        } catch (Exception e) {
            // Any exception, from parsing to startActivity, logs open_url_abnormal and leaves the
            // result false.
            if (adClickEvent != null){
                adClickEvent.onOpenFailed();
            }
        }
        return openAppSuccess;
    }

    /**
     * @param desc   对话框 提示的描述
     * @param appName    应用名称
     */
    public static void showDownloadConfirm(Context context, String desc, String appName, String packageName, String small_icon,
                                    AdActionCallback callback) {
        // Without a description, one is built from the template with app name and package name; an
        // empty app name first becomes a generic resource string. A non-empty desc is shown as is.
        if (StringUtils.isEmpty(desc)) {
            if (StringUtils.isEmpty(appName)) {
                appName = context.getString(R.string.adsappitem_download_this_app);
            }
            desc = String.format(context.getString(R.string.adsappitem_download_info),
                    appName, packageName);
        }
        // Positive button, negative button and cancel each map to one callback method.
        SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(context);
        builder.setMessage(desc).setPositiveButton(R.string.label_ok, new AdConfirmListener(callback)).
                setOnCancelListener(new AdCancelListener(callback));
        builder.setNegativeButton(R.string.label_cancel, new AdDeclineListener(callback));
        builder.show();
    }

    /**
     * Empty tag becomes "embeded_ad" and empty label "click"; the tag is passed as the event's
     * first string and the label as the second, through AppLogHelper rather than EventLogger.
     */
    static void sendAdEvent(Context context, String tag, String label,
                            long ad_id, String logExtra, int showStatus){
        if (context == null) {
            return;
        }
        String eventTag, eventLabel;
        if (StringUtils.isEmpty(tag)) {
            eventLabel = "embeded_ad";
        }else{
            eventLabel = tag;
        }

        if (StringUtils.isEmpty(label)) {
            eventTag = "click";
        } else {
            eventTag = label;
        }

        JSONObject extra = new JSONObject();
        try {
            extra.put("log_extra", TextUtils.isEmpty(logExtra)?"":logExtra);
            extra.put("is_ad_event", 1);
        } catch (Exception e) {
        }
        AppLogHelper.onEvent(context, eventLabel, eventTag, ad_id, 0, extra);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw sneakyThrow(e); T is inferred
        // as unchecked and the cast is erased at run time, so the original checked exception is
        // thrown as is.
        throw (T) thrown;
    }
}
