/*
 * Pauses the wrapper when audio focus is lost, transiently or for good, but only if it is playing;
 * focus gains are ignored.
 */
package com.ss.android.player;

import android.media.AudioManager;

class AudioFocusListener
implements AudioManager.OnAudioFocusChangeListener
{
  final MediaPlayerWrapper wrapper;

  AudioFocusListener(MediaPlayerWrapper wrapper)
  {
    this.wrapper = wrapper;
  }

  @Override
  public void onAudioFocusChange(int focusChange)
  {
    switch (focusChange)
    {
    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
    case AudioManager.AUDIOFOCUS_LOSS:
      if (wrapper.isPlaying()) {
        // Marks the pause as focus-caused, which callers read through isPausedByFocus.
        wrapper.pausedByFocus = true;
        wrapper.pause();
      }
      break;
    }
  }
}
