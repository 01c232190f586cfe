/*
 * Tracks one video's playback phase for danmaku, along with weak references to its controller and
 * listener. onPrepare, onResume and onStop cycle phase through -1, 0, 1 and back to -1, returning
 * true when they advance that cycle for the stored video id. A call with a different id adopts
 * that id and resets position to 0. onPrepare treats this as a fresh start at phase 0 and returns
 * true; the other two reset phase to -1 and return false.
 */
package com.ss.android.article.base.danmaku;

import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.common.util.RefUtils;

import java.lang.ref.WeakReference;

public class DanmakuState {
    public WeakReference<IVideoController> videoController;
    public WeakReference<DanmakuListener> listener;
    public boolean shown;
    public boolean inited;
    private long videoId;
    private int position;
    /**
     * -1 before prepare, 0 after prepare, 1 after resume. Example: onPrepare(5), onResume(5) and
     * onStop(5) each return true, while a second onResume(5) before onStop returns false.
     */
    private int phase = -1;

    /**
     * Wraps whatever RefUtils.dereference returns for each reference in a fresh WeakReference, so
     * the copy shares no reference objects with this state.
     */
    public DanmakuState copy() {
        DanmakuState result = new DanmakuState();
        result.videoController = new WeakReference<>(RefUtils.dereference(videoController));
        result.listener = new WeakReference<>(RefUtils.dereference(listener));
        result.shown = shown;
        result.inited = inited;
        result.videoId = videoId;
        result.position = position;
        result.phase = phase;
        return result;
    }

    public boolean onPrepare(long videoId) {
        boolean needUpdate;
        if (phase == -1 && this.videoId == videoId) {
            phase++;
            needUpdate = true;
        } else if (this.videoId != videoId) {
            phase = 0;
            this.videoId = videoId;
            position = 0;
            needUpdate = true;
        } else {
            needUpdate = false;
        }
        return needUpdate;
    }

    public boolean onResume(long videoId) {
        boolean needUpdate;
        if (phase == 0 && this.videoId == videoId) {
            phase++;
            needUpdate = true;
        } else if (this.videoId != videoId) {
            phase = -1;
            this.videoId = videoId;
            position = 0;
            needUpdate = false;
        } else {
            needUpdate = false;
        }
        return needUpdate;
    }

    public boolean onStop(long videoId) {
        boolean needUpdate;
        if (phase == 1 && this.videoId == videoId) {
            phase = -1;
            needUpdate = true;
        } else if (this.videoId != videoId) {
            phase = -1;
            this.videoId = videoId;
            position = 0;
            needUpdate = false;
        } else {
            needUpdate = false;
        }
        return needUpdate;
    }

    public void setVideoIdAndPosition(long videoId, int position) {
        this.position = position;
        this.videoId = videoId;
    }

    public int getPosition() {
        return position;
    }
}
