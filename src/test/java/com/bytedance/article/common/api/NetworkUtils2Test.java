package com.bytedance.article.common.api;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.example.standin.StandInServer;
import com.bytedance.ttnet.request.RequestContext;
import com.ss.android.http.legacy.NameValuePair;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkUtils2Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void answer(String hostAndPath, String body) throws IOException {
        File f = new File(data, hostAndPath);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void getSendsQueryAndReadsAnswer() throws Exception {
        answer("api.example/search/suggest", "{\"message\":\"success\",\"data\":[\"cat\"]}");
        UrlBuilder ub = new UrlBuilder("http://api.example/search/suggest/");
        ub.addParam("keyword", "cat & dog");
        ub.addParam("count", 5);

        String response = NetworkUtils2.executeGet(-1, ub.build());

        assertEquals("{\"message\":\"success\",\"data\":[\"cat\"]}", response);
        StandInServer.Recorded sent = server.last("/search/suggest");
        assertEquals("GET", sent.method);
        assertEquals("api.example", sent.host);
        assertEquals("cat & dog", sent.params().get("keyword"));
        assertEquals("5", sent.params().get("count"));
    }

    @Test
    public void formPostSendsFieldsAndReadsAnswer() throws Exception {
        answer("api.example/2/data/post_message", "{\"message\":\"success\"}");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("text", "hello, world = 1"));
        params.add(new NameValuePair("group_id", "42"));

        String response = NetworkUtils2.executePost(4096, "http://api.example/2/data/post_message/?aid=13", params);

        assertEquals("{\"message\":\"success\"}", response);
        StandInServer.Recorded sent = server.last("/2/data/post_message");
        assertEquals("POST", sent.method);
        assertTrue(sent.header("Content-Type").startsWith("application/x-www-form-urlencoded"));
        assertEquals("hello, world = 1", sent.params().get("text"));
        assertEquals("42", sent.params().get("group_id"));
        assertEquals("13", sent.params().get("aid"));
    }

    @Test
    public void gzipPostSendsCompressedBody() throws Exception {
        answer("api.example/service/2/app_log", "{\"message\":\"success\"}");

        String response = NetworkUtils2.executePost(-1, "http://api.example/service/2/app_log/",
                "{\"actions\":[]}".getBytes(StandardCharsets.UTF_8), NetworkUtils.CompressType.GZIP,
                "application/json; charset=utf-8");

        assertEquals("{\"message\":\"success\"}", response);
        StandInServer.Recorded sent = server.last("/service/2/app_log");
        assertEquals("gzip", sent.header("Content-Encoding"));
        assertEquals("{\"actions\":[]}", sent.bodyText());
    }

    @Test
    public void httpsGoesThroughTheTunnelUnlessForcedToHttp() throws Exception {
        // the stand-in's certificate names the hosts of its data folder at start
        server.stop();
        answer("secure.service.example/user/mobile/send_code/v2", "{\"message\":\"success\"}");
        server = StandInServer.start(data);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mobile", "13800000000");
        String url = "https://secure.service.example/user/mobile/send_code/v2/";
        RequestContext secure = new RequestContext();

        String response = NetworkUtils2.executePost(-1, url, params, null, secure);

        assertEquals("{\"message\":\"success\"}", response);
        assertEquals("secure.service.example", server.last("/user/mobile/send_code/v2").host);
        assertEquals("13800000000", server.last("/user/mobile/send_code/v2").params().get("mobile"));
        assertTrue(secure.usingHttps);
        // the answer's headers, under the names the server gave them
        String contentType = null;
        for (java.util.Iterator<String> it = secure.extraInfo.keys(); it.hasNext(); ) {
            String name = it.next();
            if (name.equalsIgnoreCase("Content-Type")) {
                contentType = secure.extraInfo.getString(name);
            }
        }
        assertTrue(contentType.startsWith("application/json"));

        // a retry forced onto http reaches the same answer without TLS, and says so
        RequestContext plain = new RequestContext();
        plain.forceHttp = true;
        assertEquals(response, NetworkUtils2.executePost(-1, url, params, null, plain));
        assertFalse(plain.usingHttps);
    }

    @Test
    public void missingAnswerThrowsWithStatus() throws Exception {
        try {
            NetworkUtils2.executeGet(-1, "http://api.example/not/there/");
            fail();
        } catch (Exception e) {
            // executeGet declares nothing, but the failure comes out as it is
            assertEquals(404, ((HttpResponseException) e).getStatusCode());
        }
    }

    @Test
    public void answerOverTheLimitIsRefused() throws Exception {
        answer("api.example/big", "0123456789");
        try {
            NetworkUtils2.executeGet(4, "http://api.example/big");
            fail();
        } catch (Exception expected) {
            // the limit is the most bytes the caller takes
            assertTrue(expected instanceof IOException);
        }
        assertEquals("0123456789", NetworkUtils2.executeGet(10, "http://api.example/big"));
    }
}
