/*
 * Hosts a user's homepage, made of a header fragment and a video fragment, reachable through the
 * static factories by either a numeric id or a serialized PgcUser. onCreate resolves the user id
 * from those extras and, when it matches the logged-in account, logs an entry event tagged by the
 * source extra. The status bar colour is shared state: updateCurrentColor sets a translucent tint
 * and onSlide fades it toward the theme's default as the page slides.
 */
package com.ss.android.article.base.feature.user.ugc;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ss.android.account.AccountManager;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.ui.TransitionHelper;
import com.ss.android.article.common.publish.entry.PublishEntryManager;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.StatusBarUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.newmedia.activity.TitleBarActivity;
import com.ss.android.theme.ThemeResources;

public class UgcActivity extends TitleBarActivity {

    /**
     * Reused by onSlide to interpolate between two ARGB colours.
     */
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    private int defaultColor;
    private int currentColor;

    /**
     * A null context falls back to the application context, and the source extra is added only
     * when non-empty.
     */
    public static Intent createIntentById(Context context, long ugcId, String source) {
        if (context == null) {
            context = AppContext.getAppContext();
        }
        Intent intent = new Intent(context, UgcActivity.class);
        intent.putExtra("bundle_ugc_id", ugcId);
        if (!TextUtils.isEmpty(source)) {
            intent.putExtra("bundle_source", source);
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so it is
        // added in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startActivityById(Context context, long ugcId, String source) {
        if (context == null) {
            context = AppContext.getAppContext();
        }
        context.startActivity(createIntentById(context, ugcId, source));
    }

    public static Intent createIntentByUser(Context context, PgcUser pgcUser, String source) {
        if (context == null) {
            context = AppContext.getAppContext();
        }
        Intent intent = new Intent(context, UgcActivity.class);
        Bundle bundle = new Bundle();
        // The user travels as a Serializable in the extras bundle under bundle_ugc_user, which
        // onCreate reads back.
        bundle.putSerializable("bundle_ugc_user", pgcUser);
        if (!TextUtils.isEmpty(source)) {
            bundle.putString("bundle_source", source);
        }
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startActivityByUser(Context context, PgcUser pgcUser, String source) {
        if (context == null) {
            context = AppContext.getAppContext();
        }
        context.startActivity(createIntentByUser(context, pgcUser, source));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // transitionType is set to 4 when shared element transitions apply, before the base
        // onCreate runs.
        if (TransitionHelper.applySharedElementTransitions(this)) {
            transitionType = 4;
        }
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister call in onDestroy.
        PublishEntryManager.getInstance().register();
        // Fragments are added only on a fresh create; after a state restore they come back on their own.
        if (savedInstanceState == null) {
            addFragments();
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The id comes from the serialized user when present and positive, otherwise from
            // bundle_ugc_id. For example, an intent from createIntentById with id 42 has no user,
            // so 42 is used.
            long pgcUserId = 0;
            PgcUser pgcUser = (PgcUser) intent.getSerializableExtra("bundle_ugc_user");
            if (pgcUser != null) {
                pgcUserId = pgcUser.userId;
            }
            if (pgcUserId <= 0) {
                pgcUserId = intent.getLongExtra("bundle_ugc_id", 0);
            }

            // Only log the entry when the logged-in user opens their own homepage
            if (AccountManager.getInstance().isLogin() && pgcUserId == AccountManager.getInstance().getUserId()) {
                String source = intent.getStringExtra("bundle_source");
                // An empty or missing source logs nothing. "mine" and "comment" become the
                // position value, and any other source, such as "related", is logged as "others".
                if (!TextUtils.isEmpty(source)) {
                    switch (source) {
                        case "mine":
                            EventLogger.onEvent(this, "personal_homepage", "enter", 0, 0,
                                    JsonUtils.newJsonObjectFromPairs("position", "mine"));
                            break;
                        case "comment":
                            EventLogger.onEvent(this, "personal_homepage", "enter", 0, 0,
                                    JsonUtils.newJsonObjectFromPairs("position", "comment"));
                            break;
                        default:
                            EventLogger.onEvent(this, "personal_homepage", "enter", 0, 0,
                                    JsonUtils.newJsonObjectFromPairs("position", "others"));
                            break;

                    }
                }
            }
        }

        defaultColor = ThemeResources.getColor(this, R.color.material_red_pressed, false);
        currentColor = defaultColor;
    }

    public void updateCurrentColor(int color) {
        // Passes an alpha of (int)(255 * 0.2f), which is 51, to the blend.
        currentColor = StatusBarUtils.blendColorAlpha(color, (int) (255 * 0.2f));
    }

    /**
     * At percent 0 the evaluated colour is currentColor and at 1 it is defaultColor; evaluate
     * returns an Object, hence the Integer cast.
     */
    @Override
    public void onSlide(View view, float percent) {
        super.onSlide(view, percent);

        // Blend the status bar color from the current color towards the default one
        StatusBarUtils.setStatusBarColorAlpha(this, (Integer) colorEvaluator.evaluate(percent, currentColor, defaultColor),
                0, false);
    }

    private void addFragments() {
        // Adds the header fragment to fragment_container and the video fragment to video_fragment
        // under fixed tags; commitAllowingStateLoss does not throw if the state has already been
        // saved.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, new UgcPgcHeaderFragment(), "tag_ugc_fragment")
                .add(R.id.video_fragment, new UgcVideoFragment(), "tag_ugc_video_fragment")
                .commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the fragment_container and video_fragment containers used by
        // addFragments.
        return R.layout.new_pgc_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PublishEntryManager.getInstance().unregister();
    }

}
