/*
 * A horizontal input bar for composing danmaku, made of a switch, an input box, a send button, a
 * clear button and a "sending disabled" view. Touches reach it through dispatchTouchEvent, which
 * decides per gesture whether a tap on the input box gets focus or goes to sendClickListener, and
 * hands drags over to the window's decor view. submit() either opens InputDialog in full screen or
 * focuses a hidden hook EditText in the activity content and registers a KeyboardHeightListener to
 * react once the keyboard appears. setEditMode pauses and resumes the video and wraps the window
 * callback. State is shared through danmuConfig and through package-private fields that the helper
 * classes read and write.
 */
package com.ss.android.danmaku.ui;

import android.animation.ValueAnimator;
import com.ss.android.common.applog.AppLog;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.danmaku.DanmakuListener;
import com.ss.android.article.base.danmaku.DanmakuService;
import com.ss.android.article.base.danmaku.DanmakuState;
import com.ss.android.article.base.feature.feed.presenter.CellRefHolder;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.settings.SettingsManager;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.utils.ActivityUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.ui.ViewAnimHelper;
import com.ss.android.common.ui.view.WindowCallbackWrapper;
import com.ss.android.common.util.RefUtils;
import com.ss.android.common.util.SoftKeyboardHelper;
import com.ss.android.common.util.WeakProxy;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹幕发送框，ui层次：
 * 拦住事件
 * 弹幕switch 输入框 发送按钮
 */
public class DanmuEditBlock extends LinearLayout implements DanmakuEditor {
    /**
     * Read once when the class loads; it gates the Logger.d calls here and in
     * KeyboardHeightListener.
     */
    static final boolean DEBUG = Logger.debug();

    /**
     * Wraps the activity window's callback so a listener sees every touch that reaches the window
     * before the wrapped callback does. The listener is held weakly, so the installed wrapper does
     * not keep the listener, or the block it refers to, alive.
     */
    static class OutsideTouchCallback extends WindowCallbackWrapper {
        private WeakReference<OnOutsideTouchListener> listenerRef;

        public OutsideTouchCallback(Window.Callback wrapped, OnOutsideTouchListener listener) {
            super(wrapped);
            listenerRef = new WeakReference<OnOutsideTouchListener>(listener);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            OnOutsideTouchListener listener = RefUtils.dereference(listenerRef);
            // When the listener returns true the event counts as consumed and the wrapped callback
            // never sees it. When the listener has been collected, every event falls through to
            // the wrapped callback.
            return (listener != null && listener.onTouchEvent(event)) || super.dispatchTouchEvent(event);
        }

        public interface OnOutsideTouchListener {
            public boolean onTouchEvent(MotionEvent event);
        }
    }

    SwitchCompat danmuSwitch;
    EditText inputEditText;
    ImageView sendButton;
    ImageView clearButton;
    private View sendDisabledView;

    /**
     * Non-null only after registerOutsideTouch has installed a wrapper; unregisterOutsideTouch
     * uses it as its guard.
     */
    private OutsideTouchCallback.OnOutsideTouchListener outsideTouchListener;
    /**
     * True only when setEditMode(true) itself paused a playing video, so that leaving edit mode
     * resumes only what this block paused.
     */
    private boolean hasPausedVideo;

    /**
     * -1 means not loaded yet; the scaled touch slop is fetched on the first ACTION_MOVE.
     */
    private float touchSlop = -1;
    /**
     * Down time of a gesture already handed to the decor view; every later event carrying that
     * down time is refused in dispatchTouchEvent.
     */
    private long lastDownTime = -1;
    private float downX, downY;

    /**
     * Each listener object keeps this block as its host and reads its package-private fields.
     */
    private TextWatcher textWatcher = new EditTextWatcher(this);
    private OnFocusChangeListener focusChangeListener = new InputFocusListener(this);
    private View.OnClickListener clickListener = new SendClickListener(this);
    private View.OnClickListener sendClickListener = new SubmitClickListener(this);

    /**
     * Puts back the wrapped callback only if the window's current callback is still an
     * OutsideTouchCallback; if something else has wrapped it since, the window is left alone. The
     * field is cleared only when an activity is found, so with no activity the next call tries
     * again.
     */
    void unregisterOutsideTouch() {
        if (outsideTouchListener != null) {
            Activity activity = ActivityUtils.findActivity(this);
            if (activity != null) {
                Window.Callback callback = activity.getWindow().getCallback();
                if (callback instanceof OutsideTouchCallback) {
                    activity.getWindow().setCallback(((OutsideTouchCallback) callback).getWrapped());
                    if (DEBUG) {
                        Logger.d("DanmuEditBlock", "unregisterInputMethodOutsideTouchListener:" + callback);
                    }
                }
                outsideTouchListener = null;
            }
        }
    }

    InputMethodManager inputMethodManager;
    Rect tempRect;
    AppSettings appSettings;
    boolean fullScreen;
    DanmakuState danmuConfig;

    public DanmuEditBlock(Context context) {
        super(context);
        init(context);
    }

    public DanmuEditBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Order matters here: the layout must be inflated before findViewById, and appSettings and
     * sendDisabledView must be assigned before updateViewVisibility runs.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.danmu_edit_block, this, true);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.TOP);
        setBackgroundResource(R.color.material_black_87);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.danmu_edit_blick_height)));
        danmuSwitch = (SwitchCompat) findViewById(R.id.switch_danmu);

        inputEditText = (EditText) findViewById(R.id.edit_danmu);
        sendButton = (ImageView) findViewById(R.id.send_danmu);
        // A StateListDrawable uses the first state set that matches, so the selected entry must
        // come before the empty set, which matches any state. EditTextWatcher selects the button
        // whenever the text is non-empty.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, DrawableUtils.getDrawable(context, R.drawable.material_send_enable));
        drawable.addState(new int[]{}, DrawableUtils.getDrawable(context, R.drawable.material_send_disable));
        sendButton.setImageDrawable(drawable);
        clearButton = (ImageView) findViewById(R.id.clear_button);
        clearButton.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.material_ic_close_white_30));
        clearButton.setOnClickListener(new ClearClickListener(this));
        appSettings = ServiceManager.get(AppSettings.class);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        danmuConfig = new DanmakuState();
        // The input box starts unfocusable; dispatchTouchEvent and setConfig decide later when it
        // may take focus.
        SoftKeyboardHelper.makeUnfocusable(inputEditText);
        inputEditText.addTextChangedListener(textWatcher);
        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.setOnEditorActionListener(new ImeActionListener(this));
        sendButton.setOnClickListener(clickListener);
        sendDisabledView = findViewById(R.id.send_disabled_view);
        updateViewVisibility();
        danmuSwitch.setOnClickListener(new VideoControllerClickListener(this));
        // Being clickable lets the bar consume touches that none of its children handle.
        setClickable(true);
    }

    /**
     * When danmuConfig.inited is set, no wrapper is installed and any existing one is removed
     * instead. Otherwise a wrapper is added only if the callback is not already an
     * OutsideTouchCallback, so repeated calls never nest wrappers.
     */
    private void registerOutsideTouch() {
        if (danmuConfig.inited) {
            unregisterOutsideTouch();
        } else {
            Activity activity = com.ss.android.article.base.utils.ActivityUtils.findActivity(this);
            if (activity != null) {
                Window.Callback callback = activity.getWindow().getCallback();
                if (!(callback instanceof OutsideTouchCallback)) {
                    activity.getWindow().setCallback(new OutsideTouchCallback(callback, (outsideTouchListener = new InputBoxTouchInterceptor(this))));
                    if (DEBUG) {
                        Logger.d("DanmuEditBlock", "registerInputMethodOutsideTouchListener:" + activity.getWindow().getCallback());
                    }
                }
            }
        }
    }

    /**
     * Leaving full screen dismisses any InputDialog that is open.
     */
    public void setFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
        if (!fullScreen) {
            InputDialog.dismissInput();
        }
    }

    EditText getInputEditTxt() {
        return inputEditText;
    }

    /**
     * Entering edit mode pauses the video only in full screen and only if it is playing. Leaving
     * edit mode resumes it only when this block paused it, full screen still holds and the player
     * is still paused. The danmaku listener is told of both changes.
     */
    void setEditMode(boolean isEditMode) {
        if (isEditMode) {
            hasPausedVideo = false;
            if (fullScreen) {
                IVideoController videoControl = RefUtils.dereference(danmuConfig.videoController);
                if (videoControl != null && videoControl.isPlayerPlaying()) {
                    videoControl.pauseVideo();
                    hasPausedVideo = true;
                }
            }
            registerOutsideTouch();
            inputMethodManager.showSoftInput(inputEditText, 0);
        } else {
            unregisterOutsideTouch();
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            SoftKeyboardHelper.makeUnfocusable(inputEditText);

            if (hasPausedVideo && fullScreen) {
                IVideoController videoControl = RefUtils.dereference(danmuConfig.videoController);
                if (videoControl != null && videoControl.isPaused()) {
                    videoControl.continuePlay(false);
                }
            }
            // Cleared on every exit, so a later exit cannot resume a pause it did not cause.
            hasPausedVideo = false;
        }
        DanmakuListener listener = RefUtils.dereference(danmuConfig.listener);
        if (listener != null) {
            listener.onVisibilityChanged(isEditMode);
        }
    }

    /**
     * The cursor goes to the end of the new text; null or empty text puts it at 0. setText also
     * fires EditTextWatcher.
     */
    public void setInputText(final CharSequence text) {
        inputEditText.setText(text);
        inputEditText.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
    }

    OnSwitchChangeListener switchChangeListener;
    OnSendDanmuListener sendDanmuListener;

    /**
     * The argument is only forwarded to switchChangeListener. The switch itself is then re-synced
     * from appSettings, so its checked state follows the stored setting rather than isExpended.
     */
    @Override
    public void setExpanded(boolean isExpended) {
        if (switchChangeListener != null) {
            switchChangeListener.onSwitchChanged(isExpended);
        }
        updateViewVisibility();
    }

    @Override
    public void setEditContent(final String content) {
        setInputText(content);
    }

    SoftKeyboardHelper.OnHeightChangeListener keyboardListener;
    WeakReference<SoftKeyboardHelper> activityContentRef;

    @Override
    public DanmakuState getConfig() {
        return danmuConfig;
    }

    InputDialog.InputCallback overlayListener;

    /**
     * Does nothing when no BaseActivity is found or while sending is disabled.
     */
    @Override
    public void submit() {
        BaseActivity activity = RefUtils.castOrNull(ActivityUtils.findActivity(inputEditText), BaseActivity.class);
        if (activity == null || UIUtils.isViewVisible(sendDisabledView)) {
            return;
        }
        if (fullScreen) {
            // In full screen the text is entered through InputDialog; the bridge callback is kept
            // in overlayListener.
            InputDialog.showInput(activity, overlayListener = new InputSubmitBridge(this), this);
        } else {
            View activityContentView = activity.findViewById(android.R.id.content);
            if (activityContentView instanceof ViewGroup) {
                //register keyboard show listener
                SoftKeyboardHelper skh = activity.getSoftKeyboardHelper();
                // KeyboardHeightListener reads the helper back through this weak reference.
                activityContentRef = new WeakReference<SoftKeyboardHelper>(skh);
                // The hook and listener are set up only when the keyboard is hidden. If it is
                // already shown, submit() does nothing here.
                if (!skh.isKeyboardShown()) {
                    View holderView = (View) inputEditText.getParent();
                    int[] pos = new int[2];
                    holderView.getLocationInWindow(pos);
                    // This is the threshold KeyboardHeightListener compares against the keyboard
                    // height. Example: a 1800 px content view and a bottom offset of 600 give
                    // 1200, so a 1300 px keyboard later leaves a pendingScroll of 100.
                    int keyboardHeight = activityContentView.getHeight() - com.ss.android.common.util.ViewUtils.getBottomOffset(activityContentView, holderView);
                    // Removing the previous listener first stops repeated submits from stacking
                    // listeners on the helper.
                    skh.removeListener(keyboardListener);
                    skh.addListener(keyboardListener = (new KeyboardHeightListener(this, keyboardHeight)));
                    if (DEBUG) {
                        Logger.d("DanmuEditBlock", "OnEditClickListener.onClick: register keyboard listener = " + keyboardListener);
                    }

                    // The transparent, zero-size hook field is created once per activity and found
                    // again by its id on later submits.
                    EditText hookEditText = (EditText) activity.findViewById(R.id.danmaku_focus_hook_edit_text);
                    if (hookEditText == null) {
                        hookEditText = new EditText(AppContext.getAppContext());
                        hookEditText.setId(R.id.danmaku_focus_hook_edit_text);
                        hookEditText.setAlpha(0f);
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, 0);
                        if (activityContentView instanceof LinearLayout) {
                            ((ViewGroup) activityContentView).addView(hookEditText, 0, lp);
                        } else {
                            ((ViewGroup) activityContentView).addView(hookEditText, lp);
                        }
                    }
                    // Focusing the hook opens the keyboard. KeyboardHeightListener then moves
                    // focus to the real input box, or offsets the list first.
                    SoftKeyboardHelper.focusAndShowKeyboard(hookEditText);
                }
            }
        }
    }

    public void setSwitchChangeListener(OnSwitchChangeListener switchChangeListener) {
        this.switchChangeListener = switchChangeListener;
    }

    public void setSendDanmuListener(OnSendDanmuListener sendDanmuListener) {
        this.sendDanmuListener = sendDanmuListener;
    }

    /**
     * Re-syncs on each return to VISIBLE, because the stored settings may have changed while the
     * bar was hidden.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            updateViewVisibility();
        }
    }

    /**
     * The switch is checked when danmaku are not closed in appSettings, and setChecked is called
     * only when the value differs. Sending counts as enabled when the options are null or
     * options.enabled is true. When disabled, the sendDisabledView is shown and the send button
     * and input box are hidden; submit and showPresetGuide test that view.
     */
    public void updateViewVisibility() {
        boolean expanded = !appSettings.isDanmakuClosed();
        if (expanded != danmuSwitch.isChecked()) {
            danmuSwitch.setChecked(expanded);
        }
        boolean enabled = (SettingsManager.getInstance().getSettings().options == null) || (SettingsManager.getInstance().getSettings().options.enabled);
        UIUtils.setViewVisibility(sendDisabledView, enabled ? View.GONE : View.VISIBLE);
        UIUtils.setViewVisibility(sendButton, enabled ? View.VISIBLE : View.GONE);
        UIUtils.setViewVisibility(inputEditText, enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * When danmuConfig.shown is set, events dispatch normally and each ACTION_DOWN makes the input
     * box focusable. Otherwise each gesture is routed by the code below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        if (danmuConfig.shown) {
            if (action == MotionEvent.ACTION_DOWN) {
                SoftKeyboardHelper.makeFocusable(inputEditText);
            }
            return super.dispatchTouchEvent(ev);
        }

        final long downTime = ev.getDownTime();
        // Every remaining event of a gesture handed off on ACTION_MOVE shares its down time, so
        // all of them are refused here.
        if (lastDownTime == downTime) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getRawX();
                downY = ev.getRawY();
                IVideoController videoControl = RefUtils.dereference(danmuConfig.videoController);
                boolean isListMode = videoControl != null ? videoControl.isListPlay() : false;
                BaseActivity activity = RefUtils.castOrNull(ActivityUtils.findActivity(this), BaseActivity.class);
                boolean keyboardShown = activity != null ? activity.getSoftKeyboardHelper().isKeyboardShown() : false;
                // Parsed as (!keyboardShown && isListMode) || fullScreen. In full screen, or in
                // list play with the keyboard hidden, a tap on the input box goes to
                // sendClickListener instead of focusing it. In every other case the box may take
                // focus and has no click listener.
                if (!keyboardShown && isListMode || fullScreen) {
                    SoftKeyboardHelper.makeUnfocusable(inputEditText);
                    inputEditText.setOnClickListener(sendClickListener);
                } else {
                    SoftKeyboardHelper.makeFocusable(inputEditText);
                    inputEditText.setOnClickListener(null);
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                final float rawX = ev.getRawX();
                final float rawY = ev.getRawY();
                if (touchSlop < 0) {
                    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                }
                // Example: with a 16 px slop, a 20 px vertical drag hands the gesture off, while a
                // 10 px drag stays with this view.
                if (Math.abs(rawX - downX) >= touchSlop || Math.abs(rawY - downY) >= touchSlop) {
                    Activity activity = ActivityUtils.findActivity(this);
                    if (activity != null) {
                        // Children get a CANCEL first, then the same event is replayed as a fresh
                        // DOWN at raw screen coordinates into the decor view, so the window can
                        // carry on the gesture. Any exception during that dispatch is swallowed.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(ev);
                        lastDownTime = downTime;
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        ev.setLocation(rawX, rawY);
                        try {
                            activity.getWindow().getDecorView().dispatchTouchEvent(ev);
                        } catch (Throwable ignored) {
                            //分发失败时忽略
                        }
                        return false;
                    }
                }
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * These getters fall back to false or 0 when the controller reference is empty or has been
     * collected.
     */
    public boolean isListMode() {
        IVideoController videoControl = RefUtils.dereference(danmuConfig.videoController);
        return videoControl != null ? videoControl.isListPlay() : false;
    }

    public long getGroupId() {
        IVideoController videoControl = RefUtils.dereference(danmuConfig.videoController);
        return videoControl != null ? videoControl.getGroupId() : 0;
    }

    public int getVideoPct() {
        IVideoController videoControl = RefUtils.dereference(danmuConfig.videoController);
        return videoControl != null ? videoControl.getPlayPercent() : 0;
    }

    public long getVideoTime() {
        IVideoController videoControl = RefUtils.dereference(danmuConfig.videoController);
        return videoControl != null ? videoControl.getCurrentPosition() : 0;
    }

    /**
     * Builds the event payload for logging. have_guid is 1 for any position above 0, and guid_type
     * is added only for position 2, which showPresetGuide sets. If a put fails, the trace is
     * printed and the partly filled object is still returned.
     */
    JSONObject getMobClickObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("position", isListMode() ? "list" : "detail");
            obj.put("video_time", getVideoTime());
            obj.put("video_pct", getVideoPct());
            final int pos = danmuConfig.getPosition();
            obj.put("have_guid", pos > 0 ? 1 : 0);
            if (pos == 2) {
                obj.put("guid_type", "perset_word");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Holds the last text given to showPresetGuide.
     */
    String presetText;

    /**
     * @return true, 如果已经设置好了预设内容
     */
    public boolean showPresetGuide(final String text) {
        //已有内容或禁止发送时不能显示
        if (!TextUtils.isEmpty(inputEditText.getText()) || UIUtils.isViewVisible(sendDisabledView)) {
            // This check keeps user text from being overwritten and blocks the guide while sending
            // is disabled.
            return false;
        }
        //没有guid不能显示
        if (TextUtils.isEmpty(text)) {
            // An empty guide text also clears the box.
            setInputText("");
            return false;
        }
        //设置为预设值
        presetText = text;
        animateInputText(text);
        // Position 2 is what getMobClickObject reports as the preset-word guide.
        danmuConfig.setVideoIdAndPosition(getGroupId(), 2);
        AppLog.onEvent("danmaku_guid_show", "group_id", String.valueOf(getGroupId()), "position", isListMode() ? "list" : "detail", "guid_type", "perset_word");

        //设置超时任务
        if (guideRunnable == null) {
            guideRunnable = new ClearInputTask(this);
        }
        // The same runnable is reused, but each call posts one more delayed run, 15 s later,
        // through a weak proxy.
        postDelayed(WeakProxy.createWeakProxy(guideRunnable), 15000L);

        //没有播放器或监听时不显示气泡
        IVideoController videoControl = RefUtils.dereference(danmuConfig.videoController);
        DanmakuListener listener = RefUtils.dereference(danmuConfig.listener);
        if (videoControl == null || listener == null) {
            // From here on the result is always true because the preset text is already set; the
            // remaining checks only decide whether the tip bubble appears.
            return true;
        }
        Article article = videoControl.getArticle();
        boolean isFromList = videoControl.isListPlay();

        //根据显示引导次数的设置，若达到最大次数则不显示引导
        if (appSettings.getPresetGuideShownCount() >= 2) {
            return true;
        }

        //不应显示弹幕时不显示引导
        if (!ServiceManager.get(DanmakuService.class).shouldShowDanmaku(article)) {
            return true;
        }

        //显示气泡
        DanmakuTipView tipView = new DanmakuTipView(getContext());
        tipView.setId(R.id.danmaku_first_guide);
        tipView.setupForPreset(getResources().getString(R.string.danmaku_preset_text_tips));
        tipView
                .setEventId(article.groupId)
                .setFromList(isFromList)
                .setArrowPosition(Gravity.TOP, 0)
                .setAutoDismiss(true)
                .hideAfterDelay(2800L);
        if (isFromList) {
            tipView.setBackgroundColor(0xb2fafafa);
            com.ss.android.common.util.ViewUtils.setPaddingIfChanged(tipView, -3,
                    tipView.getPaddingTop() + com.ss.android.common.util.ViewUtils.dpToPx(30f), -3, -3);
        }
        // The bubble fades in and the count goes up only when the listener reports that it
        // accepted the view.
        if (listener.onItemClicked(tipView, article)) {
            ViewAnimHelper.fadeIn(tipView, 400L).start();
            appSettings.increasePresetGuideShownCount();
        }
        return true;
    }

    /**
     * The top-padding argument is set to the box's current height before the new text is applied.
     * The animator then counts from that height down to 0 over 400 ms and feeds the values to
     * InputPaddingUpdateListener.
     */
    void animateInputText(CharSequence text) {
        int originTextHeight = inputEditText.getHeight();
        final ValueAnimator anim = ValueAnimator.ofInt(originTextHeight, 0);
        anim.addUpdateListener(new InputPaddingUpdateListener(this));
        com.ss.android.common.util.ViewUtils.setPaddingIfChanged(inputEditText, -3, originTextHeight, -3, -3);
        setInputText(text);
        anim.setDuration(400L).start();
    }

    private Runnable guideRunnable;

    /**
     * Works only in list play, outside full screen, with an attached listener that has a
     * RecyclerView. It looks among the visible children for the holder whose CellRef.article is
     * the very object used as the controller's bind tag.
     */
    void scrollPlayingItemToTop() {
        DanmakuListener listener = RefUtils.dereference(danmuConfig.listener);
        if (listener != null && listener.isAttached()) {
            RecyclerView recyclerView = listener.getRecyclerView();
            if (recyclerView != null) {
                IVideoController videoControl = RefUtils.dereference(danmuConfig.videoController);
                if (videoControl != null && videoControl.getBindTag() != null && videoControl.isListPlay() && !videoControl.isFullScreen()) {
                    int childCount = recyclerView.getChildCount();
                    Object playingItem = videoControl.getBindTag();
                    RecyclerView.ViewHolder holder = null;
                    int i = 0;
                    for (; i < childCount; i++) {
                        View child = recyclerView.getChildAt(i);
                        holder = recyclerView.getChildViewHolder(child);
                        if (holder instanceof CellRefHolder) {
                            CellRef ref = ((CellRefHolder) holder).getCellRef();
                            if (ref != null && ref.article == playingItem) {
                                break;
                            }
                        }
                    }
                    // 没找到正在播放的条目
                    if (i >= childCount) {
                        holder = null;
                    }
                    if (holder != null) {
                        int top = holder.itemView.getTop();
                        // Only an item cut off at the top is moved. Example: top -120 scrolls by
                        // -120 so the item's top lands at 0, while top 50 gives 0 and no movement.
                        int scrollY = top < 0 ? top : 0;
                        recyclerView.smoothScrollBy(0, scrollY);
                        if (DEBUG) {
                            Logger.d("DanmuEditBlock", "DanmuEditBlock.feedPlayingItemScrollToTop: scrollY = " + scrollY);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setConfig(DanmakuState config) {
        // Null is replaced by a fresh DanmakuState, so danmuConfig is never null after this call.
        danmuConfig = config != null ? config : new DanmakuState();
        if (danmuConfig.shown) {
            SoftKeyboardHelper.makeFocusable(inputEditText);
        }
        // An initialized config drops the outside-touch wrapper, matching registerOutsideTouch.
        if (danmuConfig.inited) {
            unregisterOutsideTouch();
        }
    }

    public static interface OnSwitchChangeListener {
        public void onSwitchChanged(boolean isExpended);
    }

    public static interface OnSendDanmuListener {
        public void onSendDanmu(String content);
    }

    /**
     * Returns null for a null source. The copy shares the context, both listeners and the
     * fullScreen flag, and gets its own copy of the config; text, keyboard listener and other
     * state start fresh.
     */
    public static DanmuEditBlock copyOf(DanmuEditBlock source) {
        DanmuEditBlock dest = null;
        if (source != null) {
            dest = new DanmuEditBlock(source.getContext());
            dest.switchChangeListener = source.switchChangeListener;
            dest.sendDanmuListener = source.sendDanmuListener;
            dest.fullScreen = source.fullScreen;
            dest.danmuConfig = source.danmuConfig.copy();
        }
        return dest;
    }
}
