/*
 * Seeds the inherited PluginManager tables with the push-channel plugin: its package maps to a
 * proxy class, the PLUGIN resource type and the WORK process, and pluginVersion receives a
 * built-in update response. PluginHookListener calls getWsApis when the updater initialises.
 */
package com.ss.android.newmedia.plugin;

import com.bytedance.common.plugin.PluginManager;
import com.bytedance.common.plugin.framework.model.ProcessType;
import com.bytedance.common.plugin.framework.model.ResourceType;

public class PluginRegistry extends PluginManager {
    public static void getWsApis() {
        // Keyed by the same package name that PluginInstaller and PluginHookListener use to look
        // up the push-channel plugin.
        pluginInfos.put("com.bytedance.common.plugin.wschannel",
                new PluginInfo("com.bytedance.common.plugin.wschannel", "com.bytedance.common.plugin.faces.WsChannelProxy",
                        ResourceType.PLUGIN, ProcessType.WORK));
        // A JSON success response with two update_plugins entries, the push channel and a
        // media-maker upload plugin, each giving package, proxy and plugin classes, target and apk
        // versions, checksum, resource and process type and a download address.
        pluginVersion =
                "\n{\"message\":\"success\",\"data\":{\"update_plugins\":[{\"package_name\":\"com.bytedance.common.plugin" +
                        ".wschannel\",\"target_version\":0,\"proxy_class\":\"com.bytedance.common.plugin.faces.WsChannelProxy\",\"plugin_class\":\"com.bytedance.common" +
                        ".plugin.wschannel.WsChannelPlugin\",\"apk_version_code\":112,\"apk_md5\":\"9e86f7b594068cff47476136ac4953a4\",\"resources_type\":1," +
                        "\"process_type\":2,\"process_name_suffix\":\":push\",\"download_url\":\"http://cdn" +
                        ".example/site/download/app/pl/news_video/114/ss_plugin_wschannel_112.pl\"},{\"package_name\":\"com.ss.android" +
                        ".mediamaker\",\"target_version\":0,\"proxy_class\":\"com.ss.android.mediamaker.UploadProxy\",\"plugin_class\":\"com" +
                        ".ss.android.mediamaker.UploadPlugin\",\"apk_version_code\":2,\"apk_md5\":\"a65d65c50ee0eb2d902c65494db4649e\",\"resources_type\":1," +
                        "\"process_type\":4,\"download_url\":\"http://cdn" +
                        ".example/site/download/app/pl/news_video/115/video_ugc_lib_2.pl\"}]}}";
    }
}
