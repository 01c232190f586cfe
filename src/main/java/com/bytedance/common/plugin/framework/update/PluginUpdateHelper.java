/*
 * Keeps one helper per process that loads plugin update and delete records from shared
 * preferences, asks a remote check URL for newer plugins and, in the main process, downloads them.
 * The constructor loads stored records, runs an install attempt and starts an UpdateTask, which
 * calls doUpdate on a background thread. doUpdate runs checkUpdate and then posts message 0 or 1,
 * so handlePluginDownload runs on the main looper and starts a DownloadTask for each idle item.
 * Download results come back through the DownloadListener methods as messages 3 and 4, which
 * update the shared static maps and persist the item. Other processes only read the records and
 * listen for a kill broadcast, which loadData sends when the stored records belong to another
 * check URL.
 */
package com.bytedance.common.plugin.framework.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.plugin.PluginManager;
import com.bytedance.common.plugin.framework.model.Plugin;
import com.bytedance.common.plugin.framework.model.PluginDeleteRecord;
import com.bytedance.common.plugin.framework.model.PluginUpdateInfo;
import com.bytedance.common.plugin.framework.model.ProcessType;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.MessageHandler;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.bytedance.common.utility.prefs.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginUpdateHelper implements DownloadListener, MessageHandler.MessageCallback {
    private Context context;
    private int updateVersionCode; //version code for update
    private int manifestVersionCode; //version code in manifest
    /**
     * Process role: only MAIN checks, downloads and posts download messages, while the numeric
     * type value decides whether prepare installs and which stored records loadData accepts.
     */
    private ProcessType processType;
    /**
     * Directory for downloaded .pl files. It is set to the same path as internalPluginDir, or to
     * null if creating it throws, and deleteStaleFiles does nothing while it is null or empty.
     */
    private static String externalPluginDir = null;
    /**
     * Directory that holds ss_plugin.json fetched by checkUpdate. It is static but set only by the
     * constructor, so fetchPluginJson needs the singleton to have been created first.
     */
    private static String internalPluginDir = null;
    private UpdateCallback callback;
    /**
     * Package name to pending update record. It is static and concurrent because the static
     * getters read it, checkUpdate rewrites it on the UpdateTask thread, and handleMessage changes
     * items on the main looper.
     */
    private static Map<String, PluginUpdateInfo> updatePluginItemMap = new ConcurrentHashMap<>();
    /**
     * Package name to delete record, rebuilt by checkUpdate and filled by loadData in the same way
     * as the update map.
     */
    private static Map<String, PluginDeleteRecord> deletePluginItemMap = new ConcurrentHashMap<>();
    /**
     * Check URL the stored records were fetched for. loadData compares it with the current URL,
     * and saveData writes it under plugin_check_url.
     */
    private String checkUrl;
    /**
     * Set once loadData has run, so prepare and startInstallAndCheckUpdate read preferences only
     * once unless prepare is called with reload true.
     */
    boolean loaded;
    /**
     * Bound to the main looper, so download callbacks and the download pass run on the main thread
     * even when they are sent from AsyncTask threads.
     */
    protected final MessageHandler handler;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * True from the moment an UpdateTask is queued until it finishes; startInstallAndCheckUpdate
     * does nothing while it is set.
     */
    AtomicBoolean checkInProgress;

    /**
     * Order matters here: the plugin directories are set before anything reads them, onInit runs
     * before any install attempt, and prepare loads the stored records before
     * startInstallAndCheckUpdate starts the remote check in the main process.
     */
    private PluginUpdateHelper(Context context, int updateVersionCode, int manifestVersionCode, ProcessType processType, UpdateCallback callback) {
        this.checkUrl = null;
        this.loaded = false;
        this.handler = new MessageHandler(Looper.getMainLooper(), this);
        this.connectivityReceiver = new ConnectivityReceiver();
        this.checkInProgress = new AtomicBoolean(false);
        this.context = context.getApplicationContext();
        this.updateVersionCode = updateVersionCode;
        this.manifestVersionCode = manifestVersionCode;
        this.processType = processType;
        internalPluginDir = this.context.getFilesDir() + "/ss_plugins";

        try {
            // Downloads go to the same app-private directory as the check response.
            externalPluginDir = internalPluginDir;
            File file = new File(externalPluginDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Throwable dirError) {
            // With a null directory, deleteStaleFiles skips its cleanup.
            externalPluginDir = null;
        }

        this.callback = callback;
        if (this.callback != null) {
            this.callback.onInit();
        }

        // The main process does not register, so the broadcast that loadData may send never
        // reaches a main-process receiver.
        if (this.processType != ProcessType.MAIN) {
            this.registerKillReceiver();
        }

        this.prepare(false);
        this.startInstallAndCheckUpdate();
        // Registered in every process. Each connectivity change calls handlePluginDownload, which
        // returns at once outside the main process.
        this.context.registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    private static PluginUpdateHelper instance = null;

    /**
     * Double-checked creation. Once an instance exists, the arguments of later calls are ignored,
     * and the constructor's loading, checking and receiver registration happen only on the first
     * call.
     */
    public static PluginUpdateHelper create(Context context, int updateVersionCode, int manifestVersionCode, ProcessType processType, UpdateCallback callback) {
        if (instance == null) {
            synchronized(PluginUpdateHelper.class) {
                if (instance == null) {
                    instance = new PluginUpdateHelper(context, updateVersionCode, manifestVersionCode, processType, callback);
                }
            }
        }

        return instance;
    }

    /**
     * For callers that run after create; throws IllegalStateException if create has not yet run in
     * this process.
     */
    public static PluginUpdateHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PluginUpdateHelper not init");
        } else {
            return instance;
        }
    }

    private void registerKillReceiver() {
        KillAppReceiver killAppReceiver = new KillAppReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bytedance.common.plugin.framework.update.killApplication");
        this.context.registerReceiver(killAppReceiver, intentFilter);
    }

    /**
     * Broadcasts the kill action; only the KillAppReceiver instances registered for it in non-main
     * processes act on it.
     */
    private void sendKillBroadcast() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.bytedance.common.plugin.framework.update.killApplication");
        this.context.sendBroadcast(intent);
    }

    /**
     * Runs on the main looper. Messages 0 and 1 come from doUpdate after a check that succeeded or
     * failed, and both start the download pass, so records loaded from preferences still download
     * when the check fails. Messages 3 and 4 carry Object[] payloads in the order that
     * onContentInfo and onStatusChanged pack them. A bad cast in a payload is swallowed for that
     * message only.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            try {
                switch(msg.what) {
                    case 0:
                    case 1:
                        this.handlePluginDownload();
                        return;
                    case 2:
                        try {
                            if (msg.obj instanceof Object[]) {
                                Object[] pkg = (Object[])msg.obj;
                                String packageName = (String)pkg[0];
                                Integer byteSoFar = (Integer)pkg[1];
                                Integer contentLength = (Integer)pkg[2];
                                if (Logger.debug()) {
                                    Logger.d("PluginUpdateHelper", "packageName = " + packageName + " byteSoFar = " + byteSoFar + " contentLength = " + contentLength);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        break;
                    case 3:
                        try {
                            if (msg.obj instanceof Object[]) {
                                Object[] pkg = (Object[])msg.obj;
                                String packageName = (String)pkg[0];
                                Integer size = (Integer)pkg[1];
                                String eTag = (String)pkg[2];
                                if (Logger.debug()) {
                                    Logger.d("PluginUpdateHelper", "packageName = " + packageName + " size = " + size + " etag = " + eTag);
                                }

                                // If the package is no longer in the map, for example because a
                                // later check dropped it, the content info is discarded.
                                PluginUpdateInfo pluginItem = updatePluginItemMap.get(packageName);
                                if (pluginItem != null) {
                                    // The stored length and ETag are passed to the downloader by
                                    // the next DownloadTask for this item.
                                    pluginItem.contentLength = size;
                                    pluginItem.eTag = eTag;
                                    this.savePluginItem(pluginItem);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        break;
                    case 4:
                        try {
                            if (msg.obj instanceof Object[]) {
                                Object[] pkg = (Object[])msg.obj;
                                String packageName = (String)pkg[0];
                                DownloadStatus status = (DownloadStatus)pkg[1];
                                if (Logger.debug()) {
                                    Logger.d("PluginUpdateHelper", "packageName = " + packageName + " DownloadStatus = " + status.getTypeValue());
                                }

                                // Same lookup as for content info; a status for an unknown package
                                // is ignored.
                                PluginUpdateInfo pluginItem = updatePluginItemMap.get(packageName);
                                if (pluginItem != null) {
                                    pluginItem.downloadStatus = status;
                                    this.savePluginItem(pluginItem);
                                    // onPluginDownloaded fires only for STATUS_SUCCESSFUL.
                                    // DownloadTask sets that status on its downloader after it
                                    // moves the part file to the apk path.
                                    if (this.callback != null && status == DownloadStatus.STATUS_SUCCESSFUL) {
                                        this.callback.onPluginDownloaded(pluginItem.packageName);
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                }
            } catch (Throwable error) {
                error.printStackTrace();
            }

        }
    }

    /**
     * Loads the stored records once, or again when reload is true. It then installs only in
     * processes whose type value is below MAIN's; the main process installs from
     * startInstallAndCheckUpdate instead. Any throwable is printed and swallowed.
     */
    public void prepare(boolean reload) {
        try {
            if (!this.loaded || reload) {
                this.loadData();
                this.loaded = true;
            }

            if (this.processType.getTypeValue() < ProcessType.MAIN.getTypeValue()) {
                this.tryInstall(reload);
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }

    }

    /**
     * Delegates to PluginManager.updatePluginItems, then tells the callback whether this attempt
     * followed a reload.
     */
    public void tryInstall(boolean reload) {
        if (Logger.debug()) {
            Logger.d("PluginUpdateHelper", "handleTryInstall");
        }

        PluginManager.updatePluginItems();
        if (this.callback != null) {
            this.callback.onTryInstall(reload);
        }

    }

    /**
     * Download pass. It runs only in the main process and only when the platform's canDownload
     * allows it, and it starts a new DownloadTask for each non-null idle item. It is called from
     * handleMessage and on every connectivity change, so idle items are retried each time the
     * network changes.
     */
    private void handlePluginDownload() {
        if (this.processType == ProcessType.MAIN) {
            try {
                if (Logger.debug()) {
                    Logger.d("PluginUpdateHelper", "handlePluginDownload");
                }

                boolean canDownload = PluginManager.getPid().canDownload(this.context);
                if (canDownload && updatePluginItemMap != null) {
                    Iterator iterator = updatePluginItemMap.entrySet().iterator();

                    while(true) {
                        while(iterator.hasNext()) {
                            Entry<String, PluginUpdateInfo> entry = (Entry)iterator.next();
                            PluginUpdateInfo pluginItem = entry.getValue();
                            if (pluginItem != null && pluginItem.isIdle()) {
                                Logger.d("PluginUpdateHelper", "startDownload = " + pluginItem.packageName);
                                this.startDownload(pluginItem);
                            }
                        }

                        return;
                    }
                }
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

    }

    /**
     * Writes one item through saveToPrefs with a fresh editor. Throwables are printed, so a failed
     * save leaves the in-memory item changed anyway.
     */
    private void savePluginItem(PluginUpdateInfo pluginItem) {
        if (pluginItem != null) {
            try {
                Editor editor = this.getPreferences().edit();
                pluginItem.saveToPrefs(editor, true);
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Collects only items whose isReady is true. It returns null instead of an empty list when
     * none are ready; if iteration throws, the items collected so far are returned.
     */
    public static List<PluginUpdateInfo> getUpdatePlugins() {
        List<PluginUpdateInfo> list = null;
        if (updatePluginItemMap != null) {
            try {
                Iterator iterator = updatePluginItemMap.entrySet().iterator();

                while(true) {
                    while(iterator.hasNext()) {
                        Entry<String, PluginUpdateInfo> entry = (Entry)iterator.next();
                        PluginUpdateInfo pluginItem = entry.getValue();
                        if (pluginItem != null && pluginItem.isReady()) {
                            if (list == null) {
                                list = new ArrayList<>();
                            }

                            list.add(pluginItem);
                        }
                    }

                    return list;
                }
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Returns null for an unknown package or when the lookup throws.
     */
    public static PluginUpdateInfo getPluginItem(String packageName) {
        PluginUpdateInfo pluginItem = null;
        if (updatePluginItemMap != null) {
            try {
                pluginItem = updatePluginItemMap.get(packageName);
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        return pluginItem;
    }

    /**
     * Returns every non-null delete record, or null when there are none.
     */
    public static List<PluginDeleteRecord> getDeletePlugins() {
        ArrayList<PluginDeleteRecord> list = null;
        if (deletePluginItemMap != null) {
            try {
                Iterator iterator = deletePluginItemMap.entrySet().iterator();

                while(true) {
                    while(iterator.hasNext()) {
                        Entry<String, PluginDeleteRecord> entry = (Entry)iterator.next();
                        PluginDeleteRecord pluginDeleteItem = entry.getValue();
                        if (pluginDeleteItem != null) {
                            if (list == null) {
                                list = new ArrayList<>();
                            }

                            list.add(pluginDeleteItem);
                        }
                    }

                    return list;
                }
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Downloads the check response into ss_plugin.json and reads it back as text. Any earlier file
     * is deleted first. An empty string means the download reported failure, and checkUpdate
     * treats that as a failed check.
     */
    private static String fetchPluginJson(int bufferSize, String url){
        File filedir = new File(internalPluginDir);
        if (!filedir.exists()) {
            filedir.mkdirs();
        }
        // Only logs; the download is still attempted.
        if (!filedir.isDirectory()) {
            Logger.w("PluginUpdateHelper", "ss_plugin_json dir not exists");
        }
        File pluginFile = new File(internalPluginDir, "ss_plugin.json");
        if (pluginFile.exists()) {
            pluginFile.delete();
        }

        if(!PluginManager.getPid().downloadFile(bufferSize, url, internalPluginDir, "ss_plugin.json")){
            return "";
        }
        return PluginManager.getPid().readFile(pluginFile);

    }

    /**
     * Main process only. It builds query params: each version code when positive, a plugin_items
     * JSON array of installed package names and version codes, and the current time. It fetches
     * the response and requires message to equal success, then rebuilds both static maps from the
     * response merged with known records. Finally it deletes orphaned .pl files and rewrites
     * preferences. It returns false, with the maps untouched, when the URL is empty or the fetch,
     * parse or message check fails.
     */
    boolean checkUpdate() {
        if (this.processType != ProcessType.MAIN) {
            return false;
        } else {
            if (Logger.debug()) {
                Logger.d("PluginUpdateHelper", "checkUpdate");
            }

            try {
                String host = PluginManager.getPid().getCheckUrl();
                if (TextUtils.isEmpty(host)) {
                    return false;
                } else {
                    // Kept so saveData records which URL the new records came from.
                    checkUrl = host;
                    LinkedHashMap params = new LinkedHashMap();
                    if (this.updateVersionCode > 0) {
                        params.put("update_version_code", String.valueOf(this.updateVersionCode));
                    }

                    if (this.manifestVersionCode > 0) {
                        params.put("manifest_version_code", String.valueOf(this.manifestVersionCode));
                    }

                    List<Plugin> allPluginList = com.bytedance.common.plugin.framework.PluginManager.getPlugins();
                    JSONArray jsonArray = new JSONArray();
                    Iterator pluginIterator = allPluginList.iterator();

                    // The do/while skips null plugins. When the iterator runs out, the request is
                    // sent from inside the loop, so every way out of this loop is a return.
                    while (true) {
                        Plugin pluginEntry;
                        do {
                            if (!pluginIterator.hasNext()) {
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    params.put("plugin_items", jsonArray.toString());
                                }

                                params.put("time", String.valueOf(System.currentTimeMillis()));

                                String pluginJson = fetchPluginJson(8192, PluginManager.getPid().buildUrl(host, params));
                                if (TextUtils.isEmpty(pluginJson)) {
                                    return false;
                                }

                                JSONObject jsonObject = new JSONObject(pluginJson);
                                // getString throws when message is missing; the outer catch turns
                                // that into false.
                                String message = jsonObject.getString("message");
                                if(!"success".equals(message)){
                                    return false;
                                }
                                JSONObject dataObject = jsonObject.getJSONObject("data");

                                JSONArray updatePlugins = dataObject.optJSONArray("update_plugins");
                                JSONArray deletePlugins = dataObject.optJSONArray("delete_plugins");

                                // Built apart from the static map and copied in afterwards, so an
                                // exception while parsing update_plugins leaves the old map
                                // intact.
                                Map<String, PluginUpdateInfo> tempPluginItemMap = new ConcurrentHashMap<>();
                                if (updatePlugins != null) {

                                    for(int i = 0; i < updatePlugins.length(); i++) {
                                        JSONObject pluginItemJson = updatePlugins.getJSONObject(i);
                                        // A missing target_version reads as 0. No positive
                                        // updateVersionCode is below 0, so such items take the
                                        // normal branch.
                                        int target_version = pluginItemJson.optInt("target_version");
                                        PluginUpdateInfo pluginItem = PluginUpdateInfo.fromJson(pluginItemJson);
                                        PluginUpdateInfo lastPluginItem = null;
                                        if (this.updateVersionCode > 0 && this.updateVersionCode < target_version) {
                                            // the app is older than the plugin's target: keep the known item
                                            if (pluginItem != null && updatePluginItemMap.containsKey(pluginItem.packageName)) {
                                                lastPluginItem = updatePluginItemMap.get(pluginItem.packageName);
                                                tempPluginItemMap.put(pluginItem.packageName, lastPluginItem);
                                            }
                                        } else if (pluginItem != null && pluginItem.isValid()) {
                                            if (Logger.debug()) {
                                                Logger.d("PluginUpdateHelper", "pluginItem = " + pluginItem.packageName);
                                            }

                                            lastPluginItem = updatePluginItemMap.get(pluginItem.packageName);
                                            if (lastPluginItem == null) {
                                                lastPluginItem = PluginManager.findPlugin(pluginItem.packageName);
                                            }

                                            // When isReplaceableBy holds, the server item is kept;
                                            // otherwise the previous record, if any, is kept.
                                            // Packages absent from update_plugins are left out
                                            // entirely, and so are invalid items, even when they
                                            // were known before.
                                            if (pluginItem.isReplaceableBy(lastPluginItem)) {
                                                if (Logger.debug()) {
                                                    Logger.d("PluginUpdateHelper", "pluginItem shouldStay");
                                                }

                                                tempPluginItemMap.put(pluginItem.packageName, pluginItem);
                                            } else if (lastPluginItem != null) {
                                                tempPluginItemMap.put(lastPluginItem.packageName, lastPluginItem);
                                            }
                                        }
                                    }
                                }

                                // After this, the map holds only packages listed in this response.
                                // Their orphaned files are removed by deleteStaleFiles.
                                updatePluginItemMap.clear();
                                updatePluginItemMap.putAll(tempPluginItemMap);
                                Map<String, PluginDeleteRecord> tempDeletePluginItemMap = new ConcurrentHashMap<>();
                                if (deletePlugins != null) {

                                    for(int i = 0; i < deletePlugins.length(); i++) {
                                        JSONObject pluginItemJson = deletePlugins.getJSONObject(i);
                                        PluginDeleteRecord pluginDeleteItem = PluginDeleteRecord.fromJson(pluginItemJson);
                                        // Delete records follow the same keep-newer-or-previous
                                        // rule as update records, and packages not listed are
                                        // dropped.
                                        if (pluginDeleteItem != null && pluginDeleteItem.isValid()) {
                                            PluginDeleteRecord lastDeleteItem = deletePluginItemMap.get(pluginDeleteItem.packageName);
                                            if (pluginDeleteItem.isReplaceableBy(lastDeleteItem)) {
                                                tempDeletePluginItemMap.put(pluginDeleteItem.packageName, pluginDeleteItem);
                                            } else if (lastDeleteItem != null) {
                                                tempDeletePluginItemMap.put(lastDeleteItem.packageName, lastDeleteItem);
                                            }
                                        }
                                    }
                                }

                                deletePluginItemMap.clear();
                                deletePluginItemMap.putAll(tempDeletePluginItemMap);
                                if (Logger.debug()) {
                                    Logger.d("PluginUpdateHelper", "sUpdatePluginItemMap size = " + updatePluginItemMap.size() + " sDeletePluginItemMap size = " + deletePluginItemMap.size());
                                }

                                // Runs after the swap so that files of dropped packages are
                                // removed; saveData then rewrites preferences from the new maps.
                                this.deleteStaleFiles();
                                this.saveData();
                                return true;
                            }

                            pluginEntry = (Plugin) pluginIterator.next();
                        } while (pluginEntry == null);

                        // A plugin whose JSON object can't be built, for example because
                        // packageInfo is null, is left out of plugin_items.
                        try {
                            JSONObject pluginObject = new JSONObject();
                            pluginObject.put("package_name", pluginEntry.pluginName);
                            pluginObject.put("apk_version_code", pluginEntry.packageInfo.versionCode);
                            if (pluginObject != null) {
                                jsonArray.put(pluginObject);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (Throwable checkError) {
                Logger.w("PluginUpdateHelper", "check update error: " + checkError);
                return false;
            }
        }
    }

    /**
     * Lists the .pl files directly in externalPluginDir. It removes from that set every path a
     * current update record maps to through getApkPath, then deletes what is left. Example: if the
     * directory holds x.pl and y.pl, and the only record's getApkPath returns the x.pl path, then
     * y.pl is deleted. Nothing runs when the update map is empty, so the files stay on disk in
     * that case.
     */
    private void deleteStaleFiles() {
        if (updatePluginItemMap != null && !updatePluginItemMap.isEmpty() && !StringUtils.isEmpty(externalPluginDir)) {
            try {
                File dir = new File(externalPluginDir);
                if (!dir.exists()) {
                    return;
                }

                File[] files = dir.listFiles();
                Set<String> fileSet = new LinkedHashSet();
                File[] fileArray = files;
                int count = files.length;

                int index;
                for(index = 0; index < count; ++index) {
                    File f = fileArray[index];
                    if (!f.isDirectory()) {
                        String path = f.getAbsolutePath();
                        // Only .pl files are candidates; other files and subdirectories stay.
                        if (path.endsWith(".pl")) {
                            fileSet.add(path);
                        }
                    }
                }

                Iterator iterator = updatePluginItemMap.entrySet().iterator();

                while(iterator.hasNext()) {
                    Entry<String, PluginUpdateInfo> entry = (Entry)iterator.next();
                    String path;
                    if (entry != null) {
                        // Matching is by exact string, so getApkPath has to build the same
                        // absolute path that getAbsolutePath gives for a file in this directory.
                        path = entry.getValue().getApkPath(externalPluginDir);
                        fileSet.remove(path);
                    }
                }

                for (String apkPath : fileSet) {
                    File f = new File(apkPath);
                    f.delete();
                }

            } catch (Throwable error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Main process only. It loads the stored records if that has not happened yet, runs an install
     * attempt, marks a check as in progress and starts an UpdateTask, which clears the flag when
     * it is done. A call while the flag is set does nothing.
     */
    public void startInstallAndCheckUpdate() {
        if (this.processType == ProcessType.MAIN) {
            if (!this.checkInProgress.get()) {
                // Locks the helper, the same monitor DownloadTask holds while it creates the
                // plugin directory.
                synchronized(this) {
                    if (!this.loaded) {
                        this.loadData();
                        this.loaded = true;
                    }
                }

                if (Logger.debug()) {
                    Logger.d("PluginUpdateHelper", "startInstallAndCheckUpdate");
                }

                this.tryInstall(false);
                // Set before the task is queued, so a call made before the task runs still sees a
                // check in progress.
                this.checkInProgress.getAndSet(true);
                AsyncTaskUtils.executeAsyncTask(new UpdateTask(this), new Void[0]);
            }
        }
    }

    /**
     * Runs on the UpdateTask background thread. Both outcomes post a message that leads to
     * handlePluginDownload on the main looper.
     */
    void doUpdate() {
        if (this.processType == ProcessType.MAIN) {
            if (Logger.debug()) {
                Logger.d("PluginUpdateHelper", "doUpdate");
            }

            if (this.checkUpdate()) {
                this.handler.sendEmptyMessage(0);
            } else {
                this.handler.sendEmptyMessage(1);
            }

        }
    }

    /**
     * Reads every preference entry. plugin_check_url restores checkUrl, plugin_update_ keys hold
     * update records as JSON, and plugin_delete_ keys hold delete records as JSON. An entry that
     * fails to cast or parse is skipped on its own, and the rest still load.
     */
    private void loadData() {
        SharedPreferences preferences = this.getPreferences();
        Map allEntries = preferences.getAll();
        Iterator iterator = allEntries.entrySet().iterator();

        while(iterator.hasNext()) {
            Entry<String, ?> entry = (Entry)iterator.next();
            String key = entry.getKey();
            if (key != null && key.equals("plugin_check_url")) {
                this.checkUrl = (String)entry.getValue();
            } else {
                PluginUpdateInfo pluginItem;
                JSONObject itemJson;
                String value;
                if (key != null && key.startsWith("plugin_update_")) {
                    try {
                        value = (String)entry.getValue();
                        itemJson = new JSONObject(value);
                        if (Logger.debug()) {
                            Logger.d("PluginUpdateHelper", "loadData pluginItemJson = " + itemJson);
                        }

                        pluginItem = PluginUpdateInfo.fromJson(itemJson);
                        // An update record is kept only when this process's type value is at least
                        // the record's own processType value; records with a higher value are
                        // skipped.
                        if (pluginItem.isValid() && this.processType.getTypeValue() >= pluginItem.processType.getTypeValue()) {
                            if (Logger.debug()) {
                                Logger.d("PluginUpdateHelper", "put pluginItem = " + pluginItem.packageName);
                            }

                            updatePluginItemMap.put(pluginItem.packageName, pluginItem);
                        }
                    } catch (Exception ignored) {
                    }
                } else if (key != null && key.startsWith("plugin_delete_")) {
                    try {
                        value = (String)entry.getValue();
                        itemJson = new JSONObject(value);
                        if (Logger.debug()) {
                            Logger.d("PluginUpdateHelper", "loadData pluginDeleteJson = " + itemJson);
                        }

                        PluginDeleteRecord deleteItem = PluginDeleteRecord.fromJson(itemJson);
                        // Delete records load only in processes whose type value is at least
                        // MAIN's.
                        if (deleteItem.isValid() && this.processType.getTypeValue() >= ProcessType.MAIN.getTypeValue()) {
                            deletePluginItemMap.put(deleteItem.packageName, deleteItem);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        try {
            // stored data belongs to another check url: drop it and restart the other processes
            if (this.checkUrl == null || !this.checkUrl.equals(PluginManager.getPid().getCheckUrl())) {
                // A null stored URL, as with empty preferences, also takes this branch, so the
                // maps are cleared and the kill broadcast is sent then too.
                updatePluginItemMap.clear();
                deletePluginItemMap.clear();
                Editor editor = preferences.edit();
                // clear removes every key in this preference file, not only the plugin records.
                editor.clear();
                PreferencesUtils.apply(editor);
                this.sendKillBroadcast();
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }

    }

    /**
     * From Honeycomb on, MODE_MULTI_PROCESS makes getSharedPreferences reload a file written by
     * another process, so prepare(true) in a non-main process can see what the main process saved.
     */
    private SharedPreferences getPreferences() {
        int mode = VERSION.SDK_INT < VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS;
        return this.context.getSharedPreferences(PluginManager.getPid().getPrefsName(), mode);
    }

    /**
     * Rewrites the preference file from scratch. It clears the file, then writes the URL, every
     * update record and every delete record in one edit, so records removed from the maps also
     * vanish from storage.
     */
    private void saveData() {
        if (updatePluginItemMap != null) {
            try {
                SharedPreferences preferences = this.getPreferences();
                Editor editor = preferences.edit();
                editor.clear();
                editor.putString("plugin_check_url", this.checkUrl);
                Iterator iterator = updatePluginItemMap.entrySet().iterator();

                Entry entry;
                PluginUpdateInfo pluginItem;
                while(iterator.hasNext()) {
                    entry = (Entry)iterator.next();
                    pluginItem = (PluginUpdateInfo)entry.getValue();
                    if (pluginItem != null) {
                        pluginItem.saveToPrefs(editor, false);
                    }
                }

                iterator = deletePluginItemMap.entrySet().iterator();

                while(iterator.hasNext()) {
                    entry = (Entry)iterator.next();
                    PluginDeleteRecord deleteItem = (PluginDeleteRecord)entry.getValue();
                    if (deleteItem != null) {
                        deleteItem.saveToPrefs(editor, false);
                    }
                }

                PreferencesUtils.apply(editor);
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

    }

    /**
     * Packs the arguments into an Object[] that handleMessage case 3 unpacks in this order, moving
     * the update onto the main looper.
     */
    @Override
    public void onContentInfo(String packageName, int contentLength, String eTag) {
        if (this.processType == ProcessType.MAIN) {
            Message message = this.handler.obtainMessage(3);
            message.obj = new Object[]{packageName, contentLength, eTag};
            this.handler.sendMessage(message);
        }

    }

    @Override
    public void onProgress(String packageName, int byteSoFar, int contentLength) {
        if (this.processType != ProcessType.MAIN) {
        }

    }

    /**
     * Same pattern as onContentInfo for message 4. The payload order is package name, then status.
     */
    @Override
    public void onStatusChanged(String packageName, DownloadStatus status) {
        if (this.processType == ProcessType.MAIN) {
            Message message = this.handler.obtainMessage(4);
            message.obj = new Object[]{packageName, status};
            this.handler.sendMessage(message);
        }

    }

    /**
     * Main process only. It replaces the item's downloadTask reference with a new task and runs it
     * through AsyncTaskUtils; a throw while starting it is printed.
     */
    public void startDownload(PluginUpdateInfo pluginItem) {
        if (this.processType == ProcessType.MAIN && pluginItem != null) {
            pluginItem.downloadTask = new PluginUpdateHelper.DownloadTask(pluginItem);

            try {
                AsyncTaskUtils.executeAsyncTask(pluginItem.downloadTask);
            } catch (Throwable error) {
                error.printStackTrace();
            }

        }
    }

    /**
     * Checks the process type and the action again, then posts KillApplicationRunnable to the
     * main-looper handler.
     */
    class KillAppReceiver extends BroadcastReceiver {
        private KillAppReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PluginUpdateHelper.this.processType != ProcessType.MAIN && intent != null && "com.bytedance.common.plugin.framework.update.killApplication".equals(intent.getAction())) {
                PluginUpdateHelper.this.handler.post(new KillApplicationRunnable(this));
            }

        }
    }

    /**
     * Hooks the helper calls: onInit from the constructor before the first load, onTryInstall
     * after each install attempt with its reload flag, and onPluginDownloaded on the main looper
     * when a download reaches STATUS_SUCCESSFUL.
     */
    public interface UpdateCallback {
        void onInit();

        void onPluginDownloaded(String packageName);

        void onTryInstall(boolean reload);
    }

    /**
     * One task per download attempt. It owns a PluginDownloader that was given the helper as its
     * DownloadListener.
     */
    class DownloadTask extends AsyncTask {

        private volatile PluginUpdateInfo pluginItem = null;
        volatile boolean running = false;
        PluginDownloader downloader = null;

        public DownloadTask(PluginUpdateInfo pluginItem) {
            this.pluginItem = pluginItem;
            this.downloader = new PluginDownloader(context, this.pluginItem.packageName, PluginUpdateHelper.this);
        }

        /**
         * Downloads to the part path, then moves the result to the apk path. An item without a
         * download URL is skipped. Exceptions are logged and the task returns null either way.
         */
        protected Void download(Object... params) {
            try {
                if (this.pluginItem == null || TextUtils.isEmpty(this.pluginItem.downloadUrl)) {
                    return null;
                }

                // Synchronized on the helper, so only one task at a time checks and creates the
                // directory.
                synchronized(PluginUpdateHelper.this) {
                    File dir = new File(externalPluginDir);
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        Logger.e("PluginUpdateHelper", "can not mkdir files dir: " + externalPluginDir);
                        return null;
                    }
                }

                String partPath = this.pluginItem.getPartPath(externalPluginDir);
                String apkPath = this.pluginItem.getApkPath(externalPluginDir);
                // apkUri is set before the download, so it names the final path even when the
                // download fails.
                this.pluginItem.apkUri = "file://" + apkPath;
                Logger.d("PluginUpdateHelper", "execDownload = " + this.pluginItem.packageName);
                // The ETag and content length come from earlier onContentInfo messages. intValue
                // throws when contentLength is null, and the catch below logs that.
                boolean ret = this.downloader.download(this.pluginItem.downloadUrl, partPath, this.pluginItem.eTag, this.pluginItem.contentLength.intValue());
                File apkFile = new File(apkPath);
                // The apk file is deleted before the result is checked, so a failed download also
                // removes any older apk at that path.
                apkFile.delete();
                if (ret) {
                    File partFile = new File(partPath);
                    if (partFile.isFile()) {
                        partFile.renameTo(apkFile);
                        // The status goes through the downloader, which reports to this helper as
                        // its listener.
                        this.downloader.setStatus(DownloadStatus.STATUS_SUCCESSFUL);
                    }
                }
            } catch (Exception downloadError) {
                Logger.w("PluginUpdateHelper", "download error: " + downloadError);
            }

            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.download(params);
        }
    }

    /**
     * Registered in every process, but handlePluginDownload acts only in the main process.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null && !TextUtils.isEmpty(intent.getAction()) && "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                try {
                    if (Logger.debug()) {
                        Logger.d("PluginUpdateHelper", "ConnectivityReceiver");
                    }

                    PluginUpdateHelper.this.handlePluginDownload();
                } catch (Exception ignored) {
                }

            }
        }
    }
}
