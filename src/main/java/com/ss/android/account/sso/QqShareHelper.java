/*
 * Starts QQ login and QQ or Qzone share requests by launching the installed QQ app with an
 * explicit intent or an mqqapi URI, and turns the activity results back into listener calls. Login
 * results are not matched by request code; the caller routes them to handleLoginResult. Each share
 * takes a code and mode from nextRequestCode, which keeps them in static state. handleShareResult
 * accepts only a result that matches the last share started, so only one share is tracked at a
 * time. Share fields are Base64 encoded into the URI query.
 */
package com.ss.android.account.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.util.PackageUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * QQ登录分享的工具类
 *
 */
public class QqShareHelper {
    /**
     * Static state shared by all callers: appId goes into the login and share requests, and
     * requestCode with qzoneMode records the last share started so its result can be matched.
     */
    private static String appId = "";
    /**
     * The first code handed out is 5657, because nextRequestCode increments before it returns.
     */
    private static int requestCode = 5656;
    private static boolean qzoneMode = false;

    public interface ShareListener {
        public void onSuccess();

        public void onError(int code, String msg, String displayMsg);

        public void onCancel();
    }

    public interface LoginListener {
        public void onCancel();

        public void onError(int code, String msg, String displayMsg);

        public void onSuccess(String accessToken, String expires, String openId);
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * QQ授权登录
     */
    public static boolean loginWithQq(Activity activity, int requestCode, String scope, boolean forceQzone) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        boolean result = false;
        Bundle bundle = new Bundle();
        bundle.putString("scope", scope);
        bundle.putString("client_id", appId);

        Intent intent = new Intent();
        // forceQzone chooses which installed app's agent activity handles the login; both use the
        // same agent class name.
        intent.setClassName(forceQzone ? "com.qzone" : "com.tencent.mobileqq",
                "com.tencent.open.agent.AgentActivity");
        intent.putExtra("key_action", "action_login");
        intent.putExtra("key_params", bundle);
        try {
            // Starting only when the query finds the agent means a device without the chosen app
            // gets false. The caller's requestCode parameter is used here, not the static one, so
            // login results never match handleShareResult.
            List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (null != list && !list.isEmpty()) {
                activity.startActivityForResult(intent, requestCode);
                result = true;
            }
        } catch (ActivityNotFoundException e) {
        } catch (Exception e) {
            // An ActivityNotFoundException counts as failure without logging; any other exception
            // is logged and also returns false.
            Log.w("QZone", "try qzone sso exception: " + e);
        }
        return result;
    }

    /**
     * QQ登录回调，需要在对应的Activity的onActivityResult中被调用
     *
     * @param resultCode 结果码
     * @param intent     返回数据
     * @param listener   回调监听
     */
    public static void handleLoginResult(int resultCode, Intent intent, LoginListener listener) {
        // RESULT_OK with no data reports -4. A result code other than OK or CANCELED calls no
        // listener method at all.
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                listener.onError(-4, "unknown", "unknown");
            } else {
                // A missing error code defaults to 0, which is treated as success.
                int errCode = intent.getIntExtra("key_error_code", 0);
                if (errCode == 0) {
                    String json = intent.getStringExtra("key_response");
                    try {
                        // A missing key or malformed JSON throws. That case, like an empty field,
                        // falls through to the -4 invalid_reponse error.
                        JSONObject jsonObject = new JSONObject(json);
                        String accessToken = jsonObject.getString("access_token");
                        String expireIn = jsonObject.getString("expires_in");
                        String openId = jsonObject.getString("openid");
                        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expireIn)
                                && !TextUtils.isEmpty(openId)) {
                            listener.onSuccess(accessToken, expireIn, openId);
                            return;
                        }
                    } catch (Exception e) {
                        Log.w("QZone", "parse sso reponse exception: " + e);
                    }
                    listener.onError(-4, "invalid_reponse", "invalid_reponse");
                } else {
                    // A non-zero code from QQ is passed on together with its message and detail
                    // strings.
                    listener.onError(errCode, intent.getStringExtra("key_error_msg"),
                            intent.getStringExtra("key_error_detail"));
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        }
    }

    // 生成一个合法的 requestCode
    private static int nextRequestCode(boolean forceQzone) {
        // Example: 6656 increments to 6657, which is over the limit and wraps to 5656. Every code
        // returned therefore stays inside 5656 to 6656, the range handleShareResult requires.
        requestCode++;
        if (requestCode > 6656) {
            requestCode = 5656;
        }
        // The mode is stored with the code, so a friend share and a Qzone share with the same code
        // are told apart when the result returns.
        qzoneMode = forceQzone;
        return requestCode;
    }

    // 获取qq的版本号
    private static String getQqVersion(Context context) {
        String version = null;
        try {
            // A missing package throws and is caught, so null means QQ is not installed or has no
            // version name.
            PackageInfo info = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            if (info != null) {
                version = info.versionName;
            }
        } catch (Exception e) {
            version = null;
        }
        return version;
    }

    /**
     * QQ是否支持，即QQ客户端是否安装
     *
     * @param context 上下文
     * @return 是否安装
     */
    public static boolean isQqSupported(Context context) {
        String version = getQqVersion(context); // 获取QQ版本号
        if (StringUtils.isEmpty(version)) {
            return false;
        }
        return compareVersion(version, "") >= 0;
    }

    /**
     * 分享结果处理，不支持Qzone分享，需要在对应的Activity的onActivityResult方法里调用
     *
     * @param reqCode  请求码
     * @param resCode  返回码
     * @param data     返回的结果
     * @param listener 回调监听
     * @return 是否处理过
     */
    public static boolean handleShareResult(int reqCode, int resCode, Intent data, ShareListener listener) {
        // Delegates with forceQqzone false, so a result from shareToQzone, which records Qzone
        // mode, is ignored here.
        return handleShareResult(reqCode, resCode, data, listener, false);
    }

    /**
     * 分享结果处理，需要在对应的Activity的onActivityResult方法里调用
     *
     * @param reqCode     请求码
     * @param resCode     返回码
     * @param data        返回的结果
     * @param listener    回调监听
     * @param forceQqzone 是否指定为Qzone分享模式
     * @return 是否处理过
     */
    public static boolean handleShareResult(int reqCode, int resCode, Intent data, ShareListener listener,
                                            boolean forceQqzone) {
        Logger.d("QZone", "shareToQQ result " + requestCode + " " + reqCode + " " + resCode + " " + forceQqzone);
        // A result is claimed only when its code is in range, equals the last code handed out, and
        // the mode matches; false lets the activity route it elsewhere. Example: after a friend
        // share got 5660, a call with 5660 and forceQqzone true returns false.
        if (reqCode < 5656 || reqCode > 6656 || reqCode != requestCode || forceQqzone != qzoneMode) {
            return false;
        }
        // Once claimed, the result always returns true, even for RESULT_OK without data or an
        // unknown result code, neither of which calls the listener.
        if (resCode == Activity.RESULT_CANCELED) {
            if (listener != null) {
                listener.onCancel();
            }
            return true;
        } else if (resCode == Activity.RESULT_OK) {
            if (data != null) {
                int errCode = data.getIntExtra("key_error_code", 0);
                if (errCode == 0) {
                    Logger.d("QZone", "" + data.getStringExtra("key_response"));
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    return true;
                } else {
                    String retMsg = data.getStringExtra("key_error_msg");
                    String detail = data.getStringExtra("key_error_detail");
                    Logger.d("QZone", "shareToQQ error " + retMsg + " " + detail);
                    if (listener != null) {
                        listener.onError(errCode, retMsg, detail);
                    }
                    return true;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * 分享文章到QQ好友
     * @param activity             上下文
     * @param shareUrl             分享目标页面
     * @param title                标题
     * @param summary              摘要
     * @param shareImageUrl        分享图片
     * @param shareImagePath       分享图片保存的本地路径
     * @param appName              分享的应用名
     */
    public static boolean shareToQq(Activity activity, String shareUrl, String title, String summary,
                                    String shareImageUrl, String shareImagePath, String appName) {
        return shareToQqWithType(activity, shareUrl, title, summary, shareImageUrl, shareImagePath, appName, 1);
    }

    /**
     * 分享文章到QQ好友
     * @param activity             上下文
     * @param shareUrl             分享目标页面
     * @param title                标题
     * @param summary              摘要
     * @param shareImageUrl        分享图片
     * @param shareImagePath       分享图片保存的本地路径
     * @param appName              分享的应用名
     * @param type                 请求类型
     */
    private static boolean shareToQqWithType(Activity activity, String shareUrl, String title, String summary,
                                             String shareImageUrl, String shareImagePath, String appName, int type) {
        // Image and target URLs that are not http URLs are blanked. A share then needs a target
        // URL plus at least one of title, summary or image, or nothing is launched.
        if (!StringUtils.isEmpty(shareImageUrl) && !TtUtils.isHttpUrl(shareImageUrl)) {
            shareImageUrl = "";
        }
        if (!StringUtils.isEmpty(shareUrl) && !TtUtils.isHttpUrl(shareUrl)) {
            shareUrl = "";
        }
        if ((StringUtils.isEmpty(title) && StringUtils.isEmpty(summary) && StringUtils.isEmpty(shareImageUrl))
                || StringUtils.isEmpty(shareUrl)) {
            return false;
        }

        // Truncation keeps 40 characters and appends an ellipsis, so a 50-character title becomes
        // 43 characters.
        if (!StringUtils.isEmpty(title) && title.length() > 40) { // 标题最长40个字
            title = title.substring(0, 40) + "...";
        }
        if (!StringUtils.isEmpty(summary) && summary.length() > 80) { // 摘要最长80个字
            summary = summary.substring(0, 80) + "...";
        }

        boolean result = false;
        StringBuilder sb = new StringBuilder("mqqapi://share/to_fri?src_type=app&version=1&file_type=news");
        if (!StringUtils.isEmpty(shareImageUrl)) {
            // Each value is Base64 encoded with NO_WRAP so no line breaks appear inside the URI;
            // getBytes uses the platform default charset.
            sb.append("&image_url=").append(Base64.encodeToString(shareImageUrl.getBytes(), Base64.NO_WRAP)); // 分享图片
        }
        if (!StringUtils.isEmpty(shareImagePath)) {
            sb.append("&file_data=").append(Base64.encodeToString(shareImagePath.getBytes(), Base64.NO_WRAP));
        }
        if (!StringUtils.isEmpty(title)) {
            sb.append("&title=").append(Base64.encodeToString(title.getBytes(), Base64.NO_WRAP)); // 标题
        }
        if (!StringUtils.isEmpty(summary)) {
            sb.append("&description=").append(Base64.encodeToString(summary.getBytes(), Base64.NO_WRAP)); // 摘要
        }
        // appId is appended as it is, without Base64 encoding; req_type below carries the type
        // argument, which shareToQq passes as 1.
        sb.append("&share_id=").append(appId); // APPId
        if (!StringUtils.isEmpty(shareUrl)) {
            sb.append("&url=").append(Base64.encodeToString(shareUrl.getBytes(), Base64.NO_WRAP)); // 分享结果展示的URL
        }
        if (!StringUtils.isEmpty(appName)) { // APP名字限制在20个字以内
            if (appName.length() > 20) {
                appName = appName.substring(0, 20) + "...";
            }
            sb.append("&app_name=").append(Base64.encodeToString(appName.getBytes(), Base64.NO_WRAP));
        }
        //请求类型
        sb.append("&req_type=").append(Base64.encodeToString(String.valueOf(type).getBytes(), Base64.NO_WRAP));

        String uriString = sb.toString();
        Logger.v("", uriString);
        Bundle data = new Bundle();
        data.putString("scheme", uriString);
        data.putString("appid", appId);
        data.putString("platform", "");
        data.putString("", "openmobile_android");
        try {
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // nextRequestCode updates the static requestCode, which the launch below reads, so the
            // extra and the activity request code hold the same value.
            intent.putExtra("key_request_code", nextRequestCode(false));
            // A null resolution means no app handles the mqqapi URI, and the method returns false
            // without launching.
            ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                intent = null;
            }
            if (intent != null) {
                intent.putExtra("key_action", "action_share_qq");
                intent.putExtra("key_params", data);
                activity.startActivityForResult(intent, requestCode);
                result = true;
            }
        } catch (Exception e) {
        }
        // Any exception while parsing or launching is swallowed and leaves result false.
        return result;
    }


    /**
     * 分享到QQ空间
     *
     * @param activity             上下文
     * @param shareUrl             分享链接
     * @param title                标题
     * @param summary              摘要
     * @param shareImageUrl        分享图片地址
     * @param shareImagePath       分享图片保存的本地路径
     * @param appName              分享的应用名
     * @return 是否成功
     */
    public static boolean shareToQzone(Activity activity, String shareUrl, String title, String summary,
                                       String shareImageUrl, String shareImagePath, String appName) {
        // Qzone sharing needs an installed QQ with a version name. Unlike the friend share, the
        // image URL is not checked for an http scheme here.
        String version = getQqVersion(activity);
        if (StringUtils.isEmpty(version)) { // QQ没有安装或没有版本号
            return false;
        }
        if ((!StringUtils.isEmpty(shareUrl) && !TtUtils.isHttpUrl(shareUrl))) {
            shareUrl = "";
        }
        if ((StringUtils.isEmpty(title) && StringUtils.isEmpty(summary) && StringUtils.isEmpty(shareImageUrl))
                || StringUtils.isEmpty(shareUrl)) {
            return false;
        }

        // Qzone allows longer text: a 250-character title becomes 200 characters plus an ellipsis.
        if (!StringUtils.isEmpty(title) && title.length() > 200) { // 标题最长200个字
            title = title.substring(0, 200) + "...";
        }
        if (!StringUtils.isEmpty(summary) && summary.length() > 600) { // 摘要最长600个字
            summary = summary.substring(0, 600) + "...";
        }
        if (compareVersion(version, "") < 0) { // 低版本的QQ改用分享给好友的方式
            return shareToQqWithType(activity, shareUrl, title, summary, shareImageUrl, shareImagePath, appName,
                    compareVersion(version, "") >= 0 ? 1 : 0);
        }
        boolean result = false;
        StringBuilder sb = new StringBuilder("mqqapi://share/to_qzone?src_type=app&version=1&file_type=news");
        if (!StringUtils.isEmpty(shareImageUrl)) {
            sb.append("&image_url=").append(Base64.encodeToString(shareImageUrl.getBytes(), Base64.NO_WRAP)); // 分享图片
        }
        if (!StringUtils.isEmpty(shareImagePath)) {
            sb.append("&file_data=").append(Base64.encodeToString(shareImagePath.getBytes(), Base64.NO_WRAP));
        }
        if (!StringUtils.isEmpty(title)) {
            sb.append("&title=").append(Base64.encodeToString(title.getBytes(), Base64.NO_WRAP)); // 标题
        }
        if (!StringUtils.isEmpty(summary)) {
            sb.append("&description=").append(Base64.encodeToString(summary.getBytes(), Base64.NO_WRAP)); // 摘要
        }
        sb.append("&share_id=").append(appId); // APPId
        if (!StringUtils.isEmpty(shareUrl)) {
            sb.append("&url=").append(Base64.encodeToString(shareUrl.getBytes(), Base64.NO_WRAP)); // 分享结果展示的URL
        }
        if (!StringUtils.isEmpty(appName)) { // APP名字限制在20个字以内
            if (appName.length() > 20) {
                appName = appName.substring(0, 20) + "...";
            }
            sb.append("&app_name=").append(Base64.encodeToString(appName.getBytes(), Base64.NO_WRAP));
        }
        //请求类型
        sb.append("&req_type=").append(Base64.encodeToString(String.valueOf(1).getBytes(), Base64.NO_WRAP));
        // The Qzone URI also carries cflag. It is launched as a plain view intent with no extras,
        // under a code handed out in Qzone mode, so only handleShareResult with forceQqzone true
        // matches it.
        sb.append("&cflag=").append(Base64.encodeToString(String.valueOf(0).getBytes(), Base64.NO_WRAP));
        String uriString = sb.toString();
        Logger.v("", uriString);
        try {
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // canResolveIntent guards the launch, so a device with no handler returns false.
            if (PackageUtils.canResolveIntent(activity, intent)) {
                activity.startActivityForResult(intent, nextRequestCode(true));
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    // 比较版本号,版本号使用.串联,参数为null认为版本低
    private static int compareVersion(String version, String target) {
        // A null version sorts below any non-null one. Sections are compared as numbers from left
        // to right, and when all shared sections are equal the one with more sections is greater.
        // Example: 8.10 against 8.9 gives 1 since 10 > 9, and 8.1.2 against 8.1 gives 1 because of
        // the extra section.
        if (version == null && target == null) { // 都是null视为一样的
            return 0;
        } else if (version != null && target == null) {
            return 1;
        } else if (version == null) {
            return -1;
        }
        String[] versions = version.split("\\."); // 由于.是一个RegExp通配符
        String[] targets = target.split("\\.");
        try {
            for (int i = 0; i < versions.length && i < targets.length; i++) {
                int versionSection = Integer.parseInt(versions[i]);
                int targetSection = Integer.parseInt(targets[i]);
                if (versionSection < targetSection) {
                    return -1;
                } else if (versionSection > targetSection) {
                    return 1;
                }
            }
            if (versions.length > targets.length) {
                return 1;
            }
            if (versions.length < targets.length) {
                return -1;
            }
        } catch (NumberFormatException e) {
            // A non-numeric section makes the whole strings compare by character order. Example:
            // 8.1.beta against 8.1.2 is positive because b sorts after 2.
            return version.compareTo(target);
        }
        return 0;
    }
}
