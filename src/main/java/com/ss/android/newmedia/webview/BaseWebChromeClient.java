package com.ss.android.newmedia.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ss.android.common.app.permission.PermissionManager;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * The chrome client of the app's web pages: answers a page's file input from the fragment that
 * shows the page (a picker, or the camera, camcorder or recorder when the input asks to
 * capture), after the permission the capture needs (FileChooserRequest). The fragment hands its
 * activity results on through onActivityResult.
 */
public class BaseWebChromeClient extends WebChromeClient {
    static final int REQUEST_CODE_FILE_CHOOSER = 1015;

    private final WeakReference<Fragment> fragmentRef;
    ValueCallback<Uri[]> filePathCallback;
    /** The generic picker is shown because the asked one could not be started. */
    boolean fallbackMode;
    private File captureFile;

    public BaseWebChromeClient(Fragment fragment) {
        this.fragmentRef = new WeakReference<Fragment>(fragment);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        Fragment fragment = fragmentRef.get();
        if (fragment == null || fragment.getActivity() == null) {
            return false;
        }
        // A request still waiting is answered with nothing, as the page has moved on.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        fallbackMode = false;
        captureFile = null;

        String acceptType = "*/*";
        String[] types = params != null ? params.getAcceptTypes() : null;
        if (types != null && types.length > 0 && types[0] != null && types[0].length() > 0) {
            acceptType = types[0];
        }
        boolean capture = params != null && params.isCaptureEnabled();
        String permission;
        String captureType;
        if ("image/*".equals(acceptType)) {
            permission = Manifest.permission.CAMERA;
            captureType = capture ? "camera" : "";
        } else if ("video/*".equals(acceptType)) {
            permission = Manifest.permission.CAMERA;
            captureType = capture ? "camcorder" : "";
        } else if ("audio/*".equals(acceptType)) {
            permission = Manifest.permission.RECORD_AUDIO;
            captureType = capture ? "microphone" : "";
        } else {
            // Any other kind of file needs no capture: the plain picker.
            openChooser(createDefaultIntent());
            return true;
        }
        PermissionManager.getInstance().requestPermissions(fragment, new String[]{permission},
                new FileChooserRequest(this, acceptType, captureType));
        return true;
    }

    /**
     * The picked file, the captured one, or nothing when the picker was left.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            result = data != null ? data.getData() : null;
            if (result == null && !fallbackMode && captureFile != null && captureFile.exists()) {
                result = Uri.fromFile(captureFile);
            }
        }
        filePathCallback.onReceiveValue(result != null ? new Uri[]{result} : null);
        filePathCallback = null;
        captureFile = null;
    }

    void openChooser(Intent intent) {
        Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
        }
    }

    Intent createImageCaptureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Fragment fragment = fragmentRef.get();
        if (fragment != null && fragment.getActivity() != null) {
            File dir = fragment.getActivity().getExternalCacheDir();
            if (dir == null) {
                dir = fragment.getActivity().getCacheDir();
            }
            captureFile = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        }
        return intent;
    }

    Intent createVideoCaptureIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    Intent createAudioCaptureIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    Intent createContentIntent(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        return intent;
    }

    Intent createChooserIntent(Intent[] initialIntents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);
        return chooser;
    }

    Intent createDefaultIntent() {
        Intent chooser = createChooserIntent(new Intent[0]);
        chooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("*/*"));
        return chooser;
    }
}
