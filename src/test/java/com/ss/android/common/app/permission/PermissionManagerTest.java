package com.ss.android.common.app.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.ss.android.common.app.AbsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A permission request calls back granted when the permission is held or the user grants it,
 * and denied, with the permission, when the user refuses it; a refusal that may still be
 * explained goes to the rationale call, which counts as denied where the callback has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionManagerTest {

    public static class HostActivity extends AbsActivity {
    }

    private static class Recorder extends PermissionCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onGranted() {
            calls.add("granted");
        }

        @Override
        public void onDenied(String permission) {
            calls.add("denied " + permission);
        }
    }

    @Test
    public void heldPermissionIsGrantedAtOnce() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Recorder recorder = new Recorder();

        PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, recorder);

        assertEquals(1, recorder.calls.size());
        assertEquals("granted", recorder.calls.get(0));
    }

    @Test
    public void userAnswerReachesTheCallback() {
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

        Recorder refused = new Recorder();
        answer(asked, refused, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        Recorder granted = new Recorder();
        answer(asked, granted, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);

        assertEquals("[denied " + Manifest.permission.RECORD_AUDIO + "]", refused.calls.toString());
        assertEquals("[granted]", granted.calls.toString());
    }

    @Test
    public void explainableRefusalGoesToTheRationale() {
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);

        Recorder explaining = new Recorder() {
            @Override
            public void onRationale(String[] deniedPermissions) {
                calls.add("rationale " + Arrays.toString(deniedPermissions));
            }
        };
        answer(asked, explaining, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        Recorder plain = new Recorder();
        answer(asked, plain, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);

        assertEquals("[rationale [" + Manifest.permission.RECORD_AUDIO + "]]", explaining.calls.toString());
        assertEquals("[denied " + Manifest.permission.RECORD_AUDIO + "]", plain.calls.toString());
    }

    /** Asks from a new screen and gives the user's answer the way the system hands it back. */
    private static void answer(String[] asked, Recorder recorder, int... results) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        PermissionManager.getInstance().requestPermissions(activity, asked, recorder);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
