package com.ss.android.article.common;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.SettableDraweeHierarchy;

/**
 * Drawee hierarchy of one preview page: draws like a fitted generic hierarchy and moves the
 * page's views along with the load. The progress bar follows the progress; once the image is
 * set it shows in place of the thumbnail and the page may be saved.
 */
class PreviewImageHierarchy implements SettableDraweeHierarchy {
    final ThumbPreviewActivity.ImagePagerAdapter adapter;
    final ThumbPreviewActivity.ImageItemHolder holder;
    final int position;
    private final GenericDraweeHierarchy hierarchy;
    /** Not visibility-aware, so the page's image loads while its view is still hidden. */
    private final Drawable topLevel;

    PreviewImageHierarchy(ThumbPreviewActivity.ImagePagerAdapter adapter,
                          ThumbPreviewActivity.ImageItemHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.hierarchy = new GenericDraweeHierarchyBuilder(holder.itemView.getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();
        this.topLevel = new ForwardingDrawable(hierarchy.getTopLevelDrawable());
    }

    @Override
    public Drawable getTopLevelDrawable() {
        return topLevel;
    }

    @Override
    public void reset() {
        hierarchy.reset();
    }

    @Override
    public void setImage(Drawable drawable, float progress, boolean immediate) {
        hierarchy.setImage(drawable, progress, immediate);
        holder.imageView.setVisibility(View.VISIBLE);
        holder.thumbImage.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        ThumbPreviewActivity activity = (ThumbPreviewActivity) holder.itemView.getContext();
        activity.selectedStates.put(position, true);
        activity.updatePage(position);
    }

    @Override
    public void setProgress(float progress, boolean immediate) {
        hierarchy.setProgress(progress, immediate);
        holder.progressBar.setProgress(progress);
    }

    @Override
    public void setFailure(Throwable throwable) {
        hierarchy.setFailure(throwable);
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setRetry(Throwable throwable) {
        hierarchy.setRetry(throwable);
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setControllerOverlay(Drawable drawable) {
        hierarchy.setControllerOverlay(drawable);
    }
}
