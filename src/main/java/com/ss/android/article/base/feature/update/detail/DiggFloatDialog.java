/*
 * A panel listing the diggers for one digg id, shown inside a view of the host page rather than in
 * its own window. The caller sets an Intent carrying "digg_id" and calls setupRootView, which
 * sizes the panel, picks the host container and shows it. onCreate then binds the title bar and
 * starts the slide-in animation, and when that animation ends restoreWindowCallback adds a new
 * DiggersView. dismissInternal logs a close reason derived from its type code, and showing and
 * dismissing are announced on the MessageBus as DialogEvents.
 */
package com.ss.android.article.base.feature.update.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.detail2.VideoDetailHost;
import com.ss.android.article.base.feature.detail2.event.DialogEvent;
import com.ss.android.article.base.feature.video.VisibilityListener;
import com.ss.android.article.base.page.Page;
import com.ss.android.article.base.ui.ResolverDrawerLayout;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.ActivityCallbacks;
import com.ss.android.common.app.ActivityListenerHost;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.dialog.BaseDialog;
import com.ss.android.common.dialog.ViewGroupDialog;
import com.ss.android.common.dialog.WindowBase;
import com.ss.android.common.ui.view.ScalableCanvasView;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.newmedia.NewMediaBaseApplication;

public class DiggFloatDialog extends BaseDialog implements VisibilityListener{
    private Context context;
    private DiggersView fragment;
    private TextView backButton;
    private View titleBar;
    private int dialogHeight;
    private FrameLayout container;
    private Intent intent;
    
    /**
     * Where the host context supports them, registers for video toolbar visibility changes and for
     * back presses; the back listener is kept in activityListener.
     */
    public DiggFloatDialog(Context c, int height, Activity act) {
        super(act);
        this.context = c;
        this.dialogHeight = height;
        if(context instanceof VideoDetailHost){
            ((VideoDetailHost)context).setVideoListener(this);
        }
        if(context instanceof ActivityListenerHost){
            ((ActivityListenerHost)context).addListener(activityListener = new DiggBackListener(this));
        }
    }
    
    private ActivityCallbacks.ActivityListener activityListener;

    /**
     * Inflated once and then reused. A ResolverDrawerLayout root lets a pull-down close the panel
     * through DrawerDismissListener.
     */
    @Override
    public ViewGroup createRootView() {
        if(rootView == null){
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.digg_activity_layout, null);
            if(rootView instanceof ResolverDrawerLayout){
                ((ResolverDrawerLayout)rootView).setOnDismissedListener(new DrawerDismissListener(this));
            }
        }
        return rootView;
    }
    
    /**
     * Created once, with the application context and no container; setupRootView supplies the
     * container later.
     */
    @Override
    public WindowBase createWindowBase() {
    	if(windowBase == null){
    		windowBase = new DiggBottomDialog(this ,NewMediaBaseApplication.getAppContext(), null);
    	}
    	return windowBase;
    }

    /**
     * Views are bound before the animation starts because the animation's end builds the list
     * inside the container found in wrapWindowCallback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_right_slide_in);
        animation.setAnimationListener(new SlideInAnimationListener(this));
        wrapWindowCallback();
        rootView.startAnimation(animation);
        AppLog.onEvent("comment_digguser_float_show");
    }

    
    /**
     * Applies dialogHeight, then chooses the container. For a Page it is the content view, or that
     * view's child at index 1 when the content view is a ScalableCanvasView. For an Activity it is
     * the view with id root. Any other context returns without showing.
     */
    public void setupRootView() {
    	windowBase.getLayoutParams().height = dialogHeight;
    	ViewGroup mContainer = null;
    	if(context instanceof Page){
    		ViewGroup tmp = (ViewGroup) ((Page)context).getContentView();
    		if(tmp instanceof ScalableCanvasView){
            	mContainer = (ViewGroup) tmp.getChildAt(1);
            }else{
            	mContainer = tmp;
            }
    	}else if(context instanceof Activity){
                mContainer = (ViewGroup) ((Activity)context).getWindow().getDecorView().findViewById(R.id.root);
    	}else{
    		return;
    	}
    	((ViewGroupDialog)windowBase).setContainer(mContainer);
        show();
    }

    /**
     * The slide-out animation starts before the base dismissal, and the DiggersView is detached in
     * every case. Type -4 is logged as pulldown, -5 as close_button, and any other type, such as
     * -1 from the back listener, as close_key.
     */
    @Override
    public void dismissInternal(int type, boolean withAnimation) {
        if (withAnimation) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_right_slide_out);
            rootView.startAnimation(animation);
        }
        if(fragment != null){
            fragment.onDetach();
        }
        super.dismissInternal(type, withAnimation);
        String closeType = "close_key";
        switch(type){
        case -4:
            closeType = "pulldown";
            break;
        case -5:
            closeType = "close_button";
            break;
        }
        AppLog.onEvent("comment_digguser_float_close", "close_type", closeType);
    }
    
    // 绑定内容容器、标题栏和返回按钮
    protected void wrapWindowCallback(){
    	container = (FrameLayout) findViewById(R.id.content);
    	titleBar = findViewById(R.id.title_bar);
    	TextView title = (TextView) titleBar.findViewById(R.id.title);
    	title.setTextColor(getContext().getResources().getColor(R.color.material_black_87));
    	title.setTextSize(17);
    	backButton = (TextView) findViewById(R.id.back);
    	backButton.setOnClickListener(new CloseClickListener(this));
    	backButton.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(context, R.drawable.material_ic_arrow_back_black_87), null, null, null);
    	ViewCompat.setTranslationZ(rootView, UIUtils.dip2Px(context, 16));
    	ViewCompat.setElevation(titleBar, UIUtils.dip2Px(context, 2));
    }
    
    /**
     * Replaces any previous DiggersView with a new one for the intent's digg_id, or 0 when the
     * extra is absent. The view is added at index 0 of the container and then told it is shown.
     * setIntent must have been called first, because getIntent is dereferenced here.
     */
    public void restoreWindowCallback(){
    	UIUtils.detachFromParent(fragment);
    	long diggId = getIntent().getLongExtra("digg_id", 0L);
    	fragment = new DiggersView(context);
    	Bundle args = new Bundle();
    	args.putLong("digg_id", diggId);
    	fragment.setArguments(args);
    	container.addView(fragment, 0);
    	fragment.onShow();
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

	/**
	 * While the panel is showing, it hides when the video toolbar appears and shows again when the
	 * toolbar hides.
	 */
	@Override
	public void onToolBarVisibilityChanged(boolean isShown) {
		if(isShowing()){
			if(isShown){
				this.hide();
			}else{
				this.show();
			}
		}
	}
	
	/**
	 * Announces the panel on the MessageBus using the two-argument DialogEvent; onDismissed posts
	 * the one-argument form.
	 */
	@Override
	protected void sendShowMessage() {
		super.sendShowMessage();
		MessageBus.post(new DialogEvent(this,true));
	}
	
	@Override
	public void onDismissed(int type) {
		super.onDismissed(type);
		MessageBus.post(new DialogEvent(this));
	}
}
