/*
 * Checks response signatures and reports samples of responses. init stores the path of a fixed
 * video-stream URL in hostPath and registers NetworkEventReporter. validateRequest applies signing
 * only to urls containing that path: it compares a salted double md5 of the body with the result
 * of RSA-decrypting the sign header using a bundled public key. verifyPayload runs the same check
 * on a JSON object's content and code fields.
 */
package com.ss.android.article.base.settings;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.Md5Util;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.ttnet.config.NetworkSettings;
import com.bytedance.ttnet.request.RequestContext;
import com.bytedance.ttnet.utils.NetworkEventDispatcher;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.common.applog.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestValidator {
    /**
     * Null until init succeeds; while it is empty no url matches and validateRequest skips
     * signature checks.
     */
    static String hostPath = null;
    
    public static void init() {
        try {
            hostPath = URI.create(ArticleUrls.VIDEO_STREAM).getPath();
        } catch (Throwable t) {
        }
        NetworkEventDispatcher.setListener(new NetworkEventReporter());
    }

    /**
     * indexOf > 0 requires the path after the first character, as in a full url with scheme and
     * host.
     */
    public static boolean matchesHostPath(String url) {
        return !StringUtils.isEmpty(hostPath) && !StringUtils.isEmpty(url)
                && (url.indexOf(hostPath) > 0);
    }

    /**
     * Returns false for an empty method or body, and true when checking is off or the url is
     * outside hostPath. For a well-formed 32-character checksum, the result is whether the
     * decrypted header equals it. The request context then records both values, whether the body
     * is JSON and the decrypt time.
     */
    public static boolean validateRequest(String method, String signHeader,
            String body, RequestContext t) {
        boolean result = true;
        if (StringUtils.isEmpty(method) || StringUtils.isEmpty(body)) {
            result = false;
        } else if (NetworkSettings.isSignCheckEnabled() && !StringUtils.isEmpty(hostPath)
                && (method.indexOf(hostPath) > 0)) {
            String md5 = Md5Util.stringMd5("Acmesoft" + Md5Util.stringMd5(body));
            if (TextUtils.isEmpty(md5) || (md5.length() != 32)) {
                Logger.w("RequestValidator", "bad checksum " + md5);
            } else {
                String decodedSign = "";
                long startTime = System.currentTimeMillis();
                // An empty header leaves decodedSign empty, so the comparison fails.
                if (!TextUtils.isEmpty(signHeader)) {
                    decodedSign = decryptRsa(signHeader);
                }
                long endTime = System.currentTimeMillis();
                t.ssSign = decodedSign;
                t.localSign = md5;
                t.bodyIsJson = isValidJson(body);
                t.decodeTime = endTime - startTime;
                result = md5.equals(decodedSign);
            }
        }
        return result;
    }

    public static boolean verifyPayload(JSONObject jo) {
        if (jo == null) {
            return false;
        }
        // The code field must decrypt to the md5 of the content field; a missing field reads as an
        // empty string.
        String decodedSign = jo.optString("code");
        String md5 = Md5Util.stringMd5(jo.optString("content"));
        return (md5 != null) && md5.equals(decryptRsa(decodedSign));
    }

    public static void reportSample(String method, String body,
            JSONObject headers, JSONArray indexes) {
        if (!StringUtils.isEmpty(body)) {
            try {
                // getBytes uses the platform default charset.
                byte[] bytes = body.getBytes();
                buildAndSendSample("ss_sign_sample", headers, method,
                        bytes, bytes.length, indexes);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private static void buildAndSendSample(String event, JSONObject resHeaders,
            String method, byte[] body, int length, JSONArray cellIndexes)
            throws IOException, JSONException {
        JSONObject jo = new JSONObject();
        jo.put("uri", method);
        jo.put("timestamp", System.currentTimeMillis() / 1000L);
        if ((cellIndexes != null) && (cellIndexes.length() > 0)) {
            jo.put("hijack_cell_indexes", cellIndexes);
        }
        if (resHeaders != null) {
            jo.put("res_headers", resHeaders);
        }
        // Only the first 32768 compressed bytes are hashed, so responses that differ only past
        // that point give the same md5.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(32768);
        GZIPOutputStream zos = new GZIPOutputStream(baos);
        try {
            zos.write(body, 0, length);
        } catch (Throwable t) {
            Logger.w("RequestValidator",
                    "compress with gzip exception: " + t);
            return;
        } finally {
            // close writes the gzip trailer, so baos holds the complete stream only after this.
            zos.close();
        }
        byte[] bytes = baos.toByteArray();
        length = bytes.length;
        String md5 = Md5Util.bytesMd5(bytes, 0, (length <= 32768) ? length : 32768);
        jo.put("response", md5);
        AppLog.logJson(event, jo.toString());
    }

    /**
     * Decrypts with the public key in Cipher mode 2, Cipher.DECRYPT_MODE. Any failure, such as bad
     * base64 or bad padding, yields an empty string, which cannot equal a 32-character md5.
     */
    private static String decryptRsa(String base64Body) {
        try {
            byte[] keyBytes = Base64.decode(
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQwuhlG2hSvAH1pxaCawFQTHQPEa+MLm0muwhkPd6hCTxmodQOCTbwWzaZazk8GDtV4AwBAM8jIeHP7z9bYxmZeT/lKjgvbplEWURevOQ4O6rYahjL8i4vyf431ocW+POx+kQbJ8Tr4EAuqjEUmP2nw6WUQ6/hMjQv/CS6SfqpEQIDAQAB",
                    0);
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(keyBytes);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(2, publicKey);

            byte[] plainBytes = cipher.doFinal(Base64.decode(base64Body, 0));
            return new String(plainBytes);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    /**
     * Accepts a body that parses as either a JSON object or a JSON array.
     */
    private static boolean isValidJson(String body) {
        try {
            new JSONObject(body);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(body);
                return true;
            } catch (JSONException e2) {
            }
        }
        return false;
    }
}
