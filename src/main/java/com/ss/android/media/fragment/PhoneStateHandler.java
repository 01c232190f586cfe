package com.ss.android.media.fragment;

import android.telephony.TelephonyManager;

class PhoneStateHandler implements PhoneCallAwareFragment.CallStateCallback {
    final PhoneCallAwareFragment fragment;

    PhoneStateHandler(PhoneCallAwareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPhoneStateChanged(int state, String incomingNumber) {
        // Events arriving while the fragment is inactive are dropped.
        if (fragment.isActive()) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    // Resume only if this handler paused for the call; otherwise idle (as the
                    // listener hears on every resume) leaves playback as it is.
                    if (fragment.inCall) {
                        fragment.resumePlayback();
                        fragment.inCall = false;
                    }
                    break;
                }

                // inCall is set only when a pause actually happened, so idle resumes only what was
                // paused here.
                case TelephonyManager.CALL_STATE_RINGING: {
                    if (fragment.canPausePlayback()) {
                        fragment.pausePlayback();
                        fragment.inCall = true;
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }
}
