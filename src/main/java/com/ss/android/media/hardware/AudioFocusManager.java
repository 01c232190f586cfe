/*
 * Requests and abandons transient music-stream audio focus for one AudioFocusListener, whose focus
 * changes arrive through an AudioFocusChangeHandler. The AudioManager is fetched in the
 * constructor and fetched again lazily, because abandonFocus clears it. Each call does nothing if
 * the service or listener is missing, and swallows any exception from the system call.
 */
package com.ss.android.media.hardware;

import android.content.Context;
import android.media.AudioManager;

import com.ss.android.media.AudioFocusListener;

public class AudioFocusManager {

    private AudioManager audioManager;

    public AudioManager.OnAudioFocusChangeListener focusListener;

    public AudioFocusManager(Context context, AudioFocusListener listener) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(
                Context.AUDIO_SERVICE);
        focusListener = new AudioFocusChangeHandler(this, listener);
    }

    public void requestFocus(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null && focusListener != null) {
            try {
                // The grant result returned by the system is ignored.
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } catch (Throwable t) {
                // Ignore.
            }
        }
    }

    public void abandonFocus(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null && focusListener != null) {
            try {
                audioManager.abandonAudioFocus(focusListener);
            } catch (Throwable t) {
                // Ignore.
            }
        }
        // Cleared after abandoning, so the next request or abandon fetches the service again from
        // the context it is given.
        audioManager = null;
    }

}
