/*
 * Shows a card's structured details as a bottom sheet inside the host page or activity, with a
 * tabbed pager built from the card info. The constructor hooks the dialog to the host's video tool
 * bar and, for an AbsActivity, to its lifecycle; setupRootView then sizes the window, picks a
 * container and shows it. onCreate wires the title bar and starts the slide-in, and only when that
 * animation ends does restoreWindowCallback build the pages. Each dismissInternal call is logged
 * with a close type derived from its code, and show and dismiss are each announced on the message
 * bus as a DialogEvent.
 */
package com.ss.android.article.base.feature.detail2.structured;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.page.Page;
import com.ss.android.article.base.feature.detail2.VideoDetailHost;
import com.ss.android.article.base.feature.detail2.event.DialogEvent;
import com.ss.android.article.base.feature.detail2.pgc.PgcCardInfo;
import com.ss.android.article.base.feature.video.VisibilityListener;
import com.ss.android.article.base.ui.ResolverDrawerLayout;
import com.ss.android.article.base.ui.SSTabLayout;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AbsActivity;
import com.ss.android.common.app.LifeCycleMonitor;
import com.ss.android.common.app.ViewPagerAdapter;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.dialog.BaseDialog;
import com.ss.android.common.dialog.ViewGroupDialog;
import com.ss.android.common.dialog.WindowBase;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.ui.view.ScalableCanvasView;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.android.theme.RippleUtils;

import java.util.ArrayList;
import java.util.List;

public class StructuredInfoDialog extends BaseDialog implements VisibilityListener {
    private ViewPager pager;
    private View titleBar;
    private SSTabLayout tabLayout;
    /**
     * Pages and their tab titles, appended in pairs by restoreWindowCallback so index i of each
     * list belongs to the same tab; the adapter holds these same lists.
     */
    private List<View> views = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Host context passed as ctx; used for inflation, resources and the Page and Activity checks,
     * while the superclass gets the separate activity context.
     */
    Context context;
    private ViewGroup container;
    private Resources resources;
    private IntroPagerAdapter adapter;
    /**
     * Pixel height written into the window layout params by setupRootView.
     */
    private int height;
    private TextView closeButton;
    private LifeCycleMonitor.Stub activityListener;
    /**
     * Starts false, which leaves only the introduction tab and makes restoreWindowCallback style
     * the tab bar as a plain title.
     */
    private boolean sectionEnabled = false;
    private PgcCardInfo info;

    @Override
    public ViewGroup createRootView() {
        if (container == null) {
            container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.structured_info_dialog,
                    null);
            if (container instanceof ResolverDrawerLayout) {
                ((ResolverDrawerLayout) container).setOnDismissedListener(new DrawerDismissListener(this));
            }
        }
        return container;
    }

    @Override
    public WindowBase createWindowBase() {
        if (windowBase == null) {
            windowBase = new BottomDialogViewHelper(this, NewMediaBaseApplication.getAppContext(), null);
        }
        return windowBase;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.dialog_bottom_slide_in);
        anim.setAnimationListener(new SlideAnimationListener(this));
        wrapWindowCallback();
        container.startAnimation(anim);
    }

    // Attaches the dialog to the page's content view, or to the activity's root view.
    public void setupRootView() {
        // Uses the window base field that createWindowBase fills; the cast below relies on it
        // being a ViewGroupDialog such as BottomDialogViewHelper.
        windowBase.getLayoutParams().height = this.height;
        ViewGroup root;
        if (context instanceof Page) {
            root = (ViewGroup) ((Page) context).getContentView();
            // When the content view is a ScalableCanvasView, its child at index 1 is used as the
            // container instead.
            if (root instanceof ScalableCanvasView) {
                root = (ViewGroup) root.getChildAt(1);
            }
        } else if (context instanceof Activity) {
            root = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(R.id
                    .root);
        } else {
            return;
        }
        ((ViewGroupDialog) windowBase).setContainer(root);
        show();
    }

    @Override
    public void dismissInternal(final int id, final boolean fromFinish) {
        if (fromFinish) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.dialog_bottom_slide_out);
            container.startAnimation(anim);
        }
        super.dismissInternal(id, fromFinish);
        String type = "close_key";
        switch (id) {
            case -5:
                type = "close_button";
                break;
            case -4:
                type = "pulldown";
                break;
        }
        AppLog.onEvent("content_card_close", "close_type", type);
    }

    /**
     * Looks up the pager, title bar, tabs and close button in the inflated layout and styles them;
     * it needs the root view to exist, so it runs from onCreate after the superclass.
     */
    protected void wrapWindowCallback() {
        pager = (ViewPager) findViewById(R.id.content);
        titleBar = findViewById(R.id.title_bar);
        tabLayout = (SSTabLayout) findViewById(R.id.tab);
        closeButton = (TextView) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new CloseClickListener(this));
        setupTitleBar();
    }

    /**
     * The introduction page is always index 0, and a section page follows only when
     * sectionEnabled. With a single tab, the tab background, indicator and selected color are
     * cleared so the tab reads as a plain title. Each call appends to views and titles, so a
     * second call would add the pages again.
     */
    void restoreWindowCallback() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.structured_introduction_tab, null);
        populateIntroduction(view);
        views.add(view);
        titles.add(resources.getString(R.string.structured_info));
        if (this.sectionEnabled) {
            SectionTabView sectionView = new SectionTabView(context);
            views.add(sectionView);
            titles.add(resources.getString(R.string.structured_section));
        } else {
            tabLayout.setTabBackgroundRes(0);
            tabLayout.setSelectedTabIndicatorHeight(0);
            tabLayout.setTabTextColors(resources.getColor(R.color.material_black_87), resources
                    .getColor(R.color.material_black_87));
        }
        adapter = new IntroPagerAdapter(context, inflater, views,
                titles);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
    }

    /**
     * Fills the introduction tab with the card's detail lines and summary.
     */
    private void populateIntroduction(final View view) {
        ViewGroup container = (ViewGroup) view.findViewById(R.id.root);
        TextView child;
        LayoutInflater inflater;
        // Each detail line is inserted at index i, so the lines keep their order and sit ahead of
        // the children the layout already has; an empty list adds nothing. info and its detailInfo
        // must be non-null here.
        for (int i = 0; i < info.detailInfo.size(); i++) {
            inflater = LayoutInflater.from(context);
            child = (TextView) inflater.inflate(R.layout.structured_introduction_item, container,
                    false);
            child.setText(info.detailInfo.get(i));
            container.addView(child, i);
        }
        TextView content = (TextView) view.findViewById(R.id.content);
        // A null or empty summary hides the content view; otherwise it is shown through the
        // structured_content format string.
        if (info.summary != null && !info.summary.equals("")) {
            content.setText(context.getString(R.string.structured_content, info.summary));
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }
        int side = context.getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
        int topMargin = context.getResources().getDimensionPixelOffset(R.dimen
                .activity_horizontal_margin);
        // The horizontal margin dimension pads left and right, the vertical one top and bottom.
        container.setPadding(topMargin, side, topMargin, side);
        // Restyles every direct TextView child of the root, inserted lines included: text size 13,
        // the black 87 color, a 1.4 line-spacing multiplier and a 4 dp value as the last margin
        // argument.
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextSize(13);
                UIUtils.updateLayoutMargin(v, -3, -3, -3, ViewUtils.dpToPx(4));
                ((TextView) v).setTextColor(context.getResources().getColor(R.color.material_black_87));
                ((TextView) v).setLineSpacing(0, 1.4f);
            }
        }
    }

    /**
     * Hides the dialog while the tool bar is visible and shows it again otherwise.
     */
    @Override
    public void onToolBarVisibilityChanged(final boolean visibility) {
        // A dialog that is not showing ignores tool bar changes, so a toggle never brings it up.
        if (!isShowing()) {
            return;
        }
        if (visibility) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Serves the prebuilt pages rather than inflating them; it shares the dialog's lists, so count
     * and titles follow whatever restoreWindowCallback added before setAdapter.
     */
    private class IntroPagerAdapter extends ViewPagerAdapter {
        private List<View> views;
        private List<String> titles;

        public IntroPagerAdapter(final Context ctx, final LayoutInflater inflater, final
        List<View> views,
                                 final List<String> titles) {
            super(ctx, inflater);
            this.views = views;
            this.titles = titles;
        }

        @Override
        protected View getView(final int position, final View view, final ViewGroup container) {
            // A view passed in is returned unchanged; otherwise the page at position is taken from
            // the list.
            return view == null ? views.get(position) : view;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return titles.get(position);
        }
    }

    /**
     * Sizes the title bar to the material title bar height, lifts the container by 16 dp of
     * translation Z, gives the close button a black close icon, a ripple background and the same
     * minimum height, and colors the tabs black with red for the selected text and indicator.
     */
    private void setupTitleBar() {
        UIUtils.updateLayout(titleBar, -3, resources.getDimensionPixelSize(R.dimen
                .material_comment_title_bar_height));
        ViewCompat.setTranslationZ(container, UIUtils.dip2Px(context, 16));
        closeButton.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(context, R.drawable
                .material_ic_close_black_87), null, null, null);
        closeButton.setPadding(0, 0, 0, 0);
        UIUtils.updateLayoutMargin(closeButton, -3, -3, resources.getDimensionPixelSize(R.dimen
                .activity_horizontal_margin), -3);
        closeButton.setMinHeight(resources.getDimensionPixelSize(R.dimen
                .material_comment_title_bar_height));
        RippleUtils.setClickableBackground(closeButton);
        UIUtils.updateLayoutMargin(closeButton, resources.getDimensionPixelSize(R.dimen
                .activity_horizontal_margin), -3, -3, -3);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.back);
        lp.setMargins((int) UIUtils.dip2Px(context, 32), 0, 0, 0);
        titleBar.setBackgroundColor(resources.getColor(R.color.material_default_window_bg));
        ViewCompat.setElevation(titleBar, UIUtils.dip2Px(context, 2));
        tabLayout.setTabTextColors(resources.getColor(R.color.material_black_87), resources
                .getColor(R.color.material_red));
        tabLayout.setSelectedTabIndicatorColor(resources.getColor(R.color.material_red));
    }

    public StructuredInfoDialog(final Context ctx, final int height, final Activity activityContext,
                                final PgcCardInfo info) {
        super(activityContext);
        this.context = ctx;
        this.resources = ctx.getResources();
        this.height = height;
        this.info = info;
        if (context instanceof VideoDetailHost) {
            ((VideoDetailHost) context).setVideoListener(this);
        }
        if (context instanceof AbsActivity) {
            AbsActivity act = (AbsActivity) context;
            this.activityListener = new ActivityCallback(this);
            act.registerLifeCycleMonitor(activityListener);
        }
    }

    @Override
    protected void sendShowMessage() {
        super.sendShowMessage();
        MessageBus.post(new DialogEvent(this, true));
    }

    @Override
    public void onDismissed(final int id) {
        super.onDismissed(id);
        MessageBus.post(new DialogEvent(this));
    }
}
