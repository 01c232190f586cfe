/*
 * Prepares an image for a timeline picture share off the main thread and hands the result back to
 * it. It copies the article image from the image cache into one fixed file under the external
 * cache directory, or downloads it there when no cached file exists. It then makes that file
 * world-readable and asks a shortening service for a shorter form of the share text. When the file
 * exists it posts a WeixinShareIntentRunnable with the path and text, and in every case it then
 * posts a WeixinShareDoneRunnable whose flag says whether that happened. Both go to the same main
 * handler, so the intent runs first.
 */
package com.ss.android.article.base.feature.action.weixin;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.alvabex.storage.file.FileUtils;
import com.alvabex.storage.file.StorageEnvironment;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

class WeixinImageShareThread extends Thread {
    final String imageUrl;
    final String shareText;
    final Article article;
    /**
     * Shared with the creator and the done runnable, which dismisses and clears it; it may hold
     * null when no activity was available to show a dialog.
     */
    final AtomicReference<ProgressDialog> dialogRef;
    final WeixinShareHelper shareHelper;
    final int scene;
    final boolean useFallback;

    WeixinImageShareThread(WeixinShareHelper shareHelper, String imageUrl, String shareText, Article article, AtomicReference<ProgressDialog> dialog, int scene, boolean useFallback) {
        this.shareHelper = shareHelper;
        this.imageUrl = imageUrl;
        this.shareText = shareText;
        this.article = article;
        this.dialogRef = dialog;
        this.scene = scene;
        this.useFallback = useFallback;
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            Context context = AppContext.getAppContext();
            String externalCachePath = StorageEnvironment.getExternalCachePath(context);
            // Every run writes the same file name, so a later share overwrites an earlier image.
            String filePath = externalCachePath + "/" + "wxshare_img.png";
            File cachedImage = ImageUtils.getCachedFile(Uri.parse(imageUrl));
            if (cachedImage != null && cachedImage.exists()) {
                FileUtils.copyFile(cachedImage.getAbsolutePath(), filePath);
            } else {
                NetworkUtils2.downloadFile(3145728, imageUrl, externalCachePath, null, "wxshare_img.png", null, null, null, null, null, null);
            }
            if (FileUtils.fileExists(filePath)) {
                try {
                    // chmod a+r lets another app opened with a file Uri read the file. The streams
                    // are closed and the process waited for, and an IOException is ignored so
                    // sharing goes ahead without it.
                    Process chmod = Runtime.getRuntime().exec("chmod a+r " + filePath);
                    try {
                        chmod.getOutputStream().close();
                        chmod.getInputStream().close();
                        chmod.getErrorStream().close();
                        chmod.waitFor();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    } finally {
                        chmod.destroy();
                    }
                } catch (IOException e) {
                    // ignore
                }
                String content = null;
                try {
                    String s = ArticleUrls.SHORTEN_URL + URLEncoder.encode(shareText, "UTF-8");
                    s = NetworkUtils2.executeGet(-1, s);
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject result = JsonUtils.parseJsonObject(s);
                        if (result != null) {
                            String msg = result.optString("message");
                            // Only a reply whose message is exactly "success" supplies the
                            // shortened text from data; any other reply, an empty body or a thrown
                            // error leaves content null, and the original text is used.
                            if ("success".equals(msg)) {
                                content =  result.optString("data");
                            }
                        }
                    }
                } catch (Throwable t) {
                    Logger.throwException(t);
                }

                if(TextUtils.isEmpty(content)) {
                    content = shareText;
                }
                AppContext.getMainHandler().post(new WeixinShareIntentRunnable(this, filePath, content));
                // ok turns true only once the intent is posted; a missing file or any Throwable
                // above leaves it false, which makes the done runnable fall back to a link share.
                ok = true;
            }
        } catch (Throwable t) {
        }
        AppContext.getMainHandler().post(new WeixinShareDoneRunnable(this, ok));
    }
}
