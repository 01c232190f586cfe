/*
 * Entry point for links and shares sent from outside the app. handleIntent sorts each incoming
 * intent into one of three cases: a shared video to publish, a local video file to play, or a web
 * link. Anything it does not claim falls back to launching the app's own launcher activity.
 * onCreate runs that dispatch once and then finishes at once, unless the publish path cleared
 * pendingFinish. In that case the activity stays open until onActivityResult receives the publish
 * result or a touch posts an AppLinkFinisher. Each handled path sets AppData.sampleFlag, which
 * LaunchLogCallback reads before logging a launch.
 */
package com.ss.android.article.base.feature.link;

import android.content.Intent;
import com.ss.android.common.event.EventLogger;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.article.base.feature.mine.MineVideoActivity;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.common.publish.entry.PublishEntryManager;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.newmedia.activity.TransitionActivity;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.upload.model.VideoUploadInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AppLinkActivity extends TransitionActivity {

    /**
     * 视频发布流程的requestCode
     */
    private static int videoRequestCode = 10001;

    /**
     * Cleared only by the video publish path, so the activity survives until the publish result
     * arrives. Every other outcome of onCreate finishes it immediately.
     */
    private boolean pendingFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place when the base class's
        // onCreate runs.
        transitionType = 1;
        super.onCreate(savedInstanceState);
        if (null != getIntent()) {
            try {
                // A false return means no branch claimed the intent, including the branches that
                // return false for excluded hosts and paths, so the app is opened normally
                // instead.
                if (!handleIntent(getIntent())) {
                    // 未处理的链接直接启动应用
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    if (intent != null) {
                        // The launcher category is added only when the launch intent lacks it.
                        if (!intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        }
                        // Clears any package restriction, then starts the launch intent in a new
                        // task with the quick_launch extra set.
                        intent.setPackage(null);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("quick_launch", true);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {

            }
        }

        // Any exception thrown while handling is swallowed above, so control always reaches this
        // check.
        if (pendingFinish) {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touch时结束页面
        if (!isFinishing()) {
            // Posting rather than finishing inline lets the current touch dispatch complete first.
            // The activity is only still alive here on the publish path.
            AppContext.getMainHandler().post(new AppLinkFinisher(this));
        }
        return super.onTouchEvent(event);
    }

    private boolean handleIntent(Intent intent) {
        if (null == intent) {
            return false;
        }

        //以android 内建的发布流程发布原生视频
        if (Intent.ACTION_SEND.equals(intent.getAction())) {

            // Only shares whose MIME type starts with video/ are taken. An empty type, or one like
            // image/png, returns false and reaches the launcher fallback.
            String type = intent.getType();
            if (TextUtils.isEmpty(type) || !type.startsWith("video/")) {
                return false;
            }
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            String path = null;
            try {

                // managedQuery ties the cursor's lifetime to this activity. Any failure here, such
                // as an empty result making getString throw, is caught and leaves path null.
                Cursor cursor = managedQuery(uri, new String[]{MediaStore.Video.Media.DATA},
                        null, null, null);
                int index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(index);

            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(path)) {
                return false;
            }

            File file = new File(path);

            // The media store path must still name an existing file, since its length is read
            // next.
            if (!file.exists()) {
                return false;
            }

            EventLogger.logEvent(this, "app_start", "publish_video_launch");
            AppData.sampleFlag = true;

            // Only the file size and the path, passed twice, are filled in; the remaining fields
            // are blank, zero or null.
            VideoUploadInfo videoUploadInfo = new VideoUploadInfo("", "", file.length(), "", 0L, 0L, 0, null, null, path, path, 0, 0, 0);
            videoUploadInfo.isLocalVideo = true;

            // Publishing uses the request code that onActivityResult later matches. pendingFinish
            // is cleared so onCreate does not finish before that result comes back.
            PublishEntryManager.getInstance().startPublish(this, videoUploadInfo, videoRequestCode);
            pendingFinish = false;
            return true;

        } else {
            Uri data = intent.getData();
            if (null == data) {
                return false;
            }

            Logger.d("AppLinkActivity", "uri = " + data.toString());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", data.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String scheme = data.getScheme();

            // A file Uri opened with VIEW is played in LocalVideoActivity, which reads the path
            // from the intent data. A file Uri with any other action fails the http check below
            // and returns false.
            if ("file".equalsIgnoreCase(scheme) && Intent.ACTION_VIEW.equals(intent.getAction())) {
                Intent playIntent = new Intent(this, LocalVideoActivity.class);
                playIntent.setData(data);
                playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(playIntent);

                EventLogger.logEvent(this, "app_start", "click_local_video");
                AppData.sampleFlag = true;
                return true;
            }

            if (TextUtils.isEmpty(scheme)) {
                return false;
            }
            if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                String host = data.getHost();
                if (TextUtils.isEmpty(host)) {
                    return false;
                }
                String path = data.getPath();
                // Links on this host are not claimed and fall back to launching the app.
                if ("d.videoapp.example".equalsIgnoreCase(host)) {
                    return false;
                }

                // Links on the site's own hosts get extra filtering. Links on any other host go
                // straight to the web view step below.
                if ("videoapp.example".equalsIgnoreCase(host)
                        || "m.videoapp.example".equalsIgnoreCase(host)
                        || "www.videoapp.example".equalsIgnoreCase(host)
                        || "open.videoapp.example".equalsIgnoreCase(host)) {
                    // Must match the whole path, e.g. /i6512345/. Neither /i0123/ (leading zero)
                    // nor /i6512345 (no trailing slash) matches.
                    Pattern groupDetailPattern = Pattern.compile("/i[1-9]\\d*/");
                    // The bare root and the two sem landing paths are not claimed.
                    if (TextUtils.isEmpty(path) || path.equals("/")) {
                        return false;
                    }

                    if (path.startsWith("/sem/keyword/") || path.startsWith("/sem/p/brand_landingpage6/")) {
                        return false;
                    }

                    // For detail pages carrying a scheme query parameter, the result is whether
                    // that embedded URL can be opened after replaceLocalScheme rewrites it.
                    // Without the parameter they continue to the web view step like any other
                    // page.
                    if (path.startsWith("/m/detail/")
                            || groupDetailPattern.matcher(path).matches()) {
                        String openurl = getQueryParam(data, "scheme");
                        if (!TextUtils.isEmpty(openurl)) {
                            String resolved = AdsAppBaseActivity.replaceLocalScheme(openurl);
                            return AdUtils.canOpenUrl(this.getApplicationContext(), resolved);
                        }
                    }
                }
                try {
                    EventLogger.logEvent(this, "app_start", "click_wap_browser");
                    AppData.sampleFlag = true;

                    // Wraps the whole original URL as the url parameter of a local webview URL,
                    // percent-encoded as UTF-8, so a query such as a?b=1 becomes a%3Fb%3D1.
                    UrlBuilder urlBuilder = new UrlBuilder("sslocal://" + "webview");
                    urlBuilder.addParam("url", URLEncoder.encode(data.toString(), "UTF-8"));
                    String webViewUrl = urlBuilder.build();
                    // The canOpenUrl result only decides whether the go_detail events are logged.
                    // Once encoding succeeds, the method returns true either way.
                    if (AdUtils.canOpenUrl(this.getApplicationContext(),
                            AdsAppBaseActivity.replaceLocalScheme(webViewUrl))) {
                        EventLogger.logEvent(this, "go_detail", "click_wap_browser");
                        JSONObject obj = new JSONObject();
                        JsonUtils.putPairs(obj, "enter_from",  "click_other", "category_name", "wap_browser", "_staging_flag", "1");
                        AppLog.onEvent("go_detail", obj);
                    }

                    Logger.d("AppLinkActivity", "open url = " + webViewUrl);
                    return true;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }
        return false;
    }

    /**
     * Returns null when the key is absent, and an empty string when getQueryParameter throws, as
     * it does for an opaque Uri. Callers test both with TextUtils.isEmpty.
     */
    private static String getQueryParam(Uri uri, String key) {
        String value = "";
        try {
            value = uri.getQueryParameter(key);
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any publish result, cancel included, opens MineVideoActivity and closes this activity,
        // because resultCode is not checked.
        if (videoRequestCode == requestCode) {
            Intent intent = new Intent(this, MineVideoActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
