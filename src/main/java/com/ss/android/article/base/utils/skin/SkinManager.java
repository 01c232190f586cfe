/*
 * Manages a seasonal skin: server settings describe a versioned zip archive with an active time
 * window, and this class downloads it, records it and later loads its images and tab colors into
 * SkinResources. update parses the settings into a fresh SkinConfig. When the skin is complete,
 * newer and not yet expired, update hands it to the SkinDownloader, whose thread then calls
 * saveConfig through SkinDownloadCallback to write it to the "skin" preferences. loadAsync runs
 * loadSkin on its own thread, which reads those preferences and, inside the window, unpacks the
 * archive and fills SkinResources. Both update and loadSkin do nothing while disabled is true.
 */
package com.ss.android.article.base.utils.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.bytedance.article.util.zip.ZipHelper;
import com.bytedance.common.utility.Logger;
import com.alvabex.storage.file.StorageEnvironment;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.json.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkinManager {


    public static final String[] TAB_TEXT_COLOR_KEYS = {"tab_text_color_normal", "tab_text_color_selected"};

    private static SkinManager instance = new SkinManager();
	/**
	 * Absolute path of the app cache subdirectory, ending in a slash so that file names can be
	 * appended directly; it is null if the cache directory could not be resolved.
	 */
	public static String skinDir = null;
	static {
		try {
			skinDir = StorageEnvironment.getAppCacheDir(AppContext.getAppContext())
					.getAbsolutePath() + "/ttvideo_skin/";
		} catch (Throwable e) {
			skinDir = null;
		}
	}

    /**
     * Gates update and loadSkin; it starts true, and only this class can change it.
     */
    private boolean disabled = true;
	public SkinDownloader downloader = new SkinDownloader();
    /**
     * Replaced on every non-empty update and read later by saveConfig on the download thread, so
     * saveConfig writes whichever config was parsed last.
     */
    private SkinConfig config;

    public static volatile boolean loaded = false;
    public static volatile boolean loading = false;

    private SkinManager() {
    }

    public synchronized static SkinManager getInstance() {
        return instance;
    }

    private void clearPrefs() {
        SharedPreferences.Editor editor = AppContext.getAppContext().getSharedPreferences("skin", Context.MODE_PRIVATE).edit();
        // Resetting the times to -1 closes loadSkin's window (now < -1000 ms is false), and
        // version -1 lets any later version count as newer.
        editor.putInt("version", -1);
        editor.putLong("start_time", -1);
        editor.putLong("end_time", -1);
        editor.putString("festive_mark", "");
        editor.apply();
    }

    /**
     * Fills config step by step and returns true only when version, url, a valid start/end pair
     * with end after start, checksum and festive mark are all present. Fields parsed before a
     * missing one stay set even when false is returned. Tab colors are optional and are taken only
     * when their count is even.
     */
    private boolean parseConfig(JSONObject settings) {
        boolean downloadSkin = false;
        int version = settings.optInt("version", -1);
        if (version != -1) {
            config.version = version;
            String url = settings.optString("url", "");
            if (url != null && !"".equals(url)) {
                config.url = url;
                long startTime = settings.optLong("start_time", -1);
                long endTime = settings.optLong("end_time", -1);
                if (isValidTime(startTime) && isValidTime(endTime) && endTime > startTime) {
                    config.startTime = startTime;
                    config.endTime = endTime;
                    String checksum = settings.optString("checksum", "");
                    if (checksum != null && !"".equals(checksum)) {
                        config.checksum = checksum;
                        String festiveMark = settings.optString("festive_mark", "");
                        if (festiveMark != null && !"".equals(festiveMark)) {
                            config.festiveMark = festiveMark;
                            JSONObject colors = settings.optJSONObject("text_color");
                            if (colors != null) {
                                JSONArray tabColors = colors.optJSONArray("tab_text_color");
                                if (tabColors != null && tabColors.length() % 2 == 0) {
                                    for (int i = 0; i < tabColors.length(); i++) {
                                        config.textColors.tabTextColors.add(tabColors.optString(i));
                                    }

                                }
                            }
                            downloadSkin = true;
                        }
                    }
                }
            }
        }
        return downloadSkin;
    }

    private boolean isValidTime(long time) {
        // Times are epoch seconds (callers multiply by 1000 to compare with currentTimeMillis) and
        // must lie strictly between these fixed bounds.
        return 1483200000 < time && time < 1798732800;
    }

    public void update(JSONObject settings) {
        try {
            if (!disabled && settings != null) {
                if (Logger.debug())
                    Logger.d("SkinManager", settings.toString());
                // An empty settings object withdraws the skin: the stored prefs are reset and
                // nothing is downloaded.
                if (JsonUtils.isEmpty(settings)) {
                    clearPrefs();
                    return;
                }
                config = new SkinConfig();
                boolean downloadSkin = parseConfig(settings);

                if (downloadSkin) {
                    long now = System.currentTimeMillis();

                    // endTime is in seconds, so a skin whose window has already closed is not
                    // downloaded.
                    if (!isUpToDate(config.version, config.festiveMark) && now < config.endTime * 1000L) {
                        if (downloader != null) {
                            downloader.download(config.url, config.version, config.checksum, new SkinDownloadCallback(this));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the download thread after the checksum matches. Each color string goes through
     * Integer.decode, so it must be in a form like "0xFFFFFF" or "#FFFFFF"; anything else throws
     * here. Only as many keys exist as TAB_TEXT_COLOR_KEYS holds, so colors beyond two are ignored.
     */
    void saveConfig() {
        SharedPreferences.Editor editor = AppContext.getAppContext().getSharedPreferences("skin", Context.MODE_PRIVATE).edit();
        // With no config, the edit is still applied but writes nothing.
        if (config != null) {
            editor.putInt("version", config.version);
            editor.putLong("start_time", config.startTime);
            editor.putLong("end_time", config.endTime);
            editor.putString("festive_mark", config.festiveMark);
            SkinConfig.TextColorList textColors = config.textColors;
            List<String> tabColors = textColors.tabTextColors;

            for (int i = 0; i < tabColors.size() && i < TAB_TEXT_COLOR_KEYS.length; i++) {
                editor.putInt(TAB_TEXT_COLOR_KEYS[i], Integer.decode(tabColors.get(i)));
            }

        }
        editor.apply();
        if (Logger.debug()) Logger.d("SkinManager", "save ok");
    }

    public void loadSkin() {
        try {
            if (!disabled) {

                SharedPreferences prefs = AppContext.getAppContext().getSharedPreferences("skin", Context.MODE_PRIVATE);
                long now = System.currentTimeMillis();
                long start_time = prefs.getLong("start_time", -1L);
                long end_time = prefs.getLong("end_time", -1L);
                // Start and end are stored in seconds; unset values (-1) fail the second test, so
                // nothing loads.
                if (now >= start_time * 1000 && now < end_time * 1000) {
                    //load resources
                    if (Logger.debug()) Logger.d("SkinManager", skinDir + "icon.zip");
                    // Rejects any entry that would unpack outside skinDir before unzip writes
                    // anything; the IOException ends in the catch below with loaded false.
                    checkZipEntries(new File(skinDir + "icon.zip"), new File(skinDir));
                    ZipHelper.getInstance().unzip(new File(skinDir + "icon.zip"), new File(skinDir));

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Images are treated as 480 dpi and scaled to the screen, so on a 320 dpi
                    // device a 300 px wide image decodes to 200 px.
                    options.inDensity = 480;
                    options.inTargetDensity = AppContext.getAppContext()
                            .getResources().getDisplayMetrics().densityDpi;


                    // Drawables are keyed by their index in IMAGE_NAMES. An image missing from the
                    // archive adds no entry and leaves any earlier entry for that index in place.
                    for (int i = 0; i < SkinResources.IMAGE_NAMES.length; i++) {
                        File file = new File(skinDir + SkinResources.IMAGE_NAMES[i] + ".png");

                        if (file.exists()) {
                            InputStream input = new FileInputStream(file);
                            BitmapDrawable hidpiDrawable = new BitmapDrawable(
                                    AppContext.getAppContext().getResources(),
                                    BitmapFactory.decodeStream(input, null, options));
                            input.close();

                            File press = new File(skinDir + SkinResources.IMAGE_NAMES[i] + "_press.png");
                            if (press.exists()) {
                                input = new FileInputStream(press);
                                BitmapDrawable hidpiPressDrawable = new BitmapDrawable(
                                        AppContext.getAppContext().getResources(),
                                        BitmapFactory.decodeStream(input, null, options));
                                input.close();


                                // StateListDrawable picks the first state set that matches, so the
                                // empty set, which matches every state, must come last as the
                                // default after pressed and selected.
                                StateListDrawable stateDrawable = new StateListDrawable();
                                stateDrawable.addState(new int[]{android.R.attr.state_pressed},
                                        hidpiPressDrawable);
                                stateDrawable.addState(new int[]{android.R.attr.state_selected},
                                        hidpiPressDrawable);
                                stateDrawable.addState(new int[]{},
                                        hidpiDrawable);

                                SkinResources.drawables.put(i, stateDrawable);
                            } else {
                                SkinResources.drawables.put(i, hidpiDrawable);
                            }
                        }
                    }

                    // Indices 0 and 1 match TAB_TEXT_COLOR_KEYS; colors that were never saved fall
                    // back to white.
                    SkinResources.tabTextColors.put(0, prefs.getInt("tab_text_color_normal", Color.WHITE));
                    SkinResources.tabTextColors.put(1, prefs.getInt("tab_text_color_selected", Color.WHITE));

                    loaded = true;

                } else {
                    if (Logger.debug()) Logger
                            .d("SkinManager", "time is error" + "start time is" + start_time + "end time is" + end_time);
                    loaded = false;
                }
            }
        } catch (Throwable e) {
            // Drawables put before the failure stay in SkinResources even though loaded is false.
            if (Logger.debug()) Logger.d("SkinManager", "load error");
            loaded = false;
            e.printStackTrace();
        }

    }

    private static void checkZipEntries(File zip, File dir) throws IOException {
        String basePath = dir.getCanonicalPath();
        // The trailing separator keeps a sibling such as ".../ttvideo_skin2/x" from passing the
        // prefix test.
        String base = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Canonical paths resolve ".." and symlinks, so an entry named "../a.png" resolves
                // outside dir and is rejected; an entry that resolves to dir itself is allowed.
                String path = new File(dir, name).getCanonicalPath();
                if (!path.equals(basePath) && !path.startsWith(base)) {
                    throw new IOException("zip entry outside target folder: " + name);
                }
            }
        } finally {
            zipFile.close();
        }
    }

    public void loadAsync() {
        try {
            LoadSkinThread thread = new LoadSkinThread(this, "loadSkinThread");
            thread.startThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a version above the stored one can need a download. Among those, a download is needed
     * when no mark is stored, the mark is unchanged, no end time is stored, or the stored skin has
     * expired. For example, with stored version 2, mark "a" and a window still open, version 3
     * with mark "a" downloads, but version 3 with mark "b" waits until version 2's window closes.
     */
    private boolean isUpToDate(int version, String festiveMark) {
        boolean upToDate = true;
        SharedPreferences prefs = AppContext.getAppContext().getSharedPreferences("skin", Context.MODE_PRIVATE);
        int oldVersion = prefs.getInt("version", -1);
        if (version > oldVersion) {
            long oldTime = prefs.getLong("end_time", -1L);
            long now = System.currentTimeMillis();
            String oldMark = prefs.getString("festive_mark", "");

            if (TextUtils.isEmpty(oldMark) || oldMark.equals(festiveMark) || oldTime == -1
                    || version <= oldVersion || oldTime * 1000 <= now) {
                if (Logger.debug()) Logger.d("SkinManager", "need download");
                upToDate = false;
            }
        }
        return upToDate;
    }


    /**
     * Holds one parse of the settings; startTime and endTime are epoch seconds, and tab colors
     * stay strings until saveConfig decodes them.
     */
    public static class SkinConfig {
        public int version;
        public long startTime;
        public long endTime;
        public String checksum;
        public String url;
        public String festiveMark;
        public TextColorList textColors = new TextColorList();

        public static class TextColorList {
            public List<String> tabTextColors = new ArrayList<>();
        }

    }
}
