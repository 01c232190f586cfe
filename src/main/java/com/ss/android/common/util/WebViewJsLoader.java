package com.ss.android.common.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

/**
 * this class used to load javascript for WebView
 * this is helper for hide the version android differences. 
 */
public class WebViewJsLoader {
    
    static JsLoaderBase impl = null;
    
    static {
        // The implementation is chosen once, when the class loads. KITKAT and later run
        // javascript: URLs through evaluateJavascript.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            impl = new JsLoaderKitKat();
        } else {
            impl = new JsLoaderBase();
        }
    }
    
    
    /**
     * this is wrap for the WebView.loadUrl(String url);
     * <p>all parameters except view must not null.</P>
     * @param view the WebView who will execute the js. 
     * @param url the url which has the js.
     */
    public static void loadUrl(final WebView view, final String url) {
        impl.loadUrl(view, url);
    }
    
    private static class JsLoaderBase {
        public void loadUrl(final WebView view, final String url) {
            if(view != null) {
                try {
                    //maybe somewhere cause crash. So catch exception 
                    view.loadUrl(url);
                } catch (Throwable e) {
                }
            }
        }
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static class JsLoaderKitKat extends JsLoaderBase {
        
        @Override
        public void loadUrl(final WebView view, final String url) {
            if(view != null) {
                boolean isExcuted = false;
                // Non-javascript URLs, and any failure of evaluateJavascript, fall through to the
                // plain loadUrl below.
                if(url != null && url.startsWith("javascript:")) {
                    try {
                        // A null callback means the script's result is discarded.
                        view.evaluateJavascript(url, null);
                        isExcuted = true;
                    } catch (Throwable e) {
                        if(e instanceof IllegalStateException) {
                            // 不做处理，随后回退到loadUrl
                        }
                    }
                }
                
                if(!isExcuted) {
                    try {
                        //maybe somewhere cause crash. so catch exception
                        view.loadUrl(url);
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }
    
    
}
