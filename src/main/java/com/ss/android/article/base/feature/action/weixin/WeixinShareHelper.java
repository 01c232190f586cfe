/*
 * Sends articles and media account entries to WeChat through its SDK, either as a link card to a
 * chat or the timeline, or, for timeline articles, as a picture with text. Public entry points
 * register the SDK client first, then fill instance fields (title, content, URL, image URL, deep
 * link JSON, media flag) that the private builders read when sendShareRequest creates the media
 * object, message and request. Fields must therefore be set before sending, and each call
 * overwrites the previous share's values. The picture path runs on a WeixinImageShareThread and
 * its runnables, which call back into prepareArticleShare if the image cannot be prepared.
 */
package com.ss.android.article.base.feature.action.weixin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.reflect.ReflectUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.action.VideoActionDialog;
import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.action.thumbnail.ShareThumbnail;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.ActivityStack;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.image.Image;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.theme.DialogHelper;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinShareHelper {
    /**
     * Null until a registration succeeds, and reset to null whenever registerApp fails.
     */
    private IWXAPI wxApi;
    private Context context;
    private String shareTitle;
    private String shareContent;
    private AppData appConfig;
    private String imageUrl = "";
    private String shareJson;
    private String shareUrl;
    private long adId;
    /**
     * When false, timeline messages use the description as their title; share sets it true for
     * articles and shareMediaAccountEntry sets it false.
     */
    private boolean useTitleForTimeline = true;
    /**
     * Passed to the thumbnail builder; true for articles with a video id or video content.
     */
    private boolean hasMedia;
    private boolean channelFlag;
    private VideoActionDialog.DisplayMode displayMode;
    private long lastRegisterTime = 0l;
    /**
     * Cached by loadWxApiClass and shared by all instances; stays null while the class cannot be
     * loaded.
     */
    private static Class<?> wxApiImplClass;
    public WeixinShareHelper(Context context) {
        super();
        appConfig = AppData.getInstance();
        // Only the application context is kept, so the helper holds no activity.
        this.context = context.getApplicationContext();
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setDisplayMode(VideoActionDialog.DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public void setChannelFlag(boolean flag) {
        this.channelFlag = flag;
    }

    /**
     * Registers the client, showing a toast if that fails, then fills the share fields from the
     * article. It reports action 12 for sharedType 1 or 11 otherwise, tries the picture path, and
     * falls back to a link share when that path is not taken. sharedType 0 tags the URL "weixin"
     * and any other value "weixin_moments"; the same value is later sent as the request scene.
     */
    public void share(Article article, int sharedType, ActionListener actionListener, boolean isInChannelShareBtn) {
        if (!registerWeixinApi()) {
            UIUtils.displayToast(context, 0, R.string.toast_weixin_not_install);
        } else if (article != null && wxApi != null && appConfig != null) {
            hasMedia = !StringUtils.isEmpty(article.videoId) || article.hasVideoContent();
            useTitleForTimeline = true;
            shareTitle = article.title;
            if (!StringUtils.isEmpty(article.mediaName)) {
                // For example, media name "A" and title "B" give "【A】B".
                shareTitle = "【" + article.mediaName + "】" + shareTitle;
            }
            shareUrl = VideoActionHelper.buildShareUrl(article.shareUrl,
                    sharedType == 0 ? "weixin" : "weixin_moments" );
            shareContent =  article.abstractText;
            imageUrl = findShareImagePath(article);
            int actionName = sharedType == 1 ? 12 : 11;
            if(actionListener != null) {
                actionListener.sendAction(actionName, article, adId);
            }
            // A true result means a background thread now owns the share and will itself fall back
            // to prepareArticleShare on failure, so the link share must not also run here.
            if (!shareArticleAsImage(article, sharedType, shareUrl, isInChannelShareBtn)) {
                prepareArticleShare(article, sharedType, isInChannelShareBtn);
            }
        }
    }


    /**
     * Builds the deep link JSON and the share entry, then sends. It also runs on the main thread
     * from WeixinShareDoneRunnable, where it relies on the fields set by the share call that
     * started the thread.
     */
    void prepareArticleShare(Article article, int sharedType, boolean isInChannelShareBtn) {
        // Only the timeline link gets share_type=original. The picture path added
        // picture_with_text to its own copy, so the field still has no share_type here.
        if (sharedType == 1 && !TextUtils.isEmpty(shareUrl)) {
            UrlBuilder urlBuilder = new UrlBuilder(shareUrl);
            urlBuilder.addParam("share_type", "original");
            shareUrl = urlBuilder.build();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            UrlBuilder urlBuilder = new UrlBuilder("sslocal://detail");
            urlBuilder.addParam("groupid", article.groupId);
            urlBuilder.addParam("item_id", article.itemId);
            urlBuilder.addParam("aggr_type", article.subType);
            urlBuilder.addParam("gd_label", "weixin_app_message");
            // This sslocal detail link is sent only when the extended object is used; see
            // createMediaObject.
            jsonObject.put("localUrl", urlBuilder.build());
        } catch (JSONException e) {
            Logger.w("WeixinShareHelper", "create Json execption" + e.toString());
        }
        shareJson = jsonObject.toString();
        WeixinShareEntry entity = new WeixinShareEntry(sharedType);
        entity.adId = adId;
        entity.groupId = article.groupId;
        entity.displayMode = displayMode;
        entity.isChannelInShareBtn = isInChannelShareBtn;
        // Static and replaced before each send, so it describes the share most recently prepared
        // by any helper instance.
        lastShareEntry = entity;
        sendShareRequest(sharedType);
    }

    /**
     * Picture sharing needs a non-null article with a large image, the WeChat package installed,
     * and the setting turned on.
     */
    public static boolean isWeixinShareAvailable(Article article) {
        return article != null &&
                article.largeImage != null &&
                PackageUtils.isPackageInstalled(AppContext.getAppContext(), "com.tencent.mm") &&
                AppData.getInstance().isVideoWechatMomentsSharePic();
    }

    /**
     * Returns true only when it has started the background thread. The progress dialog is shown
     * only if a live top activity exists; otherwise the thread gets an empty reference, which the
     * done runnable tolerates.
     */
    private boolean shareArticleAsImage(Article article, int sharedType, String shareUrl, boolean isInChannelShareBtn) {
        if (sharedType == 1 && !TextUtils.isEmpty(shareUrl) && isWeixinShareAvailable(article)) {
            Image bigImage = article.largeImage.mImage;
            if (bigImage == null) {
                bigImage = ImageInfo.createImage(article.largeImage);
            }
            if (bigImage != null && !TextUtils.isEmpty(bigImage.url)) {
                String url = bigImage.url;
                UrlBuilder urlBuilder = new UrlBuilder(shareUrl);
                // The share text handed to the thread is this tagged URL, which the thread may
                // replace with a shortened form.
                urlBuilder.addParam("share_type", "picture_with_text");
                String shortUrl = urlBuilder.build();
                AtomicReference<ProgressDialog> dialog = new AtomicReference<>();
                Activity activity = ActivityStack.getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    ProgressDialog progressDialog = DialogHelper.createProgressDialog(activity);
                    progressDialog.setMessage(activity.getResources().getString(R.string.load_dex_waiting));
                    progressDialog.show();
                    dialog.set(progressDialog);
                }
                new WeixinImageShareThread(this, url, shortUrl, article, dialog, sharedType, isInChannelShareBtn).start();
                return true;
            }
        }
        return false;
    }

    /**
     * sharedType 1 picks the plain title format and the "weixin_moments" tag; any other value
     * picks the recommend format and "weixin".
     */
    public void shareMediaAccountEntry(EntryItem entryItem, int sharedType, long groupId) {
        if (!registerWeixinApi()) {
            UIUtils.displayToast(context, 0, R.string.toast_weixin_not_install);
        } else if (entryItem != null && wxApi != null && appConfig != null) {
            hasMedia = false;
            // False, so a timeline message shows the description, which for sharedType 1 is
            // prefixed with the title below.
            useTitleForTimeline = false;
            boolean isUgcRecommend = 1 == sharedType;
            shareTitle = context.getString(isUgcRecommend ? R.string.pgc_share_title_fmt : R.string.pgc_share_title_recommend_fmt, entryItem.mName);
            String auth_info = "";
            if (entryItem.mUserAuthInfo != null && !TextUtils.isEmpty(entryItem.mUserAuthInfo.authInfo)) {
                // A non-empty auth text gets a full-width comma so it joins the description in the
                // format string.
                auth_info = entryItem.mUserAuthInfo.authInfo + "，";
            }
            auth_info = DeviceUtils.firstNonEmpty(auth_info, "");

            String description = DeviceUtils.firstNonEmpty(entryItem.mDescription, "");

            shareContent = String.format(context.getString(R.string.pgc_share_other_content_fmt), auth_info, description);
            if (isUgcRecommend) {
                shareContent = shareTitle + shareContent;
            }
            shareUrl = VideoActionHelper.buildShareUrl(entryItem.mShareUrl,
                    !isUgcRecommend ? "weixin" : "weixin_moments");
            imageUrl = entryItem.mIconUrl;
            JSONObject jsonObject = new JSONObject();
            try {
                UrlBuilder urlBuilder = new UrlBuilder("sslocal://media_account");
                urlBuilder.addParam("entry_id", entryItem.mId);
                urlBuilder.addParam("media_id", entryItem.mId);
                urlBuilder.addParam("gd_label", "weixin_app_message");
                jsonObject.put("localUrl", urlBuilder.build());
            } catch (JSONException e) {
                if (Logger.debug()) {
                    Logger.d("WeixinShareHelper", "entryItem exchange json err" + e.toString());
                }
            }
            shareJson = jsonObject.toString();
            WeixinShareEntry entity = new WeixinShareEntry(sharedType);
            // A negative groupId means none was given, so the entry's own id is used.
            entity.pgcId = groupId < 0 ? entryItem.mId : groupId;
            entity.displayMode = displayMode;
            lastShareEntry = entity;
            sendShareRequest(sharedType);
        } else {
            Logger.w("WeixinShareHelper", "shareUgc entryItem is null");
        }
    }

    /**
     * Creates the media object from the current fields and wraps it with buildMessage. It then
     * sends it with the scene equal to sharedType and a millisecond timestamp as the transaction
     * id.
     */
    private void sendShareRequest(int sharedType) {
        try {
            // keeps the IOException handler below valid for the compiler
            if (false) {
                throw (IOException) null;
            }
            WXMediaMessage.IMediaObject mediaObject = createMediaObject(sharedType);
            if (mediaObject != null) {
                WXMediaMessage message = buildMessage(mediaObject, sharedType);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.scene = sharedType;
                req.message = message;
                wxApi.sendReq(req);
            }
        } catch (IOException e) {
            Logger.w("WeixinShareHelper", "get message execption" + e.toString());
        }
    }

    /**
     * Tries the large image, middle image, detail video image, then the first list image, stopping
     * at the first non-empty URL; returns null for a null article or when none yields one.
     */
    private String findShareImagePath(Article article) {
        String image = null;
        if (article != null) {
            if (article.largeImage != null) {
                image = ArticleImageUtils.getImageUrl(article.largeImage);
            }
            if (StringUtils.isEmpty(image)) {
                if (article.middleImage != null) {
                    image = ArticleImageUtils.getImageUrl(article.middleImage);
                }
            }
            if (StringUtils.isEmpty(image)) {
                if (article.detailVideoImage != null) {
                    image = ArticleImageUtils.getImageUrl(article.detailVideoImage);
                }
            }
            if (StringUtils.isEmpty(image)) {
                if (article.imageList != null && article.imageList.size() > 0) {
                    image = ArticleImageUtils.getImageUrl(article.imageList.get(0));
                }
            }
        }
        return image;
    }

    /**
     * Attaches the thumbnail first, then cuts the title to 500 bytes and the description to 1000
     * bytes; values still empty after cutting become the app name. Chat messages (sharedType 0)
     * always use the title; other scenes use it only when useTitleForTimeline is set, and
     * otherwise use the description.
     */
    private WXMediaMessage buildMessage(WXMediaMessage.IMediaObject mediaObject, int sharedType) {
        if (mediaObject == null) {
            Logger.w("WeixinShareHelper", "mediaObject is null");
            return null;
        }
        WXMediaMessage msg = new WXMediaMessage();
        attachThumbnail(msg);
        String title = truncateToBytes(shareTitle, 500);
        String description = truncateToBytes(shareContent, 1000);
        msg.mediaObject = mediaObject;
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        if (TextUtils.isEmpty(description)) {
            description = context.getString(R.string.app_name);
        }
        msg.title = 0 == sharedType ? title : (useTitleForTimeline ? title : description);
        msg.description = description;
        return msg;
    }

    private void attachThumbnail(WXMediaMessage msg) {
        if (msg == null) {
            Logger.w("WeixinShareHelper", "addImage msg is null");
            return;
        }

        byte[] bytes = ShareThumbnail.createShareThumbnail(imageUrl, hasMedia);
        // When no thumbnail bytes can be made, the image URL is logged as an event and the app
        // icon is used instead.
        if (bytes == null) {
            EventLogger.onEvent(context, "ImageUtils", "getCachedImageBytes", 0, 0,
                    JsonUtils.newJsonObjectPair("image_url", imageUrl));
            AdUtils.setThumbFromResource(context, msg, R.drawable.icon);
        } else {
            msg.thumbData = bytes;
        }
    }

    /**
     * Only chat shares with the extended-object setting on send the deep link JSON; everything
     * else sends a webpage object with shareUrl, so this never returns null.
     */
    private WXMediaMessage.IMediaObject createMediaObject(int sharedType) {
        WXMediaMessage.IMediaObject mediaObject;
        if (sharedType == 0) {
            if (AppData.getInstance().isSharedExtendedObjectEnabled()) {
                WXAppExtendObject appExtendObject = new WXAppExtendObject();
                appExtendObject.extInfo = shareJson;
                mediaObject = appExtendObject;
            } else {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = shareUrl;
                mediaObject = webpageObject;
            }
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = shareUrl;
            mediaObject = webpageObject;
        }
        return mediaObject;
    }

    /**
     * Creates and registers a client when none exists or isRegisterAllowed permits, using the
     * channel value as the app id; an empty channel or a failed registerApp leaves wxApi null. On
     * failure it logs an event with the signature check, register result, signature hash and app
     * id. An existing client with registering not allowed counts as registered.
     */
    private boolean registerWeixinApi() {
        boolean registered = false;
        if (wxApi == null || isRegisterAllowed()) {
            String channelId = appConfig.getChannel();

            boolean registerResult = false;
            if (!StringUtils.isEmpty(channelId)) {
                long start = System.currentTimeMillis();
                wxApi = WXAPIFactory.createWXAPI(context, channelId, true);
                registerResult = wxApi.registerApp(channelId);
                if (!registerResult) {
                    wxApi = null;
                }
                Logger.d("WeixinShareHelper", "init Wx: "
                        + (System.currentTimeMillis() - start));
            }

            registered = wxApi != null;

            if (!registered) {
                String signature = AppLog.getSignatureHash(context);
                String validateAppSignatureResult = validateSignature();
                String signatureHash = signature == null ? "failed_to_get_signature_hash" : "signature_hash " + signature;

                JSONObject object = new JSONObject();
                try {
                    object.put("validateAppSignatureResult", validateAppSignatureResult);
                    object.put("registerResult", registerResult);
                    object.put("signatureHash", signatureHash);
                    object.put("wxAppId", channelId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventLogger.onEvent(context, "weixin_share", "wei_share_check", 0, 0, object);
            }

        } else {
            registered = true;
        }
        return registered;
    }

    /**
     * Refuses only when a time is recorded and fewer than 30 minutes (1,800,000 ms) have passed
     * since it, and in that case moves the recorded time to now.
     */
    private boolean isRegisterAllowed() {
        boolean allowed = true;
        if (lastRegisterTime != 0 && System.currentTimeMillis() - lastRegisterTime < 30 * 60 * 1000) {
            allowed = false;
            lastRegisterTime = System.currentTimeMillis();
        }
        return allowed;
    }



    /**
     * Calls the SDK's validateAppSignatureForPackage by reflection for the WeChat package and
     * turns the outcome into one of four fixed messages for the diagnostic event.
     */
    private String validateSignature() {
        loadWxApiClass();

        String validateAppSignatureResult = "";
        if (wxApiImplClass == null) {
            validateAppSignatureResult = "cannot get WXApiImplComm class";
        } else {
            Object result = ReflectUtils.invokeStaticMethod(wxApiImplClass, "validateAppSignatureForPackage", new Class[] {Context.class, String.class, boolean.class}, new Object[] {context, "com.tencent.mm", true}, new Object[0]);
            if (result instanceof  Boolean) {
                validateAppSignatureResult = ((Boolean) result).booleanValue() ? "validateAppSignature success" : "validateAppSignature failure";
            } else {
                validateAppSignatureResult = "validateAppSignatureForPackage doesnot return boolean type";
            }
        }
        return validateAppSignatureResult;
    }



    /**
     * Synchronized because the cache is static; a failed lookup leaves it null, so the next call
     * tries again.
     */
    private static synchronized void loadWxApiClass() {
        if (wxApiImplClass == null) {
            try {
                wxApiImplClass = Class.forName("com.tencent.mm.sdk.openapi.WXApiImplComm");
            } catch (Throwable throwable) {
                return;
            }
        }
    }

    /**
     * Returns the longest prefix within requestBytes bytes, or "" for empty input or a
     * non-positive limit; byte lengths come from getBytes(), which uses the platform default
     * charset (UTF-8 on Android). It halves the char count until the prefix fits, then grows it
     * one char at a time, up to twice that count, until it overflows, and steps back one. Example:
     * 400 three-byte chars with limit 1000 halve to 200 (600 bytes), grow until 334 chars give
     * 1002 bytes, and return 333 chars (999 bytes).
     */
    private static String truncateToBytes(String value, int requestBytes) {
        if (StringUtils.isEmpty(value) || requestBytes <= 0) {
            return "";
        }
        int utf8Length = value.getBytes().length;
        if (utf8Length <= requestBytes) {
            return value;
        }
        // 希望用一个len来将utf8Length定位到requestBytes或其范围内
        int len = value.length();
        while (utf8Length > requestBytes) {
            len /= 2;
            String sub = value.substring(0, len);
            utf8Length = sub.getBytes().length;
        }
        // 注意，对于surrogate pair 双倍字节的unicode，可能会有问题
        int maxLen = len * 2;
        while (len < maxLen) {
            String sub = value.substring(0,len);
            utf8Length = sub.getBytes().length;
            if (utf8Length > requestBytes) {
                break;
            }
            len++;
        }
        // 回退一位，保证结果在字节限制之内
        len--;

        return value.substring(0,len);
    }

    /**
     * Opens WeChat's timeline share screen directly by component with a SEND intent. The text goes
     * in the Kdescription extra, and the file Uri goes in EXTRA_STREAM only if the file exists.
     * FLAG_ACTIVITY_NEW_TASK is needed because the caller passes a non-activity context.
     */
    static void shareImageToTimeline(Context context, String imagePath, String text) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("Kdescription",text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        File file = new File(imagePath);
        if (file.exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        context.startActivity(intent);
    }

    static WeixinShareEntry lastShareEntry;
}
