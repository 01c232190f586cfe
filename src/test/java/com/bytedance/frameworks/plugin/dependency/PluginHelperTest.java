package com.bytedance.frameworks.plugin.dependency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.core.PluginContext;
import com.bytedance.frameworks.plugin.pm.PluginApkBuilder;
import com.bytedance.frameworks.plugin.pm.PluginHouse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PluginHelperTest {
    private static final String BASE = "com.example.plugin.base";
    private static final String FEATURE = "com.example.plugin.feature";

    private PluginHouse house;
    private File downloads;

    @Before
    public void setUp() {
        PluginApplication.setAppContext(RuntimeEnvironment.getApplication());
        downloads = new File(PluginContext.getDownloadDir());
        house = new PluginHouse();
        for (String packageName : new String[]{BASE, FEATURE}) {
            PluginAttribute configured = new PluginAttribute();
            configured.mPackageName = packageName;
            configured.mPluginType = PluginAttribute.TYPE_NORMAL;
            house.add(configured);
        }
    }

    @Test
    public void downloadedPluginLoadsOnlyWhenTheVersionItDependsOnIsThere() throws Exception {
        File base1 = new PluginApkBuilder(downloads, BASE, 1).build();
        File feature = new PluginApkBuilder(downloads, FEATURE, 1).dependsOn(BASE, 2).build();

        PluginHelper.getInstance().pluginInitialize(house, PluginAttribute.TYPE_NORMAL);

        assertEquals(base1.getPath(), house.get(BASE).mPluginPath);
        assertNull("needs base 2", house.get(FEATURE).mPluginPath);
        assertFalse("a download that can't load is removed", feature.exists());

        File base2 = new PluginApkBuilder(downloads, BASE, 2).build();
        feature = new PluginApkBuilder(downloads, FEATURE, 1).dependsOn(BASE, 2).build();
        setUp();

        PluginHelper.getInstance().pluginInitialize(house, PluginAttribute.TYPE_NORMAL);

        assertEquals("the best version wins", base2.getPath(), house.get(BASE).mPluginPath);
        assertEquals(2, house.get(BASE).mVersionCode);
        assertEquals(feature.getPath(), house.get(FEATURE).mPluginPath);
        assertTrue(feature.exists());
    }
}
