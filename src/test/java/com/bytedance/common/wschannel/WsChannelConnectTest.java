package com.bytedance.common.wschannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bytedance.common.newmedia.wschannel.ConnectionState;
import com.bytedance.common.newmedia.wschannel.connection.ConnectionStateHolder;
import com.bytedance.common.plugin.faces.WsChannelProxy;
import com.bytedance.common.plugin.framework.util.PluginUtil;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.wschannel.app.WsClientService;
import com.bytedance.common.wschannel.model.WsChannelModel.WsChannelPacket;
import com.bytedance.common.wschannel.server.WsChannelService;
import com.bytedance.frameworks.plugin.pm.PluginApkBuilder;
import com.bytedance.module.container.ServiceManager;
import com.example.standin.StandInServer;
import com.example.standin.WsStandInServer;
import com.google.protobuf.nano.MessageNano;
import com.ss.android.article.base.feature.message.MessageDataSource;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.Screens;
import com.ss.android.common.AppInfo;
import com.ss.android.common.util.MultiProcessSharedProvider;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.android.newmedia.wschannel.FrontierManager;
import com.ss.android.newmedia.wschannel.WsChannelClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * With the websocket channel enabled (the server's switch kept from an earlier run), the app's
 * start downloads the channel plug-in, registers the app with the channel service, which connects
 * to the frontier url of the settings answer (WsStandInServer), and a message that the server
 * pushes reaches the app's handler of its service (the new message counts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WsChannelConnectTest {
    private static final String WS = "com.bytedance.common.plugin.wschannel";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private WsStandInServer frontier;
    private WsChannelService channel;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
            frontier.stop();
        }
        WsChannelProxy.inst().setPlugin(null);
        // the new message counts live for the process: they stay with this test
        ServiceManager.get(MessageDataSource.class).clear(null);
        MediaAppData.sInstance = null;
    }

    private static void write(File data, String path, byte[] bytes) throws IOException {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /**
     * The plug-in as the app downloads it: its package and a dex, which the JVM can't run (the
     * plug-in's stand-in class in stubs/ is on the class path).
     */
    private static void withDex(File apk, File out) throws IOException {
        try (ZipFile in = new ZipFile(apk); ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            for (Enumeration<? extends ZipEntry> entries = in.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                zip.putNextEntry(new ZipEntry(entry.getName()));
                in.getInputStream(entry).transferTo(zip);
            }
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex\n035\0".getBytes(StandardCharsets.US_ASCII));
        }
    }

    /** Android's part: the services that the app starts run (the channel service is the one made). */
    private void runStartedServices(Application app) {
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            String name = next.getComponent() != null ? next.getComponent().getClassName() : "";
            if (name.equals(WsChannelService.class.getName()) && channel != null) {
                channel.onStartCommand(next, 0, 1);
            } else if (name.equals(WsClientService.class.getName())) {
                Robolectric.buildService(WsClientService.class, next).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void aConnectionIsLoggedToTheMonitorOnceTheMonitorHasStarted() throws Exception {
        Logger.setLogLevel(Log.DEBUG);
        try {
            NewMediaBaseApplication.reportHeaderInfo();
            WsChannelClient.getInstance((AppInfo) RuntimeEnvironment.getApplication())
                    .dispatchJson(new ConnectionStateHolder(ConnectionState.CONNECTED), new JSONObject("{\"state\":4}"));
            boolean logged = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MonitorClient")) {
                logged |= item.msg.contains("ss_lcs_v2") && item.msg.contains("\"state\":4");
            }
            assertTrue("the connection reached the monitor log", logged);
        } finally {
            Logger.setLogLevel(Log.WARN);
        }
    }

    @Test
    public void theChannelConnectsAtTheStartAndAServerMessageReachesTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        frontier = WsStandInServer.start();
        File data = tmp.newFolder("data");
        write(data, "main.service.example/service/settings/v2/index", ("{\"message\":\"success\",\"data\":{\"settings\":"
                + "{\"frontier_enabled\":1,\"frontier_urls\":[\"" + frontier.url("/ws/v2") + "\"]}}}").getBytes(StandardCharsets.UTF_8));
        File plugin = new File(data, "cdn.example/plugins/ss_plugin_wschannel_112.pl");
        plugin.getParentFile().mkdirs();
        withDex(new PluginApkBuilder(tmp.newFolder("build"), WS, 112).build(), plugin);
        write(data, "cdn2.example/site/download/app/pl/news_video/115/ss_plugin_config.json", ("{\"message\":\"success\","
                + "\"data\":{\"update_plugins\":[{\"package_name\":\"" + WS + "\",\"target_version\":0,"
                + "\"proxy_class\":\"com.bytedance.common.plugin.faces.WsChannelProxy\",\"plugin_class\":\"" + WS
                + ".WsChannelPlugin\",\"apk_version_code\":112,\"apk_md5\":\"" + PluginUtil.fileToMD5(plugin)
                + "\",\"resources_type\":1,\"process_type\":2,\"process_name_suffix\":\":push\","
                + "\"download_url\":\"http://cdn.example/plugins/ss_plugin_wschannel_112.pl\"}]}}").getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(data);
        // The JVM reads no APK certificates: the package manager is told what the device reads,
        // the plug-in's manifest, signed with the app's key, at the path where it is installed.
        PackageManager pm = app.getPackageManager();
        Signature[] appKey = {new Signature("0102030405")};
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = appKey;
        PackageInfo archive = pm.getPackageArchiveInfo(plugin.getPath(), 0);
        archive.signatures = appKey;
        archive.applicationInfo.sourceDir = app.getFilesDir() + "/ss_plugins/" + WS + "/apk/" + WS + ".apk";
        shadowOf(pm).setPackageArchiveInfo(archive.applicationInfo.sourceDir, archive);
        // An earlier run kept the server's switch of the channel.
        app.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit().putInt("frontier_enabled", 1).commit();

        Activity main = Screens.startApp("ws-channel");
        // the settings answer keeps the frontier url and switch, which the channel service reads as it starts
        for (int i = 0; i < 100 && (WsChannelProxy.inst().getPlugin() == null
                || MultiProcessSharedProvider.getMultiProcessShared(app).getString("frontier_urls", "").isEmpty()
                || shadowOf(app).getBoundServiceConnections().isEmpty()); i++) {
            Screens.idle(100);
        }
        Screens.idle(300);
        assertNotNull("the channel plug-in was loaded", WsChannelProxy.inst().getPlugin());
        assertEquals("the app bound the channel service", 1, shadowOf(app).getBoundServiceConnections().size());

        // Android makes the service that the app bound and hands it its binder.
        Intent bind = new Intent(app, WsChannelService.class);
        channel = Robolectric.buildService(WsChannelService.class, bind).create().get();
        shadowOf(app).getBoundServiceConnections().get(0)
                .onServiceConnected(new ComponentName(app, WsChannelService.class), channel.onBind(bind));
        for (int i = 0; i < 50 && frontier.clientCount() == 0; i++) {
            Screens.idle(100);
            runStartedServices(app);
        }
        assertEquals("connected to the frontier url", 1, frontier.clientCount());
        String path = frontier.paths().get(0);
        assertTrue(path, path.startsWith("/ws/v2?") && path.contains("aid=32"));

        WsChannelPacket packet = new WsChannelPacket();
        packet.service = 1;
        packet.method = 3;
        packet.payloadType = "application/json";
        packet.payload = "{\"1\":5}".getBytes(StandardCharsets.UTF_8);
        frontier.send(MessageNano.toByteArray(packet));
        MessageDataSource counts = ServiceManager.get(MessageDataSource.class);
        for (int i = 0; i < 50 && counts.getCounts().getTotalCount() == 0; i++) {
            Screens.idle(100);
            runStartedServices(app);
        }
        Screens.screenshot(main, "ws-channel-99-main");
        assertEquals("the server's new message count reached the app", 5, counts.getCounts().getTotalCount());

        // The next settings answer turns the switch off: the service hears of the stored change.
        FrontierManager.getInstance().onSettingsUpdate(new JSONObject("{\"frontier_enabled\":0}"));
        for (int i = 0; i < 50 && frontier.clientCount() > 0; i++) {
            Screens.idle(100);
        }
        assertEquals("the channel closed", 0, frontier.clientCount());
    }
}
