/*
 * Runs the settings screen. initViews binds each row and switch to values read from AppData,
 * PushSettings and the AppSettings service, and the click and toggle listeners call back into the
 * package-private setters here. Four of the five setters raise settingsChanged, and onPause writes
 * AppData out only while that flag is set. The activity registers itself with AppData and
 * CacheSizeManager, so the new-version dot and the cache-size text refresh on those callbacks as
 * well as on every resume. onDestroy logs the exit with pageCloseKey, which goBack and
 * onBackGesture overwrite before the activity finishes.
 */
package com.ss.android.article.base.feature.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.AccountManager;
import com.ss.android.article.base.feature.action.download.ClarityDialog;
import com.ss.android.article.base.feature.video.clarity.VideoClaritySelector;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.activity.SplashAdActivity;
import com.ss.android.newmedia.activity.TitleBarActivity;
import com.ss.android.newmedia.cache.CacheSizeManager;
import com.ss.android.newmedia.message.PushSettings;
import com.ss.android.newmedia.util.ArrayUtils;
import com.ss.android.newmedia.wschannel.WsChannelClient;
import com.ss.android.theme.DialogHelper;
import com.ss.android.theme.RippleUtils;
import com.ss.android.update.service.UpdateService;
import com.ss.android.update.service.UpdateState;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 设置界面。
 */
public class BaseSettingActivity extends TitleBarActivity implements
        FeedbackDialog.FeedbackDialogListener, CacheSizeManager.CacheSizeListener,
        MediaAppData.AppDataListener {

    TextView releaseInfoText;
    /**
     * Assigned in initViews and null before it, which is why onDestroy and buildDebugInfo check it
     * before use.
     */
    protected AppData appSettings;
    // 当前退出页面的按键方式。
    // page_close_key 为点击软键盘back键
    // page_close_button 为点击标题栏左上⻆箭头返回键
    private String pageCloseKey = "page_close_key";
    /**
     * Read from the "from_notification" extra in initViews; combined with firstResume to decide
     * the SplashAdActivity.start flag.
     */
    private boolean fromNotification = false;
    String versionName = "1.0";
    /**
     * Dirty flag raised by the setters and consumed by saveSettings, so a pause with no edits
     * writes nothing.
     */
    protected boolean settingsChanged = false;
    private boolean isLoggedIn = false;
    protected AccountManager accountManager;
    SSAlertDialog progressDialog;
    TextView mobileTrafficTipText;
    protected TextView offlineClarityText;
    int sessionCount = 0;
    long lastSyncTime = 0;
    /**
     * Raw JSON from the "gd_ext_json" extra, parsed again on every resume and attached to the
     * "more_tab" enter event.
     */
    private String gdExtJson;
    /**
     * Index into clarityChoices loaded from VideoClaritySelector; a value outside the array is
     * shown, and offered in the dialog, as index 2.
     */
    protected int clarityIndex;
    protected String[] clarityChoices;
    boolean developerMode = false;
    /**
     * True until the first onResume has run; initViews sets it again so each new view setup counts
     * as a first resume.
     */
    private boolean firstResume = true;
    private View updateView;
    private View clearView;
    private View notifyView;
    private TextView clearTextView;
    private TextView notifyTextView;
    protected TextView cacheSizeText;
    protected View newVersionDot;
    private TextView updateText;
    private TextView currentVersionText;
    private View offlineClarityView;
    private View accountManagerView;
    private FeedbackDialog accountHelper;
    private TextView copyrightText;

    private View userAgreementLayout;
    private TextView userAgreementLink;

    /**
     * A null context makes this a no-op, and the "tag" extra is added only when tag is non-empty.
     */
    public static void open(final Context context, String tag) {
        if (context != null) {
            Intent intent = new Intent(context, BaseSettingActivity.class);
            if (!StringUtils.isEmpty(tag)) {
                intent.putExtra("tag", tag);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_setting_activity;
    }

    /**
     * Listeners are built at field initialisation and keep a reference to this activity; initViews
     * attaches them to the matching rows.
     */
    private View.OnClickListener actionListener = new SettingClickListener(this);

    private View.OnClickListener copyrightClickListener = new PluginListUnlockTapListener(this);

    private View.OnClickListener releaseInfoClickListener = new DeveloperUnlockTapListener(this);

    private View.OnClickListener accountClickListener = new AccountEntryClickListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logEvent(this, "settings_tab", "enter");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A malformed or empty gdExtJson leaves jsonObject null, and the parse exception is
        // swallowed so the event is still logged without extras.
        JSONObject jsonObject = null;
        if (!StringUtils.isEmpty(gdExtJson)) {
            try {
                jsonObject = new JSONObject(gdExtJson);
            } catch (Exception e) {
            }
        }
        EventLogger.logEvent(this, "more_tab", "enter", 0, 0, jsonObject);
        refreshVersionDot();
        refreshCacheSize();
        // Called on every resume, but the flag is true only on the first resume of an activity
        // launched from a notification.
        SplashAdActivity.start(this, firstResume && fromNotification);

        // Cleared after the start call so later resumes pass false.
        firstResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on each pause writes edits made here even if the activity is never destroyed
        // normally.
        saveSettings();
    }

    protected void reportEvent(String category) {
        EventLogger.logEvent(this, "more_tab", category);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogger
                .logEvent(this, "settings_tab", "exit", 0, 0, JsonUtils.newJsonObject("back_type", pageCloseKey));
        if (appSettings != null) {
            // Undoes the addListener call made in initViews.
            appSettings.removeListener((MediaAppData.AppDataListener) this);
        }
    }

    protected void saveSettings() {
        if (!isActivityDestroyed() && settingsChanged) {
            // The flag is cleared before refreshing and saving, so a second pause without new
            // edits skips the write.
            settingsChanged = false;
            appSettings.refreshSettings();
            appSettings.saveSettings(this);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        appSettings = AppData.getInstance();
        accountManager = AccountManager.getInstance();
        // Registration is paired with removeListener in onDestroy.
        appSettings.addListener((MediaAppData.AppDataListener) this);
        isLoggedIn = appSettings.isShowSwitchDomain();
        accountHelper = new FeedbackDialog(this, this, this);
        Intent i = getIntent();
        if (i != null) {
            fromNotification = i.getBooleanExtra("from_notification", false);
            gdExtJson = i.getStringExtra("gd_ext_json");
        }

        // Resets the splash gate so the coming onResume counts as the first.
        firstResume = true;
        titleView.setText(R.string.title_setting);

        userAgreementLayout = findViewById(R.id.user_agreement_layout);
        userAgreementLink = (TextView) findViewById(R.id.user_agreement_link);
        View.OnClickListener userAgreementClickListener = new UserAgreementClickListener(this);

        userAgreementLayout.setOnClickListener(userAgreementClickListener);

        copyrightText = ((TextView) findViewById(R.id.copyright));
        copyrightText.setOnClickListener(copyrightClickListener);
        releaseInfoText = (TextView) findViewById(R.id.release_info);
        releaseInfoText.setOnClickListener(releaseInfoClickListener);
        releaseInfoText.setOnLongClickListener(new CopyTextLongClickListener(this));
        versionName = appSettings.getAppContext().getPackageVersionName();

        // An empty package version name falls back to "1.0", the same value as the field's
        // default.
        if (StringUtils.isEmpty(versionName)) {
            versionName = "1.0";
        }

        String text = appSettings.getVersionText();

        // In debug mode the multi-line diagnostic text replaces the plain version text and
        // developerMode is set.
        if (DeviceUtils.isDebugMode()) {
            text = buildDebugInfo();
            developerMode = true;
        }

        releaseInfoText.setText(text);

        clearTextView = (TextView) findViewById(R.id.clear_text);
        clearTextView.setText(R.string.setting_clear);

        clearView = findViewById(R.id.clear);
        clearView.setOnClickListener(actionListener);

        cacheSizeText = (TextView) findViewById(R.id.cache_size);

        updateText = (TextView) findViewById(R.id.update_text);

        updateView = findViewById(R.id.update);
        updateView.setOnClickListener(actionListener);

        // The update row is hidden when AppData reports no update for this channel; its click
        // listener stays attached.
        if (!appSettings.isUpdateAvailableForChannel()) {
            updateView.setVisibility(View.GONE);
        }

        newVersionDot = findViewById(R.id.version_new);

        currentVersionText = (TextView) findViewById(R.id.current_version);
        currentVersionText.setText(versionName);

        clarityChoices = getResources().getStringArray(R.array.video_clarity_choices);
        offlineClarityView = findViewById(R.id.item_offline_clarity);
        offlineClarityView.setOnClickListener(actionListener);
        offlineClarityText = (TextView) findViewById(R.id.current_offline_clarity);

        clarityIndex = VideoClaritySelector.getOfflineClarity();

        // Must run after clarityChoices and offlineClarityText are assigned, since it indexes the
        // one and writes into the other.
        refreshClarityText();

        notifyView = findViewById(R.id.notify);

        notifyTextView = (TextView) findViewById(R.id.notify_text);

        SwitchCompat notifySwitch = (SwitchCompat) findViewById(R.id.material_notify_switcher);

        notifySwitch.setChecked(PushSettings.getInstance().isNotifyEnabled());
        notifySwitch.setOnCheckedChangeListener(new FirstToggleCheckedListener(this));

        View autoPlayNextLayout = findViewById(R.id.auto_play_next);
        // enabled first says whether the row is shown at all, and only then is it reused for the
        // user's stored choice.
        boolean enabled = appSettings.isVideoListAutoPlayNextSettingEnabled();
        UIUtils.setVisibility(autoPlayNextLayout, enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            enabled = appSettings.isVideoUserAutoPlayNextNew();
            SwitchCompat autoPlaySwitch = (SwitchCompat) findViewById(R.id.material_auto_play_next_switcher);
            autoPlaySwitch.setVisibility(View.VISIBLE);
            autoPlaySwitch.setChecked(enabled);
            autoPlaySwitch.setOnCheckedChangeListener(new SecondToggleCheckedListener(this));
            EventLogger.logEvent(this, "play_switch_auto", "show", 0, 0,
                    JsonUtils.newJsonObject("switch_type", enabled ? "on" : "off"));
        }

        View autoPlayOnScrollLayout = findViewById(R.id.auto_play_on_scroll);
        enabled = appSettings.isVideoAutoPlayOnScrollDefault();
        UIUtils.setVisibility(autoPlayOnScrollLayout, enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            enabled = appSettings.isVideoUserAutoPlayOnScroll();
            SwitchCompat autoPlayOnScrollSwitch = (SwitchCompat) findViewById(R.id.material_auto_play_on_scroll_switcher);
            autoPlayOnScrollSwitch.setVisibility(View.VISIBLE);
            autoPlayOnScrollSwitch.setChecked(enabled);
            autoPlayOnScrollSwitch.setOnCheckedChangeListener(new ThirdToggleCheckedListener(this));
            AppLog.logEvent("play_switch_auto_slip_show", "switch_type", enabled ? "on" : "off");
        }

        mobileTrafficTipText = (TextView) findViewById(R.id.setting_mobile_traffic_tip_text);
        SwitchCompat trafficSwitch = (SwitchCompat) findViewById(R.id.setting_mobile_traffic_tip_switcher);

        // The same flag picks the label ("every time" versus "once") and the switch state, so both
        // start in agreement.
        enabled = appSettings.isVideoShowTrafficCoverEveryTime();
        mobileTrafficTipText.setText(
                enabled ? R.string.setting_mobile_traffic_everytime : R.string.setting_mobile_traffic_once);
        trafficSwitch.setChecked(enabled);
        trafficSwitch.setOnCheckedChangeListener(new MobileTrafficSwitchListener(this));

        SwitchCompat backRefreshSwitch = (SwitchCompat) findViewById(R.id.material_back_refresh_switcher);

        enabled = appSettings.isVideoPressBackToRefresh();
        backRefreshSwitch.setChecked(enabled);
        AppLog.logEvent("back_refresh_switch_show", "switch_type", enabled ? "on" : "off");
        backRefreshSwitch.setOnCheckedChangeListener(new BackRefreshSwitchListener(this));

        View danmakuLayout = findViewById(R.id.danmaku_layout);
        // This local AppSettings service shadows the AppData field for the rest of the method.
        AppSettings appSettings = ServiceManager.get(AppSettings.class);
        if (appSettings.isDanmakuDisabled()) {
            UIUtils.setVisibility(danmakuLayout, View.GONE);
        } else {
            enabled = appSettings.isDanmakuEnabled();
            SwitchCompat danmakuSwitch = (SwitchCompat) findViewById(R.id.material_danmaku_switcher);
            danmakuSwitch.setVisibility(View.VISIBLE);
            // The switch shows the inverse of isDanmakuEnabled.
            danmakuSwitch.setChecked(!enabled);
            danmakuSwitch.setOnCheckedChangeListener(new InvertedToggleCheckedListener(this));
        }
        PushSettings.getInstance();
        // The notify row is visible only when PushSettings allows the notify setting for this
        // application context.
        if (PushSettings.isSettingsNotifyEnabled(getApplicationContext())) {
            notifyView.setVisibility(View.VISIBLE);
        } else {
            notifyView.setVisibility(View.GONE);
        }

        accountManagerView = findViewById(R.id.account_manager);
        accountManagerView.setOnClickListener(accountClickListener);

        // The developer entry exists only in debug mode; outside it the layout keeps whatever
        // visibility the XML gives it.
        if (DeviceUtils.isDebugMode()) {
            View developerLayout = findViewById(R.id.developer_layout);
            UIUtils.setVisibility(developerLayout, View.VISIBLE);
            RippleUtils.setClickableBackground(developerLayout, false);
            developerLayout.setOnClickListener(new DeveloperOpenClickListener(this));
        }
        hideAccountViews();
        CacheSizeManager.getInstance().addListener(this);
    }

    /**
     * Turns off the clickable ripple background on the account, clear, update and user-agreement
     * rows.
     */
    private void hideAccountViews() {
        RippleUtils.setClickableBackground(accountManagerView, false);
        RippleUtils.setClickableBackground(clearView, false);
        RippleUtils.setClickableBackground(updateView, false);
        RippleUtils.setClickableBackground(userAgreementLayout, false);
    }

    /**
     * Returns null when appSettings or its version text is null; otherwise appends uid, device id,
     * cities, three version codes and the websocket state, each on its own line.
     */
    String buildDebugInfo() {
        String debugInfo = null;
        if (appSettings != null && appSettings.getVersionText() != null) {
            debugInfo = appSettings.getVersionText() + "\nuid: "
                    + AccountManager.getInstance().getUserId();
            debugInfo += "\ndevice_id: " + AppLog.getDeviceId();
            debugInfo += "\nuser_city: " + appSettings.getLocalCityName();
            debugInfo += "\ncurrent_city: "
                    + appSettings.getCurrentCityName();
            debugInfo += "\napi_version: "
                    + appSettings.getAppContext().getVersionCode();
            debugInfo += "\nmanifest_version: "
                    + appSettings.getAppContext().getPackageVersionCode();
            debugInfo += "\nupdate_version_code: "
                    + appSettings.getAppContext().getUpdateVersionCode();
            debugInfo += "\nwschannel: "
                    + DeviceUtils.booleanToString(WsChannelClient.isConnected());
        }

        return debugInfo;
    }

    /**
     * The cancel button has no listener, so it only dismisses; confirm hands off to
     * clearConfirmListener, and a touch outside cancels.
     */
    void showClearCacheDialog() {
        SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(this);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.hint_confirm_clear);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, clearConfirmListener);
        builder.setCancelable(true);
        builder.show();
    }

    private DialogInterface.OnClickListener clearConfirmListener = new ClearCacheConfirmListener(this);

    /**
     * Writes straight to PushSettings, then raises settingsChanged so onPause saves, and reports
     * "notify_on" or "notify_off" under "more_tab".
     */
    void setNotifyEnabled(boolean enabled) {
        PushSettings.getInstance().setNotifyEnabled(Boolean.valueOf(enabled));
        settingsChanged = true;
        if (enabled) {
            reportEvent("notify_on");
        } else {
            reportEvent("notify_off");
        }

    }

    protected void setAutoPlayNext(boolean enabled) {
        appSettings.setVideoUserAutoPlayNextNew(enabled);
        settingsChanged = true;
        EventLogger.logEvent(this, "play_switch_auto", "click", 0, 0,
                JsonUtils.newJsonObject("switch_type", enabled ? "on" : "off"));
    }

    protected void setAutoPlayOnScroll(boolean enabled) {
        appSettings.setVideoUserAutoPlayOnScroll(enabled);
        settingsChanged = true;
        AppLog.logEvent("play_switch_auto_slip_click", "switch_type", enabled ? "on" : "off");
    }

    /**
     * Writes to the AppSettings service right away and logs the new status, "off" when disabled
     * and "on" otherwise.
     */
    void setDanmakuDisabled(boolean disabled) {
        ServiceManager.get(AppSettings.class).setDanmakuUserDisabled(disabled);
        AppLog.logEvent("danmaku_switch", JsonUtils.newJsonObjectFromPairs("position", "setting",
                "status", disabled ? "off" : "on", "reason", "click"));
    }

    void checkVersion() {
        reportEvent("check_version");
        // The update check itself is delegated to the FeedbackDialog created in initViews.
        accountHelper.checkUpdate();
    }

    /**
     * Guarded because AppData callbacks can arrive after the activity is destroyed; a null update
     * state hides the dot.
     */
    private void refreshVersionDot() {
        if (isActivityDestroyed()) {
            return;
        }
        UpdateState state = ServiceManager.get(UpdateService.class).getState();

        if (state != null && state.hasNewVersion()) {
            newVersionDot.setVisibility(View.VISIBLE);
        } else {
            newVersionDot.setVisibility(View.GONE);
        }
    }

    void showClarityDialog() {
        int clarity = clarityIndex;

        // A negative index opens the dialog on choice 2, the same fallback refreshClarityText
        // displays.
        if (clarity < 0) {
            clarity = 2;
        }

        ClarityDialog dialog = new ClarityDialog(this, clarity, new SettingsItemClickListener(this));
        dialog.show();
    }

    protected void setClarity(int index) {
        // Out-of-range indexes are ignored; a null clarityChoices has length 0 here, so every
        // index is rejected.
        if (index < 0 || index >= ArrayUtils.getLength(clarityChoices)) {
            return;
        }

        // Picking the current index again changes nothing and does not mark settings dirty.
        if (clarityIndex != index) {
            settingsChanged = true;
            clarityIndex = index;
            VideoClaritySelector.setOfflineClarity(clarityIndex);
            refreshClarityText();
        }
    }

    protected void refreshClarityText() {
        // An index outside the array displays the third choice instead, for example -1 shows
        // clarityChoices[2].
        if (clarityIndex < 0 || clarityIndex >= ArrayUtils.getLength(clarityChoices)) {
            offlineClarityText.setText(clarityChoices[2]);
            return;
        }
        if (offlineClarityText != null) {
            offlineClarityText.setText(clarityChoices[clarityIndex]);
        }
    }

    /**
     * Reads the size CacheSizeManager currently holds instead of waiting for
     * onCacheSizeCalculated.
     */
    protected void refreshCacheSize() {
        if (isActivityDestroyed() || cacheSizeText == null) {
            return;
        }
        long cacheSize = CacheSizeManager.getInstance().getCacheSize();
        updateCacheSizeText(cacheSize);
    }

    void updateCacheSizeText(long size) {
        // While isEventSenderHostExpired returns false the size is forced to 0, which prints
        // "0KB".
        if (!appSettings.isEventSenderHostExpired()) {
            size = 0;
        }
        String value;
        // Examples: -1 gives " - ", 1572864 gives "1.50MB", 2048 gives "2.00KB", and any size from
        // 0 to 1023 gives "0KB".
        if (size < 0) {
            value = " - ";
        } else if (size >= 1048576L) {
            // Locale.CHINA fixes the decimal separator to a dot whatever the device locale.
            value = String.format(Locale.CHINA, "%.2fMB", size / 1048576.0f);
        } else if (size >= 1024) {
            value = String.format(Locale.CHINA, "%.2fKB", size / 1024.0f);
        } else {
            value = "0KB";
        }
        cacheSizeText.setText(String.format(getString(R.string.cur_cache_size_fmt), value));
    }

    @Override
    public void onCacheSizeCalculated(long size) {
        // Returns early when the activity is gone or the views are not bound yet; otherwise
        // updates the text and dismisses progressDialog if one is set.
        if (isActivityDestroyed() || cacheSizeText == null) {
            return;
        }
        updateCacheSizeText(size);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    //close button  on top-left is clicked
    @Override
    protected void goBack() {
        // Recorded before super.goBack so onDestroy logs the title-bar arrow as the close method.
        pageCloseKey = "page_close_button";
        super.goBack();
    }

    @Override
    protected void onBackGesture() {
        // Recorded before the superclass handles the gesture, so the exit event reports "gesture".
        pageCloseKey = "gesture";
        super.onBackGesture();
    }

    @Override
    public void onDataRefresh() {
        refreshVersionDot();
    }

    @Override
    public void onLoginChanged() {
        // Skips the refresh once the activity is no longer alive.
        if (isActivityAlive()) {
            refreshVersionDot();
        }
    }

    @Override
    public void onSyncComplete() {
        if (!isActivityAlive() || appSettings == null) {
            return;
        }
        // Stamps the event sender host time before asking AppData to recompute the cache size.
        appSettings.setEventSenderHostTime(System.currentTimeMillis());
        appSettings.requestCacheSize();
    }

}
