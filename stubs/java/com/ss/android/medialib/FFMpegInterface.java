package com.ss.android.medialib;

/**
 * Stand-in for the video editing engine's callback interface (a native library that is not
 * served): it hears of cut progress, concat and audio status.
 */
public interface FFMpegInterface {
    void onCutVideoProgress(int progress);

    void onConcatStatus(int status);

    void onAudioStatus(int status);
}
