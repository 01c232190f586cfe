package com.ss.android.article.base.feature.app.jsbridge;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Callbacks a web page host reports to. JsEventAdapter gives every method an empty body, so a
 * listener overrides only the callbacks it needs.
 */
public interface ArticleWebHost {

    void onMessage(String message);

    void onStateChange(String type, int msgType);

    void onResult(int result);

    void onPayload(JSONObject payLoad);

    void onError(int error);

    void onTrackEvent(long adID, String label);

    void onSendEvent(String tag, String label, JSONObject extra);

    /**
     * Hands over the WebView once it is ready.
     */
    void onWebViewReady(WebView webView);

    /**
     * Empty implementation of every callback, to be extended where only some are needed.
     */
    class JsEventAdapter implements ArticleWebHost {

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onStateChange(String type, int msgType) {

        }

        @Override
        public void onResult(int result) {

        }

        @Override
        public void onPayload(JSONObject payLoad) {

        }

        @Override
        public void onError(int error) {

        }

        @Override
        public void onTrackEvent(long adID, String label) {

        }

        @Override
        public void onSendEvent(String tag, String label, JSONObject extra) {

        }

        @Override
        public void onWebViewReady(WebView webView) {

        }
    }

}
