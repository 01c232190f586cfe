package com.ss.android.article.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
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
        // red on the left half, blue on the right
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        int[] red = new int[32 * 64];
        Arrays.fill(red, Color.RED);
        bitmap.setPixels(red, 0, 32, 0, 0, 32, 64);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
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

    /** The preview of two pictures that the stand-in serves, opened on the selected one. */
    private ThumbPreviewActivity openOnTwoServedImages(int selected) throws Exception {
        serveImage("p3.images.example/large/first.png");
        serveImage("p3.images.example/large/second.png");
        List<Image> images = new ArrayList<>();
        images.add(new Image("http://p3.images.example/large/first.png"));
        images.add(new Image("http://p3.images.example/large/second.png"));
        return Robolectric.buildActivity(ThumbPreviewActivity.class, startIntent(images, selected)).setup().get();
    }

    @Test
    public void previewOpensOnTheChosenImageAndFetchesIt() throws Exception {
        ThumbPreviewActivity activity = openOnTwoServedImages(1);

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

    /**
     * A sideways drag on a zoomed picture moves the picture, until its edge shows; a drag on from
     * there turns the page, and so does a drag on a picture at its own size.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aZoomedPicturePansUnderADragAndThePageTurnsAtItsEdge() throws Exception {
        ThumbPreviewActivity activity = openOnTwoServedImages(0);
        for (int i = 0; i < 100 && loading(activity); i++) {
            Screens.idle(50);
        }
        ViewPager pager = (ViewPager) activity.findViewById(R.id.screenshot_gallery);
        TextView pageNumber = (TextView) activity.findViewById(R.id.page_number);
        int width = pager.getWidth();
        int middle = width / 2;

        drag(pager, middle + width / 4, middle - width / 4);
        assertEquals("2/2", pageNumber.getText().toString());
        // the picture fades in as it is drawn
        for (int i = 0; i < 50 && colourAt(pager, middle - width / 8) != Color.RED; i++) {
            Screens.idle(50);
        }

        // a double tap zooms the picture to twice its size: the middle of the view is the
        // picture's middle, where red meets blue
        tap(pager, middle, 0);
        tap(pager, middle, 100);
        Screens.screenshot(activity, "preview-1-zoomed");
        assertEquals(Color.BLUE, colourAt(pager, middle + width / 8));

        drag(pager, middle - width / 8, middle + width / 8);
        Screens.screenshot(activity, "preview-2-panned");
        assertEquals("the picture moved, the page stayed", "2/2", pageNumber.getText().toString());
        assertEquals(Color.RED, colourAt(pager, middle + width / 8));

        // the picture moves on until its left edge shows, then the next drag turns the page
        drag(pager, middle - width / 8, middle + width / 4);
        assertEquals("2/2", pageNumber.getText().toString());
        drag(pager, middle - width / 8, middle + width / 4);
        assertEquals("1/2", pageNumber.getText().toString());
        Screens.screenshot(activity, "preview-3-turned");
    }

    /** A finger down on the pager at x and up again, at the given time from now. */
    private static void tap(ViewPager pager, int x, long after) {
        long t = SystemClock.uptimeMillis() + after;
        int y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger drawn sideways across the pager, and the pager left to settle. */
    private static void drag(ViewPager pager, int fromX, int toX) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, y, 0));
        for (int i = 0; i < 50 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) {
            Screens.idle(50);
            frame(pager);
        }
    }

    /** The colour that the pager shows at x, half way down. */
    private static int colourAt(ViewPager pager, int x) {
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        return frame(pager).getPixel(at[0] + x, at[1] + pager.getHeight() / 2);
    }

    /** The window drawn as a frame of the screen draws it: a settling pager moves on as it is drawn. */
    private static Bitmap frame(ViewPager pager) {
        View root = pager.getRootView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(frame));
        return frame;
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
