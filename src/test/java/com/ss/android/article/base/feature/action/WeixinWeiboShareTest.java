package com.ss.android.article.base.feature.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.example.standin.StandInServer;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.ss.android.article.base.feature.action.info.ArticleActionInfo;
import com.ss.android.article.base.feature.action.weibo.WeiboShareActivity;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.Screens;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.MediaAppData;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The share buttons of a video hand its title and link to the Weixin and Weibo stand-ins (the
 * QQ share is QQShareActivityTest's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class WeixinWeiboShareTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private ArticleActionInfo info;

    @Before
    public void setUp() {
        WXAPIFactory.lastRequest = null;
        WeiboShareSDK.lastRequest = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Article article = new Article(6400125L, 6400125L, 0);
        article.title = "Morning market by the river";
        article.shareUrl = "http://main.service.example/group/6400125/";
        info = new ArticleActionInfo(article, 6400125L);
    }

    /** The app data is made once per process: the next test's application makes its own. */
    @After
    public void tearDown() {
        MediaAppData.sInstance = null;
    }

    @Test
    public void weixinMomentsShareSendsTitleAndLink() {
        new VideoActionHelper(activity).shareToPlatform(info, VideoActionDialog.DisplayMode.DETAIL_SHARE, 1);

        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Morning market by the river", req.message.title);
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        assertTrue(url, url.startsWith("http://main.service.example/group/6400125/?"));
        assertTrue(url, url.contains("utm_source=weixin_moments"));
    }

    @Test
    public void weiboShareSendsTitleAndLink() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(activity.getPackageManager()).installPackage(weibo);

        new VideoActionHelper(activity).shareToPlatform(info, VideoActionDialog.DisplayMode.DETAIL_SHARE, 5);
        Intent started = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(WeiboShareActivity.class, started).create();

        assertEquals("Morning market by the river", WeiboShareSDK.lastRequest.multiMessage.textObject.text);
        String url = WeiboShareSDK.lastRequest.multiMessage.mediaObject.actionUrl;
        assertTrue(url, url.startsWith("http://main.service.example/group/6400125/?"));
        assertTrue(url, url.contains("utm_source=weibo"));
    }

    /** A video as the server describes it hands its cover picture on to the Weibo share too. */
    @Test
    public void weiboShareHandsOnTheCover() throws Exception {
        // its cover as the feed's items are parsed
        info.article.largeImage = ImageInfo.fromJson(new JSONObject("{\"uri\":\"c1\",\"url_list\":"
                + "[{\"url\":\"http://images.example/c.jpg\"}],\"width\":640,\"height\":360}"), true);
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(activity.getPackageManager()).installPackage(weibo);

        new VideoActionHelper(activity).shareToPlatform(info, VideoActionDialog.DisplayMode.DETAIL_SHARE, 5);

        assertEquals("http://images.example/c.jpg", shadowOf(activity).getNextStartedActivity().getStringExtra("img_url"));
    }

    /** The Weibo share's result reaches the log host with the video's group id and the ad id, as WeChat's does. */
    @Test
    public void weiboShareLogsTheVideoAndTheAd() throws Exception {
        File answer = new File(tmp.getRoot(), "log.host.example/service/2/app_log");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8));
        StandInServer server = StandInServer.start(tmp.getRoot());
        // an earlier test's app may have left the log sender waiting for its impressions
        Screens.releaseImpressionPack();
        try {
            PackageInfo weibo = new PackageInfo();
            weibo.packageName = "com.sina.weibo";
            shadowOf(activity.getPackageManager()).installPackage(weibo);
            new VideoActionHelper(activity).shareToPlatform(new ArticleActionInfo(info.article, 77L),
                    VideoActionDialog.DisplayMode.DETAIL_SHARE, 5);
            ActivityController<WeiboShareActivity> share = Robolectric.buildActivity(
                    WeiboShareActivity.class, shadowOf(activity).getNextStartedActivity()).create();
            // the stand-in Weibo app answers "done", which closes the screen
            share.newIntent(shadowOf(share.get()).getNextStartedActivity()).destroy();

            String logged = null;
            for (int i = 0; i < 100 && logged == null; i++) {
                for (StandInServer.Recorded r : server.requests()) {
                    if (r.path.startsWith("/service/2/app_log") && r.bodyText().contains("share_weibo_done")) {
                        logged = r.bodyText();
                    }
                }
                Screens.idle(200);
            }
            assertTrue(String.valueOf(logged), logged != null
                    && logged.matches("(?s).*\"share_weibo_done\",\"value\":6400125,\"ext_value\":77\\b.*"));
        } finally {
            server.stop();
        }
    }
}
