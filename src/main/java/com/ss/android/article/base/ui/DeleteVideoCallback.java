/*
 * Receives the result of a remote video delete started by UgcEditDialog.deleteRemoteVideo. On code
 * 0 it notifies the dialog's listener, logs a delete event whose video_type comes from the host
 * activity and the article's state, and shows a success toast. Any other code, or onError, shows
 * the failure toast only.
 */
package com.ss.android.article.base.ui;

import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.feature.mine.MineVideoActivity;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.common.ugc.publish.ResultCallback;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;

import org.json.JSONObject;

class DeleteVideoCallback implements ResultCallback {

    final UgcEditDialog dialog;

    DeleteVideoCallback(UgcEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, String reason) {
        if (code == 0)
        {
            // The listener is optional and is notified before the event is logged.
            if(dialog.listener!=null)
            {
                dialog.listener.onDelete();
            }

            if(dialog.cellRef != null && dialog.cellRef.article != null){
                JSONObject extra = new JSONObject();
                try{
                    // MineVideoActivity logs under my_video, and UgcActivity logs under homepage
                    // with audit_pass. Any other context logs nothing but still shows the toast.
                    if(dialog.ctx instanceof MineVideoActivity){
                        // A local article without statsInfo puts no video_type, but the event is
                        // still logged.
                        if(dialog.article.isLocal  && dialog.cellRef.article.statsInfo !=null){
                            extra.put("video_type","pending");
                        } else if(!dialog.article.isLocal){
                            // verifyStatus 1 maps to pending, 2 to audit_fail and 0 to audit_pass;
                            // any other value leaves video_type unset.
                            if(dialog.article.verifyStatus == 1){
                                extra.put("video_type", "pending");
                            } else if(dialog.article.verifyStatus == 2){
                                extra.put("video_type", "audit_fail");
                            } else if(dialog.article.verifyStatus == 0){
                                extra.put("video_type", "audit_pass");
                            }
                        }
                        EventLogger.onEvent(dialog.ctx, "my_video","delete", dialog.cellRef.id,0,extra);
                    } else if(dialog.ctx instanceof UgcActivity){
                        extra.put("video_type", "audit_pass");
                        EventLogger.onEvent(dialog.ctx, "homepage","delete", dialog.cellRef.id,0,extra);
                    }
                } catch (Exception e){
                    // A JSON failure skips only the event; the success toast below still shows.
                    e.printStackTrace();
                }

            }


            ToastHelper.showToast(dialog.ctx, R.string.delete_success);
        } else
        {
            ToastHelper.showToast(dialog.ctx, R.string.delete_fail);
        }
    }

    @Override
    public void onError() {
        ToastHelper.showToast(dialog.ctx, R.string.delete_fail);
    }
}
