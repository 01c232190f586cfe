/*
 * Slides the notify content in from one content height above with an overshoot over 300 ms, and
 * schedules hideRunnable after 4000 ms. It also logs a show event with the view's sender and
 * showTime.
 */
package com.ss.android.newmedia.message;

import android.view.animation.OvershootInterpolator;

class ShowNotifyAnimRunnable implements Runnable {
    final NotifyView owner;

    ShowNotifyAnimRunnable(NotifyView owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.contentView.setTranslationY(-owner.contentView.getHeight());
        owner.contentView.animate()
                .translationY(0)
                .setInterpolator(new OvershootInterpolator())
                .setDuration(300)
                .start();
        owner.handler.postDelayed(owner.hideRunnable, 4000);
        NotificationBuilder.logEvent(owner.getContext(), "news_notify_anim_push_show", owner.sender, owner.showTime);
    }
}
