/*
 * Alert dialog built on SafeDialog, with its layout and buttons managed by an AlertController.
 * Builder collects titles, messages, buttons, item lists and a custom view into AlertParams.
 * create then constructs the dialog and copies those params into its controller. The controller
 * installs its content in onCreate and gets first look at key presses.
 */
package com.ss.android.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.SafeDialog;

public class SSAlertDialog extends SafeDialog implements DialogInterface {
    /**
     * Created in the constructor with this dialog's window; Builder.create fills it through
     * AlertParams.apply before the dialog is shown.
     */
    AlertController controller;

    protected SSAlertDialog(Context context, int theme) {
        super(context, resolveTheme(context, theme));
        controller = new AlertController(getContext(), this, getWindow());
    }

    /**
     * Both arguments are ignored: every dialog and every builder context gets the same alert
     * style, so a theme id passed to the Builder has no visual effect.
     */
    static int resolveTheme(Context context, int theme) {
        return R.style.SSTheme_Dialog_Alert_Material;
    }

    public Button getButton(int whichButton) {
        return controller.getButton(whichButton);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Updates both the platform window title and the controller's title.
        controller.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog.onCreate runs on the first show, so the controller's content is built then, after
        // Builder.create has applied the params.
        controller.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller handles the key first; the default Dialog handling runs only when it
        // returns false.
        return controller.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return controller.onKeyUp(keyCode, event) ? true : super.onKeyUp(keyCode, event);
    }


    public static class Builder {
        private int themeResId;
        private final AlertController.AlertParams params;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            // Params get a context wrapped in the alert style, so the setters' resource lookups
            // resolve against that style.
            params = new AlertController.AlertParams(new ContextThemeWrapper(
                    (context), resolveTheme(context, theme)));
            themeResId = theme;
        }

        public Context getContext() {
            return params.context;
        }

        public Builder setTitle(int titleId) {
            // Resource ids are turned into text at once, using the themed context.
            params.title = params.context.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            params.message = params.context.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            params.positiveButtonText = params.context.getText(textId);
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
            params.negativeButtonText = params.context.getText(textId);
            params.negativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            params.neutralButtonText = text;
            params.neutralButtonListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            params.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
            params.items = items;
            params.itemsListener = listener;
            return this;
        }

        /**
         * checkedItem marks the preselected row, and isSingleChoice flags the list as
         * single-choice rather than plain items.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            params.items = items;
            params.itemsListener = listener;
            params.checkedItem = checkedItem;
            params.isSingleChoice = true;
            return this;
        }

        public Builder setView(View view) {
            params.view = view;
            // Resets the spacing values so no explicit spacing is recorded along with the view.
            params.viewSpacing = 0;
            params.viewSpacingSpecified = false;
            return this;
        }

        public SSAlertDialog create() {
            SSAlertDialog dialog = new SSAlertDialog(params.context, themeResId);
            params.apply(dialog.controller);
            // Cancelable dialogs are also made cancelable by touches outside them. For
            // non-cancelable ones no outside-touch call is made.
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            // A null key listener is not passed on, which leaves the dialog's existing one in
            // place.
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
            return dialog;
        }

        /**
         * Each call creates and shows a new dialog from the same params.
         */
        public SSAlertDialog show() {
            SSAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
