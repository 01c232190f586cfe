/*
 * Builds plugin telemetry records and sends them through ServiceStat. Download, install and
 * resolve reports all go through reportPluginStatus, which sends one "mira_plugin_stat" record
 * with the given status and an event name. reportInstalledPlugins sends one status-0
 * "mira_plugin_info_stat" record per installed package. When Logger debugging is on, each record
 * is also logged under "MiraStatHelper".
 */
package com.ss.android.common.plugin;

import android.text.TextUtils;

import com.bytedance.article.common.leak.ServiceStat;
import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginStatReporter {

    /**
     * report plugin download status
     */
    public static void reportDownload(String pkgName, int pkgVer, int status, String message) {
        reportPluginStatus(pkgName, pkgVer, status, "plugin_download", message);
    }

    /**
     * report plugin install status
     */
    public static void reportInstall(String pkgName, int pkgVer, int status, String message) {
        reportPluginStatus(pkgName, pkgVer, status, "plugin_install", message);
    }

    /**
     * report plugin resolving status
     */
    public static void reportResolve(String pkgName, int pkgVer, int status, String message) {
        reportPluginStatus(pkgName, pkgVer, status, "plugin_resolve", message);
    }

    /**
     * report installed plugins
     */
    public static void reportInstalledPlugins(List<String> pkgNames) {
        // A null or empty list still sends one status-0 record with null extras, so an empty
        // install state is still reported.
        if (pkgNames == null || pkgNames.size() == 0) {
            // report empty list
            if (Logger.debug()) {
                Logger.d(
                        "MiraStatHelper",
                        String.format("serviceName: %s   status: %d   ext: null",
                                "mira_plugin_info_stat", 0));
            }
            ServiceStat.reportStatus("mira_plugin_info_stat", 0, null);
            return;
        }

        for (String pkgName: pkgNames) {
            JSONObject ext = new JSONObject();

            try {
                ext.put("plugin_name", pkgName);
                // The version comes from PluginPackageManager for each name, not from the caller.
                ext.put("version_code", PluginPackageManager.getInstalledPluginVersion(pkgName));

                if (Logger.debug()) {
                    Logger.d(
                            "MiraStatHelper",
                            String.format("serviceName: %s   status: %d   ext: %s",
                                    "mira_plugin_info_stat", 0, ext.toString()));
                }
                ServiceStat.reportStatus("mira_plugin_info_stat", 0, ext);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * report plugin status
     */
    public static void reportPluginStatus(String pkgName, int pkgVer, int status, String evtName, String message) {
        // An empty package name ends the call with no record and no log.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        JSONObject ext = null;
        // With an empty event name, ext stays null, the record is sent with null extras, and the
        // debug log prints an empty string for it.
        if (!TextUtils.isEmpty(evtName)) {
            ext = new JSONObject();
            try {
                ext.put("plugin_name", pkgName);
                ext.put("version_code", pkgVer);
                ext.put("event_name", evtName);
                ext.put("status_value", status);

                // The message key is left out when it is empty. For example, reportInstall("a", 3,
                // 1, null) yields plugin_name "a", version_code 3, event_name "plugin_install" and
                // status_value 1.
                if (!TextUtils.isEmpty(message)) {
                    ext.put("message", message);
                }
            } catch (JSONException e) {
                // After a JSON failure, the partly filled ext is still sent below.
                e.printStackTrace();
            }
        }

        if (Logger.debug()) {
            Logger.d(
                    "MiraStatHelper",
                    String.format("serviceName: %s   status: %d   ext: %s",
                            "mira_plugin_stat", status, ext == null ? "" : ext.toString()));
        }
        ServiceStat.reportStatus("mira_plugin_stat", status, ext);
    }

}
