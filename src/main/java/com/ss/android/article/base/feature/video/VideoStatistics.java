/*
 * Collects quality metrics for one video play into a JSON object keyed by short codes, then sends
 * it as a log. Player callbacks write timestamps, counters and error codes through putLong,
 * putString and putExtra, which all do nothing while stats is null. report() fills default keys,
 * records the object in VideoStatsCache, starts a ReportTask with it and clears all per-play
 * state, so startStats must run before a new play's values are kept; switchVideo and retry do this
 * themselves. ReportTask may add network diagnostics, with client and local DNS IPs cached in
 * static fields shared by all instances, before sending.
 */
package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.video.stats.VideoStatsCache;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.PushLogCache;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.player.MediaPlayerWrapper;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoStatistics {
    private static final String VIDEO_ID = "v";
    private static final String VIDEO_START = "vps";
    private static final String VIDEO_DURATION_START = "vds";
    private static final String VIDEO_PRELOAD_STARTS = "vpls";
    private static final String ENGINE_TYPE = "pt";
    private static final String ACTIVE_TIME = "at";
    private static final String SYSTEM_ERROR_CODE = "errt";
    private static final String PLAYER_ERROR = "merror";
    private static final String VIDEO_WATCH_STARTS = "st";
    private static final String VIDEO_LOAD_STARTS = "lt";
    private static final String VIDEO_LOAD_FINISH = "lf";
    private static final String BUFFER_FINISH_TS = "bft";
    private static final String VIDEO_PLAY_START_TS = "vt";
    private static final String VIDEO_PLAY_END_TS = "et";
    private static final String PLAY_ERROR_COUNT = "errc";
    private static final String VIDEO_SDK_VERSION = "sv";
    private static final String BUFFER_COUNT = "bc";
    private static final String EXTRA_INFO = "ex";
    private static final String VIDEO_BREAK = "br";
    private static final String MIN_BITRATE = "vmin";
    private static final String MAX_BITRATE = "vmax";

    private String url;
    private Context context;
    /**
     * Null between report() and the next startStats; every writer and has() check this, so calls
     * in that gap are silently lost.
     */
    private JSONObject stats;
    /**
     * Raised by buffering-start infos and seek buffering; copied into bc only when both vt and et
     * exist and the count is above zero, and a positive value passed to ReportTask turns on its
     * diagnostics.
     */
    private int bufferingCount = 0;
    /**
     * True on API level 17 and above; decides whether onInfo or ensureStarted is the one that
     * marks the start of playback.
     */
    private boolean supportsDnsCheck = false;
    private String playType = "";
    /**
     * Set by onTimeout and handed to ReportTask as its host-check switch; report() clears it.
     */
    private boolean timedOut = false;
    private BaseAppData settings = BaseAppData.getInstance();
    boolean reported = false;
    /**
     * Static, so a value fetched by any ReportTask is added to the reports of every later play in
     * the process.
     */
    static String clientIp;
    static String localDnsIp;

    public void setPlayStart(long ps) {
        putLong(VIDEO_START, ps);
    }

    public void setDurationStart(long ds) {
        putLong(VIDEO_DURATION_START, ds);
    }

    public void setPlayLoadStart(long ps) {
        putLong(VIDEO_PRELOAD_STARTS, ps);
    }

    public void setMinBitrate(int bitrate) {
        // putLong drops negative values, so a negative bitrate is never stored.
        putLong(MIN_BITRATE, bitrate);
    }

    public void setMaxBitrate(int bitrate) {
        putLong(MAX_BITRATE, bitrate);
    }

    public void setVideoId(String id) {
        putString(VIDEO_ID, id);
    }

    public void setDefinition(String definition) {
        putString("vdef", definition);
    }

    public void setLastDefinition(String definition) {
        putExtra("last_definition", definition);
    }

    public void onClarityChanged() {
        setTimestamp("vct");
    }

    public void setBitrate(int bitrate) {
        putLong("vbr", bitrate);
    }

    public void setFps(int fps) {
        putLong("fps", fps);
    }

    public void setStatusCode(int code) {
        putLong("vsc", code);
    }

    /**
     * -1 marks a play through the local proxy; it goes to the extras because putLong drops
     * negative values.
     */
    public void setProxyFlag(long flag) {
        putExtra("proxy", flag);
    }

    public void onUrlFetched() {
        setTimestamp("uft");
    }

    public void onFetchFailed() {
        setTimestamp("uff");
    }

    /**
     * The first buffer message of a play marks its data as loading.
     */
    public void onBufferStart() {
        // Only the first buffer start of a play is stamped; later ones keep that time.
        if (!this.has(VIDEO_LOAD_FINISH)) {
            this.setTimestamp(VIDEO_LOAD_FINISH);
        }
    }

    /**
     * A seek buffers again; the URL is the one the host check of the report probes.
     */
    public void onSeekBuffering(String vid, String url) {
        // The URL stays until report() clears it; ReportTask also uses it for the server-IP probe.
        this.url = url;
        ++this.bufferingCount;
    }

    public void onCacheProgress(int progress) {
        putExtra("cache_progress", progress);
    }

    public void onDownloadSpeed(int speed) {
        putExtra("download_speed", speed);
    }

    public void setCompleted(boolean completed) {
        putLong("vcp", completed ? 1 : 0);
    }

    public void setError(boolean error) {
        putLong("verr", error ? 1 : 0);
    }

    /**
     * 0 means now.
     */
    public void setReleaseTime(long time) {
        // Negative values are replaced by the current time too, so putLong's drop of negatives
        // never applies here.
        putLong("rlt", time > 0L ? time : System.currentTimeMillis());
    }

    public void setPlayerLog(JSONArray log) {
        putExtra("player_log", log);
    }

    public void putExtra(String key, Object value) {
        putExtra(this.stats, key, value);
    }

    public VideoStatistics(Context ctx, String vid) {
        // Keeps the application context rather than the one passed in, since ReportTask uses it
        // after report() returns.
        this.context = ctx.getApplicationContext();
        this.startStats(vid);
        this.supportsDnsCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public void startStats(String id) {
        // Replaces the object without reporting it, so unreported values of a previous play are
        // lost; every new play starts with only v and sv.
        this.stats = new JSONObject();
        this.putString(VIDEO_ID, id);
        this.putString(VIDEO_SDK_VERSION, "5.2");
    }

    public void onResume(String pt) {
        // at is seeded with 0 only on the first resume; markActive later overwrites it with a real
        // time.
        if (!this.has(ACTIVE_TIME)) {
            this.putLong(ACTIVE_TIME, 0L);
        }

        this.setTimestamp(ENGINE_TYPE);
    }

    public void switchVideo(String id, String pt) {
        // Closes the play: et when a frame has been shown, otherwise lt, which then marks a play
        // that never got past loading.
        this.setTimestamp(this.has(VIDEO_PLAY_START_TS) ? VIDEO_PLAY_END_TS : VIDEO_LOAD_STARTS);
        if (this.has(VIDEO_PLAY_START_TS) && this.has(VIDEO_PLAY_END_TS) && this.bufferingCount > 0) {
            this.putLong(BUFFER_COUNT, this.bufferingCount);
        }

        this.report();
        this.bufferingCount = -1;
        this.stats = null;
        this.reported = false;
        this.startStats(id);
        // st on the fresh object marks when the new video replaced the old one.
        this.setTimestamp(VIDEO_WATCH_STARTS);
    }

    public void onCompletion(boolean withAD) {
        // With an ad, no end or load timestamp is written, but the play is still reported.
        if (!withAD) {
            if (this.has(VIDEO_PLAY_START_TS)) {
                this.setTimestamp(VIDEO_PLAY_END_TS);
            } else if (!this.has(VIDEO_LOAD_STARTS)) {
                this.setTimestamp(VIDEO_LOAD_STARTS);
            }
        }

        this.report();
    }

    public void retry(String vid, String pt) {
        // Read before report() drops the object; onResume then stamps a new pt, so the old value
        // survives only as ex.retry_pt and only when above zero.
        long prevPT = this.stats == null ? 0L : this.stats.optLong(ENGINE_TYPE);
        this.onPause();
        this.report();
        this.bufferingCount = -1;
        this.stats = null;
        this.reported = false;
        this.startStats(vid);
        this.onResume(this.playType);
        if (this.stats != null && prevPT > 0L) {
            putExtra(this.stats, "retry_pt", prevPT);
        }

    }

    public void onPause() {
        // Before the first frame, each pause moves lt to now; after it, each pause moves et to
        // now.
        if (!this.has(VIDEO_PLAY_START_TS)) {
            this.setTimestamp(VIDEO_LOAD_STARTS);
        } else {
            this.setTimestamp(VIDEO_PLAY_END_TS);
        }
    }

    public void markActive() {
        this.setTimestamp(ACTIVE_TIME);
    }

    public void setApiError(String vid, String api,String videoInfo, String defaultValue, String errorDetail) {
        // An empty api name is replaced by defaultValue; other fields of an existing merror object
        // are kept.
        JSONObject _stats = this.stats;

        try {
            if (_stats != null) {
                if (this.has(PLAYER_ERROR)) {
                    _stats.getJSONObject(PLAYER_ERROR).put("api", TextUtils.isEmpty(api) ? defaultValue : api);
                } else {
                    JSONObject errorStats = new JSONObject();
                    errorStats.put("api", TextUtils.isEmpty(api) ? defaultValue : api);
                    _stats.put(PLAYER_ERROR, errorStats);
                }
            }
        } catch (Exception e) {
        }

    }

    public void onTimeout() {
        this.timedOut = true;
        // Also records the timeout in ex, where putExtra keeps it only while ex is still an
        // object.
        putExtra(this.stats, "network_error", "timeout");
    }

    public JSONObject finalizeStats(boolean withAD) {
        // Ends the play as onPause would but stamps et directly when playback started, then sets
        // bc under the same rule as switchVideo.
        if (this.has(VIDEO_PLAY_START_TS)) {
            this.setTimestamp(VIDEO_PLAY_END_TS);
        } else {
            this.onPause();
        }

        if (this.has(VIDEO_PLAY_START_TS) && this.has(VIDEO_PLAY_END_TS) && this.bufferingCount > 0) {
            this.putLong(BUFFER_COUNT, this.bufferingCount);
        }

        // Returns the same object ReportTask received, not a copy, so changes by the caller or the
        // task show in both.
        JSONObject st = this.stats;
        this.report();
        return st;
    }

    public void flushIfLoaded() {
        // Sends a snapshot only once data has begun loading, that is after onBufferStart stamped
        // lf.
        if (this.has(VIDEO_LOAD_FINISH)) {
            this.flush();
        }

    }

    public void setPlayerError(String vid, int errorCode) {
        JSONObject _stats = this.stats;

        try {
            if (_stats != null) {

                if (this.has(PLAYER_ERROR)) {
                    JSONObject errorStats = this.stats.getJSONObject(PLAYER_ERROR);
                    // An error code of -10000 is filed under cdn, any other code under player, in
                    // the shared merror object.
                    if (errorCode == - 10000) {
                        errorStats.put("cdn", errorCode);
                    } else {
                        errorStats.put("player", errorCode);
                    }

                    this.stats.put(PLAYER_ERROR, errorStats);
                } else {
                    JSONObject errorStats = new JSONObject();
                    if (errorCode == - 10000) {
                        errorStats.put("cdn", errorCode);
                    } else {
                        errorStats.put("player", errorCode);
                    }

                    this.stats.put(PLAYER_ERROR, errorStats);
                }
            }
        } catch (Exception exception) {

        }

    }

    public void onReserved(int i) {
    }

    public void setPlayerErrorTime(int ts) {
        JSONObject _stats = this.stats;
        try {
            if (_stats != null) {

                // After the first frame the code is offset by 5000: ts 3 is stored as 5003 once vt
                // exists and as 3 before, in both errt and merror.player.
                int encodedTs = this.has(VIDEO_PLAY_START_TS) ? ts + 5000 : ts;
                this.stats.put(SYSTEM_ERROR_CODE, encodedTs);
                if (this.has(PLAYER_ERROR)) {
                    this.stats.getJSONObject(PLAYER_ERROR).put("player", encodedTs);
                } else {
                    JSONObject errorStats = new JSONObject();
                    errorStats.put("player", encodedTs);
                    this.stats.put(PLAYER_ERROR, errorStats);
                }
            }
        } catch (Exception exception) {

        }

    }

    public void setBreak() {
        // br is set only after the first frame, so an error during loading is not counted as a
        // break.
        if (this.stats != null) {
            try {
                if (this.has(VIDEO_PLAY_START_TS)) {
                    this.stats.put(VIDEO_BREAK, 1);
                }
            } catch (Exception exception) {

            }
        }

    }

    public void setErrorCode(int errCode) {
        if (this.stats != null) {
            try {
                if (this.has(VIDEO_PLAY_START_TS)) {
                    this.stats.put(VIDEO_BREAK, 1);
                }

                // The same code goes to errt, errc and merror.player; errc is the key that
                // fillDefaults otherwise fills with 0.
                this.stats.put(SYSTEM_ERROR_CODE, errCode);
            } catch (Exception e) {
            }
        }

        if (this.stats != null) {
            try {
                this.stats.put(PLAY_ERROR_COUNT, errCode);
            } catch (Exception exception) {
            }
        }

        JSONObject _stats = this.stats;
        try {
            if (_stats != null) {

                if (this.has(PLAYER_ERROR)) {
                    this.stats.getJSONObject(PLAYER_ERROR).put("player", errCode);
                } else {
                    JSONObject errorStats = new JSONObject();
                    errorStats.put("player", errCode);
                    this.stats.put(PLAYER_ERROR, errorStats);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Creates the ex object and the section object when missing; ex is replaced with a new object
     * when it holds a non-object, as after fillDefaults put an empty string there.
     */
    public static void putNestedExtra(JSONObject stats, String section,  String key,  Object value) {
        // When the section key holds a non-object, getJSONObject throws, the JSONException is
        // caught and the value is not written.
        if (stats != null && !StringUtils.isEmpty(section) && !StringUtils.isEmpty(key)) {
            try {
                JSONObject thisSession;
                if (stats.has(EXTRA_INFO)) {
                    thisSession = stats.optJSONObject(EXTRA_INFO);
                } else {
                    thisSession = null;
                }

                if (thisSession == null) {
                    thisSession = new JSONObject();
                    stats.put(EXTRA_INFO, thisSession);
                }

                JSONObject sectionJson;
                if (thisSession.has(section)) {
                    sectionJson = thisSession.getJSONObject(section);
                } else {
                    sectionJson = null;
                }

                if (sectionJson == null) {
                    sectionJson = new JSONObject();
                    thisSession.put(section, sectionJson);
                }

                sectionJson.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public static void putExtra(JSONObject stats,  String key,  Object value) {
        // Unlike putNestedExtra, an ex holding a non-object is not replaced: getJSONObject throws
        // and the value is dropped.
        if (stats != null && !StringUtils.isEmpty(key)) {
            try {
                JSONObject thisSession;
                if (stats.has(EXTRA_INFO)) {
                    thisSession = stats.getJSONObject(EXTRA_INFO);
                } else {
                    thisSession = null;
                }

                if (thisSession == null) {
                    thisSession = new JSONObject();
                    stats.put(EXTRA_INFO, thisSession);
                }

                thisSession.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public boolean onInfo(int what, int extra) {
        // Returns true only when this call marked the start of playback.
        boolean dealed = false;
        // 701/702: buffering start/end, 3: first video frame rendered
        if (what == 701) {
            ++this.bufferingCount;
        } else if (what == 702) {
            // Below API level 17 the buffering-end and first-frame infos are ignored here and
            // ensureStarted marks the start instead.
            if (this.supportsDnsCheck) {
                this.markVideoStart();
                dealed = true;
            }
        } else if (this.supportsDnsCheck && what == 3) {
            this.markVideoStart();
            dealed = true;
        }

        return dealed;
    }

    public void setAdLeave(long time) {
        try {
            JSONObject adInfo = new JSONObject();
            // A time of zero or less leaves ad_info as an empty object; any earlier ad_info is
            // replaced.
            if (time > 0L) {
                adInfo.put("ad_leave", time);
            }

            if (this.stats != null) {
                this.stats.put("ad_info", adInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public boolean ensureStarted() {
        boolean ret = false;
        // Returns true only on devices where onInfo does not mark the start, that is below API
        // level 17.
        if (!this.supportsDnsCheck) {
            this.markVideoStart();
            ret = true;
        }

        return ret;
    }

    public void setBufferFinish() {
        this.setTimestamp(BUFFER_FINISH_TS);
    }

    public void markVideoStart() {
        // Removing lt keeps ReportTask from treating a play that rendered as stuck in loading; vt
        // keeps the time of the first call.
        if (this.has(VIDEO_LOAD_STARTS)) {
            this.removeKey(VIDEO_LOAD_STARTS);
        }

        if (!this.has(VIDEO_PLAY_START_TS)) {
            this.setTimestamp(VIDEO_PLAY_START_TS);
        }

    }

    private void removeKey(String key) {
        if (!StringUtils.isEmpty(key) && this.stats != null) {
            try {
                this.stats.remove(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void setTimestamp(String key) {
        this.putLong(key, System.currentTimeMillis());
    }

    public void putString(String key, String value) {
        if (!StringUtils.isEmpty(key) && value != null && this.stats != null) {
            try {
                this.stats.put(key, value);
            } catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
            }
        }

    }

    public void putLong(String key, long value) {
        // Negative values are dropped and zero is kept, which is what lets fillDefaults store
        // zeros.
        if (!StringUtils.isEmpty(key) && value >= 0L && this.stats != null) {
            try {
                this.stats.put(key, value);
            } catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
            }
        }

    }

    public boolean has(String key) {
        return this.stats != null && !StringUtils.isEmpty(key) && this.stats.has(key);
    }

    public void setVideoUrls(JSONArray urls) {
        if (urls != null && this.stats != null) {
            if (this.stats.has("vu")) {
                this.stats.remove("vu");
            }

            try {
                this.stats.put("vu", urls);
            } catch (Exception e) {
            }
        }

    }

    public void setVideoDuration(long duration) {
        if (this.stats != null) {
            this.putLong("vd", duration);
        }

    }

    public void setVideoSize(long size) {
        if (this.stats != null) {
            this.putLong("vs", size);
        }

    }

    public void setDnsSource(String df) {
        if (!StringUtils.isEmpty(df) && this.stats != null) {
            this.putString("df", df);
        }

    }

    public void setLoadFrom(String from) {
        if (!StringUtils.isEmpty(from) && this.stats != null) {
            this.putString("ls", from);
        }

    }

    static void logStats(JSONObject stats) {
        if (stats != null) {
            // Prints every top-level key as a key:value line to the debug log.
            Iterator it = stats.keys();
            StringBuffer sb = new StringBuffer();

            try {
                while(it.hasNext()) {
                    String key = (String)it.next();
                    if (key != null) {
                        sb.append(key).append(':').append(String.valueOf(stats.get(key))).append("\n");
                    }
                }
            } catch (Exception exception) {
                // Any failure while reading a value discards the whole dump rather than printing
                // part of it.
                sb = null;
            }

            if (sb != null) {
                Logger.d("VideoStatistics", "video statistics: \n" + sb.toString());
            }
        }

    }

    public void report() {
        if (this.stats != null) {
            // Defaults are filled before caching and sending, so both see the same complete key
            // set.
            this.fillDefaults();
            VideoStatsCache cache = VideoStatsCache.getInstance();
            cache.record(this.url, this.stats);
            (new ReportTask(this.context, this.stats, this.url, this.bufferingCount, this.timedOut)).start();
            // Per-play state is reset, so calls before the next startStats write nothing.
            this.timedOut = false;
            this.stats = null;
            this.bufferingCount = 0;
            this.url = null;
        }

    }

    public void flush() {
        if (this.stats != null) {
            try {
                (new ReportTask(this.context, new JSONObject(this.stats.toString()), this.url, this.bufferingCount, this.timedOut)).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void fillDefaults() {

    	// Guarantees a fixed key set in every report, using zero or empty values for anything the
    	// play did not record.
    	if (!this.has("ad_info")) {
    		// setAdLeave with 0 stores an empty ad_info object.
    		this.setAdLeave(0L);
    	}

    	// Stores ex as a string, so putExtra on these stats afterwards fails with a
    	// JSONException.
    	if (!this.has("ex")) {
    		this.putString("ex", "");
    	}
    	if (!this.has(VIDEO_DURATION_START)) {
    		this.putLong(VIDEO_DURATION_START, 0);
    	}
    	if (!this.has(VIDEO_PRELOAD_STARTS)) {
    		this.putLong(VIDEO_PRELOAD_STARTS, 0L);
    	}
    	if (!this.has(SYSTEM_ERROR_CODE)) {
    		this.putLong(SYSTEM_ERROR_CODE, 0L);
    	}
    	if (!this.has("errc")) {
    		this.putLong("errc", 0L);
    	}


        JSONObject _stats = this.stats;

        try {
            if (_stats != null) {
                // Each of the five merror slots missing from an existing object gets an empty
                // string; slots already set keep their codes.
                if (this.has(PLAYER_ERROR)) {

                    JSONObject errorStats = _stats.getJSONObject(PLAYER_ERROR);
                    if (errorStats != null) {

                        if (!errorStats.has("api")) {
                            errorStats.put("api", "");
                        }

                        if (!errorStats.has("localdns")) {
                            errorStats.put("localdns", "");
                        }

                        if (!errorStats.has("httpdns")) {
                            errorStats.put("httpdns", "");
                        }

                        if (!errorStats.has("cdn")) {
                            errorStats.put("cdn", "");
                        }

                        if (!errorStats.has("player")) {
                            errorStats.put("player", "");
                        }

                        this.stats.put(PLAYER_ERROR, errorStats);
                    }
                } else {
                    JSONObject errorStats = new JSONObject();
                    errorStats.put("api", "");
                    errorStats.put("localdns", "");
                    errorStats.put("httpdns", "");
                    errorStats.put("cdn", "");
                    errorStats.put("player", "");
                    this.stats.put(PLAYER_ERROR, errorStats);
                }
            }
        } catch (Exception e) {

        }

    }

    private static void fetchLocalDns(String[] dns) {
        // Needs room for two results: index 0 gets the client IP, index 1 the local DNS IP; an
        // empty reply or any exception leaves the array as it was.
        if (dns != null && dns.length >= 2) {
            String content = "";

            try {
                content = NetworkUtils2.executeGet(204800, "http://trace-ldns.ksyun.com/getlocaldns", false);
                if (!TextUtils.isEmpty(content)) {
                    JSONObject json = new JSONObject(content);
                    // optString yields an empty string for a missing field, which makes
                    // fetchDnsIps try its fallback.
                    dns[0] = json.optString("ClientIP");
                    dns[1] = json.optString("LocalDnsIP");
                }
            } catch (Exception e) {
            }

        }
    }

    public static void fetchDnsIps(String[] dns) {
        // Index 2 is reserved for an error marker, so the array needs three slots.
        if (dns != null && dns.length >= 3) {
            fetchLocalDns(dns);
            // The fallback runs when either IP is still empty, and then overwrites whichever slots
            // it finds.
            if (TextUtils.isEmpty(dns[0]) || TextUtils.isEmpty(dns[1])) {
                String content = "";

                try {
                    content = NetworkUtils2.executeGet(204800, "http://tools.fastweb.com.cn/Index/Diag", false);
                    if (!StringUtils.isEmpty(content)) {
                        // follow the src of the first <iframe>
                        content = content.substring(content.indexOf("\"", content.indexOf("<iframe")) + 1, content.indexOf("\"", content.indexOf("\"", content.indexOf("<iframe")) + 1));
                        if (TtUtils.isHttpUrl(content)) {
                            content = NetworkUtils2.executeGet(204800, content, false);
                            if (!StringUtils.isEmpty(content)) {
                                content = content.substring(content.indexOf("\"", content.indexOf("<iframe")) + 1, content.indexOf("\"", content.indexOf("\"", content.indexOf("<iframe")) + 1));
                                if (TtUtils.isHttpUrl(content)) {
                                    content = NetworkUtils2.executeGet(204800, content, false);
                                    if (!StringUtils.isEmpty(content)) {
                                        // The first IPv4 address found is taken as the client IP
                                        // and the second as the local DNS IP; fewer matches leave
                                        // the earlier values in place.
                                        Matcher err = matchIp(content);
                                        if (err != null) {
                                            if (err.find()) {
                                                dns[0] = err.group();
                                            }

                                            if (err.find()) {
                                                dns[1] = err.group();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("VideoStatistics", "error fetch DNSIP : " + e.toString());
                    // Only a positive error code is written, as "ERR:" followed by the code.
                    int errorCode = AppLog.getErrorCode(e, null);
                    if (errorCode > 0) {
                        dns[2] = "ERR:" + errorCode;
                    }
                }

            }
        }
    }

    static void fetchServerIp(String url, String[] siAndVu) {
        // A URL that is not http leaves all three slots untouched.
        if (TtUtils.isHttpUrl(url)) {
            String content = "";
            String videoUrl = url;

            int err;
            try {
                HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
                // Redirects are not followed so the redirect target can be read from the location
                // header.
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(5000);
                Matcher matcher;
                // The HEAD path is used only when diagnosis flag bit 4 is set and the URL contains
                // the CDN host named here; every other case uses GET.
                if (((BaseAppData.getInstance().getVideoDiagnosisFlags() & 4) <= 0)
                        || (!url.contains("v2.video-cdn.example"))) {
                    Logger.d("VideoStatistics", "Get SI by GET");
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // videoUrl becomes the redirect target and is null when the reply has no
                    // location header; matchIp then returns null and no IP is found.
                    videoUrl = conn.getHeaderField("location");
                    matcher = matchIp(videoUrl);
                    if (matcher != null && matcher.find()) {
                        content = matcher.group();
                    }
                } else {
                    Logger.d("VideoStatistics", "Get SI by HEAD");
                    conn.setRequestMethod("HEAD");
                    conn.connect();
                    // On this path the IP comes from the Fw-Via header and videoUrl stays the
                    // original URL.
                    String via = conn.getHeaderField("Fw-Via");
                    if (!StringUtils.isEmpty(via)) {
                        matcher = matchIp(via);
                        if (matcher != null && matcher.find()) {
                            content = matcher.group();
                        }
                    }
                }
                conn.disconnect();
                // -1 marks success; only a positive code from a failure is written to index 2.
                err = -1;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                err = AppLog.getErrorCode(e, null);
            } catch (ProtocolException e) {
                e.printStackTrace();
                err = AppLog.getErrorCode(e, null);
            } catch (Exception e) {
                e.printStackTrace();
                err = AppLog.getErrorCode(e, null);
            }

            siAndVu[0] = content;
            siAndVu[1] = videoUrl;
            if (err > 0) {
                siAndVu[2] = "ERR:" + err;
            }
        }

    }

    private static Matcher matchIp(String content) {
        Matcher ret = null;
        if (!StringUtils.isEmpty(content)) {
            Pattern p = Pattern.compile("(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");
            if (p != null) {
                ret = p.matcher(content);
            }
        }

        return ret;
    }

    private String getVersion(int playerCode, boolean debug) {
        String version;
        // Player code 0 gives 2.x, 1 gives 1.x and 2 gives 3.x, with .1 in debug and .0 otherwise;
        // other codes give 1.0.
        switch (playerCode) {
            case 0:
                version = debug ? "2.1" : "2.0";
                break;
            case 1:
                version = debug ? "1.1" : "1.0";
                break;
            case 2:
                version = debug ? "3.1" : "3.0";
                break;
            default:
                version = "1.0";
                break;
        }

        return version;
    }

    public void setPlayerInfo(int playerVersion, boolean debug, String playerType) {
        // "0", null and empty map to code 1, "-1" to code 0, any other text to code 2; for example
        // "-1" in debug yields pv "2.1".
        int playerCode = 1;
        if (!"0".equals(playerType)) {
            if ("-1".equals(playerType)) {
                playerCode = 0;
            } else if (!TextUtils.isEmpty(playerType)) {
                playerCode = 2;
            }
        }

        this.putString("pv", this.getVersion(playerCode, debug));
        // A null playerType is not stored, as putString skips null values.
        this.putString("pc", playerType);
    }

    public static class ReportTask extends DetailEventUtils {
        private JSONObject stats;
        private String url;
        private int bufferingCount;
        private Context context;
        /**
         * Comes from the timedOut flag and switches on the reachability check that writes errt.
         */
        private boolean checkHost = false;

        public ReportTask(Context context, JSONObject stats, String url,  int bufCnt, boolean checkHost) {
            this.context = context;
            this.stats = stats;
            this.url = url;
            this.bufferingCount = bufCnt;
            this.checkHost = checkHost;
        }

        @Override
        public void run() {
            // Diagnosis flag bit 1 turns on the DNS lookup, but only for plays that buffered or
            // never got past loading.
            boolean testServerConn = (BaseAppData.getInstance().getVideoDiagnosisFlags() & 1) > 0
                    && (this.bufferingCount > 0 || this.hasStat(
                            VideoStatistics.VIDEO_LOAD_STARTS)
                    );


                // The lookup runs only while the static local DNS IP is empty, so one success
                // serves every later task; a failed lookup leaves it empty and the next eligible
                // task tries again.
                if (testServerConn && TextUtils.isEmpty(VideoStatistics.localDnsIp)) {
                    Logger.d("VideoStatistics", "fetchDNSIP");
                    String[] err = new String[3];
                    VideoStatistics.fetchDnsIps(err);
                    // Results are written to the statics even when empty or null.
                    VideoStatistics.clientIp = err[0];
                    VideoStatistics.localDnsIp = err[1];

                    try {
                        if (this.stats != null && !StringUtils.isEmpty(err[2])) {

                            VideoStatistics.putNestedExtra(this.stats, "error", "DNS_ERR", err[2]);
                        }
                    } catch (Exception e) {
                        Logger.e("VideoStatistics", "error when fetch DNSIP : " + e.toString());
                    }
                }

            try {
                // Once cached, ip and dns are added to every report, including ones that did not
                // meet the diagnosis conditions.
                if (this.stats != null && !StringUtils.isEmpty(clientIp)) {
                    this.stats.put("ip", clientIp);
                }

                if (this.stats != null && !StringUtils.isEmpty(localDnsIp)) {
                    this.stats.put("dns", localDnsIp);
                }
            } catch (Exception e) {
            }

            try {
                // Diagnosis flag bit 2 turns on the server-IP probe under the same buffering or
                // loading condition.
                boolean testClientConn = (BaseAppData.getInstance().getVideoDiagnosisFlags() & 2) > 0 && (this.bufferingCount > 0 || this.hasStat(VideoStatistics.VIDEO_LOAD_STARTS));
                if (testClientConn) {
                    Logger.d("VideoStatistics", "fetch ServerIP");
                    String[] error = new String[3];
                    VideoStatistics.fetchServerIp(this.url, error);
                    if (this.stats != null && !StringUtils.isEmpty(error[0])) {
                        this.stats.put("si", error[0]);
                    }

                    if (this.stats != null && !StringUtils.isEmpty(error[1])) {
                        // A vu found here replaces the URL list setVideoUrls stored.
                        this.stats.put("vu", error[1]);
                    }

                    if (this.stats != null && !StringUtils.isEmpty(error[2])) {
                        VideoStatistics.putNestedExtra(this.stats, "error", "SIP_ERR", error[2]);
                    }
                }
            } catch (Exception e) {
            }



            // Overwrites errt, including a code set by setErrorCode, with the outcome of the
            // reachability check.
            if (this.checkHost && BaseAppData.getInstance().isVideoHostCheckEnabled()) {
                // 1000: reachable, 1: host not resolvable, 2: HEAD request failed
                int ts = 1000;
                URL url = null;
                try {
                    Uri uri = Uri.parse(this.url);
                    String host = uri != null ? uri.getHost() : null;
                    if (!StringUtils.isEmpty(host)) {
                        // Only resolution of the host is tested here; failure records 1 and skips
                        // the HEAD request.
                        InetAddress.getByName(host);
                    }
                } catch (Exception e1) {
                    ts = 1;
                }
                if (ts != 1) {

                    HttpURLConnection conn = null;

                    try {
                        url = new URL(this.url);
                        conn = (HttpURLConnection)url
                                .openConnection();
                        conn.setRequestMethod("HEAD");
                        conn.connect();
                        // Any status other than 200, or any failure to connect, records 2.
                        if (conn.getResponseCode() != 200) {
                            ts = 2;
                        }
                    } catch (Exception e) {
                        ts = 2;
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }

                try {
                    this.stats.put("errt", ts);
                } catch (JSONException e) {
                }
            }

            VideoStatistics.logStats(this.stats);
            if (this.stats != null) {
                // The stats go out as a video_playq log after all diagnostics were added.
                AppLog.sendJsonLog(this.context, "video_playq", this.stats);
                // When feedback with video logs is on, the stats plus the player's pending events
                // and logs, when non-null, are queued in PushLogCache.
                if (AppData.getInstance().isFeedBackWithVideoLog()) {
                	JSONObject json = new JSONObject();

                	try {
                		json.put("statistics", this.stats);
                		JSONArray chunk = MediaPlayerWrapper.drainPendingEvents();
                		if (chunk != null) {
                			json.put("ijklog", chunk);
                		}

                		chunk = MediaPlayerWrapper.drainPendingLogs();
                		if (chunk != null) {
                			json.put("vtrace", chunk);
                		}

                		PushLogCache.getInstance().addLog(json);
                	} catch (JSONException e) {
                	}
                }
            }

        }

        private boolean hasStat(String key) {
            return this.stats != null && !StringUtils.isEmpty(key) && this.stats.has(key);
        }
    }
}
