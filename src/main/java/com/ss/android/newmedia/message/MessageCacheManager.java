/*
 * Keeps a small in-memory cache of push messages, at most two, and mirrors it to a shared store as
 * a JSON array under message_cache_list. The singleton loads the stored array once, in its
 * constructor. cacheMessage and removeMessage change the LruCache and then rewrite the whole
 * stored array through saveToStorage, while getCachedMessages hands out a snapshot. Every entry
 * point first asks PushSettings whether caching is allowed; when it is not, the in-memory cache is
 * emptied and nothing else happens, so the stored array is left as it was. Before a message is
 * cached, its open_url gets a fixed gd_label query parameter.
 */
package com.ss.android.newmedia.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.util.MultiProcessSharedProvider;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCacheManager {
    /**
     * Only the application context taken in the constructor is held, so the static instance does
     * not keep an Activity or other short-lived context alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static MessageCacheManager instance;

    private final Context appContext;
    /**
     * Each entry has the default size of one, so a max size of 2 keeps at most two messages keyed
     * by id; putting a third evicts the least recently used one.
     */
    private final LruCache<Integer, CachedMessage> messageCache = new LruCache<>(2);

    private MessageCacheManager(Context context) {
        appContext = context.getApplicationContext();
        // Runs before the instance is assigned, so the first caller of getInstance already sees
        // the stored messages.
        loadFromStorage();
    }

    /**
     * Created lazily with double-checked locking; only the context passed on the first call is
     * used, and later contexts are ignored.
     */
    public static MessageCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageCacheManager.class) {
                if (instance == null) {
                    instance = new MessageCacheManager(context);
                }
            }
        }
        return instance;
    }

    void cacheMessage(int type, String message, String aid) {
        if (!PushSettings.getInstance().isMessageCacheAllowed()) {
            messageCache.evictAll();
            return;
        }

        // Only type 1 with non-empty text is cached. The text must parse as a JSON object whose id
        // is positive and whose pass_through, which counts as 1 when absent, is also positive:
        // {"id":7} is cached under key 7, while {"id":7,"pass_through":0} is dropped.
        if (type == 1 && !StringUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                int id = jsonObject.optInt("id", 0);
                if (id <= 0 || jsonObject.optInt("pass_through", 1) <= 0) {
                    return;
                }
                CachedMessage msgObj = new CachedMessage();
                msgObj.id = id;
                msgObj.type = type;
                // 理论上只有 pass_through 为 1 的消息才被缓存
                msgObj.obj = appendClickLabel(message);
                msgObj.from = 102;
                msgObj.extra = aid;
                // Putting an id that is already cached replaces the earlier entry and makes it the
                // most recently used one.
                messageCache.put(id, msgObj);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // Reached after a successful put or after a caught exception; the early return for
            // rejected messages skips this rewrite.
            saveToStorage();
        }
    }

    // 向 json 中增加替换过的 open_url
    private String appendClickLabel(String message) {
        // Returns the input unchanged when it is empty, has no open_url or fails to parse;
        // otherwise it returns the JSON re-serialized with open_url rewritten.
        String res = message;
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String openUrl = jsonObject.optString("open_url");
                if (!TextUtils.isEmpty(openUrl)) {
                    Uri uri = Uri.parse(openUrl);
                    Uri.Builder builder = uri.buildUpon();
                    String gdLabel = uri.getQueryParameter("gd_label");
                    if (!TextUtils.isEmpty(gdLabel)) {
                        builder.clearQuery();
                        Set<String> names = uri.getQueryParameterNames();
                        for (String name : names) {
                            if (!"gd_label".equals(name) && !TextUtils.isEmpty(name)) {
                                List<String> parameters = uri.getQueryParameters(name);
                                if (parameters != null) {
                                    for (String param : parameters) {
                                        builder.appendQueryParameter(name, param);
                                    }
                                }
                            }
                        }
                    }
                    builder.appendQueryParameter("gd_label", "click_schema_push_cache_001");
                    jsonObject.put("open_url", builder.toString());
                    res = jsonObject.toString();
                    Logger.d("MessageHandler", "after replace: " + message + "        " + res);
                }
            } catch (Throwable throwable) {
                // res changes only once the new JSON string has been built, so a failure in
                // parsing or rewriting the URL returns the untouched input.
                return res;
            }
        }
        return res;
    }


    /**
     * Ids of zero or below are ignored and storage is not touched. A positive id that is not
     * cached still causes the stored array to be rewritten.
     */
    public void removeMessage(int id) {
        if (!PushSettings.getInstance().isMessageCacheAllowed()) {
            messageCache.evictAll();
            return;
        }

        if (id > 0) {
            messageCache.remove(id);
            saveToStorage();
        }
    }

    List<CachedMessage> getCachedMessages() {
        LinkedList<CachedMessage> allMessages = new LinkedList<>();
        if (!PushSettings.getInstance().isMessageCacheAllowed()) {
            messageCache.evictAll();
            return allMessages;
        }

        // snapshot copies the entries in order from least to most recently used, so later cache
        // changes do not affect the returned list.
        Map<Integer, CachedMessage> map = messageCache.snapshot();
        if (!map.isEmpty()) {
            for (Map.Entry<Integer, CachedMessage> entry : map.entrySet()) {
                if (entry != null) {
                    allMessages.add(entry.getValue());
                }
            }
        }
        return allMessages;
    }

    /**
     * Entries are put in array order, so if more than two are stored only the last two survive the
     * LruCache limit. A failure stops loading at that point and keeps whatever was already put.
     */
    private void loadFromStorage() {
        try {
            String cacheStr = MultiProcessSharedProvider.getMultiprocessShared(appContext).getString("message_cache_list", "");
            if (!TextUtils.isEmpty(cacheStr)) {
                Logger.d("MessageHandler", "load messageCacheListStr = " + cacheStr);
                JSONArray jsonArray = new JSONArray(cacheStr);
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    JSONObject jo = jsonArray.optJSONObject(i);
                    CachedMessage msg = new CachedMessage();
                    msg.fromJson(jo);
                    messageCache.put(msg.id, msg);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The whole current cache replaces the stored value, so an empty cache writes an empty array
     * instead of removing the key.
     */
    private void saveToStorage() {
        try {
            JSONArray array = new JSONArray();
            Map<Integer, CachedMessage> messages = messageCache.snapshot();
            if (!messages.isEmpty()) {
                for (Map.Entry<Integer, CachedMessage> entry : messages.entrySet()) {
                    if (entry != null) {
                        array.put(entry.getValue().toJson());
                    }
                }
            }
            String json = array.toString();
            if (json != null) {
                Logger.d("MessageHandler", "save messageCacheListStr = " + json);
            }
            MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getEditor(appContext);
            editor.putString("message_cache_list", json);
            editor.apply();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Holds one cached message: obj carries the message JSON with its rewritten open_url, and
     * extra carries the aid passed to cacheMessage.
     */
    static class CachedMessage {
        int id;
        int type;
        String obj;
        int from;

        String extra;

        /**
         * Returns an empty object when id is not positive or obj is empty, so such an entry is
         * stored as {} and read back with id 0.
         */
        JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                if (id > 0 && !StringUtils.isEmpty(obj)) {
                    jsonObject.put("id", id);
                    jsonObject.put("type", type);
                    jsonObject.put("obj", obj);
                    jsonObject.put("from", from);
                    jsonObject.put("extra", extra);
                }
            } catch (Throwable ignored) {
            }
            return jsonObject;
        }

        /**
         * Missing keys fall back to 0 for numbers and to an empty string for text. A null extra,
         * which put leaves out of the JSON, therefore reads back as an empty string.
         */
        void fromJson(JSONObject jo) {
            if (jo != null) {
                try {
                    id = jo.optInt("id");
                    type = jo.optInt("type");
                    obj = jo.optString("obj");
                    from = jo.optInt("from");
                    extra = jo.optString("extra");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        @Override
        public String toString() {
            return "MessageObj{" +
                    "id=" + id +
                    ", type=" + type +
                    ", obj='" + obj + '\'' +
                    ", from=" + from +
                    ", extra='" + extra + '\'' +
                    '}';
        }
    }
}
