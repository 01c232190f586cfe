package org.audio.record;

/**
 * Stand-in for the audio recorder device (a native recording library that is not served): it
 * records no sound; a start opens an empty wav through the callback and a stop closes it.
 */
public class AudioRecorder {
    private final AudioRecordCallback callback;
    private boolean recording;

    public AudioRecorder(AudioRecordCallback callback) {
        this.callback = callback;
    }

    public void prepare() {
    }

    public void start(double speed) {
        if (!recording) {
            recording = true;
            callback.initWavFile(44100, 1, 0);
        }
    }

    public void stop() {
        if (recording) {
            recording = false;
            callback.closeWavFile();
        }
    }

    /** The recorder's end: it can record no more. */
    public void release() {
        stop();
        callback.onWavFinished();
    }
}
