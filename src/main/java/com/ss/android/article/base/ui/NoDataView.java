/*
 * An empty-state panel made of an image, a title, a subtitle and an action button, inflated from a
 * layout into this LinearLayout. initView looks up the four children and sets their text colours
 * and the button's text size. setOptions then applies the button, image and text options built by
 * NoDataViewFactory, in that order. A null button option hides the button, while a null image or
 * text option leaves those views as they were.
 */
package com.ss.android.article.base.ui;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.videp.R;

public class NoDataView extends LinearLayout{

    private android.widget.ImageView imageView;
    private android.widget.TextView bigTipView;
    private android.widget.TextView smallTipView;
    private android.widget.TextView actionButton;
    /**
     * Holds the last drawable chosen by setImgOption and persists between calls. An image type
     * missing from the switch reuses the previous choice, or 0 on the first call.
     */
    private int imageRes;


    public NoDataView(Context context) {
        super(context);
        initView(context);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        // With this view as root, inflate attaches the layout's views to it and returns this view,
        // so contentView is this.
        View contentView = LayoutInflater.from(context).inflate(R.layout.no_data_view, this);
        imageView = (android.widget.ImageView) contentView.findViewById(R.id.iv_no_data_img);
        bigTipView = (android.widget.TextView) contentView.findViewById(R.id.tv_no_data_tip_big);
        smallTipView = (android.widget.TextView) contentView.findViewById(R.id.tv_no_data_tip_small);
        actionButton = (android.widget.TextView) contentView.findViewById(R.id.btn_no_data_action);
        
        // Holds the resolved colour value, not a resource id; the title and subtitle share it.
        int colorResource = getResources().getColor(R.color.material_black_38);
        bigTipView.setTextColor(colorResource);
        smallTipView.setTextColor(colorResource);
        actionButton.setTextColor(getResources().getColor(R.color.material_white));
        // The plain setTextSize(float) call measures in scaled pixels, so this is 13sp.
        actionButton.setTextSize(13);
    }

    public void setOptions(NoDataViewFactory.ButtonOption actionOption,  NoDataViewFactory.ImgOption imgOption, NoDataViewFactory.TextOption textOption) {
        setButtonOption(actionOption);
        setImgOption(imgOption);
        setTextOption(textOption);
    }

    public void setTextOption(NoDataViewFactory.TextOption textOption){
        if(textOption != null){
            // A null or empty title hides the title view, and the subtitle follows the same rule.
            // A TextOption made by of(text) therefore always hides the subtitle.
            if(!TextUtils.isEmpty(textOption.title)){
                bigTipView.setText(textOption.title);
                bigTipView.setVisibility(VISIBLE);
            }else{
                bigTipView.setVisibility(GONE);
            }
            if(!TextUtils.isEmpty(textOption.subtitle)){
                smallTipView.setText(textOption.subtitle);
                smallTipView.setVisibility(VISIBLE);
            }else{
                smallTipView.setVisibility(GONE);
            }
        }
        
    }
    
    public void setImgOption(NoDataViewFactory.ImgOption imgOption){
        if (imgOption != null) {
            // NOT_ARTICLE, NOT_HISTORY and NOT_DIGG all map to the same drawable.
            switch (imgOption.type) {
            case NOT_NETWORK:
                imageRes = R.drawable.blank_2;  
                break;
            case NOT_ARTICLE:
                imageRes = R.drawable.blank_1;
                break;
            case DELETE_ARTICLE:
                imageRes = R.drawable.delete_article_loading;
                break;
            case NOT_HISTORY:
                imageRes = R.drawable.blank_1;
                break;
            case NOT_DIGG:
                imageRes = R.drawable.blank_1;
                break;
            default:
                break;
            }
            imageView.setImageResource(imageRes);
            // LayoutParams here resolves to LinearLayout.LayoutParams, inherited from the
            // superclass.
            LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
            // A negative topMargin, such as the -1 default, keeps the layout's margins. Zero or
            // more replaces all four margins and sets the sides and bottom to 0.
            if(imgOption.topMargin >= 0){
                layoutParams.setMargins(0, imgOption.topMargin, 0, 0);
            }
            // The size applies only when both dimensions are positive, so the -1 defaults keep the
            // layout's size.
            if(imgOption.height > 0 && imgOption.width > 0){
                layoutParams.height = imgOption.height;
                layoutParams.width = imgOption.width;
            }
            imageView.setLayoutParams(layoutParams);
        }

    }

    public void setButtonOption(NoDataViewFactory.ButtonOption buttonOption){
        if(buttonOption == null){
            actionButton.setVisibility(GONE);
        }else{
            NoDataViewFactory.ActionOption option = buttonOption.action;
            // A button option without an action returns early, leaving the button's visibility,
            // text and listener as they were.
            if(option == null){return;}
            actionButton.setOnClickListener(option.clickListener);
            actionButton.setText(option.label);
            actionButton.setVisibility(VISIBLE);
            // Only the top margin changes here; the -1 default from ButtonOption.of keeps the
            // layout's value.
            if(buttonOption.topMargin >= 0){
                LayoutParams layoutParams = (LayoutParams) actionButton.getLayoutParams();
                layoutParams.topMargin = buttonOption.topMargin;
                actionButton.setLayoutParams(layoutParams);
            }
        }
        
    }

    /** Stops the image's animation (a loading image animates), as when its page stops. */
    public void stopAnimation() {
        // A null or non-Animatable drawable is ignored.
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    public void clearImageBackground(){
        // Resource 0 removes the image view's background.
        imageView.setBackgroundResource(0);
    }


}
