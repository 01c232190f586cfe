/*
 * Drives the header of a user's video profile, including the title bar, avatar, counts, follow
 * buttons and a related-users panel. The layout itself belongs to the UgcVideoFragment that is
 * tagged "tag_ugc_video_fragment". onCreateView wires the title bar and upload button, then
 * bindUgcData borrows that fragment's header view, binds its widgets and fills first values from
 * the launching intent, either a user id or a serialized PgcUser. bindPgcUser later refreshes
 * every field. Follow toggles go through UgcVideoFragment.toggleSubscribe, and the related panel
 * opens and closes through an animator. Package-level fields such as avatarLoaded, relatedExpanded
 * and expandAnimator are shared with the small listener classes that this fragment creates.
 */
package com.ss.android.article.base.feature.user.ugc;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.alvabex.ugc.flags.UgcFlag;
import com.ss.android.account.AccountManager;
import com.ss.android.article.base.feature.concern.MyConcernDetailActivity;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.TransitionHelper;
import com.ss.android.article.common.ThumbPreviewActivity;
import com.ss.android.article.common.publish.entry.PublishEntryManager;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.ui.view.CommonTitleBar;
import com.ss.android.common.ui.view.ShiningView;
import com.ss.android.common.ui.view.recyclerview.ExtendLinearLayoutManager;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.ResultCallback;
import com.ss.android.common.util.ShiningViewUtils;
import com.ss.android.common.util.StatusBarUtils;
import com.ss.android.common.util.StringLengthUtils;
import com.ss.android.common.util.StyledTextBuilder;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.WeakProxy;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.newmedia.NewMediaBaseApplication;

import java.text.DecimalFormat;

import ui.span.CustomTypefaceSpan;

/**
 * Most header widgets stay null until bindUgcData finds the video fragment, so the setters below
 * depend on that lookup having succeeded.
 */
public class UgcPgcHeaderFragment extends BaseFragment implements View.OnClickListener {

    protected View rootView;
    private CommonTitleBar titleBar;
    private ImageView uploadView;
    private View headerView;
    private TextView followCountText;
    private TextView followCountUnitText;
    private TextView fansCountText;
    private TextView fansCountUnitText;
    private TextView followTitleBtn;
    private View videoCountLayout;
    private TextView videoCountText;
    private TextView videoCountUnitText;
    TextView descriptionText;
    private View descriptionLayout;
    private TextView pgcNameText;
    private TextView verifyText;
    private View verifyLayout;
    TextView followBtn;
    private View avatarWrapper;
    private ShiningView shiningView;
    private AsyncImageView avatarView;
    private View headerBgView;
    private TextView titleTextView;
    Activity activity;
    /**
     * True when the shown user id equals the logged-in account id. It hides every follow control
     * and switches logged events from the "pgc" category to "personal_homepage".
     */
    private boolean isSelfHomepage = false;
    int scrollState = 0;
    private LinearLayoutManager relatedLayoutManager;
    View relatedLayout;
    private ExtendRecyclerView relatedRecyclerView;
    RelatedPgcAdapter relatedAdapter;
    ValueAnimator expandAnimator;
    private ImageView relatedArrow;
    ImageView relatedToggleBtn;
    private int noVerifyHeaderHeight;
    private int titleBarHeight;
    boolean isLoaded = false;
    int selectedIndex = -1;
    /**
     * Read here to decide whether an unfollow must also collapse the panel. Nothing in this class
     * assigns it.
     */
    boolean relatedExpanded = false;
    private UgcVideoFragment ugcVideoFragment;
    /**
     * Set from the intent in the feed/related path or by bindPgcUser. It stays null when the
     * screen was opened by id, which keeps the upload button hidden and makes the fans/follow
     * clicks log only.
     */
    private PgcUser pgcUser;
    /**
     * Set by AvatarImageSubscriber once a bitmap arrives.
     */
    boolean avatarLoaded;
    // The weak proxy holds the callback only weakly, and this fragment is its only strong owner.
    private final RelatedUsersCallback relatedUsersCallback = new RelatedUsersCallback(this);

    /**
     * The order matters: initTopViews creates titleBar, which initHeaderViews (called from
     * bindUgcData) reads. The activity field is already set because onAttach runs before
     * onCreateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.ugc_fragment, container, false);
        initTopViews();
        bindUgcData();
        return this.rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context type fails this cast.
        this.activity = (Activity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null when initHeaderViews never ran, so the refresh on every resume is
        // skipped in that case.
        RelatedPgcAdapter relatedPgcAdapter = this.relatedAdapter;
        if (relatedPgcAdapter != null) {
            relatedPgcAdapter.notifyDataSetChanged();
        }
    }

    private void initTopViews() {
        this.titleBar = (CommonTitleBar) this.rootView.findViewById(R.id.material_title_bar);
        this.titleBar.setDividerVisibility(false);
        this.titleBar.setListener(new UgcTitleBarListener(this));
        View videoFragment = this.rootView.findViewById(R.id.video_fragment);
        // Match-parent size, anchoring the video area under the title bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.material_title_bar);
        videoFragment.setLayoutParams(lp);
        this.uploadView = (ImageView) this.rootView.findViewById(R.id.ugc_upload_view);
        this.uploadView.setImageResource(R.drawable.material_ic_videocam_white);
        this.uploadView.setOnClickListener(this);
        // ViewCompat.setElevation has no effect below Lollipop, and on those versions the upload
        // button's margins are reset to zero instead.
        ViewCompat.setElevation(this.uploadView, ViewUtils.dpToPx(6.0f));
        if (!DeviceUtils.isAtLeastLollipop()) {
            UIUtils.updateLayoutMargin(this.uploadView, 0, 0, 0, 0);
        }
        this.uploadView.setOnClickListener(this);
        UgcFlag ugcFlag = ServiceManager.get(UgcFlag.class);
        // The first visibility depends only on the feature flag. updateUploadVisibility later
        // narrows it to the logged-in user's own profile.
        UIUtils.setViewVisibility(this.uploadView, ugcFlag.isEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Requires headerView to be assigned and titleBar to be initialized. It reads widgets from
     * both the borrowed header and the title bar.
     */
    private void initHeaderViews() {
        // The whole bottom stats area is hidden when follow info is switched off globally.
        UIUtils.setViewVisibility(this.headerView.findViewById(R.id.material_pgc_header_bottom), AppData.getInstance().isVideoFollowInfoHidden() ? View.GONE : View.VISIBLE);
        this.followCountText = (TextView) this.headerView.findViewById(R.id.material_new_pgc_follow);
        this.followCountUnitText = (TextView) this.headerView.findViewById(R.id.material_new_pgc_follow_unit);
        this.pgcNameText = (TextView) this.headerView.findViewById(R.id.material_new_pgc_name);
        this.fansCountText = (TextView) this.headerView.findViewById(R.id.material_new_pgc_fans_count);
        this.fansCountUnitText = (TextView) this.headerView.findViewById(R.id.material_new_pgc_fans_count_unit);
        this.videoCountLayout = this.headerView.findViewById(R.id.material_new_pgc_video_count_layout);
        this.videoCountText = (TextView) this.headerView.findViewById(R.id.material_new_pgc_video_count);
        this.videoCountUnitText = (TextView) this.headerView.findViewById(R.id.material_new_pgc_video_count_unit);
        this.verifyText = (TextView) this.headerView.findViewById(R.id.material_pgc_verify_text);
        this.verifyLayout = this.headerView.findViewById(R.id.material_pgc_verify_layout);
        this.descriptionText = (TextView) this.headerView.findViewById(R.id.material_pgc_description_text);
        this.descriptionLayout = this.headerView.findViewById(R.id.material_pgc_description_layout);
        this.followBtn = (TextView) this.headerView.findViewById(R.id.material_new_pgc_concern_btn);
        this.followBtn.setOnClickListener(this);
        this.headerBgView = this.headerView.findViewById(R.id.material_pgc_header_bg_view);
        this.avatarWrapper = this.headerView.findViewById(R.id.material_pgc_avatar_wrapper);
        this.shiningView = (ShiningView) this.headerView.findViewById(R.id.shining_view);
        this.avatarView = (AsyncImageView) this.headerView.findViewById(R.id.material_pgc_avatar);
        this.avatarView.setOnClickListener(this);
        TransitionHelper.bindTransitionImage(getActivity(), this.avatarView, "pgc_avatar");
        this.titleTextView = (TextView) this.titleBar.findViewById(R.id.title);
        // The title starts fully transparent; setTitleAlpha changes it as the page scrolls.
        this.titleTextView.setAlpha(0.0f);
        TextView shareView = (TextView) this.titleBar.findViewById(R.id.right_text);
        shareView.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(getContext(), R.drawable.material_ic_share_white), null, null, null);
        // Adds a follow-labelled button with id ugc_follow_view to the title bar, and its clicks
        // go to onClick.
        this.followTitleBtn = this.titleBar.createRightTextView(R.id.ugc_follow_view, 0, "关注", this);
        this.followTitleBtn.setBackgroundResource(R.drawable.ugc_no_concern_add_bg);
        // -2 is WRAP_CONTENT for both width and height.
        UIUtils.updateLayout(this.followTitleBtn, -2, -2);
        this.followTitleBtn.setTextSize(13.0f);
        this.followTitleBtn.setPadding(0, 0, 0, 0);
        this.followTitleBtn.setGravity(Gravity.CENTER);
        // INVISIBLE, not GONE, keeps the button's space until bindUgcData or updateFollowState
        // decides whether to show it.
        if (AppData.getInstance().isVideoFollowInfoHidden()) {
            UIUtils.setViewVisibility(this.followTitleBtn, View.GONE);
        } else {
            UIUtils.setViewVisibility(this.followTitleBtn, View.INVISIBLE);
        }
        // Both the count text and its surrounding layout are clickable, each with its own listener
        // object.
        this.fansCountText.setOnClickListener(new PrimaryClickListener(this));
        this.followCountText.setOnClickListener(new SecondaryClickListener(this));
        this.headerView.findViewById(R.id.material_new_pgc_fans_count_layout).setOnClickListener(new PrimaryAltClickListener(this));
        this.headerView.findViewById(R.id.material_new_pgc_follow_layout).setOnClickListener(new SecondaryAltClickListener(this));
        this.videoCountLayout.setOnClickListener(new TertiaryClickListener(this));
        this.noVerifyHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.material_new_pgc_header_no_verify);
        this.titleBarHeight = getResources().getDimensionPixelOffset(R.dimen.material_title_bar_height);
        this.relatedLayout = this.headerView.findViewById(R.id.related_pgc_layout);
        this.relatedRecyclerView = (ExtendRecyclerView) this.headerView.findViewById(R.id.related_pgc_recyclerview);
        // Orientation 0 is horizontal, and the list is not reversed.
        this.relatedLayoutManager = new ExtendLinearLayoutManager(getContext(), 0, false);
        this.relatedRecyclerView.setLayoutManager(this.relatedLayoutManager);
        // The adapter starts with no data.
        this.relatedAdapter = new RelatedPgcAdapter(getContext(), null);
        this.relatedRecyclerView.setAdapter(this.relatedAdapter);
        this.relatedToggleBtn = (ImageView) this.headerView.findViewById(R.id.material_show_related_pgc_btn);
        this.relatedToggleBtn.setOnClickListener(this);
        this.relatedArrow = (ImageView) this.headerView.findViewById(R.id.related_arrow);
        // Wrapping lets DrawableCompat apply the tint on older API levels as well.
        Drawable down = DrawableCompat.wrap(getResources().getDrawable(R.drawable.art_triangle));
        DrawableCompat.setTint(down, getResources().getColor(R.color.material_black_04));
        this.relatedArrow.setImageDrawable(down);
    }

    /**
     * Always logs the click. Navigation to the concern list (type 2) happens only once pgcUser is
     * known.
     */
    void onFansClicked() {
        if (this.isSelfHomepage) {
            EventLogger.onEvent(getContext(), "personal_homepage", "fans_click");
        } else {
            EventLogger.onEvent(getContext(), "pgc", "pgc_fans_click");
        }
        if (this.pgcUser != null) {
            MyConcernDetailActivity.startWithType(this.activity, null, 2, Long.valueOf(this.pgcUser.userId));
        }
    }

    /**
     * Same flow as onFansClicked, but it logs a follow-click event and opens the concern list with
     * type 3.
     */
    void onFollowClicked() {
        if (this.isSelfHomepage) {
            EventLogger.onEvent(getContext(), "personal_homepage", "follow_click");
        } else {
            EventLogger.onEvent(getContext(), "pgc", "pgc_follow_click");
        }
        if (this.pgcUser != null) {
            MyConcernDetailActivity.startWithType(this.activity, null, 3, Long.valueOf(this.pgcUser.userId));
        }
    }

    /**
     * Forwards to the video fragment's sendDislikeAction and does nothing if the video fragment
     * wasn't found.
     */
    void refreshVideoFragment() {
        UgcVideoFragment ugcVideoFragment = this.ugcVideoFragment;
        if (ugcVideoFragment != null) {
            ugcVideoFragment.sendDislikeAction();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void bindUgcData() {
        // If no fragment carries this tag, the whole method does nothing and every header field
        // stays unbound.
        this.ugcVideoFragment = (UgcVideoFragment) getFragmentManager().findFragmentByTag("tag_ugc_video_fragment");
        UgcVideoFragment ugcVideoFragment = this.ugcVideoFragment;
        if (ugcVideoFragment != null) {
            // The header view must be assigned before initHeaderViews, which looks up every widget
            // inside it.
            this.headerView = ugcVideoFragment.getHeaderView(getContext());
            initHeaderViews();
            // In night mode the feed path skips the fans count and the follow state.
            boolean isNightMode = NetworkUtils2.isNightMode();
            if (this.activity instanceof UgcActivity && this.activity.getIntent() != null) {
                Intent intent = this.activity.getIntent();
                // A positive id takes precedence, and then bundle_source is never consulted.
                // Example: the id is 42 and the logged-in user is 42, so isSelfHomepage is true
                // and the title follow button becomes GONE.
                if (intent.getLongExtra("bundle_ugc_id", 0L) > 0) {
                    long userEntryId = intent.getLongExtra("bundle_ugc_id", 0L);
                    this.isSelfHomepage = userEntryId == AccountManager.getInstance().getUserId();
                    UIUtils.setViewVisibility(this.followTitleBtn, (this.isSelfHomepage || AppData.getInstance().isVideoFollowInfoHidden()) ? View.GONE : View.VISIBLE);
                    // An empty name or icon URL in the entry leaves that view unchanged.
                    // setDescription is called regardless and substitutes a placeholder for empty
                    // text.
                    EntryItem entryItem = EntryItem.obtain(userEntryId);
                    if (entryItem != null) {
                        if (!StringUtils.isEmpty(entryItem.mName)) {
                            setPgcName(entryItem.mName);
                        }
                        if (!StringUtils.isEmpty(entryItem.mIconUrl)) {
                            // With no auth info the auth type is "", which loadAvatar maps to a
                            // shining-view user type.
                            loadAvatar(entryItem.mIconUrl, entryItem.mUserAuthInfo != null ? entryItem.mUserAuthInfo.authType : "");
                        }
                        setDescription(entryItem.mDescription);
                    }
                } else if ("feed".equals(intent.getStringExtra("bundle_source")) || "related".equals(intent.getStringExtra("bundle_source"))) {
                    this.pgcUser = (PgcUser) intent.getSerializableExtra("bundle_ugc_user");
                    this.isSelfHomepage = this.pgcUser != null && this.pgcUser.userId == AccountManager.getInstance().getUserId();
                    UIUtils.setViewVisibility(this.followTitleBtn, (this.isSelfHomepage || AppData.getInstance().isVideoFollowInfoHidden()) ? View.GONE : View.VISIBLE);
                    PgcUser pgcUser = this.pgcUser;
                    if (pgcUser != null && pgcUser.entry != null) {
                        setPgcName(this.pgcUser.name);
                        if (!isNightMode) {
                            setFansCount(this.pgcUser.fansCount);
                        }
                        // The description shown comes from the entry. It is skipped only when the
                        // user's desc is exactly the empty string, so a null desc still reaches
                        // setDescription.
                        if (!"".equals(this.pgcUser.desc)) {
                            setDescription(this.pgcUser.entry.mDescription);
                        }
                        if (!isNightMode) {
                            updateFollowState(this.pgcUser.entry.isSubscribed());
                        }
                        loadAvatar(this.pgcUser.avatarUrl, this.pgcUser.userAuthInfo != null ? this.pgcUser.userAuthInfo.authType : "");
                    }
                }
            }
            // Runs after pgcUser and isSelfHomepage are settled. In the id path pgcUser is still
            // null here, so the upload button stays hidden.
            updateUploadVisibility();
            updateFollowVisibility();
            // Show events are logged once per bind, and their category follows isSelfHomepage.
            if (this.isSelfHomepage) {
                EventLogger.onEventWithExtra(getContext(), "share", "show_personal_homepage", 0L, 0L, JsonUtils.newJsonObjectPair("position", "personal_homepage"));
                EventLogger.onEvent(getContext(), "personal_homepage", "follow_show");
                EventLogger.onEvent(getContext(), "personal_homepage", "fans_show");
            } else {
                EventLogger.onEventWithExtra(getContext(), "share", "show_pgc", 0L, 0L, JsonUtils.newJsonObjectPair("position", "pgc"));
                EventLogger.onEvent(getContext(), "pgc", "pgc_follow_show");
                EventLogger.onEvent(getContext(), "pgc", "pgc_fans_show");
            }
        }
    }

    /**
     * Does nothing on the user's own page, before the title button exists, or when follow info is
     * hidden. Otherwise it shows both buttons and stores the state in their selected flag, which
     * onClick later reads back to compute the next toggle.
     */
    public void updateFollowState(boolean followState) {
        if (!this.isSelfHomepage && this.followTitleBtn != null && !AppData.getInstance().isVideoFollowInfoHidden()) {
            UIUtils.setViewVisibility(this.followTitleBtn, View.VISIBLE);
            UIUtils.setViewVisibility(this.followBtn, View.VISIBLE);
            this.followTitleBtn.setSelected(followState);
            this.followBtn.setSelected(followState);
            // Followed: grey header text, 70% white title text and the "followed" label. Not
            // followed: white text and the "follow" label on both buttons.
            if (followState) {
                this.followBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.material_black_38));
                this.followBtn.setText(getText(R.string.video_detail_pgc_followed));
                this.followTitleBtn.setText(getText(R.string.video_detail_pgc_followed));
                this.followTitleBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.material_white_70));
                return;
            }
            this.followBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            this.followBtn.setText(getText(R.string.follow_user));
            this.followTitleBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            this.followTitleBtn.setText(getText(R.string.follow_user));
        }
    }

    /**
     * Builds the panel animation but does not start it here. The animator goes into
     * expandAnimator, and AnimationRunnable is posted to the main thread with the direction.
     * Without the video fragment nothing happens.
     */
    void toggleRelatedPgc(final boolean expand) {
        UgcVideoFragment ugcVideoFragment = this.ugcVideoFragment;
        if (ugcVideoFragment != null) {
            UIUtils.setViewVisibility(this.relatedLayout, View.VISIBLE);
            // The animated value runs from 0 to 245dp in pixels, and each frame goes to
            // TopMarginAnimatorListener.
            ValueAnimator animator = ValueAnimator.ofInt(0, ViewUtils.dpToPx(245.0f));
            // The header height becomes WRAP_CONTENT (-2) before the animation runs.
            UIUtils.updateLayout(this.headerView, -3, -2);
            animator.addUpdateListener(new TopMarginAnimatorListener(this));
            animator.addListener(new AnimationEndListener(this, expand));
            // The cubic curve (0.4,0.8)-(0.74,1.0) rises quickly and then eases out over 260ms.
            animator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.8f, 0.74f, 1.0f));
            animator.setDuration(260L);
            this.expandAnimator = animator;
            UgcVideoFragment fragment = this.ugcVideoFragment;
            if (fragment != null) {
                // The divider is hidden while expanding and shown again while collapsing.
                fragment.setDividerVisibility(expand ? View.GONE : View.VISIBLE);
            }
            // Both buttons stop taking clicks while the animation is pending. This class never
            // makes them clickable again.
            this.relatedToggleBtn.setClickable(false);
            this.followBtn.setClickable(false);
            AppContext.getMainHandler().post(new AnimationRunnable(this, expand));
        }
    }

    /**
     * All four conditions are required. Example: the flag is on and the user is logged in as 7 but
     * viewing user 9, so the button is GONE. It is also GONE while pgcUser is null.
     */
    private void updateUploadVisibility() {
        UgcFlag ugcFlag = ServiceManager.get(UgcFlag.class);
        if (ugcFlag.isEnabled() && this.pgcUser != null && AccountManager.getInstance().isLogin() && AccountManager.getInstance().getUserId() == this.pgcUser.userId) {
            UIUtils.setViewVisibility(this.uploadView, View.VISIBLE);
        } else {
            UIUtils.setViewVisibility(this.uploadView, View.GONE);
        }
    }

    /**
     * Unlike the INVISIBLE default in initHeaderViews, this shows the title button whenever the
     * page isn't the user's own and follow info isn't hidden.
     */
    private void updateFollowVisibility() {
        if (this.isSelfHomepage || AppData.getInstance().isVideoFollowInfoHidden()) {
            UIUtils.setViewVisibility(this.followTitleBtn, View.GONE);
        } else {
            UIUtils.setViewVisibility(this.followTitleBtn, View.VISIBLE);
        }
    }

    private void loadAvatar(String avatarUrl, String authType) {
        Object imageTag;
        AsyncImageView asyncImageView = this.avatarView;
        // Returns early when there is no view, the URL is empty, or the tag already holds an Image
        // with the same URL. The tag is set before loading, so a repeated URL is skipped even
        // while the first load is still pending.
        if (asyncImageView != null && !TextUtils.isEmpty(avatarUrl) && (!((imageTag = asyncImageView.getTag()) instanceof Image) || !avatarUrl.equals(((Image) imageTag).url))) {
            Image avatarImage = new Image(avatarUrl);
            // The tag is updated even when no load follows, because the avatar click reads the
            // Image from it to open the preview.
            this.avatarView.setTag(avatarImage);
            if (!this.avatarLoaded) {
                if (TextUtils.isEmpty(authType)) {
                    authType = "";
                }
                // The shining ring type is set only when a load actually starts, so it keeps the
                // type from the first successful avatar.
                ShiningViewUtils.setUserType(this.shiningView, ShiningViewUtils.UserType.getInstFrom(authType));
                this.avatarView.setImageWithController(avatarImage, new AvatarImageSubscriber(this));
            }
        }
    }

    /**
     * Applies one color to the status bar, the recents entry, the header background and the title
     * bar. The value 51 is passed as alpha here and in updateTaskDescription, so the two blends
     * match.
     */
    void setTitleBarColor(int color) {
        StatusBarUtils.setStatusBarColorAlpha(this.activity, color, 51, false);
        updateTaskDescription(color);
        this.headerBgView.setBackgroundColor(color);
        this.titleBar.setBackgroundColor(color);
    }

    void animateBackgroundColor(int sourceColor, int destColor) {
        // ArgbEvaluator blends each channel separately over 400ms, and every frame goes to
        // AnimatedValueListener. The animator isn't kept, so it cannot be cancelled later.
        ValueAnimator backgroundColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), sourceColor, destColor);
        backgroundColorAnimator.setDuration(400L);
        backgroundColorAnimator.addUpdateListener(new AnimatedValueListener(this));
        backgroundColorAnimator.start();
    }

    private void updateTaskDescription(int color) {
        // TaskDescription with a color exists only from Lollipop, and the null label and icon keep
        // the defaults.
        if (this.activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarColor = StatusBarUtils.blendColorAlpha(color, 51);
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null, statusBarColor);
            this.activity.setTaskDescription(taskDescription);
        }
    }

    public void setTitleAlpha(float titleAlphaRatio) {
        // The title follow button's alpha is left alone when follow info is hidden, since the
        // button is GONE then.
        if (!AppData.getInstance().isVideoFollowInfoHidden()) {
            this.followTitleBtn.setAlpha(computeTitleAlpha(titleAlphaRatio));
        }
        this.titleTextView.setAlpha(computeTitleAlpha(titleAlphaRatio));
    }

    // Fades from 1 to 0 along a parabola over the first quarter of the ratio.
    private float computeTitleAlpha(float titleAlphaRatio) {
        // Worked values: a ratio of 0 gives 1, 0.125 gives 1 - 16*0.015625 = 0.75, and 0.25 gives
        // 0. A negative ratio such as -0.1 gives 0.84, and the clamp keeps every result within
        // [0,1].
        if (titleAlphaRatio <= 0.25f) {
            return Math.min(Math.max((-16.0f * titleAlphaRatio * titleAlphaRatio) + 1.0f, 0.0f), 1.0f);
        }
        return 0.0f;
    }

    /**
     * A null argument keeps the previous pgcUser, but the visibilities and video stats are still
     * refreshed from it.
     */
    public void bindPgcUser(PgcUser pgcUser) {
        if (pgcUser != null) {
            this.pgcUser = pgcUser;
            setPgcName(this.pgcUser.name);
            setFansCount(this.pgcUser.fansCount);
            setFollowCount(this.pgcUser.followCount);
            setDescription(this.pgcUser.desc);
            updateFollowState(this.pgcUser.entry.isSubscribed());
            loadAvatar(this.pgcUser.avatarUrl, this.pgcUser.userAuthInfo != null ? this.pgcUser.userAuthInfo.authType : "");
            // Only the first video count ever applied takes effect; see cachedVideoCount.
            setVideoCount(this.pgcUser.videoTotalCount);
            // The verify layout is shown only for verified users. Otherwise its visibility is left
            // as it was.
            if (this.pgcUser.isUserVerified) {
                setVerifyText(this.pgcUser.verifiedContent);
            }
        }
        // The follow count is made visible on every call, even when the argument is null.
        UIUtils.setViewVisibility(this.followCountText, View.VISIBLE);
        updateUploadVisibility();
        updateFollowVisibility();
        if (this.pgcUser != null) {
            updateVideoStats(this.pgcUser.videoTotalPlayCount, this.pgcUser.videoTotalLikeCount, this.pgcUser.videoTotalShareCount);
        }
    }

    public void setPgcName(String name) {
        // The length is measured by StringLengthUtils. Example: a name measuring 20 is cut to 18
        // and followed by "..". The same text goes to both the header and the title bar.
        if (StringLengthUtils.getLength(name) > 18) {
            name = StringLengthUtils.truncate(name, 18) + "..";
            this.pgcNameText.setText(name);
            this.titleTextView.setText(name);
            return;
        }
        this.pgcNameText.setText(name);
        this.titleTextView.setText(name);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ugc_upload_view) {
            openUploadPage();
        } else if (id == R.id.ugc_follow_view) {
            // The follow request must be accepted first, with no related-users callback. The new
            // state is the inverse of the title button's current selected flag.
            if (!this.isSelfHomepage && checkFollowAllowed(false) && !AppData.getInstance().isVideoFollowInfoHidden()) {
                updateFollowState(!this.followTitleBtn.isSelected());
                this.followBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pgc_concern_btn_bg));
                // After updateFollowState the selected flag already holds the new state, so this
                // branch means "just unfollowed while the panel was open".
                if (!this.followTitleBtn.isSelected() && this.relatedExpanded) {
                    UIUtils.setViewVisibility(this.relatedToggleBtn, View.GONE);
                    UIUtils.updateLayoutMargin(this.followBtn, -3, -3, 0, -3);
                    toggleRelatedPgc(false);
                }
            }
        } else if (id == R.id.material_pgc_avatar) {
            // The tag is the Image that loadAvatar stored; anything else means no avatar was
            // requested yet.
            Object image = v.getTag();
            if ((image instanceof Image) && this.activity != null) {
                ThumbPreviewActivity.startWithImage(this.activity, (Image) image, "homepage_icon");
                EventLogger.onEvent(this.activity, "homepage_icon", "click");
            }
        } else if (id != R.id.material_new_pgc_concern_btn) {
            if (id == R.id.material_show_related_pgc_btn) {
                // The animated icon is chosen from the current state, before the toggle flips it.
                // A 500ms 1 to 0.5 to 1 alpha pulse plays alongside.
                if (this.relatedExpanded) {
                    this.relatedToggleBtn.setImageDrawable(AnimatedVectorDrawableCompat.create(getContext(), R.drawable.follow_related_bottom_to_top));
                } else {
                    this.relatedToggleBtn.setImageDrawable(AnimatedVectorDrawableCompat.create(getContext(), R.drawable.follow_related_top_to_bottom));
                }
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(this.relatedToggleBtn, "alpha", 1.0f, 0.5f, 1.0f);
                fadeAnim.setDuration(500L);
                fadeAnim.setInterpolator(new LinearInterpolator());
                ViewUtils.startAnimation(this.relatedToggleBtn);
                fadeAnim.start();
                toggleRelatedPgc(!this.relatedExpanded);
            }
        } else if (!this.isSelfHomepage && checkFollowAllowed(true)) {
            // The header button requests related users on success, then flips from its own
            // selected flag.
            applyFollowChange(!this.followBtn.isSelected());
        }
    }

    /**
     * On unfollow it resets the background, collapses an open panel (concern is false here), hides
     * the toggle and zeroes the follow button's right margin. On follow nothing beyond
     * updateFollowState happens here.
     */
    private void applyFollowChange(boolean concern) {
        updateFollowState(concern);
        if (!concern) {
            this.followBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pgc_concern_btn_bg));
            if (this.relatedExpanded) {
                toggleRelatedPgc(concern);
            }
            UIUtils.setViewVisibility(this.relatedToggleBtn, View.GONE);
            UIUtils.updateLayoutMargin(this.followBtn, -3, -3, 0, -3);
        }
    }

    /**
     * Returns whatever toggleSubscribe returns, or false without a video fragment. Only the header
     * button path passes the weakly proxied relatedUsersCallback, and the title bar path passes
     * null.
     */
    private boolean checkFollowAllowed(boolean needRelatedUsers) {
        if (!needRelatedUsers) {
            UgcVideoFragment ugcVideoFragment = this.ugcVideoFragment;
            return ugcVideoFragment != null && ugcVideoFragment.toggleSubscribe((ResultCallback<java.util.List<PgcUser>>) null);
        }
        UgcVideoFragment fragment = this.ugcVideoFragment;
        return fragment != null && fragment.toggleSubscribe(WeakProxy.createWeakProxy(relatedUsersCallback));
    }

    private void openUploadPage() {
        // The event always carries the personal_homepage position, since the button is shown only
        // on the user's own profile.
        EventLogger.onEventWithExtra(this.activity, "upload_button", "click", 0L, 0L, JsonUtils.newJsonObject("position", "personal_homepage"));
        PublishEntryManager.getInstance().openPublishPage(this.activity);
    }

    /**
     * Needs both the video fragment and pgcUser. The event action becomes
     * "click_personal_homepage" or "click_pgc".
     */
    void shareProfile() {
        if (this.ugcVideoFragment != null && this.pgcUser != null) {
            this.ugcVideoFragment.showActionDialog(this.pgcUser.userId);
            String position = this.isSelfHomepage ? "personal_homepage" : "pgc";
            EventLogger.onEventWithExtra(getContext(), "share", "click_" + position, 0L, 0L, JsonUtils.newJsonObjectPair("position", "profile"));
        }
    }

    /**
     * Forwards the play, like and share totals to the video fragment, if one is present.
     */
    private void updateVideoStats(long totalPlayCount, long totalLikeCount, long totalShareCount) {
        if (this.ugcVideoFragment != null) {
            this.ugcVideoFragment.updateCounts(totalPlayCount, totalLikeCount, totalShareCount);
        }
    }

    /**
     * The count goes through setCountText. The hint label is shown afterward, but only once
     * rootView exists.
     */
    private void setFansCount(long fansCount) {
        setCountText(fansCount, this.fansCountText, this.fansCountUnitText);
        View view = this.rootView;
        if (view != null) {
            UIUtils.setViewVisibility(view.findViewById(R.id.material_new_pgc_fans_count_hint), View.VISIBLE);
        }
    }

    private void setFollowCount(long followCount) {
        setCountText(followCount, this.followCountText, this.followCountUnitText);
        View view = this.rootView;
        if (view != null) {
            UIUtils.setViewVisibility(view.findViewById(R.id.material_new_pgc_follow_hint), View.VISIBLE);
        }
    }

    // -2 means the video count has not been shown yet; only the first value is applied.
    private long cachedVideoCount = -2L;

    private void setVideoCount(long videoCount) {
        // The sentinel check makes later calls no-ops. Example: a first call with 0 caches 0 and
        // hides the layout, and a later call with 12 is ignored.
        if (this.cachedVideoCount == -2) {
            this.cachedVideoCount = videoCount;
            if (videoCount <= 0) {
                UIUtils.setViewVisibility(this.videoCountLayout, View.GONE);
                return;
            }
            UIUtils.setViewVisibility(this.videoCountLayout, View.VISIBLE);
            setCountText(videoCount, this.videoCountText, this.videoCountUnitText);
            // Unlike the fans and follow setters, this hint lookup runs without a rootView null
            // check.
            UIUtils.setViewVisibility(this.rootView.findViewById(R.id.material_new_pgc_video_count_hint), View.VISIBLE);
        }
    }

    private static void setCountText(long count, TextView countHint, TextView unitHint) {
        // The typeface is loaded from assets again on each call. Only the number gets it; the unit
        // text stays plain.
        Typeface countHintTypeface = Typeface.createFromAsset(NewMediaBaseApplication.getAppContext().getAssets(), "fonts/DIN_Alternate.ttf");
        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", countHintTypeface);
        Pair<String, String> p = formatCount(count);
        countHint.setText(new StyledTextBuilder((CharSequence) p.first, customTypefaceSpan));
        unitHint.setText((CharSequence) p.second);
    }

    // Splits a count into its number text and its Chinese unit (ten thousand / hundred million).
    public static Pair<String, String> formatCount(long count) {
        DecimalFormat oneDecimal = new DecimalFormat("#.0");
        DecimalFormat noDecimal = new DecimalFormat("#");
        float num = 0.0f;
        String unit = "";
        // Below 10000 the count is shown as is. Example: 9999 gives "9999" with no unit.
        if (count < 10000) {
            num = count;
        } else if (count < 100000) {
            // Float division keeps the fraction. Example: 12345 gives 1.2345 and shows "1.2" 万.
            num = count / 10000.0f;
            unit = "万";
        } else if (count < 100000000) {
            // Integer division truncates before the float conversion. Example: 123456 gives 12 and
            // shows "12" 万.
            num = count / 10000;
            unit = "万";
        } else if (count < 1000000000L) {
            // This branch and the final else compute the same thing. Example: 150000000 gives 1.5
            // and shows "1.5" 亿.
            num = count / 1.0E8f;
            unit = "亿";
        } else {
            num = count / 1.0E8f;
            unit = "亿";
        }
        // When the first decimal digit is 0 the fraction is dropped, so 12.0 shows "12". Otherwise
        // one decimal is kept with rounding, so 19990 gives 1.999 and shows "2.0".
        return new Pair<>((num - (int) num) * 10.0f < 1.0f ? noDecimal.format(num) : oneDecimal.format(num), unit);
    }

    private void setVerifyText(String verifyText) {
        // Null or empty text hides the whole verify layout.
        if (StringUtils.isEmpty(verifyText)) {
            UIUtils.setViewVisibility(this.verifyLayout, View.GONE);
            return;
        }
        UIUtils.setViewVisibility(this.verifyLayout, View.VISIBLE);
        this.verifyText.setText(verifyText);
    }

    private void setDescription(String description) {
        if (StringUtils.isEmpty(description)) {
            // Null or empty text is replaced by the lazy_desc placeholder, so the description
            // layout always shows something.
            description = getString(R.string.lazy_desc);
        }
        ViewTreeObserver vto = this.descriptionText.getViewTreeObserver();
        // The listener is registered before setText, so it runs on the next draw pass with the new
        // text laid out.
        vto.addOnPreDrawListener(new LineCountPreDrawListener(this));
        UIUtils.setViewVisibility(this.descriptionLayout, View.VISIBLE);
        this.descriptionText.setText(description);
    }
}
