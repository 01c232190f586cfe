/*
 * Shares an article's title, link and cached image to the Weibo app, then closes and logs the
 * result. Callers go through shareArticle or startShareActivity, which pass the share data to this
 * screen as intent extras. onCreate builds the message and sends it through the Weibo SDK. The
 * Weibo app's reply comes back through onNewIntent and onResponse, which record success.
 * onResponse, a second resume or a touch each finish the screen, and onDestroy reports done or
 * fail from the shared shareDone flag.
 */
package com.ss.android.article.base.feature.action.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.alvabex.storage.file.FileUtils;
import com.alvabex.storage.file.StorageEnvironment;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.utils.Utility;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.feature.action.VideoActionDialog;
import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.ImageUtils;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.activity.TransitionActivity;

import java.io.File;

import org.json.JSONObject;

public class WeiboShareActivity extends TransitionActivity implements IWeiboHandler.Response {
    protected long adId;
    protected VideoActionDialog.DisplayMode displayMode;
    protected String shareUrl;
    protected long itemId = 0;
    private IWeiboShareAPI weiboApi = null;
    private String imgUrl = null;
    private String iconSeat = null;
    /**
     * Lets onResume skip the resume that follows onCreate and close the screen on any later one.
     */
    private boolean firstResume = true;
    /**
     * Set only by onResponse for error code 0; any other way the screen closes is logged as a
     * failure.
     */
    private boolean shareDone = false;

    /**
     * A null article does nothing; the Weibo app must be installed or a toast is shown instead.
     */
    public static void shareArticle(Context context, Article article, VideoActionDialog.DisplayMode mode, long itemId, String iconSeat) {
        String imgUrl;
        if (article != null) {
            if (context == null) {
                context = AppContext.getAppContext();
            }
            if (!PackageUtils.isPackageInstalled(context, "com.sina.weibo")) {
                ToastHelper.showToast(context, R.string.toast_weibo_not_install);
                return;
            }
            // The image is taken from largeImage, then middleImage, then detailVideoImage; the
            // first non-null one wins even if it has no mImage, which gives an empty imgUrl.
            ImageInfo imageInfo = null;
            if (article.largeImage != null) {
                imageInfo = article.largeImage;
            } else if (article.middleImage != null) {
                imageInfo = article.middleImage;
            } else if (article.detailVideoImage != null) {
                imageInfo = article.detailVideoImage;
            }
            if (imageInfo == null || imageInfo.mImage == null) {
                imgUrl = "";
            } else {
                imgUrl = imageInfo.mImage.url;
            }
            // itemId is the action info's, which its callers fill with the ad id
            startShareActivity(context, article.title, article.shareUrl, imgUrl, mode, article.groupId, itemId, iconSeat);
        }
    }

    /**
     * Does nothing when content is empty, because onCreate would finish at once without text to
     * share.
     */
    public static void startShareActivity(Context context, String content, String shareUrl, String imgUrl, VideoActionDialog.DisplayMode mode, long itemId, long adId, String iconSeat) {
        if (!TextUtils.isEmpty(content)) {
            if (context == null) {
                context = AppContext.getAppContext();
            }
            if (!PackageUtils.isPackageInstalled(context, "com.sina.weibo")) {
                ToastHelper.showToast(context, R.string.toast_weibo_not_install);
                return;
            }
            Intent intent = new Intent(context, WeiboShareActivity.class);
            intent.putExtra("key_content", content);
            // Android needs a new task to start an activity from a non-Activity context such as
            // the application context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("event_display_mode", mode);
            intent.putExtra("img_url", imgUrl);
            if (!TextUtils.isEmpty(shareUrl)) {
                // The link is passed through buildShareUrl tagged "weibo"; with no link the extra
                // is absent and the message carries no webpage object.
                intent.putExtra("share_url", VideoActionHelper.buildShareUrl(shareUrl, "weibo"));
            }
            if (!TextUtils.isEmpty(iconSeat)) {
                intent.putExtra("icon_seat", iconSeat);
            }
            intent.putExtra("item_id", itemId);
            intent.putExtra("ad_id", adId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before the superclass's onCreate runs, so any use of it there sees this value.
        this.transitionType = 1;
        super.onCreate(savedInstanceState);
        this.weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // Early finishes leave displayMode null, so reportShareResult logs nothing for them.
        if (!this.weiboApi.isWeiboAppInstalled()) {
            finish();
            return;
        }
        this.weiboApi.registerApp();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // With no mode extra, events fall back to the ARTICLE mode's position and section.
        this.displayMode = (VideoActionDialog.DisplayMode) intent.getSerializableExtra("event_display_mode");
        if (this.displayMode == null) {
            this.displayMode = VideoActionDialog.DisplayMode.ARTICLE;
        }
        this.imgUrl = intent.getStringExtra("img_url");
        this.shareUrl = intent.getStringExtra("share_url");
        this.itemId = intent.getLongExtra("item_id", 0);
        this.adId = intent.getLongExtra("ad_id", 0);
        this.iconSeat = intent.getStringExtra("icon_seat");
        String content = intent.getStringExtra("key_content");
        // Empty text ends the screen before any request is sent, and onDestroy then logs a
        // failure.
        if (TextUtils.isEmpty(content)) {
            finish();
        } else {
            shareToWeibo(content);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any resume after the first one closes the screen.
        if (this.firstResume) {
            this.firstResume = false;
        } else if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch on this screen closes it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Finishing is posted rather than done inline, so the current touch is dispatched
            // first; the task checks isFinishing again when it runs.
            AppContext.getMainHandler().post(new WeiboFinishTask(this));
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The message always has the text. It gets a webpage object only with a share link, and an
     * image only when imgUrl is already in the local image cache.
     */
    private void shareToWeibo(String text) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;
        if (!TextUtils.isEmpty(this.shareUrl)) {
            WebpageObject mediaObject = new WebpageObject();
            mediaObject.actionUrl = this.shareUrl;
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = getResources().getString(R.string.app_name);
            mediaObject.description = text;
            // The link preview uses the app's own icon and name, not the article image.
            mediaObject.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
            weiboMessage.mediaObject = mediaObject;
        }
        if (!TextUtils.isEmpty(this.imgUrl)) {
            // Only an image already in the cache is used; a null result leaves the share without a
            // picture.
            File f = ImageUtils.getCachedFile(Uri.parse(this.imgUrl));
            if (f != null) {
                try {
                    // The copy always goes to the same file name, so each share overwrites the
                    // last copied image.
                    String destPath = StorageEnvironment.getExternalCachePath(this) + "/wbshare_img.png";
                    FileUtils.copyFile(f.getAbsolutePath(), destPath);
                    ImageObject imageObject = new ImageObject();
                    imageObject.imagePath = destPath;
                    // The image is attached only if the copy really exists, so a failed copy does
                    // not send a bad path.
                    if (FileUtils.fileExists(imageObject.imagePath)) {
                        weiboMessage.imageObject = imageObject;
                    }
                } catch (Throwable ignored) {
                    // The share goes on without the image.
                }
            }
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        this.weiboApi.sendRequest(this, request);
    }

    /**
     * Logs share_weibo_done or share_weibo_fail under "share" with itemId and adId; nothing is
     * logged when displayMode is null.
     */
    protected void reportShareResult(boolean done) {
        String mob;
        if (this.displayMode != null) {
            if (done) {
                mob = "share_weibo_done";
            } else {
                mob = "share_weibo_fail";
            }
            // With position "detail" and an empty section, the extra JSON holds only position,
            // plus icon_seat when one was passed in.
            JSONObject jp = JsonUtils.newJsonObjectPair("position", this.displayMode.position);
            if (!TextUtils.isEmpty(this.displayMode.section)) {
                jp = JsonUtils.putPairs(jp, new String[]{"section", this.displayMode.section});
            }
            if (!TextUtils.isEmpty(this.iconSeat)) {
                jp = JsonUtils.putPairs(jp, new String[]{"icon_seat", this.iconSeat});
            }
            EventLogger.onEvent(this, "share", mob, this.itemId, this.adId, jp);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the SDK does not handle the intent as a Weibo reply, the screen closes without
        // calling onResponse, so the share is logged as failed.
        if (this.weiboApi == null || !this.weiboApi.handleWeiboResponse(intent, this)) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Only error code 0 counts as success; every other code still finishes the screen and is
        // logged as a failure.
        switch (baseResp.errCode) {
            case 0:
                this.shareDone = true;
                break;
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Each instance reports once, here, after whichever path finished it.
        super.onDestroy();
        reportShareResult(this.shareDone);
    }
}
