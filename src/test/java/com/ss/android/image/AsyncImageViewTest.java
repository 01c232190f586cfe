package com.ss.android.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.example.standin.StandInServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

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

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AsyncImageViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
        // the pipeline as the application sets it up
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

    @Test
    public void urlShownInTheViewIsFetchedFromTheImageHost() throws Exception {
        File image = new File(data, "p3.images.example/large/cover.png");
        image.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Activity activity = Robolectric.setupActivity(Activity.class);
        AsyncImageView view = new AsyncImageView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // the host lays the view out but doesn't hand it its visibility, which starts the load
        view.onVisibilityAggregated(true);
        view.setUrl("http://p3.images.example/large/cover.png");

        StandInServer.Recorded request = null;
        for (int i = 0; i < 100 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            request = server.last("/large/cover.png");
            if (request == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("the image was not requested", request);
        assertEquals("p3.images.example", request.host);
        assertEquals("GET", request.method);
    }
}
