/*
 * Receives audio focus gain and loss; AudioFocusChangeHandler folds the system's focus codes into
 * these two calls.
 */
package com.ss.android.media;

public interface AudioFocusListener {

    void onFocusGained();

    void onFocusLost();

}
