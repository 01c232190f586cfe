/*
 * A comment input dialog anchored to the bottom of the detail page, built on the shared comment
 * dialog. The publish button is enabled only when the trimmed input is non-empty. Sending goes
 * through submitOrLogin, which first checks the interactive setting, offering to turn it on, then
 * checks the length limit before handing off to the base class. While shown, the dialog is
 * registered on MessageBus, so an orientation event with value 0 dismisses it, and dismiss
 * unregisters it. It also logs "comment_add_topic" events with the article's group id and a
 * forum_id extra.
 */
package com.ss.android.article.base.feature.detail.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.app.orientation.OrientationEvent;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.ImeFrameLayout;
import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.theme.DialogHelper;

import org.json.JSONObject;

/**
 * 详情页的评论弹窗
 */
public class CommentDialog extends com.ss.android.action.comment.CommentDialog implements ImeFrameLayout.ImeEventListener{
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Logs "cancel" only when focus returns while isCancelled is false. It then sets the flag,
        // so the next focus gain logs nothing.
        if(hasFocus && !isCancelled) {
            setDraftText("cancel");
            isCancelled = true;
        }
        
        super.onWindowFocusChanged(hasFocus);
    }
    
    private boolean isCancelled = true;
    /**
     * Field initialisers run after the super constructor returns, so appData is ready when the
     * constructor body reads it.
     */
    AppData appData = AppData.getInstance();
    
    private JSONObject extraJson;
    
    private TextView publishButton; // 发布
    private ImeFrameLayout imeLayout;
    
    private String tooLongHint;
    
    private Activity activity;
    
    public CommentDialog(Activity context, boolean outSideTouchDismiss) {
        super(context, outSideTouchDismiss);
        activity = context;
        maxLength = appData.getCommentMaxTextLength();
        tooLongHint = appData.getCommentTooLongTips();
        // An empty tip from the settings falls back to the built-in string.
        if (StringUtils.isEmpty(tooLongHint)) {
            tooLongHint = context.getString(R.string.detail_comment_too_long);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.article_comment_dialog;
    }
    
    @Override
    protected void refreshState() {
    }
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window dialogWindow = getWindow();
        if(dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0)); //设置window背景
            // Full width, wrapped height and bottom gravity place the dialog along the bottom of
            // the screen.
            dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        // The length check that applies here is the maxLength comparison in submitOrLogin.
        noLengthLimit = true;

        imeLayout = (ImeFrameLayout)findViewById(R.id.ime_layout);
        imeLayout.setOnImeEventListener(this);
        
        publishButton = (TextView)findViewById(R.id.material_publish_btn);
        publishButton.setCompoundDrawablesWithIntrinsicBounds(null, null, 
            DrawableUtils.getDrawable(ownerActivity, R.drawable.material_detail_send_comment), null);
        
        publishButton.setOnClickListener(new SendClickListener(CommentDialog.this));
        inputView.addTextChangedListener(new CommentTextWatcher(this));
        submitComment();//设置初始时发布按钮颜色
    }
    
    /**
     * Only toggles the publish button. Whitespace-only text such as "   " trims to length 0 and
     * disables it.
     */
    void submitComment() {
        String text = inputView.getText().toString();
        boolean enable = text.trim().length() > 0;
        publishButton.setEnabled(enable);
    }
    
    @Override
    public void submitOrLogin() {
        if(!appData.isInteractiveEnabled()) {
            showDisableDialog();
            return;
        }
        // Compares the trimmed length with a strict greater-than, so exactly maxLength characters
        // pass. With a limit of 2000, 2001 characters show the tip.
        if(inputView.getText().toString().trim().length() > maxLength){
            UIUtils.showToast(ownerActivity, 0, tooLongHint);
        }else{
            // Turns recommend-to-fans off before the base class submits.
            setRecommendToFans(false);
            super.submitOrLogin();
        }
    }
    
    /**
     * 提交评论等操作时显示被禁止操作对话框.
     */
    private void showDisableDialog() {
        SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(activity);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.hint_interactive_detail_comment);
        // The disable button only closes this alert. The enable button turns interaction on and
        // retries submitOrLogin.
        builder.setNegativeButton(R.string.disable, new DismissDialogListener(CommentDialog.this));
        builder.setPositiveButton(R.string.enable, new EnableCommentListener(CommentDialog.this));
        builder.setCancelable(true);
        builder.show();
    }
    
    @Override
    public void onImeShown() {
    }

    @Override
    public void onImeHidden() {
    }

    @Override
    public void onBackPressed() {
        // The ime layout takes the back key before the IME, so back closes the dialog here.
        if(isShowing()) dismiss();
    }

    @Override
    public void dismiss() {
        try {
            // Any error from the base dismiss is swallowed, so the MessageBus unregistration after
            // it still runs.
            super.dismiss();
        } catch (Throwable e) {
        }
        MessageBus.unregister(this);
    }
    
    @Override
    public void show() {
        super.show();
        // Pairs with the unregister in dismiss, so orientation events reach this dialog only while
        // it is shown.
        MessageBus.register(this);
    }
    
    /**
     * Hides or shows the dialog's window without dismissing it, so the typed text stays.
     */
    public void setVisible(boolean visible) {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setDraftText(String text) {
        // Returns without logging when there is no activity, no text or no item.
        if(activity == null || StringUtils.isEmpty(text) || item == null) return;
        EventLogger.onEvent(activity, "comment_add_topic", text, 0, item.groupId, buildExtraJson());
    }
    
    public JSONObject buildExtraJson() {
        // One JSONObject is reused across calls, and forum_id is overwritten each time with the
        // current groupId.
        if(extraJson == null) {
            extraJson = new JSONObject();
        }
        try{
            extraJson.put("forum_id", groupId);
        }catch(Exception e) {
        }
        
        return extraJson;
    }
    
    @Subscriber
    public void onOrientationChangedEvent(OrientationEvent event) {
        if(event == null) return;
        // Acts only while the activity is alive and the dialog is showing. Orientation value 0
        // dismisses it; any other value keeps it open.
        if(isActivityAlive() && isShowing()) {
            if(event.orientation == 0) {
                dismiss();
            }
        }
    }
}
