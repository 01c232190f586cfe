package com.ss.android.article.base.feature.feed.video;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.standin.StandInServer;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.base.feature.feed.activity.InfoLayout;
import com.ss.android.article.base.feature.feed.model.FeedPanel;
import com.ss.android.article.base.feature.feed.presenter.FeedTemplatePresenter;
import com.ss.android.article.base.feature.feed.template.PanelTemplate;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.activity.MainActivity;
import com.ss.android.newmedia.MediaAppData;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * Cells of the main feed, from the start with the app's default settings (the server sends none):
 * an article cell shows its title and its picture, served by the image host, and its info row shows its comment count and its time side by side, none drawn over
 * another (an app ad's cell: AppAdDownloadTest). A server panel cell's page takes the place of the
 * views above its divider, is paused while its view waits off the screen, and runs again once it
 * is bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedCellsTest {

    private static final String ARTICLE = "Tides of the northern coast";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder("data");
        long now = System.currentTimeMillis() / 1000;
        String image = "{\"uri\":\"m1\",\"url_list\":[{\"url\":\"http://images.example/m.jpg\"}],"
                + "\"width\":320,\"height\":180}";
        // cell_flag 0x113: comment count (0x1), time (0x2), the right-image card (0x10), likes (0x100)
        String article = "{\"cell_type\":0,\"group_id\":5001,\"item_id\":5001,\"title\":\"" + ARTICLE + "\","
                + "\"behot_time\":" + (now - 2 * 3600 - 60) + ",\"cursor\":" + now + ",\"cell_flag\":275,"
                + "\"comment_count\":12,\"digg_count\":5,\"middle_image\":" + image + "}";
        File stream = new File(data, "main.service.example/video/app/stream/v43");
        stream.getParentFile().mkdirs();
        Files.write(stream.toPath(), ("{\"message\":\"success\",\"has_more\":false,\"data\":[" + article + "]}").getBytes(StandardCharsets.UTF_8));
        // the article's picture, a red JPEG
        File picture = new File(data, "images.example/m.jpg");
        picture.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        server = StandInServer.start(data);
        // a fresh process: no feed nor refresh time kept by an earlier start of the app in this JVM
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
    }

    @After
    public void tearDown() {
        server.stop();
        // the feeds kept and their refresh times live for the process: they stay with this test
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
        MediaAppData.sInstance = null;
    }

    /** The colour that the view draws in its middle. */
    private static int centre(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }

    private static boolean red(int pixel) {
        return Color.red(pixel) > 0xf0 && Color.green(pixel) < 0x10 && Color.alpha(pixel) == 0xff;
    }

    /** Records the texts that a view draws on the canvas. */
    private static List<String> drawnTexts(View view) {
        final List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        };
        view.draw(canvas);
        return texts;
    }

    private static InfoLayout findInfoLayout(View view) {
        if (view instanceof InfoLayout && view.isShown()) {
            return (InfoLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                InfoLayout found = findInfoLayout(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anArticleShowsItsCommentCountAndTimeApart() throws Exception {
        Activity screen = Screens.startApp("cells");
        assertTrue(screen instanceof MainActivity);
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 100 && find(root, ARTICLE) == null; i++) {
            idle(100);
        }
        assertNotNull("the main screen shows the article", find(root, ARTICLE));
        // the article's picture, fetched from the image host and decoded on background threads,
        // shows in its cell
        View picture = root.findViewById(R.id.left_pic);
        int pixel = centre(picture);
        for (int i = 0; i < 100 && !red(pixel); i++) {
            idle(100);
            pixel = centre(picture);
        }
        Screens.screenshot(screen, "cells-feed");
        assertTrue("the cell shows its picture: " + Integer.toHexString(pixel), red(pixel));

        InfoLayout info = findInfoLayout(root);
        assertNotNull("the article's info row shows", info);
        List<String> texts = drawnTexts(info);
        // the narrow screen may shorten the count ("12 comm…"), never drop it for the time; the
        // likes, with no room left, are left out rather than drawn over the count
        String time = "2" + screen.getString(R.string.ss_time_hour);
        assertEquals("count and time, each in its own place: " + texts, 2, texts.size());
        assertTrue("the comment count shows: " + texts, texts.get(0).startsWith("12 "));
        assertEquals("the time shows: " + texts, time, texts.get(1));
    }

    /** A server panel cell, fetched a moment ago. */
    private static CellRef panelCell() {
        CellRef cell = new CellRef(CellRef.TYPE_PANEL);
        cell.panel = new FeedPanel();
        cell.panel.id = 7;
        cell.panel.templateUrl = "http://main.service.example/panel/template";
        cell.panel.dataUrl = "http://main.service.example/panel/data";
        cell.panel.dataCallback = "onData";
        cell.panel.templateHtml = "<html><body>panel</body></html>";
        cell.panel.refreshInterval = 600;
        cell.panel.lastRefreshTime = System.currentTimeMillis();
        return cell;
    }

    @Test
    public void aPanelScrolledOffIsPausedAndResumedWhenShownAgain() {
        Context context = RuntimeEnvironment.getApplication();
        FeedTemplatePresenter feed = new FeedTemplatePresenter();
        feed.context = context;
        feed.appSettings = AppData.getInstance();
        feed.categoryName = "";
        PanelTemplate template = new PanelTemplate();
        template.attach(feed);
        PanelViewHolder holder = template.createPanelHolder(LayoutInflater.from(context), new FrameLayout(context), 3);
        CellRef cell = panelCell();
        holder.refreshPanel(cell);
        ShadowWebView web = shadowOf(holder.webView);
        // off the screen, recycled: its page is paused
        template.onViewRecycled(holder);
        assertTrue("paused once recycled", web.wasOnPauseCalled());
        assertFalse("not resumed while off the screen", web.wasOnResumeCalled());
        // bound again, on the screen: its page runs again
        template.bindViewHolder(holder, cell, 0);
        assertTrue("resumed once shown again", web.wasOnResumeCalled());
    }

    @Test
    public void aPanelLayoutWithSeveralViewsKeepsItsDividerUnderThePage() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout layout = new LinearLayout(context);
        layout.addView(new View(context));
        layout.addView(new View(context));
        ImageView divider = new ImageView(context);
        divider.setId(R.id.divider);
        layout.addView(divider);
        PanelViewHolder holder = new PanelViewHolder(context, layout);
        holder.initViews(layout);
        holder.refreshPanel(panelCell());
        // the page in place of the views above the divider, the divider kept last
        assertEquals(2, layout.getChildCount());
        assertEquals(holder.webView.getParent(), layout.getChildAt(0));
        assertEquals(divider, layout.getChildAt(1));
    }
}
