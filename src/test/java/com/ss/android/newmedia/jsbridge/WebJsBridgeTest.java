package com.ss.android.newmedia.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.TestAppContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A page's call through the JS bridge (the message queue the page hands over) is answered in the
 * page with the app's data; a page outside the app's domains gets no protected call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class WebJsBridgeTest {

    private BaseAppData appData;
    private WebView webView;
    private WebJsBridge bridge;

    @Before
    public void setUp() {
        TestAppContext app = (TestAppContext) RuntimeEnvironment.getApplication();
        appData = new BaseAppData(app, "video", "local_test") {
        };
        webView = new WebView(app);
        bridge = new WebJsBridge(appData, app, null);
        bridge.setWebView(webView);
    }

    private JSONObject call(String pageUrl, String func, String callbackId) throws Exception {
        webView.loadUrl(pageUrl);
        String queue = "[{\"__msg_type\":\"call\",\"__callback_id\":\"" + callbackId + "\",\"func\":\"" + func
                + "\",\"params\":{},\"JSSDK\":2}]";
        bridge.handleNativeMessage("bytedance://private/setresult/SCENE_FETCHQUEUE&"
                + Base64.encodeToString(queue.getBytes("UTF-8"), Base64.NO_WRAP));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "ToutiaoJSBridge._handleMessageFromToutiao(";
        assertTrue(js, js.startsWith(prefix));
        return new JSONObject(js.substring(prefix.length(), js.length() - 1));
    }

    @Test
    public void appInfoCallIsAnsweredWithTheAppsData() throws Exception {
        JSONObject answer = call("http://www.alpha.example/page.html", "appInfo", "cb7");

        assertEquals("callback", answer.getString("__msg_type"));
        assertEquals("cb7", answer.getString("__callback_id"));
        JSONObject info = answer.getJSONObject("__params");
        assertEquals("Video App", info.getString("appName"));
        assertEquals(32, info.getInt("aid"));
        assertEquals(620, info.getInt("versionCode"));
    }

    @Test
    public void protectedCallFromAnotherDomainIsRefused() throws Exception {
        JSONObject answer = call("http://pages.other.example/page.html", "open", "cb8");

        assertEquals("cb8", answer.getString("__callback_id"));
        assertEquals(-1, answer.getJSONObject("__params").getInt("code"));
    }

    @Test
    public void appDownloadAskedByAPageOutsideTheAppsDomainsIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebJsBridge pageBridge = new WebJsBridge(appData, activity, null);
        pageBridge.setWebView(webView);
        String event = "bytedance://download_app?app_name=Game&download_url=http://cdn.example/game.apk";

        webView.loadUrl("http://pages.other.example/page.html");
        assertTrue(pageBridge.reportLocalEvent(event));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no download is started", shadowOf(activity).getLastRequestedPermission());

        webView.loadUrl("http://www.alpha.example/page.html");
        pageBridge.reportLocalEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the app's own page starts it", shadowOf(activity).getLastRequestedPermission());
    }
}
