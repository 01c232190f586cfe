package com.ss.android.account.v2.view;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static com.ss.android.article.videp.Taps.opened;
import static com.ss.android.article.videp.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.standin.StandInServer;
import com.ss.android.account.AccountManager;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.newmedia.MediaAppData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The sign-in screens from the Mine tab: the WeChat sign-in's authorize screen with its title, the
 * phone sign-in sheet with its title, hints and send-code button, and, for a new user signed in
 * with a code, the profile page whose avatar opens the avatar chooser, and whose cropped photo and
 * name are sent and kept for the account. Each screen is drawn to
 * target/screens/signin-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInLayoutTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @After
    public void tearDown() {
        AccountManager.getInstance().clearSession();
        server.stop();
        MediaAppData.sInstance = null;
    }

    private static Rect onScreen(View view) {
        Rect rect = new Rect();
        assertTrue("on screen: " + view, view.isShown() && view.getGlobalVisibleRect(rect) && !rect.isEmpty());
        return rect;
    }

    /** Starts the screen that the given one opened. */
    private static Activity next(Activity screen) throws Exception {
        Intent next = opened(screen);
        assertNotNull(screen.getClass().getSimpleName() + " started nothing", next);
        return Screens.start(next);
    }

    /** Starts the app and opens its Mine tab. */
    private Activity openMineTab() throws Exception {
        File data = tmp.newFolder("data");
        answer("secure.service.example/user/mobile/quick_login", "{\"message\":\"success\",\"data\":{\"user_id\":77,\"name\":\"mobile-user\","
                + "\"session_key\":\"s77\",\"new_user\":1,\"mobile\":\"138****8000\",\"connects\":[{\"platform\":\"mobile\","
                + "\"platform_screen_name\":\"138****8000\"}]}}");
        server = StandInServer.start(data);
        AccountManager.getInstance().clearSession();
        Taps.forgetEarlierTests();
        Activity main = Screens.startApp("signin");
        tap(find(main.getWindow().getDecorView(), main.getString(R.string.main_title_mine)));
        idle(1000);
        return main;
    }

    @Test
    public void weChatSignInOpensTheAuthorizeScreenWithItsTitle() throws Exception {
        // WeChat is on the device
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Activity main = openMineTab();
        // the Mine tab may still scroll back to its top, where the sign-in entries are
        Taps.scrollToAndTap(find(main.getWindow().getDecorView(), main.getString(R.string.login_by_wechat)));
        idle(300);
        Activity authorize = next(main);
        assertTrue(authorize instanceof AuthorizeActivity);
        assertEquals(authorize.getString(R.string.ss_authorize_title),
                ((TextView) authorize.findViewById(R.id.title)).getText().toString());
        Screens.screenshot(authorize, "signin-1-authorize");
    }

    @Test
    public void phoneSignInShowsItsWordsAndANewUsersPhotoAndNameAreKept() throws Exception {
        Activity main = openMineTab();
        View root = main.getWindow().getDecorView();
        Taps.scrollToAndTap(find(root, main.getString(R.string.login_by_mobile)));
        idle(300);
        Activity signIn = next(main);
        // the sheet slides up
        idle(1500);
        View sheet = signIn.getWindow().getDecorView();
        Screens.screenshot(signIn, "signin-2-phone");
        // with no user signed in the sheet opens on the password page; the code page is a tap away
        tap(find(sheet, signIn.getString(R.string.material_account_free_password_login)));
        idle(500);
        View page = ((FragmentActivity) signIn).getSupportFragmentManager().findFragmentById(R.id.content).getView();
        EditText number = (EditText) page.findViewById(R.id.edt_mobile_num);
        EditText code = (EditText) page.findViewById(R.id.edt_auth_code);
        // the input layouts show their fields' hints
        assertEquals(signIn.getString(R.string.mobile_hint),
                ((TextInputLayout) page.findViewById(R.id.edt_mobile_num_layout)).getHint().toString());
        assertEquals(signIn.getString(R.string.code_hint),
                ((TextInputLayout) page.findViewById(R.id.auth_code_input_layout)).getHint().toString());
        TextView sendCode = (TextView) page.findViewById(R.id.material_tv_send_auth_code);
        assertEquals(signIn.getString(R.string.account_send_auth_code), sendCode.getText().toString());
        assertTrue(onScreen(sendCode).left >= onScreen(code).right);

        // a new number signs in with its code and lands on the profile page
        number.setText("13800138000");
        code.setText("1234");
        tap(page.findViewById(R.id.btn_confirm));
        for (int i = 0; i < 150 && signIn.findViewById(R.id.img_avatar) == null; i++) {
            Thread.sleep(20);
            idle(100);
        }
        View avatar = signIn.findViewById(R.id.img_avatar);
        assertNotNull("the new user's profile page", avatar);
        idle(500);
        Screens.screenshot(signIn, "signin-3-profile");
        tap(avatar);
        idle(300);
        Dialog chooser = Screens.showingDialog(signIn);
        assertNotNull("the avatar chooser", chooser);
        TextView photos = (TextView) chooser.findViewById(R.id.photo_library_text);
        TextView camera = (TextView) chooser.findViewById(R.id.camera_text);
        assertEquals(signIn.getString(R.string.choose_from_photo_library), photos.getText().toString());
        assertEquals(signIn.getString(R.string.choose_from_camera), camera.getText().toString());
        assertTrue(onScreen(photos).height() >= 48 && onScreen(camera).top >= onScreen(photos).bottom);
        Screens.screenshot(signIn, "signin-4-avatar-chooser");

        // a photo taken with the camera comes back cropped and the new name is confirmed: both
        // are sent and kept
        answer("main.service.example/2/user/upload_photo", "{\"message\":\"success\",\"data\":{\"avatar_url\":\"http://p.example/a.png\"}}");
        answer("main.service.example/2/user/update", "{\"message\":\"success\",\"data\":{\"name\":\"newbie\"}}");
        Fragment profile = ((FragmentActivity) signIn).getSupportFragmentManager().findFragmentById(R.id.content);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(camera);
        idle(300);
        Intent capture = shadowOf(signIn).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri taken = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(taken.getPath())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(signIn).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(signIn).getNextStartedActivity();
        assertEquals("the photo taken is cropped", taken, crop.getData());
        try (OutputStream out = new FileOutputStream(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath())) {
            Bitmap.createBitmap(photo, 0, 0, 36, 36).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(signIn).receiveResult(crop, Activity.RESULT_OK, null);
        ((EditText) profile.getView().findViewById(R.id.edt_user_name)).setText("newbie");
        tap(profile.getView().findViewById(R.id.btn_confirm));
        for (int i = 0; i < 150 && !signIn.isFinishing(); i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertNotNull(server.last("/2/user/upload_photo/"));
        assertEquals("newbie", server.last("/2/user/update/").params().get("name"));
        assertTrue(signIn.isFinishing());
        assertEquals("newbie", AccountManager.getInstance().getUserName());
        assertEquals("http://p.example/a.png", AccountManager.getInstance().getAvatarUrl());
    }

    private void answer(String path, String body) throws Exception {
        File file = new File(tmp.getRoot(), "data/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }
}
