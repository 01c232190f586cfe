/*
 * Sets the fragment's seekReady flag again once the player finishes a seek, so seekPreview accepts
 * the next request.
 */
package com.ss.android.mediamaker.video;

import android.media.MediaPlayer;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener{

  final CoverPickFragment owner;

  SeekCompleteListener(CoverPickFragment owner) {

    this.owner = owner;
  }

  @Override public void onSeekComplete(MediaPlayer mp) {
    owner.seekReady = true;
  }
}
