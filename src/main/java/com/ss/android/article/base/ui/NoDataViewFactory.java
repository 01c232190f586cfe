/*
 * Builds a NoDataView from option objects, attaches it to a content container and returns it
 * hidden. The two shorter createNoDataView overloads forward to the full one, with insertAtTop
 * false and centered either false or as given. Placement depends on the container type.
 * RelativeLayout and LinearLayout take their params or gravity from centered and honour
 * insertAtTop, FrameLayout always inserts at index 0, and any other ViewGroup appends it full
 * size. A null or non-group view leaves it unattached. TextOption, ImgOption and ButtonOption have
 * private constructors and static of factories, and NoDataView reads their package-private fields.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class NoDataViewFactory {
    public static NoDataView createNoDataView(Context context, View contentView, ImgOption imgOption, TextOption textOption, ButtonOption actionOption){
        return createNoDataView(context, contentView, imgOption, textOption, actionOption, false,false);
    }

    public static NoDataView createNoDataView(Context context, View contentView, ImgOption imgOption, TextOption textOption,ButtonOption actionOption, boolean centered){
        return createNoDataView(context, contentView, imgOption, textOption, actionOption, false,centered);
    }

    public static NoDataView createNoDataView(Context context, View contentView, ImgOption imgOption, TextOption textOption,ButtonOption actionOption, boolean insertAtTop,boolean centered){
        NoDataView noDataView = new NoDataView(context);
        // The options are applied in button, image, text order before the view is attached
        // anywhere.
        noDataView.setOptions(actionOption, imgOption, textOption);
        if(contentView!= null){
            // add no data view
            if(contentView instanceof RelativeLayout){
                // When centered, the view wraps its content and uses CENTER_IN_PARENT; otherwise
                // it fills the parent and is centered horizontally.
                int width = centered ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
                int height = centered ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
                RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(width,height );
                para.addRule(centered ? RelativeLayout.CENTER_IN_PARENT : RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout rl = (RelativeLayout)contentView;
                if(insertAtTop){
                    // Index 0 puts the view first in the child list, so it draws beneath the later
                    // siblings.
                    rl.addView(noDataView, 0, para);
                }else{
                    rl.addView(noDataView, para);
                }
            }else if(contentView instanceof LinearLayout){
                LinearLayout ll = (LinearLayout)contentView;
                if(insertAtTop){
                    // Index 0 places it before the existing children in the layout's order.
                    ll.addView(noDataView, 0);
                }else{
                    ll.addView(noDataView);
                }
                // addView without params gives the view LinearLayout's default params, so they are
                // read back after adding, and then their gravity is set.
                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) noDataView.getLayoutParams();
                para.gravity = centered ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL;
                noDataView.setLayoutParams(para);
            }else if(contentView instanceof FrameLayout){
                ((FrameLayout)contentView).addView(noDataView, 0);
            }else if(contentView instanceof ViewGroup){
                ((ViewGroup)contentView).addView(noDataView, 
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

        }
        // The view is hidden whichever branch ran, so callers must set it VISIBLE to show it.
        noDataView.setVisibility(View.GONE);
        return noDataView;
    }

    public static class TextOption{
        String title;
        String subtitle;
        int topMargin = -1;

        private TextOption(){}

        /**
         * Only the title is set, so the subtitle view is hidden when this option is applied.
         */
        public static TextOption of(String text){
            TextOption option = new TextOption();
            option.title = text;
            return option;
        }
    }

    public static class ImgOption{
        ImgType type;
        /**
         * The value -1 keeps the layout's margin or size. of(type) leaves all three fields at -1,
         * and of(type, topMargin) sets only the margin.
         */
        int topMargin = -1;
        int height = -1;
        int width = -1;

        private ImgOption(){}

        public static ImgOption of(ImgType type, int topMargin){
            ImgOption option = new ImgOption();
            option.type = type;
            option.topMargin = topMargin;
            return option;
        }

        public static ImgOption of(ImgType type){
            ImgOption option = new ImgOption();
            option.type = type;
            return option;
        }
    }

    public static class ButtonOption{
        ActionOption action;
        /**
         * The -1 set by of keeps the button's top margin from the layout.
         */
        int topMargin = -1;

        private ButtonOption(){}

        public static ButtonOption of(ActionOption action){
            ButtonOption result = new ButtonOption();
            result.action = action;
            return result;
        }
    }

    public static class ActionOption {
        String label;
        View.OnClickListener clickListener;

        /**
         * The label becomes the button text and the listener its click handler; a null listener
         * leaves the button with no click handler.
         */
        public ActionOption(String label, View.OnClickListener listener){
            this.label = label;
            this.clickListener = listener;
        }
    }

    /**
     * Keys for the drawable choice in NoDataView.setImgOption; three of them map to the same
     * image.
     */
    public static enum ImgType{
        NOT_NETWORK,
        NOT_ARTICLE,
        DELETE_ARTICLE,
        NOT_HISTORY,
        NOT_DIGG
    }

}
