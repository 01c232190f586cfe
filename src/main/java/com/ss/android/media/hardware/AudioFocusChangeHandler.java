/*
 * Translates AudioManager focus-change codes into the two AudioFocusListener calls. Every gain
 * code, including transient and may-duck, calls onFocusGained, and every loss code, including
 * transient and can-duck, calls onFocusLost; any other code is ignored.
 */
package com.ss.android.media.hardware;

import android.media.AudioManager;

import com.ss.android.media.AudioFocusListener;

/**
 * 音频焦点变化监听器
 */
class AudioFocusChangeHandler implements AudioManager.OnAudioFocusChangeListener {

    final AudioFocusManager manager;

    final AudioFocusListener listener;

    AudioFocusChangeHandler(AudioFocusManager manager, AudioFocusListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                // A null listener is tolerated; the event is then dropped.
                if (listener != null) {
                    listener.onFocusGained();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (listener != null) {
                    listener.onFocusLost();
                }
                break;
            default:
                break;
        }
    }

}
