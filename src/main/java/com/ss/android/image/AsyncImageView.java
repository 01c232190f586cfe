/*
 * Drawee view that loads images from a URL string or an Image model through Fresco. Each new
 * controller comes from a builder that is reset and then given the current controller as the old
 * one. setUrl goes through the overridden setImageURI. setImage and setImageWithController pass
 * the first-available requests from ImageUtils.createRequests, one request per candidate URL.
 */
package com.ss.android.image;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

public class AsyncImageView extends SimpleDraweeView {


    public AsyncImageView(Context context, com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder getControllerBuilder() {
        com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder builder =  super.getControllerBuilder();
        // Resetting stops a listener, request or other setting left from an earlier build from
        // carrying into this one.
        if (builder instanceof AbstractDraweeControllerBuilder) {
            ((AbstractDraweeControllerBuilder) builder).reset();
        }
        builder.setOldController(getController());
        return builder;
    }

    public void setUrl(String url) {
        // A null url is passed on as a null Uri rather than parsed.
        Uri imageUri = url == null ? null : Uri.parse(url);
        setImageURI(imageUri);
        // Applies the view's current visibility again after the controller changes; the value is
        // unchanged.
        int visibility = getVisibility();
        setVisibility(visibility);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        setController(getControllerBuilder()
                .setCallerContext(callerContext)
                .setUri(uri)
                .build());
    }

    public void setImage(Image image) {
        setImageWithController(image, null);
    }

    public void setImageWithController(Image image, com.facebook.drawee.controller.ControllerListener controllListener) {
        com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder builder = getControllerBuilder();
        // Only an AbstractDraweeControllerBuilder takes the listener, animation autoplay and
        // fallback requests. With any other builder, the Image is ignored and the controller is
        // built from the reset builder alone.
        if (builder instanceof AbstractDraweeControllerBuilder) {
            ((AbstractDraweeControllerBuilder)builder)
                    .setOldController(getController())
                    .setControllerListener(controllListener)
                    .setAutoPlayAnimations(true)
                    .setFirstAvailableImageRequests(ImageUtils.createRequests(image));
        }
        setController(builder.build());
        setVisibility(getVisibility());
    }

    /**
     * True once an image has been set on the view (it holds a controller).
     */
    public boolean hasImage() {
        return getController() != null;
    }

    public void setPlaceHolderImage(int resId) {
        getHierarchy().setPlaceholderImage(resId);
    }
}
