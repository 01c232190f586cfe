package com.ss.android.offline.offline;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.ui.view.recyclerview.ClickableItemAdapter;
import com.ss.android.common.ui.view.recyclerview.HolderEventHandler;
import com.ss.android.common.ui.view.recyclerview.HolderEventInterceptor;
import com.ss.android.image.AsyncImageView;
import com.ss.android.offline.download.DownloadManager;
import com.ss.android.offline.download.DownloadTask;

import java.util.List;

/**
 * The downloads still in progress. Each row follows its task through a DownloadStateCallback; a
 * click pauses a running or waiting download and starts a paused or stopped one.
 */
public class OffliningAdapter extends ClickableItemAdapter<OffliningAdapter.ViewHolder> {
    final Context context;
    final List<OfflineVideoRecord> items;
    final AppSettings account;
    final OnItemDeleteListener listener;
    public boolean editMode = false;
    private final LayoutInflater inflater;

    public OffliningAdapter(Context context, List<OfflineVideoRecord> items, OnItemDeleteListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.account = ServiceManager.get(AppSettings.class);
        setItemClickHandler(new HolderEventHandler<RecyclerView.ViewHolder>() {
            @Override
            public boolean handleEvent(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter,
                                       RecyclerView.ViewHolder holder, int position) {
                toggleItem(position);
                return true;
            }
        });
    }

    /** A long click goes to the interceptor (the delete dialog). */
    public void setEventInterceptor(HolderEventInterceptor<RecyclerView.ViewHolder> interceptor) {
        setItemLongClickHandler(interceptor);
    }

    void toggleItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        OfflineVideoRecord item = items.get(position);
        DownloadTask task = DownloadManager.getInstance().getTasks().get(item.videoId);
        int state = task != null ? task.getState() : item.state;
        if (state == 1 || state == 3) {
            DownloadManager.getInstance().pauseTask(item.videoId);
        } else {
            DownloadManager.getInstance().startTask(item);
        }
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.offlining_item, parent, false));
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerView.ViewHolder h = getRecyclerView() != null ? getRecyclerView().findContainingViewHolder(v) : null;
                if (h != null && listener != null) {
                    listener.onItemDelete(h.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        OfflineVideoRecord item = items.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.coverView.setImageURI(Uri.parse("file://" + DownloadManager.getInstance().coverDir + item.videoId));
        holder.titleText.setText(item.title);
        DownloadStateCallback callback = new DownloadStateCallback(this, item, holder);
        DownloadManager.getInstance().setTaskListener(item.videoId, callback);
        long have = new java.io.File(DownloadManager.getInstance().offlineDir + item.videoId).length();
        int progress = item.size > 0 ? (int) (have * 100 / item.size) : 0;
        holder.progressBar.setProgress(progress);
        DownloadTask task = DownloadManager.getInstance().getTasks().get(item.videoId);
        int state = task != null ? task.getState() : item.state;
        switch (state) {
            case 1:
                callback.onProgress(item.size > 0 ? progress : -1, item.size > 0 ? 0 : -1);
                break;
            case 3:
                callback.onComplete();
                break;
            case 6:
                callback.onError(0);
                break;
            default:
                callback.onPause();
                break;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AsyncImageView coverView;
        TextView titleText;
        TextView statusText;
        TextView sizeText;
        ProgressBar progressBar;
        ImageView pauseIcon;
        TextView deleteButton;

        ViewHolder(View itemView) {
            super(itemView);
            coverView = (AsyncImageView) itemView.findViewById(R.id.video_cover);
            titleText = (TextView) itemView.findViewById(R.id.video_title);
            statusText = (TextView) itemView.findViewById(R.id.video_state);
            sizeText = (TextView) itemView.findViewById(R.id.video_size);
            progressBar = (ProgressBar) itemView.findViewById(R.id.video_progress);
            pauseIcon = (ImageView) itemView.findViewById(R.id.pause_icon);
            deleteButton = (TextView) itemView.findViewById(R.id.delete);
        }
    }
}
