/*
 * Relays every seek-bar event to the player callback, with the owning layout added: start of
 * tracking, stop of tracking and each progress change, including its fromUser flag. Any event that
 * arrives while no callback is set is dropped.
 */
package com.ss.android.article.base.feature.video;

import android.widget.SeekBar;

class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (owner.hasCallback())
            owner.playerCallback.onStopTrackingTouch(owner, seekBar);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.owner.hasCallback())
            this.owner.playerCallback.onStartTrackingTouch(owner, seekBar);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.owner.hasCallback())
            this.owner.playerCallback.onProgressChanged(owner, seekBar, progress, fromUser);
    }

    ProgressSeekBarListener(MediaViewLayout owner) {
        this.owner = owner;
    }
    final MediaViewLayout owner;

}
