package com.bytedance.article.common.monitor;

import android.view.Choreographer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Measures the frame rate while a list scrolls: frames are counted from the first non-idle
 * scroll state until the list is idle again (or the page pauses), then the rate is logged for
 * the scene as "fps". Called on the main thread.
 */
public class LeakMonitor implements Choreographer.FrameCallback {
    private static final LeakMonitor sInstance = new LeakMonitor();

    private String scene;
    private long startNanos;
    private long lastFrameNanos;
    private int frames;

    public static LeakMonitor getInstance() {
        return sInstance;
    }

    public void onScrollState(int scrollState, String scene) {
        if (scrollState != 0) {
            if (this.scene == null) {
                this.scene = scene;
                frames = 0;
                startNanos = 0;
                Choreographer.getInstance().postFrameCallback(this);
            }
        } else {
            finish();
        }
    }

    public void onPause(String scene) {
        if (scene != null && scene.equals(this.scene)) {
            finish();
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (scene == null) {
            return;
        }
        if (startNanos == 0) {
            startNanos = frameTimeNanos;
        } else {
            frames++;
        }
        lastFrameNanos = frameTimeNanos;
        Choreographer.getInstance().postFrameCallback(this);
    }

    private void finish() {
        if (scene == null) {
            return;
        }
        Choreographer.getInstance().removeFrameCallback(this);
        long duration = lastFrameNanos - startNanos;
        if (frames > 0 && duration > 0) {
            JSONObject data = new JSONObject();
            try {
                data.put("scene", scene);
                data.put("fps", frames * 1e9 / duration);
                MonitorUtils.monitorLog("fps", data);
            } catch (JSONException e) {
                // nothing to log
            }
        }
        scene = null;
    }
}
