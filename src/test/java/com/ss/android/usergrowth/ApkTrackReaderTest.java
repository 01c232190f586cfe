package com.ss.android.usergrowth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ApkTrackReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File apk(String comment) throws Exception {
        File file = tmp.newFile();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(new byte[]{1, 2, 3});
        zip.closeEntry();
        if (comment != null) {
            zip.setComment(comment);
        }
        zip.close();
        return file;
    }

    @Test
    public void readsTheTrackJsonFromTheApkComment() throws Exception {
        String track = "{\"channel\":\"store\",\"id\":7}";
        assertEquals(track, UserGrowth.getAppTrack(apk(track).getPath()));
    }

    @Test
    public void givesNullForAnApkWithoutTrackOrUnreadable() throws Exception {
        assertNull(ApkTrackReader.read(apk(null).getPath()));
        assertNull(ApkTrackReader.read(apk("built by ci").getPath()));
        assertNull(UserGrowth.getAppTrack(new File(tmp.getRoot(), "missing.apk").getPath()));
    }
}
