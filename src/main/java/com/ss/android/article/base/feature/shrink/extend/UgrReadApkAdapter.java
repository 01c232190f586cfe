/*
 * Adapter, loaded by name through ArticleBaseExtendManager, that reports whether the detail
 * component is available and builds a launch intent from track data stored in the app's own apk.
 * getJumpIntent first disables that component. It then parses the track as JSON and hands it to
 * AppLog. It turns the openurl into an Intent only when the rewritten URL uses the app's local
 * scheme. Both methods catch every Throwable and return false or null instead.
 */
package com.ss.android.article.base.feature.shrink.extend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.extend.adapter.ThirdExtendLibAdapter;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;

import org.json.JSONObject;

public class UgrReadApkAdapter extends ThirdExtendLibAdapter {

    @Override
    public boolean isDetailAvailable(Context context) {
        boolean hasDetail = false;

        try {
            long time = System.currentTimeMillis();
            // Can throw for a component the package manager does not know; the catch below turns
            // that into false.
            hasDetail = DetailUtils.hasDetailComponent(context);
            if (Logger.debug()) {
                Logger.d("UgrReadApkAdapter", "hasDetail is : " + hasDetail + ", spend time = "
                        + (System.currentTimeMillis() - time));
            }
        } catch (Throwable e) {
            Logger.w("UgrReadApkAdapter", "hasDetail:" + e.toString());
        }
        return hasDetail;
    }

    @Override
    public Intent getJumpIntent(Context context) {
        try {
            long time = System.currentTimeMillis();
            // getPackageCodePath is the path of this app's installed apk, so the track is read
            // from the app's own package file. The component is disabled by this call even when no
            // intent is produced.
            String appTrackJson = DetailUtils.hideAndFetchAppTrack(context, context.getPackageCodePath());
            if (Logger.debug()) {
                Logger.d("UgrReadApkAdapter", "getJumpIntent spend time = " + (System.currentTimeMillis() - time));
            }
            if (!StringUtils.isEmpty(appTrackJson)) {
                if (Logger.debug()) {
                    Logger.d("UgrReadApkAdapter", "appTrack = " + appTrackJson);
                }
                JSONObject appTrack = new JSONObject(appTrackJson);
                String openUrl = appTrack.optString("openurl");
                if (Logger.debug()) {
                    Logger.d("UgrReadApkAdapter", "openurl = " + openUrl);
                }
                // The track is recorded even when openurl is empty or has another scheme.
                AppLog.setAppTrack(appTrack);
                if (!StringUtils.isEmpty(openUrl)) {
                    // The local-scheme rewrite runs before parsing, so the scheme compared below
                    // is the rewritten one.
                    Uri uri = Uri.parse(AdsAppBaseActivity.replaceLocalScheme(openUrl));
                    String localScheme = AdsAppBaseActivity.getSnssdkScheme();
                    // Only a URI whose scheme equals the local scheme produces an intent with a
                    // null action and the URI as data. Anything else, including a URI with no
                    // scheme, ends in null.
                    if (!StringUtils.isEmpty(localScheme) && localScheme.equals(uri.getScheme())) {
                        return new Intent(null, uri);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.w("UgrReadApkAdapter", "getJumpIntent:" + e.toString());
        }
        return null;
    }

}
