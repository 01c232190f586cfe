/*
 * Gives pressed feedback by tinting the image toward white while the view is pressed, then
 * restoring it on release.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A Simple Sub Class To Show The Alpha Effect Of ImageView
 */

public class AlphaImageView extends ImageView {

    /**
     * A fraction of full opacity for the white tint: 255 * 0.5 = 127.5, which truncates to a
     * filter alpha of 127.
     */
    private float alpha = 0.5f;


    public AlphaImageView(Context context) {
        super(context);

    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

     @Override
     public void setPressed(boolean pressed) {
         super.setPressed(pressed);
         if (pressed) {
             // The single-color overload applies the color with SRC_ATOP, so half-opaque white is
             // blended over the image's own pixels only.
             this.setColorFilter(Color.argb((int) (255 * alpha), 255, 255, 255));
         } else {
             this.clearColorFilter();
         }
     }

}
