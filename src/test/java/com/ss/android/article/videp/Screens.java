package com.ss.android.article.videp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

/** What the screen tests share: a shown text found on screen, and time passing on the main looper. */
public final class Screens {

    private Screens() {
    }

    /** Lets the background threads work a little and the main looper run for the given time. */
    public static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis / 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown TextView under the view whose text is the given one, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
