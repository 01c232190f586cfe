/*
 * Adapts the plugin framework's callbacks to the app's reporting. Plugin and patch events go to
 * ServiceStat, and generic events go to EventLogger. State errors, plugin installs and patch
 * installs go to PluginStatReporter as download, install and resolve statuses. PluginSyncHelper
 * registers one instance on the config manager when none is set.
 */
package com.ss.android.common.plugin;

import android.content.Context;

import com.bytedance.article.common.leak.ServiceStat;
import com.ss.android.common.event.EventLogger;
import com.ss.android.saveu.PluginEventListener;
import com.ss.android.saveu.PluginStatus;

import org.json.JSONObject;

final class PluginEventListenerImpl implements PluginEventListener {

    @Override
    public void onPluginEvent(String category, int name, JSONObject extras) {
        ServiceStat.reportStatus(category, name, extras);
    }

    @Override
    public void onPatchEvent(String category, int name, JSONObject extras) {
        ServiceStat.reportPatchStatus(category, name, extras);
    }

    @Override
    public void onEvent(Context context, String tag, String label, long value, long extValue, JSONObject jsonObject) {
        EventLogger.onEvent(context, tag, label, value, extValue, jsonObject);
    }

    @Override
    public void onPluginError(String pkgName, int pkgVer, int curState, int preState, String errorDesc) {
        // State pairs map to download status codes: installed after none gives 1, updating after
        // PROGRESS_MAX gives 2, and updating after unknown gives -1. Any other pair reports
        // nothing.
        if (curState == PluginStatus.STATE_INSTALLED && preState == PluginStatus.STATE_NONE) {
            PluginStatReporter.reportDownload(pkgName, pkgVer, 1, errorDesc);
        } else if (curState == PluginStatus.STATE_UPDATING && preState == PluginStatus.PROGRESS_MAX) {
            PluginStatReporter.reportDownload(pkgName, pkgVer, 2, errorDesc);
        } else if (curState == PluginStatus.STATE_UPDATING && preState == PluginStatus.STATE_UNKNOWN) {
            PluginStatReporter.reportDownload(pkgName, pkgVer, -1, errorDesc);
        }
    }

    @Override
    public void onPluginInstalled(String pkgName, int pkgVer, int opResult, String errorDesc) {
        PluginStatReporter.reportInstall(pkgName, pkgVer, opResult, errorDesc);
    }

    @Override
    public void onPatchInstalled(String pkgName, int pkgVer, int opResult, String errorDesc) {
        // Patch installs are reported as resolve events, not as install events, so they show up
        // under "plugin_resolve".
        PluginStatReporter.reportResolve(pkgName, pkgVer, opResult, errorDesc);
    }
}
