/*
 * Reacts to the avatar load finishing. When a bitmap arrived that is still usable, it marks the
 * header fragment's avatar as loaded and starts palette extraction in the background, which hands
 * its result to PaletteGeneratedListener.
 */
package com.ss.android.article.base.feature.user.ugc;

import android.graphics.drawable.Animatable;
import android.support.v7.graphics.Palette;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.CloseableBitmap;

class AvatarImageSubscriber extends BaseControllerListener<CloseableBitmap> {
    final UgcPgcHeaderFragment fragment;

    AvatarImageSubscriber(UgcPgcHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinalImageSet(String id, CloseableBitmap imageInfo, Animatable animatable) {
        // Generates a palette from the loaded avatar bitmap.
        if (imageInfo != null && imageInfo.getUnderlyingBitmap() != null && !imageInfo.getUnderlyingBitmap().isRecycled()) {
            // Once this flag is set, loadAvatar still updates the avatar's tag for a new URL but
            // no longer starts another image load.
            this.fragment.avatarLoaded = true;
            Palette.Builder builder = new Palette.Builder(imageInfo.getUnderlyingBitmap());
            // The builder is created only after the null and recycled checks, because Palette
            // needs a live bitmap to read pixels from.
            builder.generate(new PaletteGeneratedListener(this));
        }
    }
}
