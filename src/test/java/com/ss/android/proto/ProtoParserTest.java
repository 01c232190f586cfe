package com.ss.android.proto;

import com.google.protobuf.nano.MessageNano;
import com.ss.android.proto.common.CategoryExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProtoParserTest {

    @Test
    public void answerStatusIsReadFromItsBytes() {
        CategoryExtra sent = new CategoryExtra();
        sent.code = 3;
        sent.message = "busy";

        CategoryExtra read = ProtoParser.parse(MessageNano.toByteArray(sent), new CategoryExtra());

        assertEquals(3, read.code);
        assertEquals("busy", read.message);
        assertTrue(CategoryExtra.isValid(read));
        assertFalse(CategoryExtra.isSuccess(read));
        assertFalse(CategoryExtra.isSuccess(null));
    }

    @Test
    public void keptTextReadsBackAndBadInputGivesNull() {
        CategoryExtra sent = new CategoryExtra();
        sent.message = "ok";

        CategoryExtra read = ProtoParser.parse(ProtoParser.serialize(sent), new CategoryExtra());

        assertEquals("ok", read.message);
        assertTrue(read.isSuccess());
        assertNull(ProtoParser.parse("", new CategoryExtra()));
        assertNull(ProtoParser.parse(new byte[]{(byte) 0xff, (byte) 0xff}, new CategoryExtra()));
    }
}
