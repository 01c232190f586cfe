package com.bytedance.frameworks.plugin.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.frameworks.plugin.PluginApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PluginConfigAssetTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pluginNamedInTheAppsPluginsConfInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginApplication.setAppContext(app);
        PluginPackageManagerProvider provider = Robolectric.setupContentProvider(
                PluginPackageManagerProvider.class, app.getPackageName() + ".pm.PPMP");
        File apk = new PluginApkBuilder(tmp.getRoot(), "com.ss.ttm", 1).build();

        assertEquals(1, provider.installPackage(apk.getPath(), false, 0));
        assertTrue(provider.checkPluginInstalled("com.ss.ttm"));
    }
}
