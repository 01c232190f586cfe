package com.ss.android.common.imagezoom;

/**
 * An image view that can be zoomed and moved; a pager asks it before it takes a drag itself.
 */
public interface ZoomableImage {

    /**
     * Whether the zoomed image can still move in the direction of the horizontal drag dx.
     */
    boolean canScroll(int dx);
}
