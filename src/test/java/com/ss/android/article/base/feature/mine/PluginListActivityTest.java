package com.ss.android.article.base.feature.mine;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.dependency.PluginAttribute;
import com.bytedance.frameworks.plugin.pm.PluginApkBuilder;
import com.bytedance.frameworks.plugin.pm.PluginHouse;
import com.bytedance.frameworks.plugin.pm.PluginPackageManagerProvider;
import com.ss.android.article.videp.R;
import com.ss.android.newmedia.TestAppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class PluginListActivityTest {
    private static final String GREETER = "com.example.plugin.greeter";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheInstalledPluginsWithTheirVersions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginApplication.setAppContext(app);
        PluginPackageManagerProvider provider = Robolectric.setupContentProvider(
                PluginPackageManagerProvider.class, app.getPackageName() + ".pm.PPMP");
        // the plug-in as the host's plugins.conf would name it
        PluginAttribute configured = new PluginAttribute();
        configured.mPackageName = GREETER;
        configured.mPluginType = PluginAttribute.TYPE_NORMAL;
        Field house = PluginPackageManagerProvider.class.getDeclaredField("mPluginHouse");
        house.setAccessible(true);
        ((PluginHouse) house.get(provider)).add(configured);
        provider.installPackage(new PluginApkBuilder(tmp.getRoot(), GREETER, 3).build().getPath(), false, 0);

        PluginListActivity activity = Robolectric.buildActivity(PluginListActivity.class).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.plugin_list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals(GREETER, ((TextView) row.findViewById(R.id.plugin_package_name)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.plugin_version_code)).getText().toString());
    }
}
