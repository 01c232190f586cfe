package com.ss.android.article.base.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.protobuf.nano.MessageNano;
import com.ss.android.proto.ProtoParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Settings are kept as text in a string setting: what is saved reads back the same, fields at
 * their defaults read back as defaults, and an unknown mode leaves the mode that was there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsResponseTest {

    @Test
    public void savedSettingsReadBack() {
        SettingsResponse saved = new SettingsResponse();
        saved.feedFlag = new SettingsFlag();
        saved.feedFlag.enabled = false;
        saved.options = new SettingsOptions();
        saved.options.mode = 2;
        saved.options.enabled = false;

        SettingsResponse read = ProtoParser.parse(ProtoParser.serialize(saved), new SettingsResponse());

        assertFalse(read.feedFlag.enabled);
        assertEquals(2, read.options.mode);
        assertFalse(read.options.enabled);
        assertNull(read.general);
    }

    @Test
    public void defaultsAndUnknownMode() throws Exception {
        SettingsResponse saved = new SettingsResponse();
        saved.options = new SettingsOptions();
        SettingsResponse read = ProtoParser.parse(ProtoParser.serialize(saved), new SettingsResponse());
        assertEquals(0, read.options.mode);
        assertTrue(read.options.enabled);
        assertNull(read.feedFlag);

        SettingsOptions unknown = new SettingsOptions();
        unknown.mode = 5;
        SettingsOptions target = new SettingsOptions();
        target.mode = 1;
        MessageNano.mergeFrom(target, MessageNano.toByteArray(unknown));
        assertEquals(1, target.mode);
    }
}
