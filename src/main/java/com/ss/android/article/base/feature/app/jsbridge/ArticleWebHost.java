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
     * The page called a native function by key; id names the call.
     */
    void onJsCall(String key, int id);

    /**
     * The page chose a group (article) to act on.
     */
    void onGroupSelected(long groupId, String groupKey);

    /**
     * An event the page logs, with its action and extra data.
     */
    void onJsEvent(String event, String action, JSONObject extra);

    void onPageCreated(WebView webView);

    /**
     * The page's DOM is ready.
     */
    void onDomReady(WebView webView);

    void showSharePanel(long groupId, String type);

    /**
     * The page asks for a search with the given keyword, type and further parameters.
     */
    void search(String keyword, String type, JSONObject params);

    void setPanelHeight(int height);

    void setBackButtonStyle(int style);

    void onCloseCurrentPage(JSONObject params);

    void setOpButtonVisible(String key, int visible);

    void showRefreshTip(String tip);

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

        @Override
        public void onJsCall(String key, int id) {
        }

        @Override
        public void onGroupSelected(long groupId, String groupKey) {
        }

        @Override
        public void onJsEvent(String event, String action, JSONObject extra) {
        }

        @Override
        public void onPageCreated(WebView webView) {
        }

        @Override
        public void onDomReady(WebView webView) {
        }

        @Override
        public void showSharePanel(long groupId, String type) {
        }

        @Override
        public void search(String keyword, String type, JSONObject params) {
        }

        @Override
        public void setPanelHeight(int height) {
        }

        @Override
        public void setBackButtonStyle(int style) {
        }

        @Override
        public void onCloseCurrentPage(JSONObject params) {
        }

        @Override
        public void setOpButtonVisible(String key, int visible) {
        }

        @Override
        public void showRefreshTip(String tip) {
        }
    }

}
