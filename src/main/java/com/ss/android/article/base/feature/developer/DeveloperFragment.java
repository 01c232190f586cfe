/*
 * Builds a developer settings screen as a RecyclerView of TestItem rows, each being a switch, a
 * clickable row or an edit box with an OK button. onCreate caches the AppData singleton and the
 * host activity, onCreateView creates the list, and onActivityCreated fills it from buildItems.
 * buildItems reads each setting's current value once and pairs it with a listener class. Those
 * listeners hold this fragment and reach back into its package-private activity and settings
 * fields and its saveEventHost, restartApp and permission helpers, so both fields must be set
 * before any row is bound.
 */
package com.ss.android.article.base.feature.developer;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.bytedance.article.common.leak.ReferenceMonitor;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.adapter.BaseListAdapter;
import com.ss.android.article.base.ui.adapter.ItemViewHolder;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.ui.view.recyclerview.ExtendLinearLayoutManager;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.util.DebugSettings;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.article.base.utils.monitor.PerformanceMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 开发者选项Fragment，用于管理所有开发时需要的设置或性能指示器等功能入口.
 */
public class DeveloperFragment extends BaseFragment {
    /**
     * 设置的子项，可以为开关、点击按钮或者编辑框.
     */
    class TestItem {
        String title;
        /**
         * Initial switch state, copied into the switch on each bind. Nothing in this class writes
         * it back after construction, so a rebound row shows the value it was built with.
         */
        boolean checked;
        View.OnClickListener clickListener;
        CompoundButton.OnCheckedChangeListener checkedListener;
        /**
         * Text preset into the edit box on each bind, together with hint below.
         */
        String value;
        String hint;
        /**
         * convert treats the row as an edit box when this is non-null. Otherwise it shows the
         * switch only when checkedListener is set, and clickListener then applies to the whole
         * row.
         */
        HostInputCallback inputListener;
        /**
         * Reassigned on every bind to the view now showing this item, so with recycling it points
         * at whichever view bound it last.
         */
        ViewGroup itemView;

        /** 创建一个开关的设置项.*/
        public TestItem(String title, boolean checked,
                        CompoundButton.OnCheckedChangeListener checkedListener) {
            this.title = title;
            this.checked = checked;
            this.checkedListener = checkedListener;
        }

        /** 创建一个按钮的设置项.*/
        public TestItem(String title, View.OnClickListener clickListener) {
            // Leaves checkedListener and inputListener null, so convert hides both the switch and
            // the edit box. buildItems may set clickListener afterwards, as it does for the
            // player-type row, which passes null here.
            this.title = title;
            this.clickListener = clickListener;
        }

        /** 创建一个编辑框的设置项.*/
        public TestItem(String title, String value, String hint, HostInputCallback inputListener) {
            this.title = title;
            this.value = value;
            this.hint = hint;
            this.inputListener = inputListener;
        }
    }

    /**
     * {@link TestItem} 的子项适配器.
     */
    static class TestItemAdapter extends BaseListAdapter<TestItem> {

        /**
         * Every row uses the single test_setting_item layout, and convert shows or hides its parts
         * per item.
         */
        TestItemAdapter(final List<TestItem> items) {
            super(R.layout.test_setting_item, items);
        }

        /**
         * Rebinds a recycled holder, so each branch resets what the other branch may have set. The
         * edit branch hides the switch and clears the row click, and the other branch hides the
         * edit area and clears or replaces the switch listener.
         */
        @Override
        protected void convert(final ItemViewHolder holder, final TestItem item) {
            holder.setText(R.id.txt_test_text, item.title);

            if (item.inputListener != null) {
                // InputEvent condition
                UIUtils.setViewVisibility(holder.getView(R.id.test_switcher), View.GONE);
                UIUtils.setViewVisibility(holder.getView(R.id.test_edit_layout), View.VISIBLE);
                EditText editText = (EditText) holder.getView(R.id.test_edit_text);
                String value = DeviceUtils.firstNonEmpty(item.value, "");
                editText.setText(value);
                String hint = DeviceUtils.firstNonEmpty(item.hint, "");
                editText.setHint(hint);
                // The OK button, not the row, submits the edit box, so the row click is cleared
                // just below.
                holder.getView(R.id.test_edit_ok).setOnClickListener(new ApiUrlSubmitListener(this, item, editText));
                holder.itemView.setOnClickListener(null);
            } else {
                // switch or clickable condition
                UIUtils.setViewVisibility(holder.getView(R.id.test_edit_layout), View.GONE);
                SwitchCompat switcher = (SwitchCompat) holder.getView(R.id.test_switcher);
                if (item.checkedListener != null) {
                    UIUtils.setViewVisibility(switcher, View.VISIBLE);
                    // Clearing the listener before setChecked stops the bind from firing an
                    // earlier row's listener, or this row's, with the restored state. Without it,
                    // scrolling a recycled switch could run ClearDataListener or restart the app.
                    switcher.setOnCheckedChangeListener(null);
                    switcher.setChecked(item.checked);
                    switcher.setOnCheckedChangeListener(item.checkedListener);
                } else {
                    // Cleared so that a hidden switch on a recycled view keeps no listener from an
                    // earlier row.
                    switcher.setOnCheckedChangeListener(null);
                    UIUtils.setViewVisibility(switcher, View.GONE);
                }
                // May be null, which removes any row click left over from an earlier bind.
                holder.itemView.setOnClickListener(item.clickListener);
            }
            item.itemView = (ViewGroup) holder.itemView;
        }
    }

    /**
     * Host activity cached in onCreate. Listeners use it for dialogs, toasts and permission
     * requests.
     */
    Activity activity;

    /**
     * AppData singleton cached in onCreate, read by buildItems and read or written by most
     * listeners.
     */
    AppData settings;

    private ExtendRecyclerView recyclerView;

    /**
     * Caches settings and activity before the view exists, because buildItems and every listener
     * depend on both.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.settings = AppData.getInstance();
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The whole view is a bare ExtendRecyclerView with no layout resource, and it is
        // configured in onActivityCreated.
        this.recyclerView = new ExtendRecyclerView(getContext());
        return recyclerView;
    }

    /**
     * Runs after onCreateView, so recyclerView is non-null here. The items are built only here, so
     * values changed elsewhere show up only when the fragment is recreated.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new ExtendLinearLayoutManager(activity));

        this.recyclerView.setAdapter(new TestItemAdapter(buildItems()));
    }

    /**
     * Reads each setting once and wraps it in a row, and the order of the adds is the on-screen
     * order. Each DebugSettings default here is what the switch shows before its listener first
     * writes that key.
     */
    private List<TestItem> buildItems() {
        DebugSettings debugSettings = DebugSettings.getInstance();
        List<TestItem> items = new ArrayList<TestItem>();

        String eventHost = settings.getEventSenderHost();
        items.add(new TestItem("事件发送主机:", eventHost, "127.0.0.1:10304", new EventHostCallback(this)));

        int offset = settings.getService();
        // An offset of 0 or less gives an empty box with 0 as hint, and 25 gives the text 25.
        items.add(new TestItem("评论跳转offset:", offset > 0 ? "" + offset : "", "0", new CommentOffsetListener(this)));

        items.add(new TestItem("WebView 测试:", "", "请输入网址", new TextCopyCallback(this)));
        items.add(new TestItem("测试文章详情页:", "6443986548768915725", "请输入gid", new DetailSchemeOpener(this)));

        int videoPlayerType = DebugSettings.getInstance().getVideoPlayerType();
        String videoPlayerTypeString = "";
        // Turns the player type into a label for the row title. A value outside -1 to 2 leaves the
        // label empty, giving a title ending in empty parentheses.
        switch (videoPlayerType) {
            case -1:
                videoPlayerTypeString = "服务端控制";
                break;
            case 0:
                videoPlayerTypeString = "IJK";
                break;
            case 1:
                videoPlayerTypeString = "Android";
                break;
            case 2:
                videoPlayerTypeString = "TT Player";
                break;
        }

        // Built with a null click listener first, because PlayerTypeClickListener takes this item,
        // which must exist before the listener is made.
        TestItem videoPlayerTypeItem = new TestItem("播放器类型(" + videoPlayerTypeString + ")", null);
        videoPlayerTypeItem.clickListener = new PlayerTypeClickListener(this, videoPlayerTypeItem);
        items.add(videoPlayerTypeItem);

        // The leak count is taken once at build time and is not refreshed while the screen stays
        // open.
        int leakCount = ReferenceMonitor.getLeakedObjects().size();
        items.add(new TestItem("查看内存泄露(" + leakCount + ")", new MemoryDumpClickListener(this)));

        boolean useTestEnv = debugSettings.getBoolean("key_api_test_environment", false);
        items.add(new TestItem("使用API测试环境", useTestEnv, new ApiEnvSwitchListener(this, debugSettings)));

        boolean forceHttp = DebugSettings.isForceHttp(activity);
        items.add(new TestItem("强制使用HTTP", forceHttp, new DebugModeSwitchListener(this)));

        boolean isMonitorEnabled = PerformanceMonitor.isEnabled();
        items.add(new TestItem("性能监视器", isMonitorEnabled, new FloatingMonitorSwitchListener(this)));

        boolean nonUgcCoverRatioEnabled = settings.isNonUgcCategoryCoverRatioEnabled();
        items.add(new TestItem("非UGC频道支持原始比例(需重启)", nonUgcCoverRatioEnabled, new RestartOnCheckListener(this)));

        boolean closeSplashAdEnabled = DebugSettings.getInstance().getBoolean("key_close_splash_ad", false);
        items.add(new TestItem("关闭开屏广告", closeSplashAdEnabled, new CloseSplashAdListener(this)));

        // Action rows shown as switches always start off, and their listeners act only when the
        // switch turns on.
        items.add(new TestItem("一键清空所有数据", false, new ClearDataListener(this)));

        items.add(new TestItem("拷贝数据到SD卡", false, new CopyDataListener(this)));

        // 是否开启播放器 toast
        boolean isVideoPlayerToastEnable = DebugSettings.getInstance().getBoolean("key_video_player_toast", false);
        items.add(new TestItem("视频播放器Toast", isVideoPlayerToastEnable, new VideoToastListener(this)));

        boolean isDownloadSegment = settings.isDanmakuDefaultOff();
        items.add(new TestItem("新内核分段下载", isDownloadSegment, new DownloadSegmentListener(this)));

        boolean isTTPlayerSeparate = settings.isTtPlayerSeparateProcess();
        items.add(new TestItem("TTPlayer使用单独进程", isTTPlayerSeparate, new TTPlayerProcessListener(this)));

        boolean isAutoPlayNextAvauable = settings.isVideoAutoPlayNextAvailable();
        items.add(new TestItem("自动播放下一个(需重启)", isAutoPlayNextAvauable, new AutoPlayNextListener(this)));

        boolean isLastNextBtnEnabled = settings.isVideoLastNextBtnEnabled();
        items.add(new TestItem("上一个下一个按钮(需重启)", isLastNextBtnEnabled, new LastNextButtonListener(this)));

        boolean isAutoCleanCacheEnabled = DebugSettings.getInstance().getBoolean("video_auto_clean_cache_test_btn_enabled", false);
        items.add(new TestItem("清理缓存测试开关", isAutoCleanCacheEnabled, new AutoCleanCacheListener(this)));

        boolean isLockScreenPushEnabled = settings.isLockscreenPushEnabled();
        items.add(new TestItem("锁屏push", isLockScreenPushEnabled, new LockScreenPushListener(this)));

        boolean isDanmakuScreenEnabled = DebugSettings.getInstance().getBoolean("danmaku_screen_limit_enabled", true);
        items.add(new TestItem("弹幕屏控", isDanmakuScreenEnabled, new DanmakuLimitListener(this)));

        boolean isBackAsHomeEnabled = settings.isVideoBackAsHomeEnabled();
        items.add(new TestItem("返回键切后台(单击)", isBackAsHomeEnabled, new BackKeySingleClickListener(this)));

        boolean isBackAsHomeSecondMode = settings.isVideoBackAsHomeSecondMode();
        items.add(new TestItem("返回键切后台(双击)", isBackAsHomeSecondMode, new BackKeyDoubleClickListener(this)));

        boolean isCellHeightTestEnable = DebugSettings.getInstance().getInt("video_feed_cell_height_test", 0) == 1;
        items.add(new TestItem("Cell高度实验", isCellHeightTestEnable, new CellHeightListener(this)));

        boolean isPlainStyle = CellStyle.isPlainStyle();
        items.add(new TestItem("Cell样式优化", isPlainStyle, new CellStyleSwitchListener(this)));

        long interval = settings.getPushDisplayInterval();
        // The switch shows on when the stored interval is positive, and off for zero or less.
        items.add(new TestItem("Push通知显示间隔", interval > 0, new DelayedStreamSwitchListener(this)));

        // This row is added only when DeviceUtils.isAtLeastLollipop() returns true, so the list is
        // otherwise one row shorter.
        if (DeviceUtils.isAtLeastLollipop()) {
            boolean isTransitionEnable = DebugSettings.getInstance()
                    .getBoolean("transition_animation_enabled", false);
            items.add(new TestItem("Transition Animation", isTransitionEnable, new TransitionAnimationListener(this)));
        }

        boolean isWeChatPlusPic = settings.isVideoWechatMomentsSharePic();
        items.add(new TestItem("朋友圈分享支持图文", isWeChatPlusPic, new DebugFlagSwitchListener(this)));

        boolean isNewFeedSearchEnable = DebugSettings.getInstance().getBoolean("new_feed_search_enabled", false);
        items.add(new TestItem("新版搜索框(需重启)", isNewFeedSearchEnable, new NewFeedSearchListener(this)));

        boolean isMeidaFollowEnable = DebugSettings.getInstance().getBoolean("media_follow_ui", false);
        items.add(new TestItem("播放器内关注引导样式", isMeidaFollowEnable, new MediaFollowSwitchListener(this)));

        return items;
    }

    void saveEventHost(String eventHost) {
        eventHost = eventHost.trim();

        // The lazy host group may be empty or contain colons, so ":80" matches, and "a:b:80"
        // matches with host "a:b".
        Pattern pattern = Pattern.compile("^\\s*(.*?):(\\d+)\\s*$");
        Matcher matcher = pattern.matcher(eventHost);
        boolean isLegal = matcher.matches();
        if (isLegal) {
            settings.setEventSenderHost(eventHost);
            UIUtils.displayToast(activity, 0, R.string.event_host_success);
        } else {
            // An empty box is the only non-matching input that changes the stored host.
            if (TextUtils.isEmpty(eventHost)) {
                settings.setEventSenderHost("");
                UIUtils.displayToast(activity, 0, R.string.event_host_close);
            } else {
                UIUtils.displayToast(activity, 0, R.string.event_host_error);
            }
        }
    }

    /**
     * 应用设置并重启App.
     */
    void restartApp() {
        // The toast uses the application context, which outlives the activity. saveSettings then
        // runs with the activity before finishOtherActivities.
        ToastHelper.show(AppContext.getAppContext(), "正在重启...");
        settings.saveSettings(activity);
        DeviceUtils.finishOtherActivities();
    }

    /**
     * 请求存储权限.
     */
    static void requestStoragePermission(Activity activity) {
        // Asks for write-external-storage permission, and HprofDumpPermissionCallback handles the
        // result.
        PermissionManager.getInstance().requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new HprofDumpPermissionCallback());
    }

    /**
     * 请求存储权限，用以拷贝数据到SD卡.
     */
    static void requestStoragePermissionForCopy(Activity activity) {
        // Asks for the same permission as requestStoragePermission but routes the result to
        // DataBackupPermissionCallback, and CopyDataTask.run calls it.
        PermissionManager.getInstance().requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new DataBackupPermissionCallback());
    }

    /**
     * Edit-box row callback. A non-null one makes convert render the row as an edit box, and
     * EventHostCallback and CommentOffsetListener validate or parse the string themselves.
     */
    interface HostInputCallback {
        void onInput(String text);
    }
}
