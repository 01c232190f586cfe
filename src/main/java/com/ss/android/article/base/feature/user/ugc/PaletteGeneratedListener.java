/*
 * Turns a palette taken from an avatar image into the page's accent color, then applies it to the
 * activity, a background view and the title bar. The first color is set at once; later colors
 * animate from the previous one, which is kept in selectedIndex.
 */
package com.ss.android.article.base.feature.user.ugc;

import android.support.v7.graphics.Palette;

import com.ss.android.article.videp.R;
import com.ss.android.theme.ThemeResources;

class PaletteGeneratedListener implements Palette.PaletteAsyncListener {

    final AvatarImageSubscriber host;

    PaletteGeneratedListener(AvatarImageSubscriber host) {
        this.host = host;
    }

    @Override
    public void onGenerated(Palette palette) {
        // The palette arrives asynchronously, so the fragment may already be detached; in that
        // case nothing is applied.
        if (host.fragment.activity != null && host.fragment.isAdded()) {
            // Zero is passed as the fallback, so a zero below means that swatch was not found.
            int vibrantColor = palette.getVibrantColor(0);
            int muteColor = palette.getMutedColor(0);
            int defaultColor = ThemeResources.getColor(host.fragment.activity, R.color.material_red, false);
            // Prefer the vibrant color, then the muted one, then the theme default
            final int realColor;
            if (vibrantColor != 0) {
                realColor = vibrantColor;
            } else if (muteColor != 0) {
                realColor = muteColor;
            } else {
                realColor = defaultColor;
            }

            if (host.fragment.activity != null && host.fragment.activity instanceof UgcActivity) {
                ((UgcActivity) host.fragment.activity).updateCurrentColor(realColor);
            }
            host.fragment.rootView.findViewById(R.id.for_bug).setBackgroundColor(realColor);

            // On the first call isLoaded is false and the color is set at once; a second call
            // animates from the first color to the new one.
            if (host.fragment.isLoaded)
                host.fragment.animateBackgroundColor(host.fragment.selectedIndex, realColor);
            else {
                host.fragment.setTitleBarColor(realColor);
            }
            host.fragment.isLoaded = true;
            // selectedIndex holds the last applied color, which is the start value of the next
            // animation.
            host.fragment.selectedIndex = realColor;
        }
    }
}
