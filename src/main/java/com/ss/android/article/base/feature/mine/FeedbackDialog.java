package com.ss.android.article.base.feature.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.module.update.UpdateHelper;
import com.ss.android.module.update.UpdateService;
import com.ss.android.service.FeedbackService;
import com.ss.android.theme.DialogHelper;

/**
 * Actions of the mine tab and the settings page that open another screen or wait for a result:
 * the feedback page, the version check and the wait for a cleared image cache. Background tasks
 * report through {@link #handler} on the main thread; the listener hears what changed.
 */
public class FeedbackDialog implements WeakHandler.IHandler {

    /**
     * Told by the dialog when the version state was checked and when the cache was cleared.
     */
    public interface FeedbackDialogListener {
        void onLoginChanged();

        void onSyncComplete();
    }

    // handler messages: no network, feedback plug-in not ready, ready, image cache cleared
    static final int MSG_NO_NETWORK = 1;
    static final int MSG_PLUGIN_NOT_READY = 2;
    static final int MSG_PLUGIN_READY = 3;
    static final int MSG_CACHE_CLEARED = 4;

    final Context context;
    final WeakHandler handler = new WeakHandler(this);
    private final FeedbackDialogListener listener;
    private final Activity activity;

    public FeedbackDialog(Context context, FeedbackDialogListener listener) {
        this(context, listener, context instanceof Activity ? (Activity) context : null);
    }

    public FeedbackDialog(Context context, FeedbackDialogListener listener, Activity activity) {
        this.context = context;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Opens the feedback page; with confirm, only after the user agrees in a dialog.
     */
    public void show(boolean confirm) {
        if (!confirm) {
            onConfirm();
            return;
        }
        SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(context);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.module_info_feedback);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, new ConfirmDismissClickListener(this));
        builder.setCancelable(true);
        builder.show();
    }

    void onConfirm() {
        context.startActivity(ServiceManager.get(FeedbackService.class).createIntent(context));
    }

    /**
     * Checks for a new version: shows the update dialog when the server has one, else says that
     * there is none. The listener then refreshes its new-version dot.
     */
    public void checkUpdate() {
        if (!NetworkUtils2.isNetworkAvailable()) {
            UIUtils.displayToast(context, R.string.network_unavailable);
            return;
        }
        UpdateHelper helper = ServiceManager.get(UpdateService.class).getUpdateHelper();
        if (helper != null && helper.hasUpdate() && activity != null) {
            helper.showUpdateDialog(activity, false);
        } else {
            UIUtils.displayToast(context, R.string.no_update_version);
        }
        listener.onLoginChanged();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_NO_NETWORK:
                UIUtils.displayToast(context, R.string.network_unavailable);
                break;
            case MSG_PLUGIN_READY:
                onConfirm();
                break;
            case MSG_CACHE_CLEARED:
                listener.onSyncComplete();
                break;
            default:
                // MSG_PLUGIN_NOT_READY: the plug-in is still being fetched; nothing opens yet
                break;
        }
    }
}
