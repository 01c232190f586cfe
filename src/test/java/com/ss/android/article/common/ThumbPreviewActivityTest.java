package com.ss.android.article.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.ss.android.article.videp.R;
import com.ss.android.image.Image;
import com.ss.android.image.ImageNetworkFetcher;
import com.ss.android.image.ImageUtils;
import com.ss.android.newmedia.TestAppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class ThumbPreviewActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setNetworkFetcher(new ImageNetworkFetcher(new OkHttpClient()))
                .build();
        ImageUtils.configureExecutors(config);
        Fresco.initialize(RuntimeEnvironment.getApplication(), config);
    }

    @After
    public void tearDown() {
        Fresco.shutDown();
        server.stop();
    }

    private void serveImage(String hostAndPath) throws Exception {
        File image = new File(data, hostAndPath);
        image.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The intent that start() sends from the page showing the images. */
    private Intent startIntent(List<Image> images, int selected) {
        Activity page = Robolectric.setupActivity(Activity.class);
        ThumbPreviewActivity.start(page, images, selected, "detail");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ThumbPreviewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void previewOpensOnTheChosenImageAndFetchesIt() throws Exception {
        serveImage("p3.images.example/large/first.png");
        serveImage("p3.images.example/large/second.png");
        List<Image> images = new ArrayList<>();
        images.add(new Image("http://p3.images.example/large/first.png"));
        images.add(new Image("http://p3.images.example/large/second.png"));

        ThumbPreviewActivity activity = Robolectric.buildActivity(ThumbPreviewActivity.class,
                startIntent(images, 1)).setup().get();

        assertEquals("2/2", ((TextView) activity.findViewById(R.id.page_number)).getText().toString());
        // the pager lays out the chosen page and its neighbour; each shows its image once fetched
        StandInServer.Recorded request = null;
        for (int i = 0; i < 100 && (request == null || loading(activity)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            request = server.last("/large/second.png");
            Thread.sleep(50);
        }
        assertNotNull("the chosen image was not requested", request);
        assertEquals("p3.images.example", request.host);
        assertFalse("the pages still show their loading spinners", loading(activity));
    }

    @Test
    public void previewWithoutImagesCloses() {
        ThumbPreviewActivity activity = Robolectric.buildActivity(ThumbPreviewActivity.class,
                startIntent(new ArrayList<Image>(), 0)).setup().get();

        assertTrue(activity.isFinishing());
    }

    private static boolean loading(ThumbPreviewActivity activity) {
        android.view.ViewGroup pager = (android.view.ViewGroup) activity.findViewById(R.id.screenshot_gallery);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.loading_progress).getVisibility() == android.view.View.VISIBLE) {
                return true;
            }
        }
        return false;
    }
}
