package com.ss.android.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Lays out an alert in its dialog's window: the title, the message or the custom view or the
 * list of items, and a row of up to three buttons; a button or an item click tells its
 * listener and closes the dialog (a single-choice list stays open).
 */
public class AlertController {

    private final Context context;
    private final DialogInterface dialog;
    private final Window window;

    CharSequence title;
    CharSequence message;
    View view;
    CharSequence[] items;
    DialogInterface.OnClickListener itemsListener;
    boolean isSingleChoice;
    int checkedItem = -1;
    CharSequence positiveText;
    CharSequence negativeText;
    CharSequence neutralText;
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    DialogInterface.OnClickListener neutralListener;

    private TextView titleView;
    private ListView listView;
    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;

    /**
     * What a builder collects before the dialog is made.
     */
    public static class AlertParams {
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public View view;
        public int viewSpacing;
        public boolean viewSpacingSpecified;
        public CharSequence[] items;
        public DialogInterface.OnClickListener itemsListener;
        public boolean isSingleChoice;
        public int checkedItem = -1;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public CharSequence neutralButtonText;
        public DialogInterface.OnClickListener neutralButtonListener;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;

        public AlertParams(Context context) {
            this.context = context;
        }

        public void apply(AlertController controller) {
            controller.title = title;
            controller.message = message;
            controller.view = view;
            controller.items = items;
            controller.itemsListener = itemsListener;
            controller.isSingleChoice = isSingleChoice;
            controller.checkedItem = checkedItem;
            controller.positiveText = positiveButtonText;
            controller.positiveListener = positiveButtonListener;
            controller.negativeText = negativeButtonText;
            controller.negativeListener = negativeButtonListener;
            controller.neutralText = neutralButtonText;
            controller.neutralListener = neutralButtonListener;
        }
    }

    public AlertController(Context context, DialogInterface dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return positiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton;
            case DialogInterface.BUTTON_NEUTRAL:
                return neutralButton;
            default:
                return null;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void installContent() {
        int padding = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, padding, 0, dp(8));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(padding, 0, padding, dp(12));
        root.addView(titleView);
        setTitle(title);

        if (!TextUtils.isEmpty(message)) {
            ScrollView scroll = new ScrollView(context);
            TextView messageView = new TextView(context);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            messageView.setPadding(padding, 0, padding, dp(12));
            messageView.setText(message);
            scroll.addView(messageView);
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (items != null) {
            listView = new ListView(context);
            int layout = isSingleChoice ? android.R.layout.simple_list_item_single_choice
                    : android.R.layout.simple_list_item_1;
            listView.setAdapter(new ArrayAdapter<>(context, layout, items));
            if (isSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (checkedItem >= 0) {
                    listView.setItemChecked(checkedItem, true);
                }
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (itemsListener != null) {
                        itemsListener.onClick(dialog, position);
                    }
                    if (!isSingleChoice) {
                        dialog.dismiss();
                    }
                }
            });
            root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(dp(8), dp(4), dp(8), 0);
        neutralButton = addButton(buttons, neutralText, neutralListener, DialogInterface.BUTTON_NEUTRAL);
        negativeButton = addButton(buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        positiveButton = addButton(buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
        if (buttons.getChildCount() > 0) {
            root.addView(buttons);
        }
        window.setContentView(root);
    }

    private Button addButton(LinearLayout row, CharSequence text, final DialogInterface.OnClickListener listener,
                             final int which) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                dialog.dismiss();
            }
        });
        row.addView(button);
        return button;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
