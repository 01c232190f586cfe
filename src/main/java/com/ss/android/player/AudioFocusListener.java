package com.ss.android.player;

import android.media.AudioManager;

/**
 * Pauses on loss of audio focus, transient or permanent, and marks the pause as focus-caused.
 */
class AudioFocusListener
implements AudioManager.OnAudioFocusChangeListener
{
  final MediaPlayerWrapper wrapper;

  AudioFocusListener(MediaPlayerWrapper paramMediaPlayerWrapper)
  {
    wrapper = paramMediaPlayerWrapper;
  }

  @Override
  public void onAudioFocusChange(int focusChange)
  {
    // Focus gains are ignored, so playback never resumes by itself here.
    switch (focusChange)
    {
    case -2:
    case -1:
      if (wrapper.isPlaying()) {
        wrapper.pausedByFocus = true;
        wrapper.pause();
      }
      break;
    }
  }
}
