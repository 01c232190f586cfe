/*
 * Extends the article JS bridge with two named calls from the web page: showTitleBarPgcLayout
 * passes a show flag to the listener, and webviewContentResize passes a content height. Both count
 * as handled even when no listener was given; every other call goes to the superclass.
 */
package com.ss.android.article.base.feature.detail2.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.newmedia.jsbridge.WebJsBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsHandler extends ArticleJsBridge {
    private ContentResizeListener listener;

    @Override
    protected boolean handleNamedCall(final WebJsBridge.JsMessage jsMessage, final JSONObject extra) throws
            JSONException {
        // A null func becomes the empty string, since a switch on a null String throws; the empty
        // string then falls through to the superclass.
        String func = TextUtils.isEmpty(jsMessage.func) ? "" : jsMessage.func;
        switch (func) {
            case "showTitleBarPgcLayout":
                if (listener != null) {
                    // Missing params or a missing show key both give false, so the title bar
                    // layout is hidden.
                    boolean show = jsMessage.params != null && jsMessage.params.optBoolean("show");
                    listener.onTitleBarToggled(show);
                }
                return true;
            case "webviewContentResize":
                if (listener != null) {
                    // A missing params object or a missing "height" key both
                    // give 0.
                    listener.onHeightChanged(jsMessage.params != null ? jsMessage.params.optInt("height") : 0);
                }
                return true;
        }
        return super.handleNamedCall(jsMessage, extra);
    }

    public WebJsHandler(final AppData appData, final Context context, final ContentResizeListener
            listener) {
        super(appData, context);
        this.listener = listener;
    }

    public static interface ContentResizeListener {
        public void onHeightChanged(int height);

        public void onTitleBarToggled(boolean show);
    }
}
