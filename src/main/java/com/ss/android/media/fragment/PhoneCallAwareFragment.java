/*
 * Base fragment that pauses and resumes playback around incoming phone calls and can request or
 * abandon transient audio focus. onCreate builds an AudioFocusManager that reports back to this
 * fragment, plus a PhoneStateHandler wrapped in a PhoneStateForwarder, which the TelephonyManager
 * calls while the fragment is resumed. The handler reads and writes inCall and calls the three
 * playback hooks, which do nothing here. canPausePlayback returns false, so nothing is paused
 * unless a subclass overrides it.
 */
package com.ss.android.media.fragment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ss.android.common.app.BaseFragment;
import com.ss.android.media.AudioFocusListener;
import com.ss.android.media.hardware.AudioFocusManager;

import java.lang.ref.WeakReference;

public class PhoneCallAwareFragment extends BaseFragment implements AudioFocusListener {

    private AudioFocusManager focusManager;

    private TelephonyManager telephonyManager;
    private PhoneStateForwarder phoneStateForwarder;
    /**
     * Strong reference to the handler; the forwarder holds it only weakly, so without this field
     * the handler could be collected and call-state events dropped.
     */
    private CallStateCallback phoneStateHandler;

    /**
     * Set by the handler when it pauses for a ringing call. For example, ringing with
     * canPausePlayback true pauses and sets this; answering (off-hook) is ignored; the later idle
     * resumes playback and clears it.
     */
    boolean inCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        focusManager = new AudioFocusManager(getContext().getApplicationContext(), this);

        phoneStateHandler = new PhoneStateHandler(this);
        phoneStateForwarder = new PhoneStateForwarder(phoneStateHandler);

        // If the lookup throws, telephonyManager stays null and onResume and onPause skip
        // call-state listening.
        try {
            telephonyManager = (TelephonyManager) getActivity()
                    .getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Throwable t) {
            // Ignore.
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (telephonyManager != null && phoneStateForwarder != null) {
                // Listens only while resumed; onPause passes LISTEN_NONE with the same forwarder
                // to unregister it.
                telephonyManager.listen(phoneStateForwarder, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Throwable t) {
            // Ignore.
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            if (telephonyManager != null && phoneStateForwarder != null) {
                telephonyManager.listen(phoneStateForwarder, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Throwable t) {
            // Ignore.
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Gives up audio focus; focusManager itself is kept, while the telephony references are
        // dropped below.
        abandonAudioFocus();

        phoneStateForwarder = null;
        telephonyManager = null;
    }

    public void requestAudioFocus() {
        if (focusManager != null) {
            focusManager.requestFocus(getContext().getApplicationContext());
        }
    }

    public void abandonAudioFocus() {
        if (focusManager != null) {
            focusManager.abandonFocus(getContext().getApplicationContext());
        }
    }

    /**
     * Subclasses return true when playback is running and may be paused; with false, a ringing
     * call leaves inCall false and nothing resumes afterwards.
     */
    protected boolean canPausePlayback() {
        return false;
    }

    protected void resumePlayback() {
    }

    protected void pausePlayback() {
    }

    @Override
    public void onFocusGained() {

    }

    @Override
    public void onFocusLost() {

    }

    interface CallStateCallback {

        void onPhoneStateChanged(int state, String incomingNumber);
    }

    /**
     * Registered with the system; passes call-state changes to the handler while it is still
     * reachable and silently drops them once it has been collected.
     */
    private static class PhoneStateForwarder extends PhoneStateListener {

        WeakReference<CallStateCallback> handlerRef;

        public PhoneStateForwarder(CallStateCallback callback) {
            handlerRef = new WeakReference<>(callback);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            CallStateCallback handler = handlerRef.get();
            if (handler != null) {
                handler.onPhoneStateChanged(state, incomingNumber);
            }
        }
    }

}
