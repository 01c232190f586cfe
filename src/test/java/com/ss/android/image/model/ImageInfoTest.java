package com.ss.android.image.model;

import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.image.Image;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageInfoTest {

    private static JSONObject image(String uri, int width, int height, String... urls) throws Exception {
        JSONObject json = new JSONObject().put("uri", uri).put("width", width).put("height", height);
        JSONArray list = new JSONArray();
        for (String url : urls) {
            list.put(new JSONObject().put("url", url));
        }
        return json.put("url_list", list);
    }

    @Test
    public void feedImageBecomesTheImageThatViewsLoad() throws Exception {
        ImageInfo info = ImageInfo.fromJson(image("large/abc", 640, 360,
                "http://p3.images.example/large/abc", "http://p9.images.example/large/abc"), true);

        Image loaded = ArticleImageUtils.toImage(info);

        assertEquals("http://p3.images.example/large/abc", loaded.url);
        assertEquals("large/abc", loaded.uri);
        assertEquals(640, loaded.width);
        assertEquals(360, loaded.height);
    }

    @Test
    public void listKeepsOnlyEntriesWithAUriAndTheSizeWhenRequired() throws Exception {
        JSONArray array = new JSONArray()
                .put(image("a", 20, 10, "http://i.example/a"))
                .put(image("b", 0, 0, "http://i.example/b"))
                .put(new JSONObject().put("url_list", new JSONArray()))
                .put("not an image");

        List<ImageInfo> sized = ImageInfo.optImageList(array, true);
        List<ImageInfo> any = ImageInfo.optImageList(array, false);

        assertEquals(1, sized.size());
        assertEquals("a", sized.get(0).mUri);
        assertEquals(2, any.size());
        assertNull(ImageInfo.fromJson(null, false));
    }

    @Test
    public void urlFallsBackToAnAddressUriAndHttpOnlyRefusesLocalFiles() {
        ImageInfo plain = new ImageInfo("http://i.example/icon.png", null);
        ImageInfo local = new ImageInfo("file:///sdcard/icon.png", null);
        ImageInfo named = new ImageInfo("large/abc", null);

        assertEquals("http://i.example/icon.png", ImageInfo.getUrlFromImageInfo(plain, true));
        assertEquals("file:///sdcard/icon.png", ImageInfo.getUrlFromImageInfo(local, false));
        assertNull(ImageInfo.getUrlFromImageInfo(local, true));
        assertNull(ImageInfo.getUrlFromImageInfo(named, false));
    }
}
