/*
 * Bottom dialog that reports an article, a user or a feed ad, using reasons picked from a list or
 * free text. The mode (3, 4 or 5) picks the option list in loadItems and the submit method; row
 * taps go through ItemClickListener into the static selectedItems map, and the confirm and publish
 * listeners call the matching submit method. Each submit turns the selection or the typed text
 * into tipOffReasons, then starts a ReportThread or ReportTask whose result reaches handleMessage,
 * which shows a toast and dismisses. The dialog registers with MessageBus when its view is built
 * and unregisters in dismiss.
 */
package com.ss.android.article.base.feature.action.report;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.article.base.feature.app.orientation.OrientationEvent;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.VideoAppAd;
import com.ss.android.article.base.feature.user.social.ReportTask;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.ResolverDrawerLayout;
import com.ss.android.article.base.ui.adapter.BaseListAdapter;
import com.ss.android.article.base.ui.adapter.ItemViewHolder;
import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.SafeDialog;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.model.ItemId;
import com.ss.android.newmedia.activity.report.ReportOption;
import com.ss.android.theme.ThemeResources;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class ReportDialog extends SafeDialog implements WeakHandler.IHandler {

    /**
     * Set in onCreateView; ItemClickListener reads it for row text colors, so it is null until the
     * view is built.
     */
    Resources resources;

    View mainLayout;

    TextView shareText;

    /**
     * Picks both the option list and the submit method: 3 article detail, 4 user, 5 feed ad; other
     * values load no options and make both buttons do nothing.
     */
    int mode;

    View rootView;

    InputMethodManager inputMethodManager;

    /**
     * Option id to option for each row currently selected; static, so it is shared by all
     * instances and is cleared whenever a dialog is constructed and when the text-input option is
     * tapped.
     */
    static WeakHashMap<Integer, Object> selectedItems = new WeakHashMap<Integer, Object>();

    private TextView publishButton;

    private List<ReportOption> items;

    private VideoAppAd feedItem;
    private Article itemModel;
    private int sourceType;
    private long itemId;
    private long groupId;
    private long aggregateType;
    private long adId;

    /**
     * Reason ids for the pending report, built by collectSelectedIds; null means nothing to send,
     * and every submit method checks it before starting a request.
     */
    private Integer[] tipOffReasons;

    private Context context;

    private WeakHandler handler
            = new WeakHandler(this);

    private TextView confirmButton;

    private View divider;

    private BaseListAdapter.OnItemClickListener itemClickListener = new ItemClickListener(this);

    private View.OnClickListener clickListener = new ReportClickListener(this);
    private String eventTag;

    /**
     * Used for articles; the caller's mode picks the option list, and submitDetailReport, used by
     * mode 3, needs itemModel non-null with non-negative ids.
     */
    public ReportDialog(Activity context, Article itemModel, int sourceType, int mode, String eventTag) {
        super(context, R.style.detail_more_dlg);
        this.context = context;
        this.sourceType = sourceType;
        this.itemModel = itemModel;
        this.mode = mode;
        this.eventTag = eventTag;
        inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        loadItems();
    }

    /**
     * Used for user reports with mode fixed to 4; itemId, groupId and aggregateType are later sent
     * as the comment, group and update ids of a ReportTask, while sourceType and eventTag stay
     * unset.
     */
    public ReportDialog(Activity context, long adId, long itemId, long groupId, long aggregateType) {
        super(context, R.style.detail_more_dlg);
        this.context = context;
        this.mode = 4;
        this.adId = adId;
        this.itemId = itemId;
        this.groupId = groupId;
        this.aggregateType = aggregateType;
        inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        loadItems();
    }

    /**
     * Used for feed ads with mode fixed to 5; the ad's id is sent as both the group id and the ad
     * id of the request.
     */
    public ReportDialog(Activity context, VideoAppAd postItem, int sourceType, String eventTag) {
        super(context, R.style.detail_more_dlg);
        this.context = context;
        this.sourceType = sourceType;
        this.feedItem = postItem;
        this.mode = 5;
        this.eventTag = eventTag;
        inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        loadItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView();
    }

    private int getLayoutId() {
        return R.layout.video_report_dialog;
    }

    /**
     * Order matters: setContentView must come before the findViewById calls in setupList and
     * bindViews, and resources must be set before any row tap reaches ItemClickListener.
     */
    protected void onCreateView() {
        View container = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(container);

        if (container instanceof ResolverDrawerLayout) {
            ((ResolverDrawerLayout) container).setOnDismissedListener(new DismissListener(this));
        }
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        resources = context.getResources();

        setupList();

        bindViews();

        Window win = getWindow();
        if (win != null) {
            win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            win.setGravity(Gravity.BOTTOM);
            // Reads the gravity back from the window attributes and only sets the slide animation
            // if BOTTOM actually took effect.
            if (win.getAttributes().gravity == Gravity.BOTTOM) {
                win.setWindowAnimations(R.style.bottom_dialog_animation);
            }
        }

        // Dismiss unregisters, so closing from the drawer, from a report result or from an
        // orientation event all undo this registration.
        MessageBus.register(this);
    }

    private void setupList() {
        // With a null or empty option list no adapter is attached, leaving no rows to tap.
        if (items != null && items.size() != 0) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.video_report_dialog_recycle);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            DislikeAdapter adapter = new DislikeAdapter(items);
            adapter.setOnItemClickListener(itemClickListener);
            recyclerView.setAdapter(adapter);
        }

    }

    void submitDetailReport(boolean hasText) {
        // Skips silently when there is no article or either id is negative; a zero group id passes
        // here, but ReportThread then reports failure.
        if (this.itemModel != null && this.itemModel.itemId >= 0 && this.itemModel.groupId >= 0) {
            collectSelectedIds(hasText);
            // Stays null when collectSelectedIds found no selection on a fresh dialog, so nothing
            // is logged or sent.
            if (tipOffReasons != null) {
                JSONObject eventData = new JSONObject();
                try {
                    if (sourceType == 1) {
                        eventData.put("position", "list");
                    } else {
                        eventData.put("position", "detail");
                    }
                    // Reasons are joined with commas, e.g. selected ids 2 and 5 give "2,5", and a
                    // typed report gives "0".
                    eventData.put("tip_off_reason", TextUtils.join(",", tipOffReasons));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The event label is the constructor's eventTag plus "_done", keyed by the
                // article's group id.
                EventLogger.onEvent(context, "tip_off", eventTag + "_done", itemModel.groupId, 0, eventData);
                // -1 is sent as the ad id unless the article carries an ad model with a positive
                // id.
                long adId = -1;
                if (itemModel.adModel != null && itemModel.adModel.adId > 0) {
                    adId = itemModel.adModel.adId;
                }
                String content = null;
                // Typed text is sent only while the input field is visible and not blank after
                // trimming; otherwise content stays null and ReportThread leaves report_content
                // out.
                if (shareText != null && shareText.getVisibility() == View.VISIBLE
                    && !"".equals(shareText.getText().toString().trim())) {
                    content = shareText.getText().toString().trim();
                }
                new ReportThread(context, handler, tipOffReasons,
                        content, new ItemId(itemModel.groupId, itemModel.itemId, itemModel.subType),
                        "", adId, itemModel.videoId).start();
            }
        }
    }

    /**
     * Unlike the other submit methods it logs no event and sends through ReportTask rather than
     * ReportThread, using adId and the three ids from the second constructor.
     */
    void submitUserReport(boolean hasText) {
        collectSelectedIds(hasText);
        if (tipOffReasons != null) {
            String content = null;
            if (shareText != null && shareText.getVisibility() == View.VISIBLE
                && !"".equals(shareText.getText().toString().trim())) {
                content = shareText.getText().toString().trim();
            }
            // In this mode the dialog is opened with the user's id, the comment's id, the group's
            // id and the update's id.
            ReportTask reprot =
                    new ReportTask(context, handler, tipOffReasons, content, adId);
            reprot.groupId = groupId;
            reprot.commentId = itemId;
            reprot.updateId = aggregateType;

            reprot.start();
        }
    }

    void submitFeedReport(boolean hasText) {
        collectSelectedIds(hasText);
        // Without a feed item it falls back to submitDetailReport; the mode 5 constructor sets no
        // itemModel, so that path then sends nothing.
        if (tipOffReasons != null && feedItem != null) {

            JSONObject eventData = JsonUtils.putPairs(JsonUtils.newJsonObjectPair("position", sourceType == 1 ? "list" : "detail"),
                new String[] {"tip_off_reason", TextUtils.join(",", tipOffReasons)});
            EventLogger.onEvent(context, "tip_off", eventTag + "_done", feedItem.id, 0, eventData);

            long adId = feedItem.id;
            String content = null;
            if (shareText != null && shareText.getVisibility() == View.VISIBLE
                && !"".equals(shareText.getText().toString().trim())) {
                content = shareText.getText().toString().trim();
            }
            // The feed id fills the group id with item id and subtype 0, so ReportThread fails the
            // request when that id is not positive.
            new ReportThread(context, handler, tipOffReasons,
                    content, new ItemId(feedItem.id, 0, 0),
                    "", adId, feedItem.videoId).start();
        } else {
            submitDetailReport(hasText);
        }

    }

    /**
     * Swaps the option list for the text input panel and opens the keyboard on the field;
     * publishing stays disabled until the text is non-blank.
     */
    void showInputView() {
        UIUtils.setViewVisibility(mainLayout, View.GONE);
        UIUtils.setViewVisibility(rootView, View.VISIBLE);
        if (shareText != null) {
            shareText.requestFocus();
            inputMethodManager.showSoftInput(shareText, 0);
        }

    }

    @Override
    public void dismiss() {
        // Unregisters before the superclass dismiss so no further bus events reach a closed
        // dialog.
        MessageBus.unregister(this);
        super.dismiss();
    }

    /**
     * Typed reports always use the single reason 0 and ignore any selection. With no text and an
     * empty selection the dialog is dismissed and tipOffReasons keeps its prior value. Otherwise
     * each selected option id is copied in map iteration order, which is not fixed, e.g.
     * selections 2 and 5 may give [2, 5] or [5, 2].
     */
    private void collectSelectedIds(boolean hasText) {
        // a text report is sent with the single reason 0
        Integer[] temp = {0};
        if (!hasText) {
            if (selectedItems.size() == 0) {
                dismiss();
                return;
            }
            temp = new Integer[selectedItems.size()];
            Iterator<Map.Entry<Integer, Object>> iterator =
                    selectedItems.entrySet().iterator();

            int i = 0;
            while (iterator.hasNext()) {
                temp[i] = iterator.next().getKey();
                i++;
            }
        }
        tipOffReasons = temp;
    }

    /**
     * Looks up views inside the inflated layout, so it must run after setContentView; the publish
     * button starts disabled and ShareTextWatcher is attached to the input field.
     */
    private void bindViews() {
        this.mainLayout = findViewById(R.id.main_layout);

        confirmButton = (TextView) findViewById(R.id.confirm_btn);

        confirmButton.setOnClickListener(clickListener);

        divider = findViewById(R.id.divider);

        rootView = findViewById(R.id.material_root_view);

        publishButton = (TextView) findViewById(R.id.material_publish_btn);
        publishButton.setCompoundDrawablesWithIntrinsicBounds(null, null, DrawableUtils.getDrawable(context, R.drawable.material_detail_send_comment), null);

        shareText = (EditText) findViewById(R.id.material_ss_share_text);

        publishButton.setEnabled(false);
        publishButton.setOnClickListener(new PublishClickListener(this));
        shareText.addTextChangedListener(new ShareTextWatcher(this));
    }

    @Override
    public void handleMessage(Message msg) {
        // The keyboard is hidden for any message, before the code is checked.
        if (inputMethodManager != null && rootView != null) {
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
        switch (msg.what) {
            // ReportThread sends 1034 on success and 1035 on failure with an error code in arg1,
            // which is not shown to the user; both cases end by dismissing.
            case 1034:
                UIUtils.displayToast(context, R.string.toast_report_ok);
                dismiss();
                break;
            case 1035:
                UIUtils.displayToast(context, R.string.toast_report_fail);
                dismiss();
                break;
        }
    }

    /**
     * Runs in each constructor, before the view exists: clears the pending reasons and the shared
     * static selection, then picks the option list by mode; other modes leave items null.
     */
    private void loadItems() {
        tipOffReasons = null;
        selectedItems.clear();
        switch (mode) {
            case 3:
                this.items = AppData.getInstance().getVideoReportOptionList();
                break;
            case 4:
                this.items = AppData.getInstance().getUserReportOptionList();
                break;
            case 5:
                this.items = AppData.getInstance().getAdReportOptionList();
        }

    }

    void onShareTextChanged() {
        updatePublishEnabled();
    }

    private void updatePublishEnabled() {
        // Whitespace-only text counts as empty, e.g. "  " disables publishing while " a " enables
        // it.
        boolean enabled = shareText.getText().toString().trim().length() > 0;
        publishButton.setEnabled(enabled);
    }

    /**
     * Flips the row's selected state and mirrors it in selectedItems keyed by option id; views
     * without a ReportOption tag are ignored.
     */
    void toggleSelection(View v) {
        if (v != null) {
            Object objItem = v.getTag();
            if (objItem instanceof ReportOption) {
                ReportOption item = (ReportOption) objItem;
                boolean selected = v.isSelected();
                v.setSelected(!selected);
                if (selected) {
                    selectedItems.remove(item.id);
                } else {
                    selectedItems.put(item.id, objItem);
                }
                // The confirm label reads finish while anything is selected and cancel once the
                // selection is empty; both labels send through ReportClickListener.
                if (confirmButton != null) {
                    confirmButton
                            .setText(selectedItems.size() > 0 ? R.string.finish
                                    : R.string.cancel);
                }
            }
        }
    }

    /**
     * Binds report options to rows and tags each row view with its option so the click listeners
     * can read it back.
     */
    private class DislikeAdapter extends BaseListAdapter<ReportOption> {
        DislikeAdapter(List<ReportOption> list) {
            super(R.layout.video_dislike_dialog_item, list);
        }

        @Override
        protected void convert(ItemViewHolder viewHolder, ReportOption item) {
            viewHolder.setText(R.id.video_dislike_text, item.name);
            viewHolder.view.setTag(item);
            TextView textView = (TextView) viewHolder.view.findViewById(R.id.video_dislike_text);
            textView.setIncludeFontPadding(false);
            // The option with id 0 is the free-text entry: its name is replaced by the
            // report_to_input string, and a chevron with 4dp padding is added; this reads
            // resources through confirmButton, so rows must not be bound before bindViews has run.
            if (item.id == 0) {
                viewHolder.setText(R.id.video_dislike_text, confirmButton.getResources().getString(R.string.report_to_input));
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, DrawableUtils.getDrawable(confirmButton.getContext(), ThemeResources.resolveResource(R.drawable.material_ic_chevron_right)), null);
                textView.setCompoundDrawablePadding((int) UIUtils.dip2Px(confirmButton, 4.0F));
            }
        }

        @Override
        protected ItemViewHolder createHolder(ViewGroup parent, int viewType) {
            ItemViewHolder viewHolder = super.createHolder(parent, viewType);
            // Rows start unselected, which ItemClickListener and toggleSelection rely on when
            // reading the current state.
            viewHolder.view.setSelected(false);
            styleItemView(viewHolder.view);
            return viewHolder;
        }

        private void styleItemView(View itemView) {
            Resources res = confirmButton.getResources();
            UIUtils.updateLayout(itemView, -3,
                confirmButton.getResources().getDimensionPixelSize(R.dimen.material_setting_horizon_height));
            int horizonPadding = res.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
            itemView.setPadding(horizonPadding, 0, horizonPadding, 0);
            TextView textView = (TextView) itemView.findViewById(R.id.video_dislike_text);
            textView.setTextColor(res.getColor(R.color.material_black_87));
            textView.setTextSize(17);
            TextView textCancel = (TextView) itemView.findViewById(R.id.cancel);
            textCancel.setTextColor(res.getColor(R.color.material_red));
            textCancel.setTextSize(17);
        }
    }

    @Subscriber
    public void onOrientationChangedEvent(OrientationEvent event) {
        // Dismisses only when the event reports orientation 0 while the dialog is showing and its
        // activity is alive.
        if (event != null && isActivityAlive() && isShowing() && event.orientation == 0) {
            dismiss();
        }
    }

}
