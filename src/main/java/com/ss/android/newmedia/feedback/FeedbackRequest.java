package com.ss.android.newmedia.feedback;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.newmedia.ServerUrlConfig;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One piece of feedback the user wrote: the text, how to reach the user, and the picture it
 * shows (already shrunk by FeedbackSubmitTask). post() sends it: the picture first (its uri on
 * the server goes with the text), then the message.
 */
class FeedbackRequest {
    String appKey;
    String contactInfo;
    String feedbackText;
    String imagePath;

    /**
     * True when the server took the feedback.
     */
    boolean post() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("app_key", appKey != null ? appKey : "");
        params.put("content", feedbackText != null ? feedbackText : "");
        if (!StringUtils.isEmpty(contactInfo)) {
            params.put("contact", contactInfo);
        }
        if (!StringUtils.isEmpty(imagePath)) {
            JSONObject image = new JSONObject(NetworkUtils2.uploadFile(20480, ServerUrlConfig.uploadImagePath, "image", imagePath));
            JSONObject data = image.optJSONObject("data");
            if (!DetailEventUtils.isApiSuccess(image) || data == null) {
                return false;
            }
            params.put("image_uri", data.optString("web_uri"));
        }
        String answer = NetworkUtils2.executePost(20480, ServerUrlConfig.feedbackPostPath, params);
        return !StringUtils.isEmpty(answer) && DetailEventUtils.isApiSuccess(new JSONObject(answer));
    }
}
