package com.bytedance.article.common.api;

import com.bytedance.frameworks.baselib.network.http.interceptor.NetworkInterceptor;
import com.bytedance.retrofit2.RequestInfo;
import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.client.Request;
import com.example.standin.StandInServer;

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
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiServiceFactoryTest {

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

    @Test
    public void serviceMethodReachesTheHostWithQueryHeadersAndForm() throws Exception {
        File answer = new File(data, "api.example/2/user/update");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8));
        final List<String> seen = new ArrayList<>();
        XgInterceptor.addInterceptor(new NetworkInterceptor() {
            @Override
            public void onRequest(RequestInfo reqInfo) {
                seen.add(reqInfo.getUrl());
            }

            @Override
            public void onResponse(Request req, Response resp) {
                seen.add(resp.code() + " " + req.getMethod());
            }
        });
        ApiService api = ApiServiceFactory.createService("http://api.example", ApiService.class);
        Map<String, String> query = new LinkedHashMap<>();
        query.put("device_id", "77");
        Map<String, String> form = new LinkedHashMap<>();
        form.put("name", "Ann%20Lee");
        List<com.bytedance.retrofit2.client.Header> headers = new ArrayList<>();
        headers.add(new com.bytedance.retrofit2.client.Header("X-SS-Token", "t1"));

        com.bytedance.retrofit2.mime.TypedInput body = api.postForm(-1, "/2/user/update/", query, form, headers, null).execute().body();

        try (InputStream in = body.in()) {
            byte[] bytes = new byte[64];
            int n = in.read(bytes);
            assertEquals("{\"message\":\"success\"}", new String(bytes, 0, n, StandardCharsets.UTF_8));
        }
        StandInServer.Recorded sent = server.last("/2/user/update");
        assertEquals("POST", sent.method);
        assertEquals("api.example", sent.host);
        assertEquals("device_id=77", sent.query);
        assertEquals("t1", sent.header("X-SS-Token"));
        // the form map is marked encoded, so its value goes out as given
        assertEquals("name=Ann%20Lee", sent.bodyText());
        assertEquals("http://api.example/2/user/update/?device_id=77", seen.get(0));
        assertEquals("200 POST", seen.get(1));
    }

    @Test
    public void emptyHostGivesNoService() {
        assertNull(ApiServiceFactory.createService("", ApiService.class));
    }
}
