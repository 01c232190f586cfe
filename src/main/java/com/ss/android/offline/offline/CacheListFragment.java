/*
 * Shows the download tasks held by DownloadManager as a list of OfflineVideoRecord rows, above a
 * bar and text that compare cache size with free external storage. onCreateView builds items from
 * the task map, wraps them in OffliningAdapter, and hooks in a row dialog, an edit-mode delete
 * callback and an empty-state observer. Both delete paths call deleteItem, which removes the task
 * and then fades and collapses the row. The animator's listener then removes the record from items
 * and refreshes the adapter. The host activity drives setEditMode and clearAll.
 */
package com.ss.android.offline.offline;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.module.container.ServiceManager;
import com.alvabex.storage.file.FileUtils;
import com.alvabex.storage.file.StorageEnvironment;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.base.ui.HeightAnimationHelper.HeightUpdateListener;
import com.ss.android.article.base.ui.NoDataView;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.theme.DialogHelper;
import com.ss.android.offline.download.DownloadManager;
import com.ss.android.offline.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CacheListFragment extends BaseFragment {


    /**
     * HeaderItemDecoration also reads this field to get its header count.
     */
    ExtendRecyclerView recyclerView;

    OffliningAdapter adapter;

    private RecyclerView.AdapterDataObserver emptyObserver;


    private ProgressBar sizeProgress;
    private TextView sizeText;
    private NoDataView noDataView;


    /**
     * This list is shared: the adapter shows it, the delete callbacks index into it,
     * DeleteAnimatorListener removes from it, and EmptyStateObserver checks its size.
     */
    List<OfflineVideoRecord> items;

    private Map<String, DownloadTask> cacheMap;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(getLayoutId(), container, false);

        this.recyclerView = (ExtendRecyclerView) v.findViewById(R.id.listview);

        if (getContext() != null) {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        }

        this.sizeProgress = (ProgressBar) v.findViewById(R.id.all_size_progress);
        this.sizeText = (TextView) v.findViewById(R.id.all_size_progress_text);
        // This call must come before anything reads account, because this is where account is
        // assigned; showEmptyView depends on it.
        updateSizeInfo();

        loadCacheList();

        if (getContext() != null) {
            this.adapter = new OffliningAdapter(getContext(), this.items, new ItemDeleteCallback(this));

        }
        this.recyclerView.setAdapter(this.adapter);

        setItemClickCallback();

        noDataView = (NoDataView) v.findViewById(R.id.no_data_view);

        this.recyclerView.addItemDecoration(new HeaderItemDecoration(this, 0, 0, 0, 2));

        // After this, each notifyDataSetChanged, such as the one after a delete animation or
        // clearAll, makes this observer update the activity's edit button and the empty view.
        this.emptyObserver  = new EmptyStateObserver(this);
        this.adapter.registerAdapterDataObserver(this.emptyObserver);

        return v;

    }


    /**
     * Rebuilds items from scratch on each call, in the order the map's key set yields.
     */
    private void loadCacheList() {
        this.cacheMap = DownloadManager.getInstance().getTasks();

        this.items = new ArrayList<>();
        for (String DownloadUrl : this.cacheMap.keySet()) {
            this.items.add(this.cacheMap.get(DownloadUrl).info);
        }
    }


    /**
     * Does something only when a context exists and both the task map and the list are empty;
     * otherwise the view is left as it is.
     */
    public void showEmptyView() {
        if (getContext() != null && this.cacheMap.size() <= 0 && this.items.size() <= 0) {
            this.noDataView.setTextOption(NoDataViewFactory.TextOption.of(getContext().getString(this.account.useDownloadWording() ? R.string.download_no_cache_now : R.string.offline_no_cache_now)));
            this.noDataView.setImgOption(NoDataViewFactory.ImgOption.of(NoDataViewFactory.ImgType.NOT_HISTORY));
            this.noDataView.setButtonOption(null);
            this.noDataView.setVisibility(View.VISIBLE);
        }
    }

    private int getLayoutId() {
        return R.layout.offline_fragment;
    }



    AppSettings account;
    /**
     * Cache size is the size of DownloadManager's offline directory, and free space comes from
     * external storage.
     */
    private void updateSizeInfo() {

        if (getContext() != null) {

            this.account = ServiceManager.get(AppSettings.class);

            this.availableSize = StorageEnvironment.getAvailableExternalBytes();
            this.cacheSize = FileUtils.getSize(DownloadManager.getInstance().offlineDir);
            this.sizeText.setText(String.format(getString(this.account.useDownloadWording() ? R.string.download_all_size_ratio : R.string.offline_all_size_ratio), FileSizeUtils.bytesToMegabytes(this.cacheSize), FileSizeUtils.bytesToGigabytes(this.availableSize)));

            // The bar shows cache as a percentage of cache plus free space, and the zero check
            // avoids dividing by zero. Example: 512 MB cached and 1536 MB free give 100 * 512 /
            // 2048 = 25.
            if (this.availableSize + this.cacheSize == 0)
                this.sizeProgress.setProgress(0);
            else
                this.sizeProgress.setProgress((int) (100 * (this.cacheSize) / (this.availableSize + this.cacheSize)));


        }
    }

    private long availableSize;
    private long cacheSize;

    private void setItemClickCallback() {

        this.adapter.setEventInterceptor(new ItemClickCallback(this));

    }





    protected void showDeleteDialog(final int index) {
        if (!isViewValid() || getContext() == null) {
            return;
        }

        EventLogger.onEvent(getContext(), "long_click_toast", "video_cache");
        SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(getContext());
        final OfflineVideoRecord item = this.items.get(index);
        String[] items = new String[1];
        items[0] = getContext().getString(R.string.dongtai_pop_delete);


        builder.setItems(items, new DeleteConfirmListener(this, item, index));


        builder.setCancelable(true);
        builder.show();
    }


    /**
     * The row is animated out only if DownloadManager reports a successful delete; otherwise a
     * failure toast is shown. Size info is refreshed either way.
     */
    void deleteItem(int index, OfflineVideoRecord item, boolean animate) {
        if (item != null && getContext() != null) {
            if(DownloadManager.getInstance().deleteTask(item.videoId)){
                animateRemove(item, index);
            }else {
                if (getContext() == null) {
                    return;
                }
                ToastHelper.showToast(getContext(), getContext().getString(R.string.delete_fail));
            }
            this.updateSizeInfo();
        }
    }

    private void animateRemove(final OfflineVideoRecord item, int index) {

        if (item != null) {

            int first = this.recyclerView.getFirstVisiblePosition();
            int last = this.recyclerView.getLastVisiblePosition();
            // Only a row that is on screen is animated, so index must lie between the first and
            // last visible positions.
            if (index < 0 || index < first || index > last) {
                return;
            }


            // Children are counted from the first visible row. Example: first visible 3 and index
            // 5 give child 2.
            int child = index - first;

            if (child < 0 || child >= this.recyclerView.getChildCount()) {
                return;
            }

            View v = this.recyclerView.getChildAt(child);

            // fade the row out, then collapse its height before removing it
            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(v, "alpha", new float[]{1.0F, 0.0F}).setDuration(150L);
            ValueAnimator heightAnimator = ValueAnimator.ofInt(v.getHeight(), 1).setDuration(200L);
            heightAnimator.addUpdateListener(new HeightUpdateListener(v));
            AnimatorSet animatorSet = new AnimatorSet();
            // The 150 ms fade plays first, then the 200 ms collapse down to height 1.
            animatorSet.play(heightAnimator).after(fadeAnimator);
            animatorSet.addListener(new DeleteAnimatorListener(this, v, null, v, item));
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.start();
        }
    }


    /**
     * Redraws all rows so that each one picks up the new edit flag.
     */
    public void setEditMode(boolean flag) {


        this.adapter.editMode = flag;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Deletes each task without checking the result, then empties the list. The refresh makes
     * EmptyStateObserver disable editing and show the empty view.
     */
    public void clearAll(){
        for (OfflineVideoRecord item : items) {
            DownloadManager.getInstance().deleteTask(item.videoId);
        }


        this.items.clear();

        this.updateSizeInfo();
        this.adapter.notifyDataSetChanged();

    }
}
