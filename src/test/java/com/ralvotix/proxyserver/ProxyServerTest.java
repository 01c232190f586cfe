package com.ralvotix.proxyserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralvotix.proxyserver.cache.LruFileCache;
import com.ralvotix.proxyserver.util.UrlEncoder;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local video proxy over loopback: the first play fetches the file from its source and caches
 * it, the second is served from the cache with the source gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyServerTest {

    @Test
    public void servesOnceFromSourceThenFromCache() throws Exception {
        final byte[] video = new byte[300 * 1024];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 31);
        }
        final AtomicInteger hits = new AtomicInteger();
        HttpServer source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        source.createContext("/v/clip.mp4", exchange -> {
            hits.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        source.start();
        String sourceUrl = "http://127.0.0.1:" + source.getAddress().getPort() + "/v/clip.mp4";

        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "proxy_test");
        dir.mkdirs();
        CacheConfig.init(new LruFileCache(dir), context);
        ProxyServer server = ProxyServer.getInstance();
        server.start3();
        for (int i = 0; i < 100 && server.state != 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, server.state);

        String proxyUrl = server.getProxyUrl("video-1", sourceUrl);
        assertTrue(proxyUrl, proxyUrl.startsWith("http://127.0.0.1:" + server.port + "/index?"));
        assertArrayEquals(video, fetch(proxyUrl));
        assertEquals(1, hits.get());

        source.stop(0);
        assertArrayEquals(video, fetch(server.getProxyUrl("video-1", sourceUrl)));
        assertEquals(1, hits.get());
        assertEquals(video.length, new File(dir, UrlEncoder.encode("video-1")).length());

        // A seek asks for the rest of the file: a partial answer, from the cache too.
        HttpURLConnection seek = (HttpURLConnection) new URL(server.getProxyUrl("video-1", sourceUrl)).openConnection();
        seek.setReadTimeout(20000);
        seek.setRequestProperty("Range", "bytes=1000-");
        assertEquals(206, seek.getResponseCode());
        assertEquals("bytes 1000-" + (video.length - 1) + "/" + video.length, seek.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(video, 1000, video.length), read(seek));
        assertEquals(1, hits.get());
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
