/*
 * Groups the PlaceholderView attribute array with constants that give each attribute's index into
 * it.
 */
package com.bytedance.module.container;

public final class AttrIds {

    public static final class PlaceholderViewAttrs {

        /**
         * Attributes that can be used with a PlaceholderView.
         */
        public static final int[] PlaceholderView = {
            2130772369, 2130772370, 2130772371
        };

        /**
         * The indices follow the array, not the order of declaration: phv_view_name is slot 0.
         */
        public static final int PlaceholderView_phv_module_name = 1;

        public static final int PlaceholderView_phv_need_place = 2;

        public static final int PlaceholderView_phv_view_name = 0;

    }
}
