/*
 * Shows a dialog anchored to the bottom of the screen that lists dislike reasons; the user toggles
 * reasons and then confirms with an OK button. The constructors inflate the layout and fill the
 * list. Each row click goes through DislikeItemSelectListener, which restyles the row, flips its
 * StringFlagPair flag through toggleSelected and relabels the button through updateOkButton. The
 * OK button runs onConfirmed, dismisses the dialog, then notifies the DislikeCallback. The dialog
 * registers with MessageBus in onCreate and unregisters in dismiss, which cancel also goes
 * through.
 */
package com.ss.android.article.base.feature.action.dislike;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.app.orientation.OrientationEvent;
import com.ss.android.article.base.feature.feed.model.StringFlagPair;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.ui.ResolverDrawerLayout;
import com.ss.android.article.base.ui.adapter.BaseListAdapter;
import com.ss.android.article.base.ui.adapter.ItemViewHolder;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.SafeDialog;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends SafeDialog {
    private Context context;
    private ResolverDrawerLayout dialogLayout;
    Resources resources;
    private RecyclerView recyclerView;
    /**
     * Holds the pairs shown in the list, and the adapter receives this same list. addAll copies
     * references, so toggling a row writes its flag into the caller's pair objects as well.
     */
    private List<StringFlagPair> items = new ArrayList<>();
    /**
     * One click listener shared by every row and handed to each adapter built in initRecycler.
     */
    private BaseListAdapter.OnItemClickListener itemListener = new DislikeItemSelectListener(this);
    private TextView okButton;
    /**
     * Set through setCallback and may stay null, in which case confirming only dismisses the
     * dialog.
     */
    DislikeCallback callback;

    /**
     * Both constructors call this before setData, so recyclerView and okButton are already bound
     * when data arrives.
     */
    @SuppressLint({"InflateParams"})
    public void initDialog(Activity context) {
        this.context = context;
        this.resources = context.getResources();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so the window layout below sets its size.
        this.dialogLayout = (ResolverDrawerLayout) inflater.inflate(R.layout.dislike_dialog_layout, (ViewGroup) null);
        bindViews();
        // The OK listener needs okButton, so bindViews must run first.
        this.okButton.setOnClickListener(new DislikeOkListener(this));
        setContentView(this.dialogLayout);
        // Tapping outside or pressing back cancels the dialog, and cancel is redirected to
        // dismiss.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            // Width matches the screen, height wraps the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The slide animation is applied only if the window really kept bottom gravity.
            window.setGravity(Gravity.BOTTOM);
            if (window.getAttributes().gravity == Gravity.BOTTOM) {
                window.setWindowAnimations(R.style.bottom_dialog_animation);
            }
        }
    }

    /**
     * Attaches the drawer's dismissed listener so that swiping the drawer away also dismisses the
     * dialog, and registers for MessageBus events. The matching unregister is in dismiss.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.dialogLayout != null) {
            this.dialogLayout.setOnDismissedListener(new DislikeDismissListener(this));
        }
        MessageBus.register(this);
    }

    /**
     * If the layout was not inflated, both views stay null, and later methods check for that.
     */
    private void bindViews() {
        if (this.dialogLayout != null) {
            this.recyclerView = (RecyclerView) this.dialogLayout.findViewById(R.id.video_dislike_dialog_recycle);
            this.okButton = (TextView) this.dialogLayout.findViewById(R.id.title_ok_btn);
        }
    }

    /**
     * Flips the view's selected state and copies the new state into the flag of the tagged pair. A
     * null view, or a view without a StringFlagPair tag, is left untouched. Example: an unselected
     * row becomes selected and its flag becomes true; a second press sets both back to false.
     */
    void toggleSelected(View view) {
        boolean selected = false;
        if (view != null) {
            Object object = view.getTag();
            if (object instanceof StringFlagPair) {
                StringFlagPair pair = (StringFlagPair) object;
                boolean isSelected = view.isSelected();
                view.setSelected(!isSelected);
                if (!isSelected) {
                    selected = true;
                }
                pair.flag = selected;
            }
        }
    }

    // Hook run when the OK button is pressed, before the dialog closes.
    void onConfirmed() {
    }

    /**
     * Unregisters from MessageBus before closing, so every exit path that reaches here stops
     * orientation events.
     */
    @Override
    public void dismiss() {
        MessageBus.unregister(this);
        super.dismiss();
    }

    /**
     * Routed through dismiss so that cancelling by touch or by back also unregisters the dialog.
     */
    @Override
    public void cancel() {
        dismiss();
    }

    /**
     * Counts the flagged pairs to pick the button label. Example: with three reasons and one
     * toggled on, cnt is 1 and the label is dislike_dlg_btn_ok; toggling it off gives 0 and
     * dislike_dlg_btn_delete.
     */
    void updateOkButton() {
        if (this.resources != null && this.okButton != null) {
            int cnt = 0;
            for (StringFlagPair item : this.items) {
                if (item.flag) {
                    cnt++;
                }
            }
            this.okButton.setText(cnt > 0 ? R.string.dislike_dlg_btn_ok : R.string.dislike_dlg_btn_delete);
        }
    }

    /**
     * Uses the cell's filter words as the reasons and its key as the id. If the key is empty,
     * setData leaves the list unfilled.
     */
    public DislikeDialog(Activity activity, CellRef cellRef) {
        super(activity, R.style.detail_more_dlg);
        initDialog(activity);
        setData(cellRef.filterWords, cellRef.key);
    }

    /**
     * Turns the numeric id into a string so it passes setData's non-empty check.
     */
    public DislikeDialog(Activity activity, List<StringFlagPair> filterWords, long id) {
        super(activity, R.style.detail_more_dlg);
        initDialog(activity);
        setData(filterWords, String.valueOf(id));
    }

    public void setCallback(DislikeCallback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the list contents and rebuilds the adapter. It does nothing if the context or the
     * list view is missing, itemList is null, or seriesId is empty. seriesId is only checked,
     * never stored.
     */
    public void setData(List<StringFlagPair> itemList, String seriesId) {
        if (this.context != null && itemList != null && this.recyclerView != null && !StringUtils.isEmpty(seriesId)) {
            if (this.items != null) {
                this.items.clear();
            } else {
                this.items = new ArrayList<>(itemList.size());
            }
            this.items.addAll(itemList);
            initRecycler();
        }
    }

    /**
     * Creates a fresh vertical adapter over items each time. With an empty list no adapter is set.
     */
    private void initRecycler() {
        if (this.items != null && this.items.size() != 0 && this.recyclerView != null) {
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
            DislikeAdapter adapter = new DislikeAdapter(this.items);
            adapter.setOnItemClickListener(this.itemListener);
            this.recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Closes the dialog only when it is showing, its activity is alive and the event reports
     * orientation 0. Any other value is ignored.
     */
    @Subscriber
    public void onOrientationChangedEvent(OrientationEvent event) {
        if (event != null && isActivityAlive() && isShowing() && event.orientation == 0) {
            dismiss();
        }
    }

    /**
     * Notified after OK is pressed, once the dialog has already been dismissed.
     */
    public interface DislikeCallback {
        void onConfirmed();
    }

    /**
     * Binds each pair to a row. The row's text comes from the pair's second value, the pair itself
     * becomes the view tag read by toggleSelected, and the selected state comes from the flag.
     */
    private static class DislikeAdapter extends BaseListAdapter<StringFlagPair> {
        DislikeAdapter(List<StringFlagPair> items) {
            super(R.layout.video_dislike_dialog_item, items);
        }

        @Override
        protected void convert(ItemViewHolder holder, StringFlagPair item) {
            holder.setText(R.id.video_dislike_text, item.second);
            holder.itemView.setTag(item);
            holder.itemView.setSelected(item.flag);
        }

        /**
         * New rows start unselected and get their fixed height, padding, colours and text sizes
         * before any data is bound.
         */
        @Override
        protected ItemViewHolder createHolder(ViewGroup parent, int viewType) {
            ItemViewHolder holder = super.createHolder(parent, viewType);
            holder.itemView.setSelected(false);
            styleItem(holder.itemView);
            return holder;
        }

        private void styleItem(View itemView) {
            Resources resources = this.context.getResources();
            UIUtils.setLayoutSize(itemView, -3, this.context.getResources().getDimensionPixelSize(R.dimen.material_setting_horizon_height));
            int hp = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
            itemView.setPadding(hp, 0, hp, 0);
            TextView textView = (TextView) itemView.findViewById(R.id.video_dislike_text);
            textView.setTextColor(resources.getColor(R.color.material_black_87));
            textView.setTextSize(17.0f);
            TextView cancelBtn = (TextView) itemView.findViewById(R.id.cancel);
            cancelBtn.setTextColor(resources.getColor(R.color.material_red));
            cancelBtn.setTextSize(17.0f);
        }
    }
}
