package pl.droidsonroids.gif;

/**
 * Stands for the splash screens' GIF listener of the app's android-gif-drawable build, which the
 * served android-gif-drawable 1.2.15 does not hold: onSuccess when the GIF has played, onFailure
 * when it can't. It is an AnimationListener, so GifDrawable reports the end of each loop to it.
 */
public interface GifLoadListener extends AnimationListener {
    void onSuccess();

    void onFailure();

    @Override
    default void onAnimationCompleted(int loopNumber) {
        onSuccess();
    }
}
