/*
 * Manages hot-fix patch files kept under files/apatch in the app's private storage, through a
 * process-wide singleton that wraps an AndFix PatchManager. When the config callback delivers a
 * JSON array of patches, each entry not marked offline gets a file name of the form
 * name-versioncode.apatch and a download into files/apatchDownload; installPatch then adds a
 * downloaded path to the wrapped manager. The other public methods work on the apatch directory by
 * parsing file names: they list patches as JSON, check whether a file exists, compare versions,
 * copy a file in, and pass older versions to the wrapped manager. init must have run with
 * init=false before loadPatch or installPatch do anything, because both check the loaded flag. The
 * static lock serializes directory scans, copies and addPatch calls made through loadPatch.
 */
package com.ss.android.saveu.download;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.euler.andfix.AndFixMonitor;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.saveu.PluginConfigManager;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchManager implements AndFixMonitor.Listener, ConfigListeners.ConfigLoadedListener {
    /**
     * Volatile so that the unsynchronized first check in getInstance sees either null or a fully
     * constructed object.
     */
    private static volatile PatchManager instance;
    /**
     * Used by getInstance for creation and as the monitor for savePatch, hasPatchAtLeast,
     * removeOlderPatches and loadPatch; removeOlderPatches calls loadPatch while already holding
     * it, which works because Java monitors are reentrant.
     */
    private static Object lock = new Object();
    /**
     * Created at most once, by init and only when given a non-empty path; init never replaces it
     * once it is set.
     */
    private volatile com.alipay.euler.andfix.patch.PatchManager patchManager;
    /**
     * Becomes true only after the wrapped manager's init and loadPatch have both returned;
     * loadPatch(File) and installPatch return early while it is false.
     */
    private volatile boolean loaded;
    private Context context;

    /**
     * Double-checked locking; the Context passed on later calls is ignored once the instance
     * exists.
     */
    public static PatchManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PatchManager(context);
                }
            }
        }
        return instance;
    }

    private PatchManager(Context context) {
        this.context = context;
        // Registers this instance as PluginConfigManager's settings listener, which happens once
        // because the constructor is only reached through getInstance.
        PluginConfigManager.setSettingsListener(this);
    }

    /**
     * get apatch file list
     * @return JSONArray
     */
    public JSONArray getPatchInfos() {
        // An empty array, never null, is returned when context is null, the directory is missing
        // or no file name parses.
        JSONArray jsonArray = new JSONArray();
        if (null != context) {
            File dir = new File(context.getFilesDir(), "apatch");
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    // Each file is parsed in its own try, so one bad name, such as a non-numeric
                    // version, only drops that entry.
                    try {
                        JSONObject object = parsePatchFile(file);
                        if (null != object && object.length() > 0) {
                            jsonArray.put(object);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonArray;
    }

    /**
     * parse patch file name , and get patch info
     */
    private JSONObject parsePatchFile(File file) throws JSONException {
        JSONObject jsonObject = null;
        String fileName = file.getName();
        if (!StringUtils.isEmpty(fileName) && fileName.endsWith(".apatch")) {
            // For fix_login-12.apatch the last hyphen and the last dot bracket the version, giving
            // patch_name fix_login.apatch and versioncode 12; the hyphen must come after index 0
            // and before that dot.
            int lastPosL = fileName.lastIndexOf("-");
            int lastPosR = fileName.lastIndexOf(".");
            if (lastPosL > 0 && lastPosR > 0 && lastPosL < lastPosR) {
                String patchName = fileName.substring(0, lastPosL);
                String versionCode = fileName.substring(lastPosL + 1, lastPosR);
                if (!StringUtils.isEmpty(patchName) && !StringUtils.isEmpty(versionCode)) {
                    jsonObject = new JSONObject();
                    jsonObject.put("patch_name", patchName + ".apatch");
                    // A middle part that is not an integer, as in a-b.c.apatch, makes parseInt
                    // throw NumberFormatException, which the caller's catch logs.
                    jsonObject.put("versioncode", Integer.parseInt(versionCode));
                }
            }
        }
        return jsonObject;
    }

    /**
     * if patch file exist at /data/data/pkgName/files/apatch
     * @param name file name of the patch
     */
    public boolean hasPatch(String name) {
        // Matches the exact file name, version and extension included, unlike hasPatchAtLeast,
        // which matches by prefix.
        if (!StringUtils.isEmpty(name)) {
            File apatchDir = new File(context.getFilesDir(), "apatch");
            if (apatchDir.exists() && apatchDir.isDirectory()) {
                File apatchFile = new File(apatchDir, name);
                if (apatchFile.exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With init true the wrapped manager is created and told to remove all patches, and loaded
     * stays false; because patchManager is then set, a later call on this instance neither creates
     * nor loads again. Any Throwable is swallowed and leaves loaded false.
     */
    public void init(String apatchFilePath, boolean init) {
        if (!loaded) {
            try {
                // Runs on every call made while not loaded, even with an empty path, to register
                // this instance as the AndFixMonitor listener.
                AndFixMonitor.setListener(this);
                if (!StringUtils.isEmpty(apatchFilePath) && context != null && patchManager == null) {
                    patchManager = new com.alipay.euler.andfix.patch.PatchManager(context);
                    if (init){
                        patchManager.removeAllPatch();
                    } else {
                        // loaded is set only if both init and loadPatch return without throwing.
                        patchManager.init(apatchFilePath); // 初始化
                        patchManager.loadPatch();
                        loaded = true;
                    }
                }
            } catch (Throwable t) {

            }
        }
    }

    /**
     * hand a patch file to the patch manager
     */
    private void loadPatch(File apatchFile) {
        // Ignores the call until init has loaded, and also for null or directory arguments.
        if (!loaded || null == patchManager || null == apatchFile || apatchFile.isDirectory()) {
            return;
        }

        try {
            // Runs under the shared lock; when called from removeOlderPatches the lock is already
            // held.
            synchronized (lock) {
                patchManager.addPatch(apatchFile);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * save the apatch file to /files/apatch
     */
    public void savePatch(File apatchFile) {
        if (null == apatchFile || !apatchFile.exists() || apatchFile.isDirectory()) {
            return ;
        }
        try {
            synchronized (lock) {
                // Copies into files/apatch under the source's own name; a file already there with
                // that name is kept, so saving the same name-version twice copies it only once.
                File saveDir = new File(context.getFilesDir(), "apatch");
                File saveFile = new File(saveDir, apatchFile.getName());
                // Rechecked inside the lock, so a source removed since the guard above becomes a
                // logged FileNotFoundException.
                if (!apatchFile.exists()) {
                    throw new FileNotFoundException(apatchFile.getPath());
                }
                if (!saveFile.exists()) {
                    com.alipay.euler.andfix.util.FileUtil.copyFile(apatchFile, saveFile);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * if current has patch which equal or bigger than the input version.
     * Invalid input or a failure while checking counts as having one.
     * @param versionCode  versionName is  patchName-version.apatch
     */
    public boolean hasPatchAtLeast(String patchName, int versionCode) {
        boolean result = true;
        if (!StringUtils.isEmpty(patchName) && versionCode > 0) {
            try {
                synchronized (lock) {
                    // The prefix is patchName up to its last hyphen, so patchName must already
                    // carry a version: fix_login-3.apatch gives the mask fix_login. A name with no
                    // hyphen makes lastIndexOf return -1, substring throws, and the catch keeps
                    // the default true.
                    String mask = patchName.substring(0, patchName.lastIndexOf("-"));
                    if (null != context) {
                        File dir = new File(context.getFilesDir(), "apatch");
                        if (dir.exists() && dir.isDirectory()) {
                            File[] patchs = dir.listFiles();
                            // look for files named "patchName-..."
                            for (File f : patchs){
                                String name = f.getName();
                                // match prefix
                                if (name.startsWith(mask)) {
                                    int vFirstChar = name.lastIndexOf("-") + 1;
                                    int vLastChar = name.lastIndexOf(".");
                                    // With versionCode 5, a file fix_login-7.apatch parses to 7
                                    // and returns true at once; if only fix_login-3.apatch exists,
                                    // the loop ends and result becomes false.
                                    int versionCodeInt = Integer.parseInt(name.substring(vFirstChar, vLastChar));
                                    // compare the version
                                    if (versionCodeInt >= versionCode) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when no file matched, including when context is null or the
                    // directory is missing, so those cases give false rather than the default
                    // true.
                    result = false;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return result;
    }

    /**
     * hand the patch files older than the input versionCode to the patch manager
     * @param patchName
     * @param versionCode   versionName is  patchName-version.apatch
     * @return whether such a file was found; true as well if checking failed
     */
    public boolean removeOlderPatches(String patchName, int versionCode) {
        boolean result = true;
        boolean removed = false;
        if (!StringUtils.isEmpty(patchName) && versionCode > 0) {
            try {
                synchronized (lock) {
                    // Same prefix rule as hasPatchAtLeast; a patchName with no hyphen throws here
                    // too, and the catch leaves result true.
                    String mask = patchName.substring(0, patchName.lastIndexOf("-"));
                    if (null != context) {
                        File dir = new File(context.getFilesDir(), "apatch");
                        if (dir.exists() && dir.isDirectory()) {
                            File[] patchs = dir.listFiles();
                            // look for files named "patchName-..." older than versionCode
                            for (File f : patchs){
                                String name = f.getName();
                                // 前缀匹配
                                if (name.startsWith(mask)) {
                                    int vFirstChar = name.lastIndexOf("-") + 1;
                                    int vLastChar = name.lastIndexOf(".");
                                    int versionCodeInt = Integer.parseInt(name.substring(vFirstChar, vLastChar));
                                    // 版本比较
                                    if (versionCodeInt < versionCode) {
                                        loadPatch(f);
                                        removed = true;
                                    }
                                }
                            }
                        }
                    }
                    // False when nothing older was found, context is null or the directory is
                    // missing.
                    result = removed;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            // Invalid arguments give false here, whereas hasPatchAtLeast gives true for them.
            result = false;
        }
        return result;
    }

    /**
     * Does nothing until init has loaded. It reports status 6, adds the path, then reports status
     * 5; if addPatch throws, the second report is skipped and a patchException event carrying the
     * exception text is sent instead.
     */
    public void installPatch(String apatchFilePath) {
        if (loaded && null != patchManager && !StringUtils.isEmpty(apatchFilePath)) {
            try {
                File file = new File(apatchFilePath);
                reportPatchEvent(6, file.getName(), "downloadsuccess");
                patchManager.addPatch(apatchFilePath);
                reportPatchEvent(5, file.getName(), "patchaddsuccess");
            } catch(Throwable t) {
                // The inner try stops a failure while reporting from skipping the stack trace
                // printed below.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("exception", t.toString());
                    if (PluginConfigManager.getInstance(context).getListener() != null) {
                        PluginConfigManager.getInstance(context).getListener().onPatchEvent("patchException", 0, jsonObject);
                    }
                } catch (Throwable throwable) {

                }
                t.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigLoaded(JSONArray patchs) {
        if (null != patchs && patchs.length() > 0) {
            for (int i = 0 ; i < patchs.length(); i++) {
                JSONObject patch;
                try {
                    patch = patchs.getJSONObject(i);
                    // Entries flagged offline are skipped without starting a download.
                    if (patch.optBoolean("offline", false)) {
                        continue;
                    }
                    // patch_name fix_login.apatch with versioncode 7 becomes fix_login-7.apatch,
                    // the form parsePatchFile reads back; a missing versioncode gives
                    // fix_login-0.apatch.
                    String fileName = buildPatchName(patch.optString("patch_name"), patch.optInt("versioncode"));
                    if (StringUtils.isEmpty(fileName)) {
                        continue;
                    }
                    // getString throws JSONException when md5 or url is missing; the catch below
                    // logs it and the loop moves on to the next entry.
                    DownloadTask downloadTask = new DownloadTask.Builder()
                        .setFileDir(getDownloadPath())
                        .setFileName(fileName)
                        .setMd5(patch.getString("md5"))
                        // 2MB
                        .setMaxSize(2*1024*1024)
                        .setUrl(patch.getString("url"))
                        .setRetryCount(patch.optInt("versioncode"))
                        .setWifiOnly(patch.optBoolean("wifionly", false))
                        .build();
                    DownloadManager dm = DownloadManager.create(context);
                    dm.start(downloadTask);
                    // Status 4 is reported right after start is called, before the result of the
                    // download is known.
                    reportPatchEvent(4, fileName, "download");
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onEvent(String key, JSONObject value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (PluginConfigManager.getInstance(context).getListener() != null) {
                PluginConfigManager.getInstance(context).getListener().onPatchEvent(key, 0, value);
            }
        }
    }

    /**
     * patchName must contain a dot, since without one substring throws and null is returned. The
     * getName comparison rejects any result that contains a path separator: ../x.apatch becomes
     * ../x-0.apatch, whose getName is x-0.apatch, so null is returned.
     */
    private String buildPatchName(String patchName, int versionCode) {
        try {
            if (!StringUtils.isEmpty(patchName)) {
                String name = patchName.substring(0, patchName.lastIndexOf(".")) + "-" + String.valueOf(versionCode) + ".apatch";
                if (name.equals(new File(name).getName())) {
                    return name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Downloads land in files/apatchDownload, apart from files/apatch; a null context throws
     * inside the try and gives null.
     */
    private String getDownloadPath() {
        try{
            return new File(context.getFilesDir(), "apatchDownload").getPath();
        } catch (Exception exception) {

        }
        return null;
    }

    /**
     * Sends the patch name and type as a "patch" plugin event with the given status code; failures
     * while reporting are only logged.
     */
    private void reportPatchEvent(int status, String patchname, String patchtype) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("patchName", patchname);
            jsonObject.put("patchtype", patchtype);
            if (PluginConfigManager.getInstance(context).getListener() != null) {
                PluginConfigManager.getInstance(context).getListener().onPluginEvent("patch", status, jsonObject);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
