package com.ralvotix.proxyserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.standin.StandInServer;
import com.ralvotix.proxyserver.cache.LruFileCache;
import com.ralvotix.proxyserver.util.UrlEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local video proxy over loopback: the first play fetches the file from the server stand-in and
 * caches it, the second is served from the cache with the stand-in gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static int hits(StandInServer source) {
        int n = 0;
        for (StandInServer.Recorded r : source.requests()) {
            if (r.path.equals("/v/clip.mp4")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void servesOnceFromSourceThenFromCache() throws Exception {
        final byte[] video = new byte[300 * 1024];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 31);
        }
        File data = tmp.newFolder("data");
        File clip = new File(data, "main.service.example/v/clip.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), video);
        StandInServer source = StandInServer.start(data);
        String sourceUrl = "http://main.service.example/v/clip.mp4";

        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "proxy_test");
        dir.mkdirs();
        CacheConfig.init(new LruFileCache(dir), context);
        ProxyServer server = ProxyServer.getInstance();
        server.start();
        for (int i = 0; i < 100 && server.state != 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, server.state);

        String proxyUrl = server.getProxyUrl("video-1", sourceUrl);
        assertTrue(proxyUrl, proxyUrl.startsWith("http://127.0.0.1:" + server.port + "/index?"));
        assertArrayEquals(video, fetch(proxyUrl));
        assertEquals(1, hits(source));

        source.stop();
        assertArrayEquals(video, fetch(server.getProxyUrl("video-1", sourceUrl)));
        assertEquals(1, hits(source));
        assertEquals(video.length, new File(dir, UrlEncoder.encode("video-1")).length());

        // A seek asks for the rest of the file: a partial answer, from the cache too.
        HttpURLConnection seek = (HttpURLConnection) new URL(server.getProxyUrl("video-1", sourceUrl)).openConnection();
        seek.setReadTimeout(20000);
        seek.setRequestProperty("Range", "bytes=1000-");
        assertEquals(206, seek.getResponseCode());
        assertEquals("bytes 1000-" + (video.length - 1) + "/" + video.length, seek.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(video, 1000, video.length), read(seek));
        assertEquals(1, hits(source));

        // Of a main and a backup source, the main one is asked first.
        byte[] other = new byte[video.length];
        File backup = new File(data, "backup.service.example/v/clip.mp4");
        backup.getParentFile().mkdirs();
        Files.write(backup.toPath(), other);
        StandInServer sources = StandInServer.start(data);
        assertArrayEquals(video, fetch(server.getProxyUrl("video-2", sourceUrl, "http://backup.service.example/v/clip.mp4")));
        for (StandInServer.Recorded r : sources.requests()) {
            assertEquals("main.service.example", r.host);
        }
        sources.stop();
        server.shutdown();
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setReadTimeout(20000);
        assertEquals(200, connection.getResponseCode());
        return read(connection);
    }

    private static byte[] read(HttpURLConnection connection) throws Exception {
        assertEquals("video/mp4", connection.getContentType());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) >= 0) {
                out.write(buffer, 0, count);
            }
        }
        return out.toByteArray();
    }
}
