/*
 * Shows finished offline videos with a header that summarizes pending downloads. onCreateView
 * builds the views, reads the task map from DownloadManager, and wires the adapter, its
 * empty-state observer and the long-press handler; onResume reloads finished records
 * asynchronously through DataLoadCallback and picks which pending task the header tracks. The
 * items list is shared by reference with the adapter and changed by the delete animation, the
 * download listener and clearAll, each of which then notifies the adapter so
 * OfflineEmptyStateObserver can refresh the edit and empty states. Storage usage is recomputed
 * from disk after each change.
 */
package com.ss.android.offline.offline;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvabex.storage.file.FileUtils;
import com.alvabex.storage.file.StorageEnvironment;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.base.ui.HeightAnimationHelper;
import com.ss.android.article.base.ui.LoadingFlashView;
import com.ss.android.article.base.ui.NoDataView;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.ui.view.recyclerview.ItemOffsetDecoration;
import com.ss.android.offline.download.DownloadCallback;
import com.ss.android.offline.download.DownloadManager;
import com.ss.android.offline.download.DownloadTask;
import com.ss.android.theme.DialogHelper;
import com.bytedance.module.container.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 缓存列表主界面
 */
public class OfflineFragment extends BaseFragment {
    private View rootView;

    /**
     * Read directly by the listeners and decorations in this package for header counts and visible
     * positions.
     */
    ExtendRecyclerView listView;
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView sizeText;
    private ItemOffsetDecoration itemDecoration;
    OfflineVideoAdapter adapter;
    private RecyclerView.AdapterDataObserver dataObserver;
    private NoDataView noDataView;

    private long totalBytes;
    private long cachedBytes;

    /**
     * Finished records; replaced as a whole by DataLoadCallback, which gives the adapter the same
     * list.
     */
    List<OfflineVideoRecord> items;

    AppSettings appSettings;

    /**
     * headerView, progressText and numText are set only when tasks were pending at onCreateView;
     * otherwise they stay null and header updates are skipped.
     */
    View headerView;
    TextView progressText;
    TextView numText;

    LoadingFlashView loadingView;

    //下载任务列表
    Map<String, DownloadTask> downloadMap;

    /**
     * Record the header currently describes; set by showItemState and inserted into items when its
     * download starts.
     */
    OfflineVideoRecord currentItem;

    /**
     * One listener instance is reused for whichever task the header tracks.
     */
    private DownloadCallback downloadListener = new DownloadProgressListener(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getFragmentLayout(), container, false);
        listView = (ExtendRecyclerView) rootView.findViewById(R.id.listview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.all_size_progress);
        sizeText = (TextView) rootView.findViewById(R.id.all_size_progress_text);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        noDataView = (NoDataView) rootView.findViewById(R.id.no_data_view);
        loadingView = (LoadingFlashView) rootView.findViewById(R.id.empty_load_view);

        // initData must run before the header check because it fills downloadMap.
        initData();
        itemDecoration = new HeaderSpacingDecoration(this,0,0,0,0);

        // The header is built only when the task map is non-empty at creation time.
        if (downloadMap.size() > 0) {
            headerView = inflater.inflate(getHeaderLayout(), null);
            listView.addHeaderView(headerView);
            progressText = (TextView) headerView.findViewById(R.id.progress_tv);
            progressText.setText(getString(appSettings.isDownloadWording() ? R.string.download_cache_progress : R.string.offline_cache_progress));
            numText = (TextView) headerView.findViewById(R.id.num);
            titleView = (TextView) headerView.findViewById(R.id.title);
            headerView.setOnClickListener(new OpenOffliningListener(this));
            // Replaces the initial decoration with an 8dp gap above the first data row.
            setHeaderSpacing(8);

        }

        dataObserver = new OfflineEmptyStateObserver(this);


        // The adapter receives this same list instance, so both stay in sync until
        // DataLoadCallback swaps both to the loaded list.
        items = new ArrayList<>();
        adapter = new OfflineVideoAdapter(getContext(), items, new EditDeleteListener(this));
        // Registered before setAdapter, so the first data change already updates the edit and
        // empty states.
        adapter.registerAdapterDataObserver(dataObserver);

        listView.setAdapter(adapter);

        setItemClickListener();

        return rootView;
    }

    private void initData() {
        downloadMap = DownloadManager.getInstance().getTasks();
        appSettings = ServiceManager.get(AppSettings.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Storage figures are refreshed on every resume, before the asynchronous reload finishes.
        updateSizeInfo();
        loadingView.setVisibility(View.VISIBLE);
        loadingView.show();
        // The loading view stays visible until DataLoadCallback hides it with the result.
        DownloadManager.getInstance().loadFinishedTasks(new DataLoadCallback(this));

        if (items == null) {
            items = new ArrayList<>();
        }
        refreshHeaderState();
    }

    public void updateEmptyView() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The empty view is shown only when there are no pending tasks and no finished items; it
        // is hidden otherwise.
        if (downloadMap.size() <= 0 && items.size() <= 0) {
            //空视图更新
            noDataView.setTextOption(NoDataViewFactory.TextOption.of(context.getString(R.string.offline_no_data)));
            noDataView.setImgOption(NoDataViewFactory.ImgOption.of(NoDataViewFactory.ImgType.NOT_HISTORY));
            noDataView.setButtonOption(null);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    private int getFragmentLayout() {
        return R.layout.offline_fragment;
    }

    private int getHeaderLayout() {
        return R.layout.offline_fragment_header;
    }

    void updateSizeInfo() {
        if (getContext() == null) {
            return;
        }
        // totalBytes holds free external space, not capacity; cachedBytes is the size of the
        // offline directory.
        totalBytes = StorageEnvironment.getAvailableExternalBytes();
        cachedBytes = FileUtils.getSize(DownloadManager.getInstance().offlineDir);
        sizeText.setText(String.format(getString(appSettings.isDownloadWording() ? R.string.download_all_size_ratio : R.string.offline_all_size_ratio),
                FileSizeUtils.bytesToMegabytes(cachedBytes), FileSizeUtils.bytesToGigabytes(totalBytes)));
        // The bar shows cached bytes as a share of cached plus free space, and the zero check
        // avoids division by zero: 300 MB cached and 2700 MB free gives 300*100/3000 = 10.
        if (totalBytes + cachedBytes == 0) {
            progressBar.setProgress(0);
        } else {
            progressBar.setProgress((int) (cachedBytes * 100 / (cachedBytes + totalBytes)));
        }
    }

    /**
     * Installs a TopSpacingDecoration that gives the first data row top dp of spacing; removing
     * the current one first keeps a single spacing decoration attached.
     */
    private void setHeaderSpacing(int top) {
        listView.removeItemDecoration(itemDecoration);
        itemDecoration = new TopSpacingDecoration(this,0,0,0,0,top);
        listView.addItemDecoration(itemDecoration);
    }

    /**
     * Picks the header's task by priority: any task in state 1 first, then state 2 or 7, then
     * state 6, taking the first match in map iteration order. When none match, the header is
     * removed and the first row gets 16dp spacing. Any exception is printed and swallowed.
     */
    public void refreshHeaderState() {
        try {

            if (headerView != null) {
                // Each loop scans the whole map, so a downloading task anywhere outranks a paused
                // task earlier in iteration.
                for (String key : downloadMap.keySet()) {
                    DownloadTask task = downloadMap.get(key);
                    OfflineVideoRecord info = task.info;
                    if (info.state == 1) {
                        //正在下载
                        showItemState(info, 1);
                        return;
                    }
                }
                for (String key : downloadMap.keySet()) {
                    DownloadTask task = downloadMap.get(key);
                    OfflineVideoRecord info = task.info;
                    if (info.state == 2 || info.state == 7) {
                        //暂停或等待下载
                        showItemState(info, 2);
                        return;
                    }
                }
                for (String key : downloadMap.keySet()) {
                    DownloadTask task = downloadMap.get(key);
                    OfflineVideoRecord info = task.info;
                    if (info.state == 6) {
                        //下载失败
                        showItemState(info, 3);
                        return;
                    }
                }
                // Reached only when no task is downloading, paused, waiting or failed.
                setHeaderSpacing(16);
                listView.removeHeaderView(headerView);
            } else {
                setHeaderSpacing(16);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Points the header at info: it registers downloadListener on that task, shows its title, then
     * sets the status line for state 1 (downloading), 2 (stopped) or 3 (error) with the pending
     * count and a percent from the bytes on disk. Other states update only the title and listener.
     * Does nothing without a header or with an empty task map.
     */
    public void showItemState(OfflineVideoRecord info, int state) {
        if (headerView != null && downloadMap != null && downloadMap.size() > 0) {
            currentItem = info;
            DownloadManager.getInstance().setTaskListener(currentItem.videoId, downloadListener);
            titleView.setText(currentItem.title);
            if (getContext() == null) {
                return;
            }
            switch (state) {
                case 1:
                    numText.setText(getString(appSettings.isDownloadWording() ? R.string.download_state_downloading : R.string.offline_state_downloading) + " " + downloadMap.size());
                    // Bytes so far are measured from the file named by the video id inside the
                    // offline directory.
                    updateProgress(FileUtils.getSize(DownloadManager.getInstance().offlineDir + info.videoId), info.size);
                    break;
                case 2:
                    numText.setText(getString(R.string.offline_state_stop) + " " + downloadMap.size());
                    updateProgress(FileUtils.getSize(DownloadManager.getInstance().offlineDir + info.videoId), info.size);
                    break;
                case 3:
                    numText.setText(getString(R.string.offline_state_error) + " " + downloadMap.size());
                    updateProgress(FileUtils.getSize(DownloadManager.getInstance().offlineDir+ info.videoId), info.size);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Integer percent of had over total, truncated: 750 of 1000 bytes gives 75, and a total of 0
     * shows 0%.
     */
    private void updateProgress(long had, long total) {
        if (progressText != null) {
            int percent = total != 0 ? (int) (had * 100L / total) : 0;
            progressText.setText(getString(appSettings.isDownloadWording() ? R.string.download_detail_had_cache_video : R.string.offline_detail_had_cache_video) + percent + "%");
        }
    }

    private void setItemClickListener() {
        adapter.setItemLongClickHandler(new ItemLongClickListener(this));
    }

    /**
     * Shows a one-entry dialog whose Delete choice goes to DeleteDialogListener with the record
     * and position captured here.
     */
    protected void onItemLongClick(final int position) {
        // Returns at once when isAlive is false, before any event is logged or dialog built.
        if (!isAlive()) return;
        EventLogger.logEvent(getContext(), "long_click_toast", "video_cache");
        SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(getContext());
        final OfflineVideoRecord item = items.get(position);
        if (getContext() != null) {
            builder.setItems(
                    new String[]{
                            getContext().getString(R.string.dongtai_pop_delete)
                    }, new DeleteDialogListener(this, item, position));
            builder.setCancelable(true);
            builder.show();
        }
    }

    /**
     * Deletes the task through DownloadManager; on success the row is animated out and the record
     * leaves items when the animation ends, on failure a toast reports it. Storage figures are
     * refreshed either way.
     */
    void deleteItem(int position, OfflineVideoRecord item, boolean isVideo) {
        if (item != null && getContext() != null) {
            boolean ret = DownloadManager.getInstance().deleteTask(item.videoId);
            if (ret) {
                animateRemove(item, position);
            } else {
                if (getContext() == null) {
                    return;
                }
                ToastHelper.show(getContext(), getContext().getString(R.string.delete_fail));
            }
            updateSizeInfo();
        }
    }

    /**
     * Animates only a row that is on screen: the items index is shifted by the header count into a
     * layout position, then into a child index relative to the first visible row.
     */
    private void animateRemove(OfflineVideoRecord item, int position) {

        if (item != null) {
            position += listView.getHeaderViewsCount();
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            if (position < 0 || position < first || position > last) {
                return;
            }
            // With one header, item 2 is layout position 3; if the first visible position is 1,
            // the row is child 2.
            int index = position - first;
            if (index < 0 || index >= listView.getChildCount()) {
                return;
            }
            View view = listView.getChildAt(index);

            final View contentView = view;
            // The row fades out over 150 ms, then its height shrinks to 1 over 200 ms;
            // OfflineDeleteAnimatorListener removes the record afterwards.
            ObjectAnimator animAlpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(150);
            int beforeHeight = view.getHeight();
            final ValueAnimator animHeight = ValueAnimator.ofInt(beforeHeight, 1).setDuration(200);
            animHeight.addUpdateListener(new HeightAnimationHelper.HeightUpdateListener(view));
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(animHeight).after(animAlpha);
            animSet.addListener(new OfflineDeleteAnimatorListener(this,view,null,contentView, item));
            animSet.setInterpolator(new LinearInterpolator());
            animSet.start();
        }
    }

    /**
     * Rebinding every row lets onBindViewHolder show or hide each delete button for the new mode.
     */
    public void setEditMode(boolean editMode) {
        adapter.isEditMode = editMode;
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes the task of every finished record, then empties the shared list and notifies, which
     * lets the observer switch to the empty state.
     */
    public void clearAll() {
        for (OfflineVideoRecord item : items) {
            DownloadManager.getInstance().deleteTask(item.videoId);
        }
        items.clear();
        updateSizeInfo();
        adapter.notifyDataSetChanged();
    }
}
