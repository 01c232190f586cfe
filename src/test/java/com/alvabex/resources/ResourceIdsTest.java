package com.alvabex.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every number that ResourceIds holds names, in the packaged resource table, the string entry of
 * the same name; so AppStrings.resolveString reads the string its caller means.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void everyHeldIdIsTheStringOfItsName() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> wrong = new ArrayList<>();
        int checked = 0;
        for (Field field : ResourceIds.ResourceValues.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                continue;
            }
            int id = field.getInt(null);
            String name;
            try {
                name = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
            } catch (Resources.NotFoundException e) {
                name = "none";
            }
            if (!name.equals("string/" + field.getName())) {
                wrong.add(field.getName() + " -> " + name);
            }
            checked++;
        }
        assertEquals(427, checked);
        assertTrue(wrong.toString(), wrong.isEmpty());
    }
}
