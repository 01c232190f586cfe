/*
 * Overlays danmaku guides on a video: a one-shot Lottie animation laid out beside a single-line
 * danmaku text, plus an optional "like" hint that slides across the view. show() picks an anchor
 * and a composition from the guide type. Types 0 and 1 use the preloaded compositions and lay out
 * at once, while types 2 to 5 load a rewritten copy of baseJson and hand the layout arguments to a
 * load listener. show() also wraps the activity window's callback so an interceptor sees touches
 * first; reset() unwraps it, sets guideType back to -1, hides both views and notifies the continue
 * listener. The JSON-rewriting helpers each work on a copy made by reparsing the input's string
 * form, so the input itself is never edited.
 */
package com.ss.android.danmaku.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.utils.ActivityUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.ui.view.WindowCallbackWrapper;
import com.ss.android.common.util.RefUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.danmaku.presenter.DanmakuPresenter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallbackHandler.MessageCallback so that the main-looper handler created in initViews
 * delivers its messages to handleMsg.
 */
public class DanmakuGuideView extends FrameLayout implements CallbackHandler.MessageCallback {
    /**
     * Lottie view size, read once from dimension resources. show() also uses it for its anchor
     * offsets: half, a third or two thirds of the width sideways, and a full height upward.
     */
    final int appearHeight;
    final int appearWidth;
    private Context context;
    HighlightTextView danmakuTextView;
    LottieAnimationView animationView;
    TextView likeTextView;
    private DanmakuPresenter presenter;
    /**
     * -1 means no guide is showing. show() sets it, reset() clears it, and applyLayout and
     * onTouchEvent do nothing while it is -1.
     */
    int guideType;
    /**
     * Runs on the main looper; handleMsg acts on what values 0 and 1.
     */
    Handler handler;
    /**
     * Preloaded compositions used directly by show(): composition for type 0 and altComposition
     * for type 1. If the matching one is null, the Lottie view keeps whatever composition it
     * already had.
     */
    LottieComposition composition, altComposition;
    OnDanmakuContinueListener continueListener;
    private TouchInterceptCallback.OnTouchInterceptListener touchInterceptor;
    /**
     * Corner hit areas in view coordinates; a touch inside them on an active guide is not
     * consumed, as handled in onTouchEvent.
     */
    RectF leftArea, rightArea;
    /**
     * 0 means idle. loadComposition sets 1 or 2 from its flag, and dismissWithCallback reports the
     * value and returns it to 0.
     */
    int state;
    /**
     * baseJson is the template that show() rewrites for types 2 to 5; while it is null those types
     * load nothing and show no guide.
     */
    JSONObject leftJson, rightJson, baseJson;
    /**
     * When true, reset() also slides a visible like text out; hideLikeText clears it.
     */
    boolean resumeOnEnd;
    /**
     * The like text's current slide. showLikeText replaces it, and animateLikeTextOut cancels the
     * running one before starting its own.
     */
    ObjectAnimator translateAnimator;
    /**
     * Set when message 1 plays the tap guide over the like text.
     */
    boolean likeShown;
    final int likeTextWidth;
    /**
     * Set only when hideLikeText actually hides a visible like text.
     */
    boolean hiddenByUser;

    /**
     * guideType is set to -1 before initViews, so the new view counts as showing no guide. The
     * appear size is read from the application context's resources, while the like width comes
     * from this view's own resources.
     */
    public DanmakuGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        guideType = -1;
        appearWidth = (int) AppContext.getInstance().getResources().getDimension(R.dimen.danmaku_appear_view_width);
        appearHeight = (int) AppContext.getInstance().getResources().getDimension(R.dimen.danmaku_appear_view_height);
        likeTextWidth = (int)getResources().getDimension(R.dimen.danmaku_guide_like_text_width);
        hiddenByUser = false;
        initViews(context);
    }

    /**
     * Receives state codes: 0 after a dismiss in state 1, 1 after a dismiss in any other non-zero
     * state, and 2 from every reset().
     */
    public interface OnDanmakuContinueListener {
        void onStateChanged(int state);
    }

    /**
     * Message 0 ends the current guide and slides the like text off to the left. Message 1 marks
     * the like guide as shown and plays the type-1 guide above the like text, with null danmaku
     * text, size 0 and colour 0.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 0:
                reset();
                animateLikeTextOut();
                break;
            case 1:
                likeShown = true;
                if (likeTextView != null) {
                    // obj, when present, must be a Float holding an x offset from the like text's
                    // current left edge. For example, left 0, translationX 300 and obj 50 give x
                    // 350.
                    if (msg.obj != null) {
                        float x = (float) msg.obj;
                        show(likeTextView.getTranslationX() + likeTextView.getLeft() + x,likeTextView.getTop(),1,0,0,0,null,0);
                    } else {
                        // Without an offset the guide points at the text's centre. Left 0,
                        // translationX 300 and likeTextWidth 200 give 400, and show() then
                        // subtracts appearWidth/2. likeTextWidth/2 is integer division, so a width
                        // of 201 adds 100.
                        float x = likeTextView.getTranslationX() + likeTextView.getLeft();
                        show(x + likeTextWidth / 2, likeTextView.getTop(), 1, 0, 0, 0, null, 0);
                    }
                }
                break;
        }
    }

    public void setPresenter(DanmakuPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Adding order sets drawing order in the FrameLayout: the like text first, then the Lottie
     * view, then the danmaku text, which draws on top.
     */
    private void initViews(Context context) {
        this.context = context;
        // Bound to the main looper, so handleMsg always runs on the UI thread whichever thread
        // sends the message.
        this.handler = new CallbackHandler(Looper.getMainLooper(), this);
        animationView = new LottieAnimationView(context);
        danmakuTextView = new HighlightTextView(context);
        danmakuTextView.setIncludeFontPadding(false);
        danmakuTextView.setSingleLine();

        addLikeTextView(context);

        LayoutParams lottieParams = new LayoutParams(appearWidth,appearHeight);
        // Margins start at zero; applyLayout later positions the view by rewriting them.
        lottieParams.topMargin = 0;
        lottieParams.leftMargin = 0;
        addView(animationView, lottieParams);
        ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(danmakuTextView, textParams);
        // Started before the Lottie view is configured and hidden below, so that thread's work can
        // overlap with the rest of initViews.
        new AnimationLoadThread(this, "jsonParseThread").start();
        animationView.setOnTouchListener(new SideTapListener(this));
        if (animationView != null) {
            animationView.loop(false);
            animationView.setVisibility(View.GONE);
        }

        // Corner areas are 44dp high. The left one is 44dp wide at the origin, and the right one
        // covers the last 45dp of the screen width read here.
        float screenWidth = UIUtils.getScreenWidth(context);
        leftArea = new RectF(0, 0, ViewUtils.dpToPx(44), ViewUtils.dpToPx(44));
        rightArea = new RectF(screenWidth - ViewUtils.dpToPx(45), 0, screenWidth, ViewUtils.dpToPx(44));

    }

    /**
     * Creates the like text only when no AppSettings service is registered or the like guide is
     * not disabled. Otherwise likeTextView stays null, and handleMsg, showLikeText and
     * hideLikeText tolerate that.
     */
    private void addLikeTextView(Context context) {
        AppSettings setting = ServiceManager.get(AppSettings.class);
        if(setting==null || !setting.isLikeGuideDisabled()) {
            likeTextView = new TextView(context);
            addView(likeTextView);
            likeTextView.setSingleLine();
            likeTextView.setTextSize(19);
            likeTextView.setTextColor(Color.WHITE);
            likeTextView.setText(getResources().getString(R.string.danmaku_guide_like));
            likeTextView.setShadowLayer(ViewUtils.dpToPx(8), 0, 0, getResources().getColor(R.color.material_white_50));
            likeTextView.setOnTouchListener(new TouchDownListener(this));
            likeTextView.setVisibility(GONE);
        }
    }

    /**
     * Returns early in state 0, so the listener hears once per load. Only the danmaku text is
     * hidden here; the Lottie view is left as it is.
     */
    public void dismissWithCallback() {
        if(state==0) return;
        boolean dismissByClick=false;
        if (state == 1) {
            dismissByClick = true;
        }
        state = 0;
        if (continueListener != null) {
            continueListener.onStateChanged(dismissByClick ? 0 : 1);
        }
        if (danmakuTextView != null) {
            danmakuTextView.setVisibility(GONE);
        }
    }

    /**
     * cb selects state 1 or 2 and is also passed to CompositionLoadedListener. state is set before
     * the composition is delivered, so a dismiss in between already sees the new state.
     */
    void loadComposition(JSONObject json, boolean cb) {
        state = cb ? 1 : 2;
        LottieComposition.Factory.fromJson(getResources(), json, new CompositionLoadedListener(this, cb));
    }

    /**
     * Keeps the speed of showLikeText's run (getWidth()+likeTextWidth pixels in 10000 ms) by
     * scaling the duration to the distance left. For example, width 1000, likeTextWidth 200 and a
     * current position of 400 give shift 600 and 600/1200*10000 = 5000 ms. Removing pending
     * message 0 first prevents a queued exit from restarting this slide.
     */
    void animateLikeTextOut() {
        handler.removeMessages(0);
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
        float shift = likeTextView.getLeft() + likeTextView.getTranslationX() + likeTextWidth;
        translateAnimator=ObjectAnimator.ofFloat(likeTextView,"translationX",
                likeTextView.getLeft() + likeTextView.getTranslationX(), -likeTextWidth)
                .setDuration((long) ((shift / (getWidth() + likeTextWidth)) * 10000));
        translateAnimator.start();
    }

    /**
     * Places the like text at half the view height and slides it from the right edge (getWidth())
     * to -likeTextWidth, fully off the left side, over 10 seconds.
     */
    public void showLikeText(){
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = getHeight()/2;
        if(likeTextView!=null) {
            likeTextView.setLayoutParams(params);
            likeTextView.setVisibility(VISIBLE);
            translateAnimator=ObjectAnimator.ofFloat(likeTextView,"translationX", getWidth(), -likeTextWidth)
                    .setDuration(10000);
            translateAnimator.addUpdateListener(new SlideUpdateListener(this));
            translateAnimator.start();
        }
    }

    /**
     * Only acts on a visible like text. Clearing resumeOnEnd stops a later reset() from sliding
     * the hidden text back out.
     */
    public void hideLikeText() {
        if (UIUtils.isVisible(likeTextView)) {
            UIUtils.setViewVisibility(likeTextView,GONE);
            hiddenByUser = true;
            resumeOnEnd = false;
        }
    }

    /**
     * Positions the guide relative to the point (x, y). textX, textY, text, textSize and color are
     * passed through for the danmaku text. Types 0, 1 and any unlisted type lay out immediately;
     * types 2 to 5 return after starting an asynchronous composition load.
     */
    public void show(float x, float y, int type, float textY, float textX, float textSize, CharSequence text, int color) {
        guideType = type;
        // The window callback is installed before anything is shown, including for the types that
        // return early.
        installWindowCallback();
        if (animationView != null) {
            // The default anchor centres the Lottie view on x with its top at y. appearWidth 300
            // and x 500 give 350, and appearWidth/2 is integer division.
            final float animX = x - appearWidth/2;
            float animY = y;
            switch (type) {
                // Type 1 lifts the animation a full height so it sits above y, and uses
                // altComposition.
                case 1:
                    animY -= appearHeight;
                    if(animationView!=null && altComposition!=null) {
                        try {
                            animationView.setComposition(altComposition);
                        }catch (Exception e){
                            Logger.throwException(e);
                        }
                    }
                    break;
                case 0:
                    if (animationView!=null && composition!=null) {
                        try {
                            animationView.setComposition(composition);
                        }catch (Exception e){
                            Logger.throwException(e);
                        }
                    }
                    break;
                // Type 3 anchors a third of the width left of x and loads baseJson after
                // patchAssetsJson and the version-3 scale preset.
                case 3:
                    final float animX3 = x - appearWidth/3;
                    final float animY3 = animY;
                    JSONObject json3 = applyScalePreset(patchAssetsJson(baseJson), 3);
                    if (json3 != null) {
                        LottieComposition.Factory.fromJson(getResources(),json3,new LayoutCompositionListener(this,animX3,animY3,textX,textY,text,textSize,color));
                    }
                    return;
                // Type 2 anchors two thirds of the width left of x. appearWidth * 2/3 evaluates as
                // (appearWidth*2)/3 in integers, so 100 gives 66 and x 500 gives 434.
                case 2:
                    float animX2 = x - appearWidth * 2/3;
                    float animY2 = animY;
                    JSONObject json2 = patchAssetsJson(baseJson);
                    JSONObject scaledJson2 = applyScalePreset(json2, 2);
                    if (scaledJson2 != null) {
                        LottieComposition.Factory.fromJson(getResources(), scaledJson2, new FadeCompositionListener(this, animX2, animY2, textX, textY, text, textSize, color));
                    }
                    return;
                // Type 4 skips patchAssetsJson, applies scale preset 4 directly to baseJson, and
                // sits a full height above y.
                case 4:
                    float animX4 =  x - appearWidth * 2/3;
                    float animY4 = animY - appearHeight;
                    JSONObject json4 = applyScalePreset(baseJson, 4);
                    if (json4 != null) {
                        LottieComposition.Factory.fromJson(getResources(), json4, new ScaleCompositionListener(this, animX4, animY4, textX, textY, text, textSize, color));
                    }
                    return;
                // Type 5 also skips patchAssetsJson; it anchors a third of the width left of x and
                // a full height above y.
                case 5:
                    float animX5 = x - appearWidth/3;
                    float animY5 = animY - appearHeight;
                    JSONObject json5 = applyScalePreset(baseJson, 5);
                    if (json5 != null) {
                        LottieComposition.Factory.fromJson(getResources(), json5, new SlideCompositionListener(this, animX5, animY5, textX, textY, text, textSize, color));
                    }
                    return;
            }
            // Only types 0, 1 and unlisted types reach this line; an unlisted type keeps the
            // current composition at the centred default position.
            applyLayout(animX, animY, textX, textY, text, textSize, color);
        }
    }

    /**
     * Does nothing once reset() has set guideType to -1, so a later call cannot bring back a
     * dismissed guide. Positions are truncated to int margins.
     */
    void applyLayout(float animX, float animY, float textX, float textY, CharSequence text, float textSize, int color) {
        if (danmakuTextView != null && animationView != null && guideType != -1) {
            ViewGroup.LayoutParams textParams = danmakuTextView.getLayoutParams();
            if (textParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) textParams).setMargins((int) textX, (int) textY, 0, 0);
            }
            danmakuTextView.setLayoutParams(textParams);
            // Forces full opacity while keeping the RGB bits, so 0x00ff00 becomes 0xff00ff00.
            danmakuTextView.setTextColor(0xff000000 | color);
            danmakuTextView.setTextSize(textSize);
            danmakuTextView.setText(text);
            ViewGroup.LayoutParams lottieParams = animationView.getLayoutParams();
            if (lottieParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lottieParams).setMargins((int) animX, (int) animY, 0, 0);
            }
            animationView.setLayoutParams(lottieParams);
            danmakuTextView.setVisibility(VISIBLE);
            // Rewinding to progress 0 makes each show replay from the start instead of resuming
            // where the last play stopped.
            animationView.setProgress(0);
            animationView.setVisibility(View.VISIBLE);
            animationView.playAnimation();
        }
    }

    /**
     * The order matters. guideType goes to -1 first, so touches and late applyLayout calls are
     * ignored. Then both views are hidden, the listener gets 2, a flagged like text slides out,
     * and the window callback is unwrapped last.
     */
    public void reset() {
        if (presenter != null) {
            presenter.removeQueryMessages();
        }
        guideType = -1;
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.setVisibility(GONE);
        }
        if (danmakuTextView != null) {
            danmakuTextView.setVisibility(View.GONE);
        }
        if (continueListener != null) {
            continueListener.onStateChanged(2);
        }

        // Only a like text that is still visible and flagged resumeOnEnd is slid out.
        if(UIUtils.isVisible(likeTextView) && resumeOnEnd) {
            animateLikeTextOut();
        }

        cleanup();
    }

    void cleanup() {
        uninstallWindowCallback();
    }


    /**
     * Failure results differ: an asset that cannot be opened yields an empty JSONObject, while a
     * read or parse failure yields null.
     */
    JSONObject loadJsonAsset(String fileName) {
        JSONObject json = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
        } catch (IOException e) {
            Logger.throwException(e);
            return new JSONObject();
        }
        try {
            // The whole asset is read in a single read() of available() bytes.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String jsonstr = new String(buffer, "UTF-8");
            json = new JSONObject(jsonstr);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Returns null for null input; otherwise returns a copy with fixed position and rotation
     * values written into the first asset's layers and into every top-level layer.
     */
    JSONObject patchAssetsJson(JSONObject json) {
        JSONObject jsonObject = null;
        if (json == null) {
            return null;
        }
        try {
            jsonObject = new JSONObject(json.toString());
            // Later assets are walked, but only the first one (i == 0) is changed, and within it
            // only layers 0 to 3.
            JSONArray assets = jsonObject.getJSONArray("assets");
            for (int i = 0; i < assets.length(); i++) {
                JSONObject asset = assets.getJSONObject(i);
                JSONArray layers = asset.getJSONArray("layers");
                if (i == 0) {
                    for (int j = 0; j < layers.length(); j++) {
                        JSONObject layer = layers.getJSONObject(j);
                        if (j == 0) {
                            // Layer 0: its "r" value becomes 180, and the first "p" keyframe's
                            // start and end get 13 and 10 at index 1.
                            JSONObject ks = layer.getJSONObject("ks");
                            JSONObject rotate = ks.getJSONObject("r");
                            rotate.put("k", 180);
                            JSONObject pointsObj = ks.getJSONObject("p");
                            JSONArray points = pointsObj.getJSONArray("k");
                            JSONObject firstPoint = points.getJSONObject(0);
                            JSONArray startPoint = firstPoint.getJSONArray("s");
                            startPoint.put(1, 13);
                            JSONArray endPoint = firstPoint.getJSONArray("e");
                            endPoint.put(1, 10);
                        } else if (j == 1 || j == 2) {
                            JSONObject pointsObj = layer.getJSONObject("ks").getJSONObject("p");
                            JSONArray points = pointsObj.getJSONArray("k");
                            for (int k = 0; k < points.length(); k++) {
                                if (k == 0 || k == 1) {
                                    JSONObject point = pointsObj.getJSONArray("k").getJSONObject(k);
                                    JSONArray startPoint = point.getJSONArray("s");
                                    startPoint.put(1, 68);
                                    JSONArray endPoint = point.getJSONArray("e");
                                    endPoint.put(1, 68);
                                }
                            }
                        } else if (j == 3) {
                            JSONObject pointsObj = layer.getJSONObject("ks").getJSONObject("p");
                            JSONArray points = pointsObj.getJSONArray("k");
                            JSONObject point = points.getJSONObject(0);
                            JSONArray startPoint = point.getJSONArray("s");
                            startPoint.put(1, 69);
                            JSONArray endPoint = point.getJSONArray("e");
                            endPoint.put(1, 69);
                        }
                    }
                }
            }
            // Every top-level layer: index 1 of the first "p" keyframe's start becomes 3.
            JSONArray layers = jsonObject.getJSONArray("layers");
            for (int j = 0; j < layers.length(); j++) {
                JSONObject obj = layers.getJSONObject(j);
                JSONObject pointObject = obj.getJSONObject("ks").getJSONObject("p");
                JSONObject firstPoint = pointObject.getJSONArray("k").getJSONObject(0);
                JSONArray points = firstPoint.getJSONArray("s");
                points.put(1, 3);
            }
        } catch (JSONException e) {
            // A missing key stops patching partway, and the partly patched copy is still returned.
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * If JsonUtils.isEmpty reports the input empty, it is returned as is. Otherwise a copy is
     * returned in which every top-level layer's first "p" keyframe has its "s", "e", "to" and "ti"
     * arrays rewritten for versions 1 to 4. Versions 1 and 2 write index 0, version 3 writes index
     * 1 (plus "ti" index 0), and version 4 writes both. Any other version yields an unchanged
     * copy.
     */
    JSONObject applyTrajectory(JSONObject json,int version) {
        if (!JsonUtils.isEmpty(json)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json.toString());
                JSONArray layers = jsonObject.getJSONArray("layers");
                for (int i = 0; i < layers.length(); i++) {
                    JSONObject layer = layers.getJSONObject(i);
                    JSONArray keyframes = layer.getJSONObject("ks").getJSONObject("p").getJSONArray("k");
                    JSONObject firstKeyframe = keyframes.getJSONObject(0);
                    JSONArray startPoint = firstKeyframe.getJSONArray("s");
                    JSONArray endPoint = firstKeyframe.getJSONArray("e");
                    JSONArray outer = firstKeyframe.getJSONArray("to");
                    JSONArray inner = firstKeyframe.getJSONArray("ti");
                    if (version == 1) {
                        startPoint.put(0, 83);
                        endPoint.put(0, 25);
                        outer.put(0, -30);
                        inner.put(0, 9);
                        inner.put(1, 55);
                    } else if (version == 2) {
                        startPoint.put(0, 44);
                        endPoint.put(0, 92);
                        outer.put(0, 13);
                        inner.put(0, -3);
                        inner.put(1, 67);
                    } else if (version == 3) {
                        startPoint.put(1, 83);
                        endPoint.put(1, 108);
                        outer.put(1, -48);
                        inner.put(0, 12);
                        inner.put(1, -76);
                    } else if (version == 4) {
                        startPoint.put(0, 44);
                        startPoint.put(1, 83);
                        endPoint.put(0, 92);
                        endPoint.put(1, 108);
                        outer.put(0, 24);
                        outer.put(1, -48);
                        inner.put(0, -4);
                        inner.put(1, -76);
                    }
                }
            } catch (JSONException e) {
                // A missing key ends the loop early, and the copy holding the layers changed so
                // far is returned.
                e.printStackTrace();
            }
            json = jsonObject;
        }
        return json;
    }

    /**
     * Same walk as applyTrajectory but without the empty check, so json must not be null. Versions
     * 1, 2 and 4 differ only in a few values: "ti" index 0 is 0 in version 1, and start index 1 is
     * 45 in version 4. Version 3 here writes both indices of every array.
     */
    JSONObject applyTrajectoryAlt(JSONObject json,int version) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json.toString());
            JSONArray layers = jsonObject.getJSONArray("layers");
            for (int i = 0; i < layers.length(); i++) {
                JSONObject layer = layers.getJSONObject(i);
                JSONArray keyframes = layer.getJSONObject("ks").getJSONObject("p").getJSONArray("k");
                JSONObject firstKeyframe = keyframes.getJSONObject(0);
                JSONArray startPoint = firstKeyframe.getJSONArray("s");
                JSONArray endPoint = firstKeyframe.getJSONArray("e");
                JSONArray outer = firstKeyframe.getJSONArray("to");
                JSONArray inner = firstKeyframe.getJSONArray("ti");
                if (version == 1) {
                    startPoint.put(0, 83);
                    endPoint.put(0, 25);
                    outer.put(0, -30);
                    inner.put(0, 0);
                    inner.put(1, 55);
                } else if (version == 2) {
                    startPoint.put(0, 44);
                    endPoint.put(0, 92);
                    outer.put(0, 13);
                    inner.put(0, -3);
                    inner.put(1, 67);
                } else if (version == 3) {
                    startPoint.put(0, 83);
                    startPoint.put(1, 45);
                    endPoint.put(0, 28);
                    endPoint.put(1, 108);
                    outer.put(0, -26);
                    outer.put(1, -48);
                    inner.put(0, 4);
                    inner.put(1, -65);
                } else if (version == 4) {
                    startPoint.put(0, 44);
                    startPoint.put(1, 45);
                    endPoint.put(0, 92);
                    endPoint.put(1, 108);
                    outer.put(0, 24);
                    outer.put(1, -48);
                    inner.put(0, -4);
                    inner.put(1, -76);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns null for null input. Versions 3 and 5 write 100 in the first asset and 67 in the
     * top-level layers; versions 2 and 4 write 200 and 233. Any other version returns an unchanged
     * copy. Only index 0 of each array is touched.
     */
    JSONObject applyScalePreset(JSONObject json,int version) {
        JSONObject jsonObject = null;
        if (json == null) {
            return null;
        }
        try {
            jsonObject = new JSONObject(json.toString());
            jsonObject = new JSONObject(json.toString());
            JSONArray assets = jsonObject.getJSONArray("assets");
            for (int i = 0; i < assets.length(); i++) {
                JSONObject asset = assets.getJSONObject(i);
                JSONArray layers = asset.getJSONArray("layers");
                if (i == 0) {
                    for (int j = 0; j < layers.length(); j++) {
                        JSONObject layer = layers.getJSONObject(j);
                        if (j == 0) {
                            JSONObject ks = layer.getJSONObject("ks");
                            JSONObject p = ks.getJSONObject("p");
                            JSONArray k = p.getJSONArray("k");
                            JSONObject k0 = k.getJSONObject(0);
                            JSONArray s = k0.getJSONArray("s");
                            if (version == 3 || version == 5) {
                                s.put(0, 100);
                            } else if (version == 2 || version == 4) {
                                s.put(0, 200);
                            }
                            JSONArray e = k0.getJSONArray("e");
                            if (version == 3 || version == 5) {
                                e.put(0, 100);
                            } else if (version == 2 || version == 4) {
                                e.put(0, 200);
                            }
                        } else if (j == 3) {
                            JSONObject ks = layer.getJSONObject("ks");
                            JSONObject p = ks.getJSONObject("p");
                            JSONArray k = p.getJSONArray("k");
                            JSONObject k0 = k.getJSONObject(0);
                            JSONArray s = k0.getJSONArray("s");
                            if (version == 3 || version == 5) {
                                s.put(0, 100);
                            } else if (version == 2 || version == 4) {
                                s.put(0, 200);
                            }
                        }
                    }
                }
            }
            // Every top-level layer's first "p" keyframe start gets the version's index-0 value.
            JSONArray layers = jsonObject.getJSONArray("layers");
            for (int j = 0; j < layers.length(); j++) {
                JSONObject layer = layers.getJSONObject(j);
                JSONObject ks = layer.getJSONObject("ks");
                JSONObject p = ks.getJSONObject("p");
                JSONArray k = p.getJSONArray("k");
                JSONObject k0 = k.getJSONObject(0);
                JSONArray s = k0.getJSONArray("s");
                if (version == 3 || version == 5) {
                    s.put(0, 67);
                } else if (version == 2 || version == 4) {
                    s.put(0, 233);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Only ACTION_DOWN is decided here; other actions go to FrameLayout's default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // With no guide showing, the down is not handled, so views below can take the gesture.
            if (guideType == -1) {
                return false;
            }
            // Any down on an active guide dismisses it first, whatever then happens to the event.
            reset();
            // Without a presenter, or while the send view or fullscreen is showing, the dismissing
            // tap is consumed.
            if (presenter == null || presenter.isSendViewShown() || presenter.isFullscreen()) {
                return true;
            }
            float x = event.getX();
            float y = event.getY();
            // A tap in a corner area is left unhandled, so the controls under it still receive it.
            // For example, a point 20dp right and 10dp down lies in leftArea.
            if (leftArea.contains(x, y) || rightArea.contains(x, y)) {
                return false;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnDanmakuCoutinueListener(OnDanmakuContinueListener cb) {
        continueListener = cb;
    }

    /**
     * 安装窗口回调，同时记录视图在屏幕上的位置
     */
    void installWindowCallback() {
        // Wraps the window callback only once: if it is already a TouchInterceptCallback, nothing
        // changes and touchInterceptor stays as it was. The screen position is read at install
        // time and handed to the interceptor.
        Activity activity = ActivityUtils.findActivity(this);
        if (activity != null) {
            Window.Callback callback = activity.getWindow().getCallback();
            if (!(callback instanceof TouchInterceptCallback)) {
                int[] locs = new int[2];
                getLocationOnScreen(locs);
                int x = locs[0];
                int y = locs[1];
                // This field is the strong reference that keeps the interceptor alive, because
                // TouchInterceptCallback only holds it weakly.
                touchInterceptor = new OutsideTouchListener(this, x, y);
                activity.getWindow().setCallback(new TouchInterceptCallback(callback, touchInterceptor));
            }
        }
    }

    /**
     * 取消窗口回调
     */
    void uninstallWindowCallback() {
        // Does nothing unless this view installed an interceptor. The field is cleared only once
        // an activity has been found, so a detached view keeps it for a later attempt.
        if (touchInterceptor != null) {
            Activity activity = ActivityUtils.findActivity(this);
            if (activity != null) {
                Window.Callback callback = activity.getWindow().getCallback();
                if (callback instanceof TouchInterceptCallback) {
                    // 恢复原先的callback
                    activity.getWindow().setCallback(((TouchInterceptCallback) callback).getWrapped());
                }
                touchInterceptor = null;
            }
        }
    }

    /**
     * 窗口触摸事件回调，先将touch事件交给监听者处理
     */
    static class TouchInterceptCallback extends WindowCallbackWrapper {

        /**
         * Weak, so the wrapper does not keep the guide view's interceptor alive; once it is
         * collected, every touch simply passes through.
         */
        private WeakReference<OnTouchInterceptListener> listenerRef;

        public TouchInterceptCallback(Window.Callback base,OnTouchInterceptListener listener) {
            super(base);
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            final OnTouchInterceptListener listener = RefUtils.dereference(listenerRef);
            // The listener goes first. If it returns true, the event is consumed and the wrapped
            // callback never sees it; otherwise the event is dispatched normally.
            return (listener != null && listener.onTouchIntercept(event)) || super.dispatchTouchEvent(event);
        }

        public interface OnTouchInterceptListener {
            boolean onTouchIntercept(MotionEvent event);
        }
    }
}
