package com.ss.android.article.videp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.ss.android.action.impression.ImpressionManager;
import com.ss.android.article.base.feature.feed.template.VideoTemplate;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.base.feature.video.clarity.VideoClaritySelector;
import com.ss.android.article.videp.activity.MainActivity;
import com.ss.android.newmedia.appbase.AppLogReadyGate;
import com.ss.android.saveu.PluginConfigManager;
import com.ss.android.saveu.download.PatchManager;
import com.ss.android.saveu.plugin.PluginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the screen tests share: the app started as its users start it, a shown text found on
 * screen, a tap on it, time passing on the main looper, and a screen drawn to a PNG.
 */
public final class Screens {

    /** Where the drawn screens go. */
    public static final File SCREENS = new File("target/screens");

    private Screens() {
    }

    /**
     * Starts the app as its users do, on the manifest's Application: its content providers are
     * created, the launcher activity is started, first-start dialogs are answered by tapping their
     * buttons and the screens that it starts are followed until the main screen shows. Each screen
     * reached is drawn to SCREENS/PREFIX-NN-Activity[-dialog].png. Returns the main screen, or the
     * last screen reached when the main screen never shows.
     */
    public static Activity startApp(String prefix) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A start is a new process; the tests share one JVM.
        forgetEarlierStarts();
        // Android creates the manifest's content providers as the process starts, each attached to
        // the Application (the app's own package), and registers it for its authority; Robolectric
        // leaves that to the test (the plug-in framework's providers hand their context on).
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            ContentProvider created = Class.forName(provider.name).asSubclass(ContentProvider.class)
                    .getDeclaredConstructor().newInstance();
            created.attachInfo(app, provider);
            ShadowContentResolver.registerProviderInternal(provider.authority, created);
        }

        int shots = 0;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(launch);
        Dialog captured = screenshot(screen, String.format("%s-%02d-%s", prefix, ++shots, screen.getClass().getSimpleName()));

        // A first start asks to confirm the welcome, then whether notices may be shown (and, after
        // an upgrade, for the phone permission).
        String[] answers = {app.getString(R.string.ss_confirm), app.getString(R.string.ss_hint_permission),
                app.getString(R.string.next)};
        Dialog answered = null;
        // The screens under the one shown; a screen that finishes uncovers the one it covered.
        Deque<Activity> covered = new ArrayDeque<>();
        for (int i = 0; i < 50 && !(screen instanceof MainActivity); i++) {
            Dialog dialog = showingDialog(screen);
            if (dialog != null && dialog != answered) {
                if (dialog != captured) {
                    captured = screenshot(screen,
                            String.format("%s-%02d-%s-dialog", prefix, ++shots, screen.getClass().getSimpleName()));
                }
                clickAny(dialog.getWindow().getDecorView(), answers);
                answered = dialog;
            }
            idle(200);
            if (screen.isFinishing() && !covered.isEmpty()) {
                screen = covered.pop();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                // The system's permission screen: the user allows what the app asks for.
                ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // All zeros: PERMISSION_GRANTED for each.
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
            } else if (next != null && next.getComponent() == null) {
                // A system screen (such as the app's details in the settings): the user comes back.
            } else if (next != null) {
                covered.push(screen);
                screen = start(next);
                captured = screenshot(screen, String.format("%s-%02d-%s", prefix, ++shots, screen.getClass().getSimpleName()));
            }
        }
        return screen;
    }

    /**
     * What the apps of earlier tests left in the JVM's static state, which a new process starts
     * without and which would change this start: the tap guards, the feed's database helper (bound
     * to the earlier app's files, where the category's last refresh keeps the new feed from being
     * asked for), the feeds kept per category, ... (Taps.forgetEarlierTests); the first feed cell
     * bound in the process, on whose drawing the main screen takes the player; and where each
     * video's last play stopped (the same video would start at its end); and the plug-in
     * framework's context, which the start's providers give it, with the plug-in config's manager
     * (whose last check holds the next one back for two hours), the plug-in downloader and the
     * patch manager, bound to the earlier app; the clarity that a user picked, which the app
     * keeps for its process alone; and the video category manager, bound to the earlier app, whose
     * last ask for the category list holds the next one back; and the impressions' pack that the
     * earlier test's main looper never ran, for which the event log's sender waits before its next
     * batch (it is let go). The Application's onCreate, which has run by now,
     * sets none of them.
     */
    private static void forgetEarlierStarts() throws Exception {
        Taps.forgetEarlierTests();
        PluginApplication.setAppContext(null);
        Taps.set(PluginConfigManager.class, "sInstance", null);
        Taps.set(PluginManager.class, "instance", null);
        Taps.set(PatchManager.class, "instance", null);
        Taps.set(VideoClaritySelector.class, "autoSelect", true);
        Taps.set(VideoClaritySelector.class, "defaultClarity", -1);
        Taps.set(VideoClaritySelector.class, "selectedClarity", null);
        Taps.set(VideoCategoryManager.class, "sInstance", null);
        // the folders the file provider found for an earlier test's app
        Taps.set(FileProvider.class, "sCache", new HashMap<>());
        Field firstBind = VideoTemplate.class.getDeclaredField("firstBind");
        firstBind.setAccessible(true);
        firstBind.setBoolean(null, true);
        Field progress = Class.forName("com.ss.android.article.base.feature.video.VideoProgressCache")
                .getDeclaredField("sProgress");
        progress.setAccessible(true);
        ((Map<?, ?>) progress.get(null)).clear();
        releaseImpressionPack();
        // The main thread holds the event log's gate from the Application's creation until the
        // first screen sets the app up; an earlier test that created the Application and never
        // started a screen left its hold, which would keep every worker at the gate. The main
        // thread keeps only this start's hold.
        Field gateLock = AppLogReadyGate.class.getDeclaredField("lock");
        gateLock.setAccessible(true);
        ReentrantLock gate = (ReentrantLock) gateLock.get(null);
        while (gate.getHoldCount() > 1) {
            gate.unlock();
        }
    }

    /**
     * Lets the event log's sender go when it waits for an impressions' pack that an earlier test's
     * main looper never ran (it would wait its full 8 s), so that the next pack is asked for anew.
     */
    public static void releaseImpressionPack() throws Exception {
        Field packing = ImpressionManager.class.getDeclaredField("packing");
        packing.setAccessible(true);
        AtomicInteger pack = (AtomicInteger) packing.get(ImpressionManager.getInstance());
        synchronized (pack) {
            pack.set(0);
            pack.notifyAll();
        }
    }

    /** Starts the activity that the intent names, as Android would, and lets it settle. */
    public static Activity start(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        if (name.startsWith(".")) {
            name = intent.getComponent().getPackageName() + name;
        }
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }

    /** The last dialog that the screen shows, if one is up. */
    public static Dialog showingDialog(Activity screen) {
        Dialog showing = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && context != screen) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == screen) {
                showing = dialog;
            }
        }
        return showing;
    }

    /** Clicks the first shown view that shows one of the texts, as a user would tap it. */
    public static void clickAny(View root, String... texts) {
        for (String text : texts) {
            View view = find(root, text);
            if (view != null && view.isShown()) {
                view.performClick();
                return;
            }
        }
    }

    /**
     * A view removed while it animates out (a closed thread's slide-down) is drawn by its parent
     * until a drawn frame ends the animation; Robolectric draws no frames and ends view animations
     * itself, so the parent would draw it for good. It lets go of them, as a device's frames do.
     */
    private static void letGoOfRemovedViews(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                letGoOfRemovedViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Draws the screen, with the dialog and the drop-downs that it shows over it, into
     * SCREENS/NAME.png; returns the dialog drawn, if any.
     */
    public static Dialog screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        letGoOfRemovedViews(decor);
        decor.draw(canvas);
        Dialog dialog = showingDialog(activity);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawARGB(0x99, 0, 0, 0);
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        // the drop-downs that the screen shows over itself (a search box's suggestions), where
        // they stand
        for (View popup : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) popup.getLayoutParams();
            if (at.token == decor.getWindowToken() && at.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && at.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW && popup.isShown()) {
                canvas.save();
                canvas.translate(at.x, at.y);
                popup.draw(canvas);
                canvas.restore();
            }
        }
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
        return dialog;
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
