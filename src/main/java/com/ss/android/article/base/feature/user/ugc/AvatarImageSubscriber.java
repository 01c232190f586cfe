package com.ss.android.article.base.feature.user.ugc;

import android.graphics.drawable.Animatable;
import android.support.v7.graphics.Palette;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.g.c_2;

class AvatarImageSubscriber extends BaseControllerListener<c_2> {
    final UgcPgcHeaderFragment fragment;

    AvatarImageSubscriber(UgcPgcHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinalImageSet(String id, c_2 imageInfo, Animatable animatable) {
        // Generates a palette from the loaded avatar bitmap.
        if (imageInfo != null && imageInfo.a() != null && !imageInfo.a().isRecycled()) {
            this.fragment.avatarLoaded = true;
            Palette.Builder builder = new Palette.Builder(imageInfo.a());
            builder.generate(new PaletteGeneratedListener(this));
        }
    }
}
