/*
 * Supplies the plugin framework with host-specific services through PluginDepend: the plugin
 * directory, downloads, file signatures and reads, URL building, process and channel names, the
 * config check URL, preference names and a network check before downloading. A single lazily
 * created instance keeps the AppContext passed to the first getInstance call, and later arguments
 * are ignored.
 */
package com.ss.android.newmedia.plugin;

import android.content.Context;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.plugin.PluginDepend;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.io.FileUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.FileSignatureUtils;
import com.ss.android.common.util.MultiProcessSharedProvider;
import com.ss.android.common.util.PackageUtils;

import java.io.File;
import java.util.Map;

public class PluginHostConfig implements PluginDepend {
    private static volatile PluginHostConfig instance;

    /**
     * Double-checked locking: the volatile read skips the lock once the instance exists, and the
     * second null check inside the lock stops two racing threads from each building one.
     */
    public static PluginHostConfig getInstance(final AppContext app) {
        if ( instance == null ) {
            synchronized (PluginHostConfig.class) {
                if ( instance == null ) {
                    instance = new PluginHostConfig(app);
                }
            }
        }
        return instance;
    }

    private AppContext app;

    private PluginHostConfig( AppContext app ) {
        this.app = app;
    }

    @Override
    public String getPluginDirectory( Context context ) {
        return PackageUtils.getPluginDirectory(context);
    }

    @Override
    public boolean isPluginInstalled( Context context ) {
        if ( NetworkUtils2.isPluginInstalled() ) {
            return true;
        }
        return false;
    }

    @Override
    public boolean downloadFile( int maxLength, String url, String dir, String name ) {
        boolean result = false;
        try {
            // Only the size limit, URL, directory and file name are passed and every other option
            // is null; any exception is printed and reported as a failed download (false).
            result = NetworkUtils2.downloadFile( maxLength, url, dir, null, name, null, null, null, null, null, null );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getSignature( File pkgInfo ) {
        return FileSignatureUtils.getSignature(pkgInfo);
    }

    @Override
    public String readFile( File file ) {
        final byte[] bytes = FileUtils.readBytes(file.getAbsolutePath());
        // When readBytes gives null the method returns null rather than an empty string; otherwise
        // the bytes are decoded as UTF-8.
        return bytes != null ? new String(bytes, java.nio.charset.Charset.forName("UTF-8")) : null;
    }

    @Override
    public String buildUrl( String url, Map<String, String> params ) {
        final UrlBuilder newUrl = new UrlBuilder(url);
        String key;
        // Entries whose key is empty are skipped, while values are added as given, so
        // {"a":"1","":"x"} adds only a=1 to the URL.
        for ( final Map.Entry<String, String> entry : params.entrySet() ) {
            key = entry.getKey();
            if ( !StringUtils.isEmpty(key) ) {
                newUrl.addParam(key, entry.getValue());
            }
        }
        return newUrl.build();
    }

    @Override
    public String getProcessName( Context context ) {
        // Returns null when the config was created without an app; getChannel below follows the
        // same rule.
        return app != null ? app.getProcessName() : null;
    }

    @Override
    public String getCheckUrl() {
        // A stored URL overrides the default only if it is non-empty and passes TtUtils.isHttpUrl;
        // with no app, no stored value or an invalid one, the built-in URL is returned.
        if ( app != null ) {
            final String checkUrl = MultiProcessSharedProvider.getPreferences(app.getContext()).getString("plugin_check_url", "");
            if ( !StringUtils.isEmpty(checkUrl) && TtUtils.isHttpUrl(checkUrl) ) {
                return checkUrl;
            }
        }
        return "http://cdn2.example/site/download/app/pl/news_video/115/ss_plugin_config.json";
    }

    @Override
    public String getPrefsName() {
        return "plugin_update_info";
    }

    @Override
    public String getPrefName() {
        return "ss_plugins_pref";
    }

    @Override
    public String getChannel( Context context ) {
        return app != null ? app.getChannel() : null;
    }

    @Override
    public boolean canDownload( Context context ) {
        // Downloads are allowed only on Wi-Fi, 4G or 3G; any other network type reported by
        // NetworkUtils returns false.
        final NetworkUtils.NetworkType networkType = com.bytedance.common.utility.NetworkUtils.getNetworkType(context);
        if ( networkType == NetworkUtils.NetworkType.WIFI || networkType == NetworkUtils.NetworkType.MOBILE_4G || networkType == NetworkUtils.NetworkType.MOBILE_3G ) {
            return true;
        }
        return false;
    }
}
