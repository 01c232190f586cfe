/*
 * Collects per-key diagnostic records as JSON objects in a static concurrent map and hands each
 * finished record to one registered listener. A record must exist through create before any record
 * or add method stores anything; each of them looks the key up and silently does nothing when it
 * is absent. finish removes the record and reports it, so calls made for that key afterwards are
 * dropped until create runs again. Writes go through putField, which swallows JSONException, so a
 * value org.json refuses is simply not stored.
 */
package com.ralvotix.proxyserver;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyStats {

    /**
     * Live records by key; an entry exists from create until finish removes it.
     */
    private static final Map<String, JSONObject> stats = new ConcurrentHashMap<>();
    /**
     * Receives each finished record; while it is null, finish still removes the record but reports
     * nothing.
     */
    private static StatsListener listener;
    /**
     * Shared by round2, which locks on it because a DecimalFormat instance must not be used by
     * several threads at once.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public static void setListener(StatsListener listener) {
        ProxyStats.listener = listener;
    }

    static void create(String key) {
        // The get check avoids building a JSON object for a known key; putIfAbsent keeps the first
        // record if two callers race, so an existing record is never replaced.
        if (stats.get(key) == null) {
            JSONObject stat = new JSONObject();
            putField(stat, "version", "2.1.3");
            putField(stat, "key", key);
            stats.putIfAbsent(key, stat);
        }
    }

    static void finish(String key) {
        // Removing first means a second finish for the same key finds nothing, so each record is
        // reported at most once.
        JSONObject stat = stats.remove(key);
        if (stat != null && listener != null) {
            listener.onReport(stat);
        }
    }

    static void setType(String key, int type) {
        putStat(key, "type", type);
    }

    static void addDownBytes(String key, int bytes) {
        if (bytes > 0) {
            JSONObject stat = stats.get(key);
            if (stat != null) {
                // The read-add-write of d_bytes happens while holding the record's lock, so two
                // concurrent additions to the same key are not lost; zero or negative byte counts
                // are ignored.
                synchronized (stat) {
                    int val = stat.optInt("d_bytes", 0) + bytes;
                    putField(stat, "d_bytes", val);
                }
            }
        }
    }

    static void addWriteBytes(String key, int bytes) {
        if (bytes > 0) {
            JSONObject stat = stats.get(key);
            if (stat != null) {
                // Adds to the running w_bytes total, for example 100 then 250 leaves 350; zero or
                // negative counts change nothing.
                int val = stat.optInt("w_bytes", 0) + bytes;
                putField(stat, "w_bytes", val);
            }
        }
    }

    /**
     * Keeps the lowest speed reported for the key, rounded to two decimals.
     */
    static void recordMinSpeed(String key, float speed) {
        // Negative speeds are ignored, so a stored minimum is never negative.
        if (speed < 0) {
            return;
        }
        JSONObject stat = stats.get(key);
        if (stat != null) {
            // -1 stands for no minimum yet, since real minima are never negative. Example: stored
            // 2.5, then 1.237 arrives, Math.min gives 1.237 and round2 stores 1.24.
            double val = stat.optDouble("min_speed", -1);
            if (val < 0) {
                putField(stat, "min_speed", round2(speed));
            } else {
                putField(stat, "min_speed", round2(Math.min(val, speed)));
            }
        }
    }

    static void addErrorCode(String key, int errorCode) {
        JSONObject stat = stats.get(key);
        if (stat != null) {
            // err_code is a nested object counting occurrences per code, keyed by the code as a
            // string; two calls with 404 give {404: 2}.
            JSONObject counts = stat.optJSONObject("err_code");
            if (counts == null) {
                counts = new JSONObject();
                putField(counts, String.valueOf(errorCode), 1);
                putField(stat, "err_code", counts);
            } else {
                // optInt yields 0 for a code not seen yet, so the stored count starts at 1.
                int count = counts.optInt(String.valueOf(errorCode));
                putField(counts, String.valueOf(errorCode), count + 1);
            }
        }
    }

    static void recordContentLengthError(String key) {
        // Flag fields like this one are overwritten rather than counted, so repeated errors still
        // show 1.
        putStat(key, "err_clen", 1);
    }

    static void recordErrorMime(String key, String mime) {
        JSONObject stat = stats.get(key);
        if (stat != null) {
            // Same per-value counting as err_code, keyed by the MIME string itself.
            JSONObject counts = stat.optJSONObject("err_mime");
            if (counts == null) {
                counts = new JSONObject();
                putField(counts, mime, 1);
                putField(stat, "err_mime", counts);
            } else {
                int count = counts.optInt(mime);
                putField(counts, mime, count + 1);
            }
        }
    }

    static void recordProxyTaskError(String key) {
        putStat(key, "err_proxy_task", 1);
    }

    static void recordParseRequestError(String key, String url) {
        // Stores the URL that failed to parse; a later failure replaces it.
        putStat(key, "err_parse_request", url);
    }

    static void recordOutStreamError(String key) {
        putStat(key, "err_out_stream", 1);
    }

    static void setDownloadTimes(String key, int times) {
        // Zero or negative counts leave any earlier value in place.
        if (times > 0) {
            putStat(key, "dt_times", times);
        }
    }

    static void setPullTimes(String key, int times) {
        if (times > 0) {
            putStat(key, "pt_times", times);
        }
    }

    static void setNetTimes(String key, int times) {
        if (times > 0) {
            putStat(key, "nt_times", times);
        }
    }

    static void recordSocketCreateError(String key) {
        putStat(key, "err_ssoc_cre", 1);
    }

    static void recordSocketBoundError(String key) {
        putStat(key, "err_ssoc_bound", 1);
    }

    static void recordPingError(String key) {
        putStat(key, "err_ping", 1);
    }

    static void recordSocketAcceptError(String key) {
        putStat(key, "err_soc_apt", 1);
    }

    static void recordSocketStateError(String key, int state) {
        // Holds the last reported state value, not a count.
        putStat(key, "err_ss_state", state);
    }

    static void recordSocketError(String key) {
        JSONObject stat = stats.get(key);
        if (stat != null) {
            // Unlike the flag fields, this field and the next two count every occurrence.
            int count = stat.optInt("err_socket", 0);
            putField(stat, "err_socket", count + 1);
        }
    }

    static void recordUnknownHostError(String key) {
        JSONObject stat = stats.get(key);
        if (stat != null) {
            int count = stat.optInt("err_unknown_host", 0);
            putField(stat, "err_unknown_host", count + 1);
        }
    }

    static void recordTimeoutError(String key) {
        JSONObject stat = stats.get(key);
        if (stat != null) {
            int count = stat.optInt("err_timeout", 0);
            putField(stat, "err_timeout", count + 1);
        }
    }

    static void recordCacheHit(String key, int readLen, int totalLen) {
        JSONObject stat = stats.get(key);
        if (stat != null) {
            // cache_hit holds only the most recent read: each call overwrites r_len and t_len
            // instead of accumulating them.
            JSONObject cacheHit = stat.optJSONObject("cache_hit");
            if (cacheHit == null) {
                cacheHit = new JSONObject();
                putField(stat, "cache_hit", cacheHit);
            }
            //单次读取缓存长度
            putField(cacheHit, "r_len", readLen);
            //需要读取的总长度
            putField(cacheHit, "t_len", totalLen);
        }
    }

    static void addWriteTimes(String key) {
        JSONObject stat = stats.get(key);
        if (stat != null) {
            int count = stat.optInt("w_times", 0);
            putField(stat, "w_times", count + 1);
        }
    }

    /**
     * Shared body of the plain setters: overwrite one field if the record still exists.
     */
    private static void putStat(String key, String name, Object value) {
        JSONObject stat = stats.get(key);
        if (stat != null) {
            putField(stat, name, value);
        }
    }

    /**
     * put throws JSONException for values org.json rejects; the failure is ignored and the field
     * keeps its previous value or stays absent.
     */
    private static void putField(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignore) {}
    }

    /**
     * Rounds by formatting to two decimals and parsing back, so 3.14159 becomes the text 3.14 and
     * then the number 3.14; on any failure the input is returned unrounded.
     */
    private static double round2(double number) {
        try {
            synchronized (decimalFormat) {
                String retString = decimalFormat.format(number);
                number = decimalFormat.parse(retString).doubleValue();
            }
        } catch (Throwable ignore) {}
        return number;
    }

    /**
     * onReport runs on whichever thread called finish.
     */
    public interface StatsListener {
        void onReport(JSONObject stat);
    }

}
