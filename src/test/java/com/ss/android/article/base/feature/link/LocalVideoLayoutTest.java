package com.ss.android.article.base.feature.link;

import static com.ss.android.article.videp.Screens.idle;
import static com.ss.android.article.videp.Taps.opened;
import static com.ss.android.article.videp.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.newmedia.MediaAppData;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A video file opened with the app from another app: the link screen hands it to the local player,
 * which shows it with its title over the top of the player (target/screens/local-*.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalVideoLayoutTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        MediaAppData.sInstance = null;
    }

    @Test
    public void localVideoShowsItsTitleOnThePlayer() throws Exception {
        File video = tmp.newFile("beach.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Taps.forgetEarlierTests();
        Screens.startApp("local");
        // the file manager opens the video with the app
        Activity link = Screens.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(video),
                RuntimeEnvironment.getApplication(), AppLinkActivity.class));
        Intent play = opened(link);
        assertNotNull("the link screen opens the local player", play);
        Activity player = Screens.start(play);
        idle(1000);
        assertTrue(player instanceof LocalVideoActivity);
        View root = player.getWindow().getDecorView();
        // a tap on the player shows its controls and the title
        tap(root.findViewById(R.id.media_play_content));
        idle(300);
        Screens.screenshot(player, "local-1-player");
        TextView title = (TextView) root.findViewById(R.id.video_title);
        if (!title.isShown()) {
            title = (TextView) root.findViewById(R.id.video_top_title);
        }
        assertEquals("beach.mp4", title.getText().toString());
        Rect shown = new Rect();
        assertTrue("its title shows", title.isShown() && title.getGlobalVisibleRect(shown) && shown.height() > 0);
    }
}
