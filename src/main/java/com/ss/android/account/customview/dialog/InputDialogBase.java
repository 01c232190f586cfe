/*
 * Base for the account input dialogs. It sets a shared frame with a title and two buttons that
 * appear once set, sizes the window, and inflates the subclass's layout into the frame's
 * container. Subclasses name that layout through getLayoutResId and look up their own views
 * afterwards. Button clicks pass this dialog to the caller's listener but do not close it.
 */
package com.ss.android.account.customview.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.SafeDialog;
import com.ss.android.common.util.ViewUtils;

/**
 * 带输入框的弹窗
 */
public abstract class InputDialogBase extends SafeDialog {

    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        positiveButton = (Button) findViewById(R.id.btn_positive);
        negativeButton = (Button) findViewById(R.id.btn_negative);
        FrameLayout container = (FrameLayout) findViewById(R.id.content_container);
        // add content view.
        getLayoutInflater().inflate(getLayoutResId(), container);
    }

    /**
     * Called from the base constructor before subclass fields are set, so it must return a
     * constant and not read instance state.
     */
    protected abstract int getLayoutResId();

    public InputDialogBase(Context context) {
        super(context, R.style.SSTheme_Dialog_Alert);
        setContentView(R.layout.account_input_dialog);
        int marginH = ViewUtils.dpToPx(24.0F);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is screen width minus dpToPx(24); if that gives 72 on a 1080-pixel-wide screen,
        // the width is 1008.
        params.width = getContext().getResources().getDisplayMetrics().widthPixels - marginH;
        onWindowAttributesChanged(params);
        // Init views.
        initViews();
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (positiveButton.getVisibility() != View.VISIBLE) {
            positiveButton.setVisibility(View.VISIBLE);
        }
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new PositiveClickListener(this, listener));
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (negativeButton.getVisibility() != View.VISIBLE) {
            negativeButton.setVisibility(View.VISIBLE);
        }
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new NegativeClickListener(this, listener));
    }
}
