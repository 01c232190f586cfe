/*
 * A bottom-sheet dialog with share, delete and edit buttons for one of the user's video articles.
 * onCreate inflates the layout, links drawer dismissal to dismiss, places the window at the
 * bottom, binds the buttons, and shows only those that fit the article's local, upload or review
 * state. Clicks pass to handlers that notify the optional ActionListener and dismiss. Delete
 * cancels or removes a local upload entry through PublishEntryManager, or asks for a remote delete
 * whose result comes back in DeleteVideoCallback. That callback reads ctx, article, cellRef and
 * listener, which is why those fields are package-visible.
 */
package com.ss.android.article.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.feature.mine.MineVideoActivity;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.common.publish.entry.PublishEntryManager;
import com.ss.android.article.common.ugc.publish.ResultCallback;
import com.ss.android.article.videp.R;
import com.ss.android.upload.model.ExtraStats;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.SafeDialog;
import com.ss.android.common.util.WeakProxy;
import com.ss.android.theme.RippleUtils;

import org.json.JSONObject;

public class UgcEditDialog extends SafeDialog implements View.OnClickListener, WeakHandler.IHandler
{
    Context ctx;
    Article article;
    CellRef cellRef;
    /**
     * Set only by updateUploadState for statuses -1 and 6; onDeleteClicked uses it to choose the
     * failed-upload branch.
     */
    boolean uploadFailed = false;

    private TextView shareView;
    private TextView deleteView;

    private TextView editView;

    /**
     * Replaced on each remote delete; the comment in deleteRemoteVideo gives the reason for
     * keeping it.
     */
    private ResultCallback deleteCallback;

    /**
     * May be null; DeleteVideoCallback reads it too, after a successful remote delete.
     */
    ActionListener listener;

    public UgcEditDialog(Activity ctx,CellRef cellRef, boolean isLocalItem) {
        super(ctx, R.style.detail_more_dlg);
        this.ctx = ctx;
        this.cellRef = cellRef;
        // cellRef.article is read here, so cellRef must be non-null; article refers to the same
        // object as cellRef.article did at this point.
        this.article = cellRef.article;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button views exist only after this, so updateButtons is reached only through
        // onCreate.
        initDialog();
    }

    private void initDialog() {
        View contentView = LayoutInflater.from(ctx).inflate(getLayoutResId(), null);

        setContentView(contentView);

        // The drawer-dismiss hook is installed only when the inflated root is a
        // ResolverDrawerLayout.
        if (contentView instanceof ResolverDrawerLayout)
        {
            ((ResolverDrawerLayout)contentView).setOnDismissedListener(new MoreDialogDismissListener(this));
        }

        Window window = getWindow();

        if (window != null)
        {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);

            WindowManager.LayoutParams lp = window.getAttributes();
            // setGravity just above sets this gravity, so the bottom animation is applied whenever
            // the window exists.
            if (lp.gravity == Gravity.BOTTOM) {
                window.setWindowAnimations(R.style.bottom_dialog_animation);
            }
        }

        bindViews(contentView);
        // Must follow bindViews, because updateButtons changes the visibility of the views bound
        // there.
        updateButtons();
    }

    private void bindViews(View contentView)
    {
        shareView = (TextView) contentView.findViewById(R.id.ugc_dialog_share);
        shareView.setOnClickListener(this);

        deleteView = (TextView) contentView.findViewById(R.id.ugc_dialog_delete);
        deleteView.setOnClickListener(this);

        editView = (TextView) contentView.findViewById(R.id.ugc_dialog_edit);
        editView.setOnClickListener(this);


        shareView.setCompoundDrawablesWithIntrinsicBounds(
                DrawableUtils.getDrawable(ctx, R.drawable.material_ic_share_big), null, null, null);
        RippleUtils.setThemedBackground(shareView);


        deleteView.setCompoundDrawablesWithIntrinsicBounds(
                DrawableUtils.getDrawable(ctx, R.drawable.material_ic_delete), null, null, null);
        RippleUtils.setThemedBackground(deleteView);

        editView.setCompoundDrawablesWithIntrinsicBounds(
                DrawableUtils.getDrawable(ctx, R.drawable.material_ic_mode_edit_black), null, null, null);
        RippleUtils.setThemedBackground(editView);

    }

    /**
     * First hides all three buttons, then shows a subset. A remote article with verifyStatus 0
     * gets share and delete, plus a share-shown event for UgcActivity or MineVideoActivity. Any
     * other remote status gets delete only. A local article without statsInfo keeps the layout's
     * own visibility.
     */
    private void updateButtons()
    {
        if (article.isLocal) {
            if (article.statsInfo != null) {
                updateUploadState(article.statsInfo);
            }
        } else if (article.verifyStatus == 0){
            setButtonsVisible(true);
            UIUtils.setViewVisibility(deleteView, View.VISIBLE);
            UIUtils.setViewVisibility(shareView, View.VISIBLE);
            if(ctx instanceof UgcActivity){
                EventLogger.onEvent(ctx, "share", "show_point_homepage", article.groupId,0,null);
            } else if(ctx instanceof MineVideoActivity){
                EventLogger.onEvent(ctx, "share", "show_my_video",article.groupId,0, null);
            }

        } else {
            setButtonsVisible(true);
            UIUtils.setViewVisibility(deleteView, View.VISIBLE);
        }
    }

    /**
     * Statuses -1 and 6 show delete and edit and mark the upload as failed. Statuses 0, 1 and 2
     * show delete only. Any other status changes nothing, leaving the layout defaults.
     */
    private void updateUploadState(ExtraStats stats) {
        switch (stats.status) {
            case -1:
            case 6:
                setButtonsVisible(true);
                UIUtils.setViewVisibility(deleteView, View.VISIBLE);
                UIUtils.setViewVisibility(editView, View.VISIBLE);
                uploadFailed = true;
                break;
            case 0:
                setButtonsVisible(true);
                UIUtils.setViewVisibility(deleteView, View.VISIBLE);
                break;
            case 1:
            case 2:
                setButtonsVisible(true);
                UIUtils.setViewVisibility(deleteView, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMsg(Message msg)
    {
        switch (msg.what)
        {
            default:
                return;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ugc_dialog_delete){
            onDeleteClicked();
        }else if (v.getId() == R.id.ugc_dialog_share){
            onShareClicked();
        }else if (v.getId() == R.id.ugc_dialog_edit){
            onEditClicked();
        }
    }

    /**
     * The branch is chosen by upload state. A finished upload is deleted remotely by entry ids. A
     * pending upload with an entry is cancelled and removed locally. A failed upload with an entry
     * is removed, hidden and reported to the listener. In every other case the article's ids are
     * deleted remotely after a network check. Each path ends with dismiss.
     */
    private void onDeleteClicked()
    {
        if(cellRef == null)
        {
            return;
        }


        ExtraStats stats = article.statsInfo;

        // Uploaded means status 0, an entry, and a non-empty videoId; status 1 or 2 takes the
        // cancel-and-remove branch instead.
        boolean uploaded = stats !=null && stats.status==0 && stats.entry!=null && !StringUtils.isEmpty(stats.entry.videoId);

        if (stats != null && !uploadFailed) // deal with uploading items
        {
            if (uploaded)
            {
                long entryId = stats.entry.getEntryId();
                long groupId = stats.entry.getGroupId();

                // If either id is 0 or negative, nothing is deleted and the dialog only closes.
                if (entryId > 0 && groupId > 0) {
                    deleteRemoteVideo(entryId, groupId);
                } else {
                    dismiss();
                }
            } else if (stats.entry != null) {
                // The upload is cancelled before its entry is removed; this branch does not call
                // listener.onDelete.
                PublishEntryManager.getInstance().cancelUpload(stats.entry.localId);
                PublishEntryManager.getInstance().removeEntry(stats.entry.localId);
                ToastHelper.showToast(ctx, R.string.delete_success);

                JSONObject extra = new JSONObject();
                try {
                    extra.put("video_type", "uploading");
                    extra.put("item_id", stats.entry.getEntryId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long groupId = stats.entry.getGroupId();
                EventLogger.onEvent(getContext(), "my_video", "delete", groupId, 0, extra);
            }
        } else if (stats != null && stats.entry != null) {
            PublishEntryManager.getInstance().removeEntry(stats.entry.localId);
            ToastHelper.showToast(ctx, R.string.delete_success);
            // Marks the article hidden locally, since no server delete is made for a failed
            // upload.
            article.hidden = true;

            JSONObject extra = new JSONObject();
            try {
                extra.put("video_type", "uploading_fail");
            } catch (Exception e) {
                e.printStackTrace();
            }
            long groupId = stats.entry.getGroupId();
            EventLogger.onEvent(getContext(), "my_video", "delete", groupId, 0, extra);

            if (listener != null)
                listener.onDelete();

        } else {
            // The network is checked only on this path; the uploaded-entry path above calls
            // deleteRemoteVideo without checking.
            if (!NetworkUtils2.isNetworkAvailable())
            {
                ToastHelper.showToast(ctx, R.string.network_unavailable);
                dismiss();
                return;
            }
            deleteRemoteVideo(cellRef.article.itemId, cellRef.article.groupId);
        }
        dismiss();
    }

    /**
     * Asynchronous: the toast and listener.onDelete come later from DeleteVideoCallback, after the
     * dialog has already been dismissed.
     */
    private void deleteRemoteVideo(long entryId, long groupId) {

        // The field keeps the callback reachable; the manager only gets a weak proxy to it.
        PublishEntryManager.getInstance().deleteVideo(AccountManager.getInstance().getUserId(),
                AccountManager.getInstance().getSessionKey(),
                entryId,
                groupId,
                WeakProxy.createWeakProxy(deleteCallback = new DeleteVideoCallback(this))
        );
    }

    private void onShareClicked()
    {
        if(cellRef == null)
        {
            return;
        }
        // Share only notifies the listener; with no listener set, the click just closes the
        // dialog.
        if (listener != null)
        {
            listener.onShare();
        }
        dismiss();
    }

    private void onEditClicked()
    {
        if (cellRef == null)
        {
            return;
        }

        // Logs a my_video delete event tagged upload_fail, only from MineVideoActivity and only
        // when the article has a positive groupId, before onEdit is called.
        if(cellRef.article!=null && cellRef.article.groupId > 0){
            JSONObject extra = new JSONObject();
            try {
                extra.put("video_type", "upload_fail");
                if(ctx instanceof MineVideoActivity){
                    EventLogger.onEvent(ctx, "my_video", "delete", cellRef.id, 0, extra);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if (listener != null)
        {
            listener.onEdit();
        }

        dismiss();
    }

    @Override
    public void show()
    {
        super.show();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    /**
     * true hides all three buttons and false shows them. For example, a failed upload calls it
     * with true, then shows delete and edit.
     */
    private void setButtonsVisible(boolean uploading)
    {

        UIUtils.setViewVisibility(shareView, uploading ? View.GONE : View.VISIBLE);
        UIUtils.setViewVisibility(deleteView, uploading ? View.GONE : View.VISIBLE);
        UIUtils.setViewVisibility(editView,  uploading ? View.GONE : View.VISIBLE);

    }

    private int getLayoutResId()
    {
        return R.layout.material_ugc_edit_dialog;
    }

    /**
     * Set before the user clicks; a null listener makes every action just close the dialog.
     */
    public void setActionListener(ActionListener l)
    {
        this.listener = l;
    }

    /**
     * onDelete fires after a successful remote delete or a failed-upload removal, but not when a
     * pending upload is cancelled.
     */
    public interface ActionListener
    {
        public void onDelete();
        public void onShare();
        public void onEdit();
    }

}
