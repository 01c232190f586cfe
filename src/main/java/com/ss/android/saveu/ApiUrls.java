/*
 * Supplies the fixed address the configuration request starts from.
 */
package com.ss.android.saveu;

public class ApiUrls {

    public static String getConfigUrl() {
        return "https://security.pluginconfig.example/api/plugin/config/v1/";
    }
}
