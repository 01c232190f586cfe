package com.ss.android.image;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

public class AsyncImageView extends SimpleDraweeView {


    public AsyncImageView(Context context, com.facebook.drawee.generic.a_2 hierarchy) {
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
    protected com.facebook.drawee.d.d getControllerBuilder() {
        com.facebook.drawee.d.d builder =  super.getControllerBuilder();
        if (builder instanceof AbstractDraweeControllerBuilder) {
            ((AbstractDraweeControllerBuilder) builder).e();
        }
        builder.b(getController());
        return builder;
    }

    public void setUrl(String url) {
        Uri imageUri = url == null ? null : Uri.parse(url);
        setImageURI(imageUri);
        // Setting the visibility to its current value re-applies it after the image changes.
        int visibility = getVisibility();
        setVisibility(visibility);
    }

    @Override
    public void a(Uri uri, Object callerContext) {
        setController(getControllerBuilder()
                .d(callerContext)
                .b(uri)
                .q());
    }

    public void setImage(Image image) {
        setImageWithController(image, null);
    }

    public void setImageWithController(Image image, com.facebook.drawee.controller.e controllListener) {
        com.facebook.drawee.d.d builder = getControllerBuilder();
        // Only an AbstractDraweeControllerBuilder gets the request list and listener; any other
        // builder is built unchanged.
        if (builder instanceof AbstractDraweeControllerBuilder) {
            ((AbstractDraweeControllerBuilder)builder)
                    .a(getController())
                    .a(controllListener)
                    .a(true)
                    .a(ImageUtils.createRequests(image));
        }
        setController(builder.q());
        setVisibility(getVisibility());
    }

    public void setPlaceHolderImage(int resId) {
        getHierarchy().a(resId);
    }
}
