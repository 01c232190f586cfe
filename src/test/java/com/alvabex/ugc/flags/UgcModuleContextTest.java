package com.alvabex.ugc.flags;

import static org.junit.Assert.assertTrue;

import com.bytedance.module.container.ModuleManager;
import com.bytedance.module.container.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's module_info#ugc meta-data starts the ugc module, whose flag then turns the
 * user video features (the upload button) on.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcModuleContextTest {

    @Test
    public void manifestModuleTurnsTheUgcFlagOn() {
        ModuleManager.getInstance(RuntimeEnvironment.getApplication());

        assertTrue(ServiceManager.get(UgcFlag.class).isEnabled());
    }
}
