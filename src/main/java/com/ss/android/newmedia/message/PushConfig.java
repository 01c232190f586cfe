/*
 * Parses a server reply into two optional lists: push_rules as MessageInfo and 3g_pushs as
 * CachedPushMessage. The reply is accepted only when its message field equals success, and
 * disable_local_push set to 1 yields a config with both lists null. Each list is null rather than
 * empty when nothing usable was found, which is what hasPushRules and hasThreeGPushes test.
 * Entries of the second list whose MessageInfo fails isValid are removed during parsing.
 */
package com.ss.android.newmedia.message;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushConfig {
    public final List<MessageInfo> pushRules;
    public final List<CachedPushMessage> threeGPushes;

    private PushConfig(List<MessageInfo> pushRules, List<CachedPushMessage> threeGPushes) {
        this.pushRules = pushRules;
        this.threeGPushes = threeGPushes;
    }

    public boolean hasPushRules() {
        return pushRules != null && pushRules.size() > 0;
    }

    public boolean hasThreeGPushes() {
        return threeGPushes != null && threeGPushes.size() > 0;
    }

    /**
     * Returns null for empty input, malformed JSON, a non-success reply or any exception while
     * parsing, so a null result does not say which of these happened.
     */
    public static PushConfig parse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            JSONObject root = new JSONObject(jsonStr);
            if (!isSuccess(root)) {
                return null;
            }
            boolean disablePush = root.optInt("disable_local_push") == 1;
            if (disablePush) {
                return new PushConfig(null, null);
            } else {
                // 解析推送信息
                List<MessageInfo> pushRules = parsePushRules(root.optJSONArray("push_rules"));
                // 解析三代流量推送
                List<CachedPushMessage> threeGPushs = parseThreeGPushes(root.optJSONArray("3g_pushs"));
                if (threeGPushs != null) {
                    // Uses the iterator's remove so entries can be dropped while the list is being
                    // walked. Validity is judged by the clock at parse time.
                    Iterator<CachedPushMessage> iterator = threeGPushs.iterator();
                    while (iterator.hasNext()) {
                        CachedPushMessage message = iterator.next();
                        // 过滤过期的
                        if (!message.info.isValid()) {
                            iterator.remove();
                        }
                    }
                    // Set to null so that an empty list is never exposed.
                    if (threeGPushs.size() <= 0) {
                        threeGPushs = null;
                    }
                }

                return new PushConfig(pushRules, threeGPushs);
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    private static List<MessageInfo> parsePushRules(JSONArray rules) {
        List<MessageInfo> pushRules = null;
        if (rules != null && rules.length() > 0) {
            pushRules = new ArrayList<>(rules.length());
            int N = rules.length();
            for (int i = 0; i < N; i++) {
                // optString turns a nested object into its JSON text, which MessageInfo.parse
                // parses again; elements that fail to parse are skipped.
                String rule = rules.optString(i);
                MessageInfo info = MessageInfo.parse(rule);
                if (info != null) {
                    pushRules.add(info);
                }
            }
            if (pushRules.size() <= 0) {
                pushRules = null;
            }
        }
        return pushRules;
    }

    private static List<CachedPushMessage> parseThreeGPushes(JSONArray push3Gs) {
        List<CachedPushMessage> threeGPushs = null;
        if (push3Gs != null && push3Gs.length() > 0) {
            threeGPushs = new ArrayList<>(push3Gs.length());
            int N = push3Gs.length();
            for (int i = 0; i < N; i++) {
                String push3G = push3Gs.optString(i);
                // When fromJson returns null the element is skipped, and the list becomes null
                // below if nothing is left.
                CachedPushMessage cpm = CachedPushMessage.fromJson(push3G);
                if (cpm != null) {
                    threeGPushs.add(cpm);
                }
            }
            if (threeGPushs.size() <= 0) {
                threeGPushs = null;
            }
        }
        return threeGPushs;
    }


    /**
     * Any message value other than exactly success, including a missing one, counts as failure.
     */
    private static boolean isSuccess(JSONObject jsonObj) {
        String message = jsonObj.optString("message");
        return "success".equals(message);
    }
}
