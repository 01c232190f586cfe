package com.ss.android.ripple;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drives a {@link RippleDrawable} from the touches of its view: pressed while a finger is down,
 * from the point it touches.
 */
public class RippleBinder {

    public static void bind(View view, final RippleDrawable drawable) {
        if (view == null || drawable == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        drawable.setHotspot(event.getX(), event.getY());
                        drawable.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        drawable.setState(new int[]{android.R.attr.state_enabled});
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
