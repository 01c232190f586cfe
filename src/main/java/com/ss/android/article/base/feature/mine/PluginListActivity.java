/*
 * Lists installed plugins by package name and version in a ListView backed by
 * PluginPackageAdapter. initViews sets the title, wires the title bar's back action and fills the
 * adapter from PluginPackageManager once, so the list reflects the plugins installed when the
 * screen opened. In debug mode logPluginInfo also writes the installed names, the base attributes,
 * the existing plugin names and the king plugin name to logcat. The adapter reads each row's
 * version from PluginPackageManager as the row is bound.
 */
package com.ss.android.article.base.feature.mine;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.frameworks.plugin.dependency.BaseAttribute;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.CommonTitleBar;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.newmedia.activity.TitleBarActivity;

import java.util.List;

public class PluginListActivity extends TitleBarActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_plugin_list;
    }

    @Override
    protected void initViews() {
        if(titleView != null){
            titleView.setText("插件信息列表");
        }
        // The title bar lookup uses the material_title_bar id; commonTitleBar is dereferenced
        // right away, so the layout must contain it.
        pluginListView = (ListView)findViewById(R.id.plugin_list);
        commonTitleBar = (CommonTitleBar)findViewById(R.id.material_title_bar);
        commonTitleBar.setBackClickListener(new PluginListBackClickListener(this));

        // The installed package list is read once here; plugins installed later do not appear
        // until the activity is created again.
        PluginPackageAdapter adapter = new PluginPackageAdapter(PluginListActivity.this, PluginPackageManager.getInstalledPackageNames());
        pluginListView.setAdapter(adapter);

        logPluginInfo();
    }

    private void logPluginInfo(){
        // Outside debug mode nothing is logged.
        if (DeviceUtils.isDebugMode()) {
            List<String> list = PluginPackageManager.getInstalledPackageNames();
            List<BaseAttribute> baseAttrs = PluginPackageManager.getAllPluginBaseAttribute();
            List<String> pluginNames = PluginPackageManager.getExistedPluginPackageNames();
            String kingName = PluginPackageManager.getKingPluginPackageName();
            logPluginList("InstalledPackageName", list);
            logPluginList("PluginBaseAttributes", baseAttrs);
            logPluginList("ExistedPluginPackageName", pluginNames);
            Log.d("PluginListActivity", "kingPackageName = " + kingName);
        }
    }

    /**
     * Takes a raw List so it can log both String and BaseAttribute lists; Strings are printed
     * as-is, BaseAttributes as package name and version code, and any other type is skipped.
     */
    private void logPluginList(String logString, List list){
        Log.d("PluginListActivity", "\n======================Start " + logString + "======================");
        for(Object entry : list){
            if(entry instanceof String){
                Log.d("PluginListActivity", (String)entry);
            }
            if(entry instanceof BaseAttribute){
                BaseAttribute base = (BaseAttribute)entry;
                Log.d("PluginListActivity", "PackageName = " + base.mPackageName +
                                ", VersionCode = " + base.mVersionCode);
            }
        }
        Log.d("PluginListActivity", "======================End " + logString + "======================\n" );
    }

    private ListView pluginListView = null;

    private CommonTitleBar commonTitleBar;

    /**
     * Wraps the package name list; a null list makes the adapter report zero rows and return null
     * items.
     */
    private class PluginPackageAdapter extends BaseAdapter{
        private Context context;

        private List<String> packageNames;

        public PluginPackageAdapter(Context context, List<String> list) {
            this.context = context;
            this.packageNames = list;
        }

        @Override
        public int getCount() {
            return packageNames != null ? packageNames.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered; otherwise the old row is
            // rebound in place.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.plugin_item, null);
            }

            TextView package_name = (TextView)convertView.findViewById(R.id.plugin_package_name);

            TextView version_code = (TextView)convertView.findViewById(R.id.plugin_version_code);

            // Missing child views are skipped, so a layout without one of the text views still
            // shows the other.
            if(package_name != null){
                package_name.setText(packageNames.get(position));
            }

            if(version_code != null) {
                // The version is looked up per bind instead of cached, so each scroll re-queries
                // PluginPackageManager.
                int version = PluginPackageManager.getInstalledPluginVersion(packageNames.get(position));
                // A version of 0 or below clears the field, so a recycled row does not keep an
                // earlier row's version text.
                if(version > 0){
                    version_code.setText(String.valueOf(version));
                } else {
                    version_code.setText("");
                }
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they are not stable if the list changes.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return packageNames != null ? packageNames.get(position) : null;
        }
    }
}
