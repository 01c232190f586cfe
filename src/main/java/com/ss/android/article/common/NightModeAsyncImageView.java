/*
 * Image view, built on Fresco, that tints images gray in night mode and can hold images back when
 * not on Wi-Fi. Each way of setting an image first records its URIs in imageUris. setController
 * then checks that list and, when the image policy applies, swaps in an empty controller. Night
 * mode is applied once from the system configuration at construction and can be changed later
 * through applyNightMode.
 */
package com.ss.android.article.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.util.AttributeSet;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.image.ImageUtils;

import java.util.ArrayList;

public class NightModeAsyncImageView extends AsyncImageView {

    /**
     * URIs of the image being set, filled by setImageURI and setImageWithController and read by
     * containsGifUri.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Defaults to true both when the XML attribute is absent and for constructors that get no
     * attributes.
     */
    private boolean useImagePolicy;


    public NightModeAsyncImageView(Context context) {
        super(context);
        init(context, null);
    }
    
    public NightModeAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    public NightModeAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		init(context, attrs);
    }

    public NightModeAsyncImageView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
        init(context, null);
    }

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
			useImagePolicy = arr.getBoolean(R.styleable.AsyncImageView_useImagePolicy, true);
			arr.recycle();
		} else {
			useImagePolicy = true;
		}

		Configuration cfg = getResources().getConfiguration();
		// Night mode here comes from the night bits of the resources' uiMode, not from app
		// settings.
		boolean isNightMode = ((cfg.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);

		applyNightMode(isNightMode);
	}

	@Override
	public void setImageURI(Uri uri, Object callerContext) {
		// Replaces the recorded URIs with just this one before delegating to the base class.
		imageUris.clear();
		imageUris.add(uri);
		super.setImageURI(uri, callerContext);
	}

	@Override
	public void setImageWithController(Image image, com.facebook.drawee.controller.ControllerListener controller) {
		imageUris.clear();
		// Null entries and entries with an empty url are skipped, so a list with no usable URL
		// leaves imageUris empty and containsGifUri false.
		if (!CollectionUtils.isEmpty(image.url_list)) {
			for (Image.UrlItem item : image.url_list) {
				if (item != null && !StringUtils.isEmpty(item.url)) {
					imageUris.add(Uri.parse(item.url));
				}
			}
		}

		super.setImageWithController(image, controller);
	}

	@Override
	public void setController(DraweeController controller) {
		DraweeController ctrl = controller;

		// Under the image policy, an empty controller replaces the requested one
		// unless one of the image's URIs is already cached.
		if (useImagePolicy) {
			boolean isWifi = NetworkUtils2.isWifi();
			if (!isWifi) {
				int imageMode = AppData.getInstance().getLoadImageMode();
				// The policy acts only off Wi-Fi and only when AppData's load image mode is 2; the
				// current controller is passed as the old one so the view can reuse it.
				if (imageMode == 2 && !containsGifUri()) {
					ctrl = getControllerBuilder().setOldController(getController()).setUri("").build();
				}
			}
		}
		super.setController(ctrl);
	}

	public void applyNightMode(boolean isNightMode) {
	    if (isNightMode) {
	        getHierarchy().setActualImageColorFilter(TtUtils.getGrayFilter());
	    } else {
	        getHierarchy().setActualImageColorFilter((ColorFilter) null);
	    }
	}

	/**
	 * Returns true as soon as any recorded URI is found in the image cache, whatever its format;
	 * an empty list gives false.
	 */
	public boolean containsGifUri() {
		boolean result = false;
		for (Uri uri : imageUris) {
			if (ImageUtils.isInImageCache(uri)) {
				result = true;
				break;
			}
		}
		return result;
	}
}
