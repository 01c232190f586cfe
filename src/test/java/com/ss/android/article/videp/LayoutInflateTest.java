package com.ss.android.article.videp;

import static org.junit.Assert.assertTrue;

import android.content.res.XmlResourceParser;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ss.android.newmedia.MediaAppData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/**
 * Every layout of the package inflates under the app's theme in the app's Application (which
 * sets up the image pipeline and the settings that the custom views read): a layout that fails
 * to inflate (a missing attribute, style or drawable, a colour that must be a selector, a view
 * class that isn't there) breaks the screen that shows it.
 */
@Config(application = ArticleApplication.class)
@RunWith(RobolectricTestRunner.class)
public class LayoutInflateTest {

    // The Application sets up its settings once a process; another test that started it leaves
    // them behind.
    @BeforeClass
    @AfterClass
    public static void clearSettings() {
        MediaAppData.sInstance = null;
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        activity.setTheme(R.style.Theme_Light_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            int id = field.getInt(null);
            try {
                // a <merge> layout inflates only into a parent
                inflater.inflate(id, new FrameLayout(activity), isMerge(activity, id));
            } catch (Exception | LinkageError e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(field.getName() + ": " + cause);
            }
        }
        assertTrue("layouts that don't inflate:\n" + String.join("\n", failed), failed.isEmpty());
    }

    private static boolean isMerge(AppCompatActivity activity, int id) throws Exception {
        try (XmlResourceParser parser = activity.getResources().getLayout(id)) {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // up to the root element
            }
            return "merge".equals(parser.getName());
        }
    }
}
