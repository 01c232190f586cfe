/*
 * Works out which version of each plugin package gets loaded. pluginInitialize gathers candidates
 * from three sources: plugins bundled with the host app, installed APKs under the plugin base dir,
 * and signature-checked files in the download dir. mergeAndSort groups them by package into
 * PluginNode version lists, newest first. Versions no newer than the bundled copy are pruned and
 * their files deleted. Each node then picks one loadable version, bundled plugins fill any package
 * left unpicked, and the result goes to PluginHouse.mergeAll. Dependency data comes from the JSON
 * asset plugin.dps in each APK, and check resolves plugin-to-plugin dependencies recursively,
 * collecting cycles into Circular groups.
 */
package com.bytedance.frameworks.plugin.dependency;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.core.MetaManager;
import com.bytedance.frameworks.plugin.core.PluginContext;
import com.bytedance.frameworks.plugin.pm.PluginHouse;
import com.bytedance.frameworks.plugin.util.IOUtils;
import com.bytedance.frameworks.plugin.util.PackageVerifyer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginHelper {

    /**
     * Zip entry prefix under which bundled plugin files sit inside the host APK.
     */
    public static final String PREFIX_LIB_PLUGIN = "lib/armeabi/";
    private static final String TAG = PluginHelper.class.getSimpleName();
    /**
     * Asset name of the JSON dependency descriptor, read from plugin APKs and from the host's own
     * assets.
     */
    private static final String NAME_DPS = "plugin.dps";

    private static PluginHelper sInstance = null;

    private PluginHelper() {
    }

    /**
     * Lazily creates the single instance, with double-checked locking on the class.
     */
    public static PluginHelper getInstance() {
        if (sInstance == null) {
            synchronized (PluginHelper.class) {
                if (sInstance == null) {
                    sInstance = new PluginHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * Does nothing for a null house. mRunPattern is only passed through to
     * PluginHouse.getPluginAttributes to select which registered plugins are considered.
     */
    public void pluginInitialize(PluginHouse normalPluginHouse, int mRunPattern) {
        if (normalPluginHouse != null) {
            long start = System.currentTimeMillis();
            List<PluginAttribute> needLoad = new ArrayList<>();

            // 获取宿主中的插件
            List<PluginAttribute> hostPlugin = getHostPluginAttibutes(
                    normalPluginHouse, mRunPattern);

            // 获取所有的插件（安装过的、下载过的）
            List<PluginAttribute> all = new ArrayList<>();
            // Installed plugins are added before downloads. Where versions are equal, mergeAndSort
            // then ranks the INSTALLED copy ahead of a downloaded one.
            List<PluginAttribute> installedPluginAttributes
                    = getInstalledPluginAttributes(normalPluginHouse, mRunPattern);
            if (installedPluginAttributes != null && !installedPluginAttributes.isEmpty()) {
                all.addAll(installedPluginAttributes);
            }

            List<PluginAttribute> downloadPluginAttributes
                    = getDownloadPluginAttributes(normalPluginHouse, mRunPattern);
            if (downloadPluginAttributes != null && !downloadPluginAttributes.isEmpty()) {
                all.addAll(downloadPluginAttributes);
            }

            List<PluginNode> pluginNodes = mergeAndSort(all);

            // Prunes each node against the bundled copy of the same package, walking versions
            // newest first. Example: bundled version 5 and node [7 download, 5 installed, 3
            // download] leaves [7, 5 installed]; the version-3 file is deleted.
            for (int i = 0; pluginNodes != null && i < pluginNodes.size(); i++) {
                PluginNode node = pluginNodes.get(i);
                // All versions in a node share one package name. So if the first version has no
                // bundled match, none of them does, and the break ends the scan.
                for (int j = 0; node != null && node.mVersionList != null && j < node.mVersionList.size(); j++) {
                    PluginAttribute p = node.mVersionList.get(j);
                    PluginAttribute hostItem = null;
                    for (PluginAttribute attribute : hostPlugin) {
                        if (TextUtils.equals(attribute.mPackageName, p.mPackageName)) {
                            hostItem = attribute;
                            break;
                        }
                    }

                    if (hostItem != null) {
                        // A candidate is dropped when it is older than the bundled copy, or the
                        // same version but not fully installed. Its file is deleted from disk too.
                        if (p.mVersionCode < hostItem.mVersionCode
                                || (p.mVersionCode == hostItem.mVersionCode && p.mLifeCycle != PluginAttribute.LifeCycle.INSTALLED)) {
                            node.mVersionList.remove(p);
                            File file = new File(p.mPluginPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            // Steps back so the element that slid into slot j after the removal is
                            // still examined.
                            j --;
                        }
                        continue;
                    }

                    // 宿主中没有同名插件时，不再检查其余版本
                    break;
                }

                // A node left without versions is removed; i is decremented so the following node
                // is not skipped.
                if (node.mVersionList.isEmpty()) {
                    pluginNodes.remove(node);
                    i --;
                }
            }

            // Holds the most recent loadable pluginKing attribute and passes it to the nodes after
            // it. mergeAndSort puts nodes created by a king attribute at the front of the list, so
            // a king is normally picked before the plugins that rely on it.
            PluginAttribute plugAttr = null;
            PluginFileDeleteCallback callback =
                    new PluginFileDeleteCallback(this);
            for (PluginNode pluginNode : pluginNodes) {
                PluginAttribute attr = pluginNode.getCanLoadPlugin(hostPlugin, pluginNodes, plugAttr,
                                                            callback);
                if (attr != null) {
                    needLoad.add(attr);

                    if (attr.mPluginKing) {
                        plugAttr = attr;
                    }
                }
            }

            // Any bundled plugin whose package got no loadable version from the candidates is
            // loaded as is.
            for (PluginAttribute pa : hostPlugin) {
                boolean isExist = false;
                for (PluginAttribute uploadPa : needLoad) {
                    if (TextUtils.equals(uploadPa.mPackageName, pa.mPackageName)) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    needLoad.add(pa);
                }
            }

            normalPluginHouse.mergeAll(needLoad);

            Log.d(TAG,
                    "pluginInitialize cost time : " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    /**
     * Builds one node per package name, matching on any version already in a node. A node created
     * from a pluginKing attribute goes to the front of the result. Within a node, versions are
     * kept in descending versionCode order.
     */
    private List<PluginNode> mergeAndSort(List<PluginAttribute> mSource) {
        List<PluginNode> temp = new ArrayList<>(mSource.size());
        for (PluginAttribute attr : mSource) {
            PluginNode pluginNode = null;
            boolean isContained = false;
            for (PluginNode node : temp) {
                for (PluginAttribute p : node.mVersionList) {
                    if (TextUtils.equals(attr.mPackageName, p.mPackageName)) {
                        isContained = true;
                        break;
                    }
                }

                if (isContained) {
                    pluginNode = node;
                    break;
                }
            }

            if (pluginNode == null) {
                pluginNode = new PluginNode();
                pluginNode.mVersionList = new ArrayList<>(2);
                if (attr.mPluginKing) {
                    temp.add(0, pluginNode);
                } else {
                    temp.add(pluginNode);
                }

            }

            // 按照升级加载规则，排序
            int index = pluginNode.mVersionList.size();
            // Inserts before the first existing entry that is older. At equal versions, an
            // INSTALLED newcomer goes first and any other newcomer goes after. Example: [6
            // download] plus 6 installed gives [6 installed, 6 download].
            for (int i = 0; i < pluginNode.mVersionList.size(); i++) {
                PluginAttribute p = pluginNode.mVersionList.get(i);
                if (p.mVersionCode < attr.mVersionCode
                        || (p.mVersionCode == attr.mVersionCode
                        && attr.mLifeCycle == PluginAttribute.LifeCycle.INSTALLED)) {
                    index = i;
                    break;
                }
            }

            pluginNode.mVersionList.add(index, attr);
        }

        return temp;
    }

    /**
     * 获取宿主中的插件
     */
    private List<PluginAttribute> getHostPluginAttibutes(PluginHouse normalPluginHouse, int mRunPattern) {
        // Considers only house entries whose plugin type has bit 1 set and which have a plugin
        // name. Each one is looked up as a file under the app's native lib dir. When it is absent,
        // it is extracted from the APK entry lib/armeabi/<name> into files/ssLib, and then parsed.
        long start = System.currentTimeMillis();
        List<PluginAttribute> hostAttributes;
        ZipFile zipFile = null;
        try {
            String dataDir = PluginApplication.getAppContext()
                    .getApplicationInfo().dataDir + "/lib/";
            if (normalPluginHouse == null || normalPluginHouse.isEmpty()) {
                hostAttributes = Collections.emptyList();
            } else {
                hostAttributes = new ArrayList<>();
                List<PluginAttribute> attrList = normalPluginHouse.getPluginAttributes(mRunPattern);
                Iterator<PluginAttribute> pa = attrList.iterator();
                while (pa != null && pa.hasNext()) {
                    PluginAttribute p = pa.next();
                    if (p != null
                            && (p.mPluginType & 1) != 0
                            && !TextUtils.isEmpty(p.mPluginName)) {
                        File file = new File(dataDir, p.mPluginName);
                        if (file != null && !file.exists()) {
                            // The host APK is opened once, only when first needed, and closed in
                            // the finally block.
                            if (zipFile == null) {
                                zipFile = new ZipFile(
                                        PluginApplication.getAppContext().getApplicationInfo().sourceDir);
                            }

                            ZipEntry entry = zipFile.getEntry(PREFIX_LIB_PLUGIN + p.mPluginName);
                            if (entry != null) {
                                File f = new File(PluginApplication.getAppContext().getFilesDir(),
                                        "ssLib");
                                file = new File(f, p.mPluginName);

                                if (!file.getParentFile().exists()) {
                                    file.getParentFile().mkdirs();
                                }

                                // Copies again when the extracted file is missing or its length
                                // differs from the entry's size, so a stale or partial copy is
                                // replaced.
                                if (!file.exists() || file.length() != entry.getSize()) {
                                    IOUtils.copyFile(zipFile, entry, file);
                                }

                                PluginAttribute dependency = parseDependency(file);
                                if (dependency != null) {
                                    hostAttributes.add(dependency);
                                }
                            }

                            // The extracted copy has already been parsed here, so the parse of the
                            // missing lib-dir file below is skipped.
                            continue;
                        }

                        PluginAttribute dependency = parseDependency(file);
                        if (dependency != null) {
                            hostAttributes.add(dependency);
                        }
                    }
                }

                Log.d(TAG, "getHostPluginAttibutes cost time "
                        + (System.currentTimeMillis() - start) + " ms");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure discards everything collected so far and yields an empty list.
            hostAttributes = Collections.emptyList();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return hostAttributes;
    }

    /**
     * 获取安装过得插件且安装完成
     */
    private List<PluginAttribute> getInstalledPluginAttributes(PluginHouse normalPluginHouse, int mRunPattern){
        // Scans the base dir for files ending in base-1.apk. It keeps those whose path contains
        // one of the house's package names and whose install MetaManager reports as complete. Each
        // kept attribute is marked INSTALLED.
        List<PluginAttribute> attributeList;
        if (normalPluginHouse == null) {
            attributeList = Collections.emptyList();
        } else {
            attributeList = new ArrayList<>();

            String dir = PluginContext.getBaseDir();
            File extractFile = new File(dir);

            clearFutileFiles(extractFile);

            List<File> files = treeApkFile(extractFile);

            List<PluginAttribute> standPluginsAttributes = normalPluginHouse.getPluginAttributes(mRunPattern);

            List<String> packageNames = new ArrayList<>();
            for (PluginAttribute pa : standPluginsAttributes) {
                if (pa == null || TextUtils.isEmpty(pa.mPackageName)) {
                    continue;
                }

                packageNames.add(pa.mPackageName);
            }

            for (int i = 0; files != null && i < files.size(); i++) {
                File file = files.get(i);
                if (file != null && file.exists()) {
                    boolean isHasPackage = false;
                    for (String pn : packageNames) {
                        if (file.getPath() == null) {
                            continue;
                        }

                        if (file.getPath().contains(pn)) {
                            isHasPackage = true;
                            break;
                        }
                    }

                    if (isHasPackage) {
                        PluginAttribute attribute = parseDependency(file);
                        attribute.mLifeCycle = PluginAttribute.LifeCycle.INSTALL_FAILED;
                        if (attribute != null && MetaManager.getInst()
                                .checkInstallComplete(attribute.mPackageName, attribute.mVersionCode)) {
                            attribute.mLifeCycle = PluginAttribute.LifeCycle.INSTALLED;
                            attributeList.add(attribute);
                        }
                    }
                }
            }
        }

        return attributeList;
    }

    private void clearFutileFiles(File extractFile) {
        if (extractFile == null || !extractFile.exists()) {
            return;
        }

        File[] extractFiles = extractFile.listFiles();
        if (extractFiles != null) {
            for (int i = 0; i < extractFiles.length; i++) {
                File file = extractFiles[i];
                if (file != null && file.exists()) {
                    file.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith("meta")) {
                                return false;
                            }

                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Recursive search that collects every regular file named ...base-1.apk in all subdirectories.
     * Returns null for a null argument or a regular file, and an empty list for a directory
     * without matches.
     */
    public List<File> treeApkFile(File ff) {
        List<File> result;

        if (ff == null || ff.isFile()) {
            result = null;
        } else {
            result = new ArrayList<>();

            File fList[] = ff.listFiles();
            for (int i = 0; fList != null && i < fList.length; i++) {
                if (fList[i].isDirectory()) {
                    List<File> temp = treeApkFile(fList[i]);

                    if (temp != null && temp.size() > 0) {
                        result.addAll(temp);
                    }
                } else if (
                        fList[i].isFile()
                                && fList[i].getName().endsWith("base-1.apk")
                        ) {
                    result.add(fList[i]);
                }
            }
        }

        return result;
    }

    /**
     * 解析Apk中的dps文件，并获取插件依赖信息
     */
    private List<PluginAttribute> getDownloadPluginAttributes(PluginHouse normalPluginHouse, int mRunPattern) {
        // Looks only at the top level of the download dir and at the listed archive extensions. A
        // file qualifies if its name starts with a known package name. An .apk also qualifies as
        // long as at least one package name is known, because its test runs inside the loop. Files
        // that fail the signature check are deleted.
        List<PluginAttribute> attrs;
        if (normalPluginHouse == null) {
            attrs = Collections.emptyList();
        } else {
            List<PluginAttribute> pluginAttributes = normalPluginHouse.getPluginAttributes(mRunPattern);
            List<String> packageNames = new ArrayList<>();

            for (PluginAttribute pa : pluginAttributes) {
                if (pa == null || TextUtils.isEmpty(pa.mPackageName)) {
                    continue;
                }

                packageNames.add(pa.mPackageName);
            }

            attrs = new ArrayList<>();

            String downloadDir = PluginContext.getDownloadDir();
            File files[] = new File(downloadDir).listFiles();

            for (int i = 0; files != null && i < files.length; i++) {
                File file = files[i];
                if (file.getName().endsWith(".apk") || file.getName().endsWith(".so")
                        || file.getName().endsWith(".zip") || file.getName().endsWith(".rar")
                        || file.getName().endsWith(".jar")) {
                    boolean isDir = false;
                    for (String pn : packageNames) {
                        if (pn != null && file.getName().startsWith(pn)) {
                            isDir = true;
                            break;
                        }

                        if (file.getName().endsWith(".apk")) {
                            isDir = true;
                            break;
                        }
                    }

                    if (isDir) {
                        if (!PackageVerifyer.checkSignature(file.getPath())) {
                            file.delete();
                            continue;
                        }

                        PluginAttribute pa = parseDependency(file);
                        attrs.add(pa);
                    }
                }
            }
        }

        return attrs;
    }

    /**
     * check方法，用于检查对应的插件是否满足升级加载的条件
     */
    public void check(PluginAttribute pa, List<PluginAttribute> hostPluginAttibutes,
                      List<PluginNode> contains, PluginAttribute plugAttr,
                      List<PluginAttribute> uploadAttributes, List<Circular> circles) {
        if (pa.mCheckFlag == PluginAttribute.CheckFlag.MATCHED
                || pa.mCheckFlag == PluginAttribute.CheckFlag.UNMATCHED) {
            return;
        }

        // 判断插件最小依赖，版本号是否满足
        boolean hostVersionMatch = checkHostVersion(pa, plugAttr);
        if (!hostVersionMatch) {
            pa.mCheckFlag = PluginAttribute.CheckFlag.UNMATCHED;
            return;
        }

        // 判断插件是否依赖其他插件
        if (!pa.mPluginKing
                && (pa.mDependOnPlugins != null && pa.mDependOnPlugins.size() != 0)) {
            // pa is pushed before its dependencies are visited. If a dependency leads back to pa,
            // it is found on the stack and treated as a cycle instead of recursing forever.
            uploadAttributes.add(pa);
            // 默认为未检查标识
            PluginAttribute.CheckFlag checkFlag = PluginAttribute.CheckFlag.NOTCHECK;

            // 遍历所有的依赖，并判断依赖是否满足加载的
            for (Dependency de : pa.mDependOnPlugins) {
                PluginNode attr = null;
                for (PluginNode ncon : contains) {
                    // A node is identified by its first, newest version. All versions in a node
                    // share that package name.
                    if (de.mPackageName.equals(ncon.mVersionList.get(0).mPackageName)) {
                        attr = ncon;
                        break;
                    }
                }

                // 直接依赖于另一个插件时
                boolean validate = false;
                if (attr != null) {
                    List<PluginAttribute> attrVersions = attr.mVersionList;
                    for (PluginAttribute versionAttr : attrVersions) {
                        // Tries in-range versions newest first. Example: A needs B from 2 up and
                        // B's node is [3, 2]. If B3 resolves UNMATCHED, the loop moves on to B2,
                        // and A is satisfied if B2 matches.
                        if (ofRange(versionAttr.mVersionCode, de.mMinVersionCode,
                                    de.mMaxVersionCode)) {

                            // The dependency is still being checked further up the recursion, so
                            // this is a cycle. pa becomes UNCERTAIN and both are joined in one
                            // Circular.
                            if (uploadAttributes.contains(versionAttr)) {
                                checkFlag = PluginAttribute.CheckFlag.UNCERTAIN;

                                addNodeToCircle(circles, pa, versionAttr);

                                validate = true;
                                break;
                            }

                            check(versionAttr, hostPluginAttibutes, contains, plugAttr,
                                    uploadAttributes, circles);

                            if (versionAttr.mCheckFlag == PluginAttribute.CheckFlag.MATCHED) {
                                validate = true;
                                break;
                            } else if (versionAttr.mCheckFlag
                                        == PluginAttribute.CheckFlag.UNCERTAIN) {
                                checkFlag = PluginAttribute.CheckFlag.UNCERTAIN;

                                addNodeToCircle(circles, pa, versionAttr);

                                validate = true;
                                break;
                            }
                        }
                    }
                }

                // If no plugin version satisfied the dependency, the bundled plugins get the final
                // say. Failing both makes pa UNMATCHED and stops checking its remaining
                // dependencies.
                if (!validate && !checkDependencyWithHostPlugin(hostPluginAttibutes, de)) {
                    checkFlag = PluginAttribute.CheckFlag.UNMATCHED;
                    break;
                }
            }

            // With no dependency marked UNCERTAIN or UNMATCHED, pa is MATCHED. An UNCERTAIN result
            // is kept so its cycle can settle it through Circular.update.
            pa.mCheckFlag = (checkFlag == PluginAttribute.CheckFlag.NOTCHECK
                    ? PluginAttribute.CheckFlag.MATCHED
                    : checkFlag);


            // 如果当前插件存在于环形依赖中，则更新其类型
            for (Circular circular : circles) {
                if (circular.mPluginAttributes.contains(pa)) {
                    circular.update(pa);
                    break;
                }
            }

            // Pops pa off the in-progress stack after its flag is set.
            uploadAttributes.remove(pa);
        } else {
            // pluginKing attributes and plugins without plugin dependencies only need the
            // host-version check above.
            pa.mCheckFlag = PluginAttribute.CheckFlag.MATCHED;
        }
    }

    /**
     * 检查当前宿主是否满足插件的最低依赖
     */
    public boolean checkHostVersion(PluginAttribute pa, PluginAttribute king) {
        try {
            PluginAttribute hostAttr = king;
            // The version limits come from the king's own dependency list. When pa is itself the
            // king, or no king is known, the host app's assets/plugin.dps is read instead. A
            // listed range that pa's version falls outside rejects it.
            if ((pa != null && pa.mPluginKing) || king == null) {
                InputStream open = PluginApplication.getAppContext().getAssets().open(NAME_DPS);
                try {
                    hostAttr = parseDependency(open);
                } finally {
                    open.close();
                }
            }

            if (hostAttr != null
                    && hostAttr.mDependOnPlugins != null
                    && pa != null) {
                for (Dependency dp : hostAttr.mDependOnPlugins) {
                    if (dp != null && TextUtils.equals(dp.mPackageName, pa.mPackageName)) {
                        if (!ofRange(pa.mVersionCode, dp.mMinVersionCode, dp.mMaxVersionCode)) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception ignored) {

            // 这里的异常忽略
        }

        // For dependOnHost, a non-king plugin is compared with the king's versionCode when a king
        // exists. Otherwise the app's versionCode is used, raised to the SS_VERSION_CODE meta-data
        // value when that is larger. If reading these fails, 0 is compared.
        if (pa != null && pa.mDependOnHost != null) {
            int versionCode = 0;
            if (!pa.mPluginKing && king != null) {
                if (king != null) {
                    versionCode = king.mVersionCode;
                }
            } else {
                try {
                    String packageName = PluginApplication.getAppContext().getPackageName();
                    PackageInfo packageInfo = PluginApplication.getAppContext().getPackageManager()
                            .getPackageInfo(packageName, 0);
                    ApplicationInfo packageManager = PluginApplication.getAppContext().getPackageManager()
                            .getApplicationInfo(packageName, PackageManager.GET_META_DATA);

                    versionCode = packageInfo.versionCode;
                    if (packageManager.metaData != null && !packageManager.metaData.isEmpty()) {
                        versionCode = Math.max(packageManager.metaData.getInt("SS_VERSION_CODE"),
                                versionCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return ofRange(versionCode, pa.mDependOnHost.mMinVersionCode,
                    pa.mDependOnHost.mMaxVersionCode);
        }

        return true;
    }

    /**
     * Only the first bundled plugin with the same package name is tested. No bundled match at all
     * counts as unsatisfied.
     */
    public boolean checkDependencyWithHostPlugin(List<PluginAttribute> hostPluginAttibutes, Dependency de) {
        for (PluginAttribute attr : hostPluginAttibutes) {
            if (attr.mPackageName.equals(de.mPackageName)) {
                if (ofRange(attr.mVersionCode, de.mMinVersionCode, de.mMaxVersionCode)) {
                    return true;
                }

                return false;
            }
        }

        return false;
    }
    /**
     * Finds every circle that already holds either node. Exactly one is reused. None means a new
     * circle is added. Two or more are merged into one new circle that replaces them, so each node
     * ends up in a single Circular.
     */
    private void addNodeToCircle(List<Circular> circles, PluginAttribute pa,
                                 PluginAttribute pas) {
        List<Circular> temp = new ArrayList<>(2);
        for (Circular c : circles) {
            if (c.mPluginAttributes.contains(pa) || c.mPluginAttributes.contains(pas)) {
                temp.add(c);
            }
        }

        Circular circular;
        if (temp.size() == 1) {
            circular = temp.get(0);
        } else {
            circular = new Circular();
            if (!temp.isEmpty()) {
                for (Circular c : temp) {
                    circular.mergeCircular(c);
                    circles.remove(c);
                }

                circles.add(circular);
            } else {
                circles.add(circular);
            }
        }
        circular.addNode(pa);
        circular.addNode(pas);
    }

    /**
     * 解析dps配置文件，获取依赖信息
     */
    public PluginAttribute parseDependency(InputStream in) {
        String content = streamToString(in);

        PluginAttribute pa = new PluginAttribute();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                if (json != null) {
                    pa.mPackageName = json.optString("packageName");
                    pa.mVersionCode = json.optInt("versionCode");
                    pa.mPluginKing = json.optBoolean("pluginKing");
                    pa.mShareRes = json.optBoolean("shareRes", true);

                    JSONObject jsonObject = json.optJSONObject("dependOnHost");
                    if (jsonObject != null) {
                        if (pa.mDependOnHost == null) {
                            pa.mDependOnHost = new Dependency();
                        }

                        pa.mDependOnHost.mPackageName = jsonObject.optString("packageName");
                        pa.mDependOnHost.mMinVersionCode = Math.max(
                                jsonObject.optInt("versionCode"),
                                jsonObject.optInt("minVersionCode"));
                        pa.mDependOnHost.mMaxVersionCode = jsonObject.optInt("maxVersionCode");
                    }

                    JSONArray array = json.optJSONArray("dependOnPlugins");
                    if (array != null && array.length() > 0) {
                        if (pa.mDependOnPlugins == null) {
                            pa.mDependOnPlugins = new ArrayList<>();
                        }

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);

                            if (object != null) {
                                Dependency dependency = new Dependency();
                                dependency.mPackageName = object.optString("packageName");
                                dependency.mMinVersionCode = Math.max(
                                        object.optInt("versionCode"),
                                        object.optInt("minVersionCode"));
                                dependency.mMaxVersionCode = object.optInt("maxVersionCode");

                                pa.mDependOnPlugins.add(dependency);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return pa;
    }

    /**
     * Returns null for a missing file. The APK's package info takes precedence for the version,
     * which is the larger of the archive's and the descriptor's. It also supplies the package name
     * when the descriptor has none. The stream is closed here because streamToString does not
     * close it.
     */
    public PluginAttribute parseDependency(File file) {
        if (file != null && file.exists()) {
            InputStream inputStream = openDependencyFileInApk(file.getPath());
            PluginAttribute attribute = parseDependency(inputStream);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            attribute.mPluginPath = file.getPath();

            PackageManager pm = PluginApplication.getAppContext().getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(file.getPath(), 0);
            if (pi != null) {
                attribute.mPackageName = TextUtils.isEmpty(attribute.mPackageName) ? pi.packageName : attribute.mPackageName;
                attribute.mVersionCode = Math.max(pi.versionCode, attribute.mVersionCode);
            }

            return attribute;
        }

        return null;
    }

    /**
     * A max of 0 means unbounded. Examples: (5, 3, 0) is true, (5, 3, 4) is false, (2, 3, 0) is
     * false.
     */
    public boolean ofRange(int versionCode, int minVersionCode, int maxVersionCode) {
        return versionCode >= minVersionCode && versionCode <= (maxVersionCode == 0 ? versionCode
                : maxVersionCode);
    }

    /**
     * Reads plugin.dps from an APK that is not installed. A fresh AssetManager is pointed at the
     * file through the hidden addAssetPath method, and the host's display metrics are used to
     * build Resources. Any failure, including a missing asset, returns null.
     */
    private InputStream openDependencyFileInApk(String path) {
        InputStream stream = null;
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.setAccessible(true);
            addAssetPath.invoke(assetManager, path);
            Resources res = new Resources(assetManager, PluginApplication.getAppContext()
                    .getResources()
                    .getDisplayMetrics(), null);
            stream = res.getAssets()
                    .open(NAME_DPS);
        } catch (Exception e) {
            // ignore
        }
        return stream;
    }

    /**
     * Reads the whole stream and decodes it with the platform default charset. Returns null for a
     * null stream or a read error.
     */
    private String streamToString(InputStream in) {
        if (in != null) {
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                IOUtils.copyStream(in, bos);
                return bos.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
