/*
 * Holds pixel sizes for list item images and two paddings, computed once in a static initializer
 * from the application context's resources and density. Later code reads these public fields
 * directly.
 */
package com.ss.android.article.base.feature.app.constants;

import android.content.Context;
import android.content.res.Resources;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;

public class ListImageSizes {
    
    public static int ITEM_IMAGE_HEIGHT;
    
    public static int ITEM_IMAGE_WIDTH;
    
    public static int LEFT_IMAGE_HEIGHT;
    
    public static int LEFT_IMAGE_WIDTH;
    
    public static int PADDING_20;
    
    public static int PADDING_44;
    
    static {
        // If the application context is null, or its resources are null, when this class is first
        // touched, every field stays 0. Nothing here recomputes them afterwards, so they remain 0
        // for the rest of the process.
        Context context = AppContext.getInstance();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                ITEM_IMAGE_WIDTH = resources.getDimensionPixelSize(R.dimen.item_image_width);
                ITEM_IMAGE_HEIGHT = resources.getDimensionPixelSize(R.dimen.item_image_height);
                // The 20dp and 44dp paddings are converted through UIUtils.dip2Px, and the int
                // cast drops any fractional pixel.
                PADDING_20 = (int)UIUtils.dip2Px(context, 20.0F);
                PADDING_44 = (int)UIUtils.dip2Px(context, 44.0F);
                LEFT_IMAGE_WIDTH = resources.getDimensionPixelSize(R.dimen.item_image_left_width);
                LEFT_IMAGE_HEIGHT = resources.getDimensionPixelSize(R.dimen.item_image_left_height);
            }
        }
    }
    
}
