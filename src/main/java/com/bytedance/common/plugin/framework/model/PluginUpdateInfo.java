/*
 * Holds one plugin update's metadata (package, APK location, proxy and plugin classes, MD5,
 * resource and process types, process suffixes) together with its download progress (content
 * length, ETag, URL, status, running task). toJson and fromJson round-trip everything except the
 * task through snake_case keys, and getPrefKey gives the per-package storage key. isValid requires
 * non-empty classes and MD5 and a matching registry entry. isReady accepts a successful download
 * only when the installed plugin APK or the local file URI hashes to apkMd5. isIdle builds on
 * isReady, and the two path helpers name download files after the MD5.
 */
package com.bytedance.common.plugin.framework.model;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.common.plugin.framework.PluginManager;
import com.bytedance.common.plugin.framework.update.DownloadStatus;
import com.bytedance.common.plugin.framework.util.PluginUtil;
import com.bytedance.common.utility.Logger;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class PluginUpdateInfo extends PluginVersionInfo {
    /**
     * Parsed as a URI by isReady and isReplaceableBy; only a "file" scheme is ever checked or
     * deleted on disk.
     */
    public String apkUri;
    public String proxyClass;
    public String pluginClass;
    /**
     * Compared with the MD5 computed from files on disk, and used to name the files from
     * getApkPath and getPartPath.
     */
    public String apkMd5;
    public ResourceType resourceType;
    public ProcessType processType;
    public String processNameSuffix;
    public List<String> processNameSuffixList;

    /**
     * A null value is dropped by JSONObject.put, so after a round trip through fromJson it reads
     * back as 0.
     */
    public Integer contentLength;
    public String eTag;
    public String downloadUrl = null;
    public DownloadStatus downloadStatus = DownloadStatus.STATUS_PENDING;

    /**
     * Not serialized; read only by isIdle to tell whether a download is still in flight.
     */
    public AsyncTask downloadTask;

    @Override
    protected String getPrefKey() {
        // For example, package "p.q" maps to "plugin_update_p.q", giving one stored entry per
        // package.
        return "plugin_update_" + packageName;
    }

    public PluginUpdateInfo(String packageName,
                            String apkUri,
                            String proxyClass,
                            String pluginClass,
                            Integer versionCode,
                            String apkMd5,
                            ResourceType resourceType,
                            ProcessType processType,
                            String processNameSuffix,
                            List<String> processNameSuffixList) {
        super(packageName, versionCode);

        this.apkUri = apkUri;
        this.proxyClass = proxyClass;
        this.pluginClass = pluginClass;
        this.apkMd5 = apkMd5;
        this.resourceType = resourceType;
        this.processType = processType;
        this.processNameSuffix = processNameSuffix;
        this.processNameSuffixList = processNameSuffixList;
    }

    @Override
    public JSONObject toJson() {
        // Any exception stops filling and returns what was put so far; a null resourceType, for
        // example, throws at the "resources_type" line, and that key and every later key are
        // missing.
        JSONObject json = new JSONObject();
        try {
            json.put("package_name", packageName);
            json.put("apk_uri", apkUri);
            json.put("proxy_class", proxyClass);
            json.put("plugin_class", pluginClass);
            json.put("apk_version_code", versionCode);
            json.put("apk_md5", apkMd5);
            json.put("resources_type", resourceType.getTypeValue());
            json.put("process_type", processType.getTypeValue());
            json.put("process_name_suffix", processNameSuffix);
            json.put("process_name_suffix_list", PluginUtil.toJsonArray(processNameSuffixList));
            json.put("content_length", contentLength);
            json.put("e_tag", eTag);
            json.put("download_url", downloadUrl);
            // Stored as the status's single-bit value, e.g. STATUS_SUCCESSFUL as 8.
            json.put("download_status", downloadStatus.getTypeValue());
        } catch (Exception ex) {}
        return json;
    }

    /**
     * Missing string keys read back as "" and missing numbers as 0 through the opt getters.
     * Unknown enum values fall back to APP, OTHER and STATUS_PENDING. For example, "process_type"
     * 0 yields OTHER unless 0 is the value of WORK or MAIN, and "download_status" 16 yields
     * STATUS_FAILED.
     */
    public static PluginUpdateInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            String packageName = json.optString("package_name");
            String apkUri = json.optString("apk_uri");
            String proxyClass = json.optString("proxy_class");
            String pluginClass = json.optString("plugin_class");
            Integer versionCode = json.optInt("apk_version_code");
            String apkMd5 = json.optString("apk_md5");

            Integer resourceTypeInt = json.optInt("resources_type");
            ResourceType resourceType = ResourceType.APP;
            if (resourceTypeInt == ResourceType.PLUGIN.getTypeValue()) {
                resourceType = ResourceType.PLUGIN;
            }

            Integer processTypeInt = json.optInt("process_type");
            ProcessType processType = ProcessType.OTHER;
            if (processTypeInt == ProcessType.WORK.getTypeValue()) {
                processType = ProcessType.WORK;
            } else if (processTypeInt == ProcessType.MAIN.getTypeValue()) {
                processType = ProcessType.MAIN;
            }

            String processNameSuffix = json.optString("process_name_suffix");
            // optJSONArray returns null when the key is absent or is not an array.
            List<String> processNameSuffixList = PluginUtil.toList(json.optJSONArray("process_name_suffix_list"));

            PluginUpdateInfo info = new PluginUpdateInfo(packageName, apkUri, proxyClass, pluginClass,
                    versionCode, apkMd5, resourceType, processType, processNameSuffix, processNameSuffixList);
            info.contentLength = json.optInt("content_length");
            info.eTag = json.optString("e_tag");
            info.downloadUrl = json.optString("download_url");
            Integer downloadStatusInt = json.optInt("download_status");
            DownloadStatus downloadStatus = DownloadStatus.STATUS_PENDING;
            if (downloadStatusInt == DownloadStatus.STATUS_RUNNING.getTypeValue()) {
                downloadStatus = DownloadStatus.STATUS_RUNNING;
            }  else if (downloadStatusInt == DownloadStatus.STATUS_PAUSED.getTypeValue()) {
                downloadStatus = DownloadStatus.STATUS_PAUSED;
            } else if (downloadStatusInt == DownloadStatus.STATUS_FAILED.getTypeValue()) {
                downloadStatus = DownloadStatus.STATUS_FAILED;
            } else if (downloadStatusInt == DownloadStatus.STATUS_SUCCESSFUL.getTypeValue()) {
                downloadStatus = DownloadStatus.STATUS_SUCCESSFUL;
            }
            info.downloadStatus = downloadStatus;

            return info;
        } catch (Exception ex){}
        return null;
    }

    @Override
    public boolean isValid() {
        // Checks run cheapest first; the registry lookup only happens once the required strings
        // are present.
        if (!super.isValid()) {
            return false;
        }

        if (TextUtils.isEmpty(proxyClass)
                || TextUtils.isEmpty(pluginClass)
                || TextUtils.isEmpty(apkMd5)) {
            return false;
        }

        return matchesRegistry();
    }

    /**
     * Looks the package up in the registry map of com.bytedance.common.plugin.PluginManager, which
     * is not the imported framework PluginManager. It compares proxyClass with the entry's
     * pluginPackage and checks that both enum types are identical. Missing fields or no entry give
     * false.
     */
    public boolean matchesRegistry() {
        if (!TextUtils.isEmpty(packageName)
                && !TextUtils.isEmpty(proxyClass)
                && resourceType != null
                && processType != null) {
            com.bytedance.common.plugin.PluginManager.PluginInfo pluginInfo = com.bytedance.common.plugin.PluginManager.pluginInfos.get(packageName);
            if (pluginInfo != null) {
                return packageName.equals(pluginInfo.pluginName)
                        && proxyClass.equals(pluginInfo.pluginPackage)
                        && resourceType == pluginInfo.resourceType
                        && processType == pluginInfo.processType;
            }
        }
        return false;
    }

    /**
     * Returns false if proxy class, plugin class, resource type or process type differ, or if the
     * other side has the higher versionCode, or if this MD5 is null or equal to theirs. Otherwise
     * it deletes the other side's local APK and returns true. For example, this at version 5 with
     * MD5 "a" against version 4 with MD5 "b" and the same classes deletes the other's file and
     * returns true. A null argument or a PluginVersionInfo of another type returns true with no
     * deletion.
     */
    @Override
    public boolean isReplaceableBy(PluginVersionInfo another) {
        // 是PluginUpdateInfo
        if (another != null && another instanceof PluginUpdateInfo) {
            PluginUpdateInfo updateInfo = (PluginUpdateInfo) another;

            // proxy class不相同
            if (isDifferent(this.proxyClass, updateInfo.proxyClass)
                    // plugin class不相同
                    || isDifferent(this.pluginClass, updateInfo.pluginClass)
                    // resource type不相同
                    || this.resourceType != updateInfo.resourceType
                    // process type不相同
                    || this.processType != updateInfo.processType) {
                return false;
            }

            // 对方版本更高
            if (updateInfo.versionCode > this.versionCode
                    // 或md5为空、相同
                    || this.apkMd5 == null || this.apkMd5.equals(updateInfo.apkMd5)) {
                return false;
            }

            // 删除对方的本地文件
            try {
                if (!TextUtils.isEmpty(updateInfo.apkUri)) {
                    Uri uri = Uri.parse(updateInfo.apkUri);
                    if ("file".equals(uri.getScheme())) {
                        String path = uri.getPath();
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception ex) { }

            return true;
        }

        return true;
    }

    /**
     * True only when the download is not verified ready and either no task was ever started or the
     * last one has FINISHED; a PENDING or RUNNING task keeps it false.
     */
    public boolean isIdle() {
        return !isReady()
                && (downloadTask == null
                    || downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    /**
     * Applies only when downloadStatus is STATUS_SUCCESSFUL. It first hashes the APK of the plugin
     * already known to the framework PluginManager, then falls back to the local file named by
     * apkUri. A null apkMd5 or null path throws, which is caught and reported as not ready.
     */
    public boolean isReady() {
        try {
            if (Logger.debug()) {
                Logger.d("PluginUpdateHelper", "isReady downloadStatus = " + downloadStatus);
            }
            if (downloadStatus == DownloadStatus.STATUS_SUCCESSFUL) {
                // 从plugin中查
                Plugin plugin = PluginManager.getPlugin(packageName);
                if (Logger.debug()) {
                    Logger.d("PluginUpdateHelper", "isReady plugin = " + plugin);
                }
                if (plugin != null) {
                    String pluginPath = plugin.getApkPath();
                    File file = new File(pluginPath);

                    String pluginMd5 = PluginUtil.fileToMD5(file);
                    if (Logger.debug()) {
                        Logger.d("PluginUpdateHelper", "PluginPath = " + pluginPath + " PluginMd5 = " + pluginMd5);
                    }

                    // The MD5 is computed before the existence check, so a missing file must still
                    // fail the equality test or the exists test.
                    if (file.exists() && apkMd5.equals(pluginMd5)) {
                        return true;
                    }
                }

                // 从uri查
                if (TextUtils.isEmpty(apkUri)) {
                    return false;
                }

                Uri uri = Uri.parse(apkUri);
                if (Logger.debug()) {
                    Logger.d("PluginUpdateHelper", "isReady uri = " + uri);
                }
                // URIs with any other scheme, such as http, are never considered ready and fall
                // through to false.
                if ("file".equals(uri.getScheme())) {
                    // local apk file

                    String path = uri.getPath();
                    File file = new File(path);

                    String fileMd5 = PluginUtil.fileToMD5(file);
                    if (Logger.debug()) {
                        Logger.d("PluginUpdateHelper", "path = " + path + " fileMd5 = " + fileMd5);
                    }
                    if (!file.exists() || !apkMd5.equals(fileMd5)) {
                        return false;
                    }
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * A null first argument always counts as different, even against null: (null, null) gives
     * true, ("x", "x") false, and ("x", null) true.
     */
    public boolean isDifferent(String a, String b) {
        return a == null || !a.equals(b);
    }

    /**
     * Example: trashPath "/t" with apkMd5 "abc" gives "/t/plugin_abc.pl"; an empty or null
     * trashPath gives null.
     */
    public String getApkPath(String trashPath) {
        if (TextUtils.isEmpty(trashPath)) {
            return null;
        }

        StringBuilder pathBuilder = new StringBuilder(trashPath);
        pathBuilder.append("/").append("plugin_").append(apkMd5).append(".pl");
        return pathBuilder.toString();
    }

    /**
     * Same naming as getApkPath with a ".pl.part" suffix, e.g. "/f/plugin_abc.pl.part", so a
     * partial and a finished file for one MD5 can both exist.
     */
    public String getPartPath(String filesPath) {
        if (TextUtils.isEmpty(filesPath)) {
            return null;
        }

        StringBuilder pathBuilder = new StringBuilder(filesPath);
        pathBuilder.append("/").append("plugin_").append(apkMd5).append(".pl.part");
        return pathBuilder.toString();
    }
}
