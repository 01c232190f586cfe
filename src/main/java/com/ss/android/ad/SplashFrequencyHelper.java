/*
 * Decides whether a splash ad may still be shown today. Per-ad show counts live in a
 * SplashFrequencyInfo serialized to the file "adFrequency" in the app cache directory. recordShown
 * and each enabled check reload that file, so the file wins over the in-memory copy whenever it
 * can be read. recordShown adds a timestamped show and writes back. shouldShow drops stale counts,
 * then compares the ad's count with the configured limit. Fallback ads bypass both.
 */
package com.ss.android.ad;

import com.bytedance.common.utility.Logger;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.ad.model.FallbackAd;
import com.ss.android.ad.model.SplashFrequencyInfo;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.AppSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SplashFrequencyHelper {
    private static final String TAG = "FrequencyHelper";
    private static SplashFrequencyHelper instance;

    public static synchronized SplashFrequencyHelper getInstance() {
        if (instance == null) {
            instance = new SplashFrequencyHelper();
        }
        return instance;
    }

    private SplashFrequencyInfo frequencyInfo;

    public SplashFrequencyHelper() {

    }


    /**
     * The file is reloaded before the show is added, then the whole info is written back.
     */
    public void recordShown(SplashAdManager.SplashAd ad) {
        if (ad != null && !(ad instanceof FallbackAd)) {
            loadInfo();

            if (frequencyInfo != null) {
                frequencyInfo.addSplashAd(ad.adId, System.currentTimeMillis());
            }
            saveInfo();
            if (Logger.debug()) {
                Logger.d(TAG, "Splash [" + ad.adId + "] has shown, " + frequencyInfo.toString());
            }
        }
    }

    /**
     * Null is refused and a FallbackAd is allowed before settings are read. A missing AppSettings
     * or disabled frequency setting allows any ad without touching the file. Otherwise the count
     * must be strictly below the limit: with limit 2, counts 0 and 1 pass and 2 fails.
     */
    boolean shouldShow(SplashAdManager.SplashAd ad) {
        if (ad == null) {
            return false;
        }

        if (ad instanceof FallbackAd) {
            return true;
        }

        AppSettings appSettings = ServiceManager.get(AppSettings.class);
        if (appSettings == null || !appSettings.isSplashFrequencyEnabled()) {
            if (Logger.debug()) {
                Logger.d(TAG, "SplashFrequency has been disable");
            }
            return true;
        }

        loadInfo();
        refreshIfExpired();
        int limit = appSettings.getSplashFrequencyLimit();

        if (frequencyInfo != null && frequencyInfo.getSplashAdShowCount(ad.adId) < limit) {
            return true;
        }

        return false;
    }

    /**
     * Only a successful read replaces frequencyInfo; a missing or unreadable file keeps the
     * previous value, or creates an empty one if there is none. Closing the object stream also
     * closes the file stream, so the latter is closed on its own only when the object stream was
     * never built.
     */
    private void loadInfo() {
        File file = new File(getStoragePath());
        ObjectInputStream ois = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            frequencyInfo = (SplashFrequencyInfo) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (frequencyInfo == null) {
            frequencyInfo = new SplashFrequencyInfo();
        }
    }

    private void saveInfo() {
        if (frequencyInfo == null) {
            return;
        }
        final File file = new File(getStoragePath());
        ObjectOutputStream oos = null;

        try {
            // If the file can neither be found nor created, nothing is written and any earlier
            // contents stay.
            boolean result = file.exists() || file.createNewFile();
            if (!result) {
                return;
            }
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(frequencyInfo);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // resets the stored counts once the last show is not from today
    private void refreshIfExpired() {
        if (frequencyInfo == null) {
            return;
        }

        // A timestamp of 0 or less also resets. The empty info is saved at once, so the reset
        // persists even if no show follows.
        long showTime = frequencyInfo.getLastShowSplashAdTime();
        if (showTime <= 0 || !isSameDay(showTime)) {
            frequencyInfo = new SplashFrequencyInfo();
            saveInfo();
        }
    }

    private String getStoragePath() {
        String dir = String.valueOf(AppContext.getInstance().getCacheDir());
        return dir + File.separator + "adFrequency";
    }

    /**
     * Compares the parsed yyyy-MM-dd midnights in the default time zone, so 23:59 and 00:01 the
     * next day are different days; a parse error counts as not the same day.
     */
    private static boolean isSameDay(long timestamps) {
        Date savedDate = new Date(timestamps);
        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        String tmpDate = formatter.format(savedDate);
        String nowDate = formatter.format(today);
        long ms;
        try {
            ms = formatter.parse(nowDate).getTime() - formatter.parse(tmpDate).getTime();
            if (ms == 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
