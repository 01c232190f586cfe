/*
 * Abstract search screen built on the article list fragment: it turns an auto-complete box into
 * the query input, with a suggestion dropdown, text and editor listeners, and back, clear and
 * search buttons. onCreateView only finds the views. onActivityCreated, which runs after it, reads
 * the arguments, builds the SuggestionAdapter, attaches the small listener classes of this package
 * and styles the title bar. Those listeners call back into the fragment and read its searchInput
 * and inputMethodManager fields directly. Search buttons, the keyboard's search action and
 * suggestion or history clicks all reach performSearch, and subclasses fill the empty hooks such
 * as loadSuggestions, onBeforeSearch and onClearConfirmed.
 */
package com.ss.android.article.base.feature.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.reflect.ReflectionWrapper;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.base.feature.feed.activity.ArticleListFragment;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.search.suggest.SearchSuggestList;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.SlideBackActivity;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.model.ItemId;
import com.ss.android.newmedia.appbase.AuthCallbackWrapper;
import com.ss.android.newmedia.appbase.BrowserFragment;
import com.ss.android.newmedia.appbase.DialogCallbacks;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.theme.DialogHelper;
import com.ss.android.theme.RippleUtils;
import com.ss.android.theme.ThemeResources;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSearchFragment extends ArticleListFragment
        implements WeakHandler.IHandler, SuggestionAdapter.SuggestionCallback {
    protected boolean hasLoaded = false;
    /**
     * Delivers messages to handleMessage below, which this fragment provides as a
     * WeakHandler.IHandler.
     */
    protected WeakHandler weakHandler = new WeakHandler(this);

    protected SSAutoCompleteTextView searchInput;
    protected ImageView clearButton;
    protected ImageView backButton;
    protected SuggestionAdapter suggestionAdapter;
    protected InputMethodManager inputMethodManager;
    private View titleBarDivider;
    /**
     * True from onActivityCreated until the following onResume clears it.
     */
    protected boolean firstResume = true;
    /**
     * Keyword from the arguments; when it is null or empty, onActivityCreated focuses the box,
     * schedules the keyboard and loads the initial suggestions.
     */
    protected String keyword = null;
    /**
     * Source argument; onTipShow and logSearchData pick event names from it, and SearchTextWatcher
     * reloads suggestions only when it is non-empty and not "media".
     */
    protected String from = null;
    protected String sourceFrom;
    /**
     * Keyword that buildSearchUrl encodes into the search URL; searchInitialKeyword copies keyword
     * into it.
     */
    protected String appliedKeyword;

    protected String pendingKeyword;
    /**
     * groupId, itemId and aggrType come from the arguments, and the Bundle getters give 0 for
     * missing keys.
     */
    protected long groupId;
    protected long itemId;
    protected int aggrType;

    protected DialogCallbacks dismissCallback;
    /**
     * Read from the "new_arch" argument, false when absent.
     */
    protected boolean newArch = false;
    protected View searchLayout;
    protected View searchBgLayout;
    protected TextView rightSearchButton;

    /**
     * Hook run by performSearch only for a non-empty keyword, before the tip event is logged and
     * the keyboard is hidden.
     */
    protected void onBeforeSearch() {
    }

    /**
     * Hook run by ClearHistoryConfirmListener right after it has posted a click on the search box.
     */
    protected void onClearConfirmed() {
    }

    public void onCellRefClick(CellRef cell) {
    }

    /**
     * Passed to the SuggestionAdapter constructor; both clear-history dialog listeners log their
     * events only while this returns 0, as this default does.
     */
    protected int sendDislikeAction() {
        return 0;
    }

    @Override
    protected int getListType() {
        return 3;
    }

    @Override
    public String getCategoryName() {
        return "search_tab";
    }

    /**
     * Routes tracking through onTipShow so the event gets the tag chosen from the from field.
     */
    @Override
    public void onTrackEvent(String event) {
        onTipShow(event);
    }

    @Override
    protected void onItemAction(int action, CellRef cellRef, View view, CellEvent.ClickParams referer) {
    }

    @Override
    protected void onStateChanged() {
    }

    @Override
    protected void onDataChanged() {
    }

    /**
     * Closes the dropdown and keyboard through hideKeyboard.
     */
    protected void onResultReceived(JSONObject searchResult) {
        hideKeyboard();
    }

    /**
     * Formats the video search template with from and the UTF-8 URL-encoded appliedKeyword, then
     * appends the common parameters and the day-mode flag. Returns null when appliedKeyword is
     * null or empty, or when encoding throws.
     */
    protected String buildSearchUrl(JSONObject arg) {
        if ((!StringUtils.isEmpty(appliedKeyword)))
            try {
                StringBuilder urlBuilder = new StringBuilder(String.format(ArticleUrls.VIDEO_SEARCH, from, URLEncoder.encode(appliedKeyword, "UTF-8")));
                AdUtils.appendCommonParams(urlBuilder);
                // Adds '&' if the URL already has a '#' past index 0, otherwise '#' starts the
                // fragment. For example, "...?q=a" becomes "...?q=a#tt_daymode=1". tt_daymode is
                // '0' in night mode.
                urlBuilder.append((urlBuilder.indexOf("#") > 0) ? '&' : '#').append("tt_daymode=").append(((AppData.getInstance().isNightMode() ? '0' : '1')));
                return urlBuilder.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        return null;
    }


    protected BrowserFragment createActionHelper() {
        return new com.ss.android.article.base.feature.app.browser.BrowserFragment();
    }

    /**
     * Only finds the views; listeners, the adapter and styling are added later in
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = super.onCreateView(inflater, container, savedInstanceState);
        this.searchBgLayout = viewRoot.findViewById(R.id.search_bg_layout);
        this.titleBarDivider = viewRoot.findViewById(R.id.title_bar_divider);
        this.searchLayout = viewRoot.findViewById(R.id.search_layout);
        this.searchInput = (SSAutoCompleteTextView) viewRoot.findViewById(R.id.search_input);
        try {
            // Best-effort reflective call: if the box has no setDropDownAlwaysVisible(Boolean)
            // method, the Throwable is swallowed and setup goes on.
            ReflectionWrapper.wrap(searchInput).invoke("setDropDownAlwaysVisible", new Class<?>[]{Boolean.class}, new Object[]{Boolean.TRUE});
        } catch (Throwable ignored) {
        }
        this.clearButton = (ImageView) viewRoot.findViewById(R.id.cancel_search);
        this.backButton = (ImageView) viewRoot.findViewById(R.id.btn_search);
        this.rightSearchButton = (TextView) viewRoot.findViewById(R.id.right_btn_search);
        return viewRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reset before reading the arguments, so with no arguments keyword and from stay null and
        // groupId stays 0.
        keyword = null;
        from = null;
        groupId = 0;
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("keyword");
            from = args.getString("from");
            sourceFrom = from;
            groupId = args.getLong("group_id");
            itemId = args.getLong("item_id");
            aggrType = args.getInt("aggr_type");
            newArch = args.getBoolean("new_arch", false);
        }
        Context activity = getActivity();
        Resources resources = getResources();
        // searchInput is already set at this point, so the box's loading state is cleared as well.
        setLoading(false);
        this.firstResume = true;
        this.inputMethodManager = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        this.suggestionAdapter = new SuggestionAdapter(this.context, sendDislikeAction(), this);
        this.searchInput.setAdapter(this.suggestionAdapter);
        // A threshold of 1 lets the dropdown filter after the first typed character.
        this.searchInput.setThreshold(1);
        this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
        this.searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.searchInput.setOnClickListener(new SearchInputClickListener(this));

        // Half the height difference between title bar and input; e.g. a 48 px bar and a 32 px
        // input give 8 px, while a taller input gives a negative value that Math.max clamps to 0.
        int heightOffset = (resources.getDimensionPixelSize(ThemeResources.resolveResource(R.dimen.title_bar_height)) - resources
                .getDimensionPixelSize(ThemeResources.resolveResource(R.dimen.search_input_height))) / 2;
        this.searchInput.setDropDownVerticalOffset(Math.max(heightOffset, 0));

        // The dropdown spans the full display width.
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        this.searchInput.setDropDownWidth(screenWidth);
        this.searchInput.setDropDownBackgroundResource(R.color.suggestion_bg);
        this.searchInput.setOnShowListener(new DropDownShowListener(this));

        // With no keyword passed, the box takes focus and, just before its first draw,
        // KeyboardRestoreOnPreDrawListener schedules showKeyboard.
        if (StringUtils.isEmpty(keyword)) {
            this.searchInput.setFocusable(true);
            this.searchInput.setFocusableInTouchMode(true);
            this.searchInput.requestFocus();
            this.searchInput.getViewTreeObserver().addOnPreDrawListener(new KeyboardRestoreOnPreDrawListener(this));
        }
        // This listener is overwritten further down by SearchActionClickListener, because a view
        // keeps only its last click listener.
        this.backButton.setOnClickListener(new BackButtonClickListener(this));
        this.rightSearchButton.setOnClickListener(new RightSearchClickListener(this));
        this.clearButton.setOnClickListener(new SearchFieldClickListener(this));
        //初始化拉取搜索下拉框里初始化的数据
        if (StringUtils.isEmpty(this.keyword)) {
            // Called once here with the initial page URL, which carries no keyword.
            loadSuggestions(buildSuggestionUrl());
        }
        int padding = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin);

        this.backButton.setImageResource(R.drawable.material_ic_arrow_back_black);
        ViewUtils.setPaddingIfChanged(backButton, padding, 0, padding, 0);
        this.backButton.setOnClickListener(new SearchActionClickListener(this));

        this.clearButton.setImageResource(R.drawable.material_ic_close_black);
        UIUtils.updateLayoutMargin(clearButton, -3, -3, (int) UIUtils.dip2Px(getContext(), 10.0f), -3);

        // Colour 0 is fully transparent.
        this.searchBgLayout.setBackgroundColor(0);


        UIUtils.setViewVisibility(this.titleBarDivider, View.GONE);

        UIUtils.setViewVisibility(this.rootView.findViewById(R.id.material_title_bar_shadow), View.VISIBLE);

        View searchInputLayout = this.rootView.findViewById(R.id.search_input_layout);
        // Null-checked because the layout may not contain this view.
        if (null != searchInputLayout) {
            searchInputLayout.bringToFront();
        }
        ViewUtils.setCursorDrawable(searchInput, R.drawable.material_search_text_cursor);
        searchInput.setTextSize(17f);
        searchInput.setTextColor(resources.getColor(R.color.material_black_87));

        UIUtils.updateLayout(this.searchBgLayout, -3, resources.getDimensionPixelSize(ThemeResources.resolveResource(R.dimen.title_bar_height)));

        ViewUtils.setPaddingIfChanged(this.clearButton, -3, 0, -3, 0);

        UIUtils.setViewVisibility(this.rightSearchButton, View.GONE);

        RippleUtils.setClickableBackground(this.clearButton);
        RippleUtils.setClickableBackground(this.backButton);
        // Added only when the host activity supports slide-back and has a slide view; the listener
        // hides the keyboard while the page is dragged and shows it again when the page returns.
        if ((activity instanceof SlideBackActivity) && (((SlideBackActivity) activity).getSlideView() != null)) {
            ((SlideBackActivity) activity).getSlideView().addSlideListener(wrapSlideListener(new SearchSlideListener(this)));
        }
    }

    /**
     * Hides the keyboard first, then exits through SearchActivity.exitToBack when hosted there and
     * through closePage otherwise.
     */
    protected void goBack() {
        hideKeyboard();
        FragmentActivity activity = getActivity();
        if ((activity instanceof SearchActivity)) {
            ((SearchActivity) activity).exitToBack();
            return;
        }
        closePage();
    }

    /**
     * Does nothing unless the view is valid and both searchInput and inputMethodManager are set,
     * so a call before onActivityCreated or after the view is gone has no effect.
     */
    protected void hideKeyboard() {
        if (isViewValid() && searchInput != null && inputMethodManager != null) {
            searchInput.dismissDropDown();
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /**
     * Same guard as hideKeyboard. After the box is re-set to its own text, the caret is placed at
     * the current selection start unless that is -1, which means there is no cursor.
     */
    protected void showKeyboard() {
        if (isViewValid() && searchInput != null && inputMethodManager != null) {
            this.searchInput.requestFocus();
            Editable text = this.searchInput.getText();
            this.searchInput.setText(text);
            int selectionStart = this.searchInput.getSelectionStart();
            if (-1 < selectionStart) {
                this.searchInput.setSelection(selectionStart);
            }
            this.inputMethodManager.showSoftInput(this.searchInput, 0);
        }
    }

    /**
     * Empty hook; onActivityCreated calls it with the initial suggestion URL, and
     * SearchTextWatcher calls it when text is deleted from the start of the box.
     */
    protected void loadSuggestions(String url) {
    }

    /**
     * Initial suggestion page URL plus the common parameters.
     */
    protected String buildSuggestionUrl() {
        StringBuilder url = new StringBuilder(ArticleUrls.SEARCH_SUGGEST_INITIAL_PAGE);
        AdUtils.appendCommonParams(url);
        return url.toString();
    }

    /**
     * Hook called by SearchTextWatcher after each text change while the fragment is active.
     */
    protected void onSearchTextChanged() {

    }

    /**
     * Does nothing for an empty keyword; otherwise the box shows it, which also fires
     * SearchTextWatcher, and buildSearchUrl will encode it.
     */
    protected void searchInitialKeyword() {
        if (!StringUtils.isEmpty(this.keyword)) {
            this.searchInput.setText(keyword);
            this.appliedKeyword = this.keyword;
            this.pendingKeyword = "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.firstResume) {
            this.firstResume = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Emptying the box makes SearchTextWatcher close the dropdown before showKeyboard brings the
     * keyboard back.
     */
    protected void clearInput() {
        onTipShow("clear_input");
        this.searchInput.setText("");
        showKeyboard();
    }

    /**
     * Submits with dismissKeyboard true, so a null keyword with an empty box takes the goBack
     * path; e.g. pressing the right search button with only spaces in the box leaves the screen.
     */
    protected void submitSearch(String keyword) {
        performSearch(keyword, null, null, true);
    }

    /**
     * An explicit keyword wins over the box text, which is trimmed. If the keyword is empty and
     * dismissKeyboard is true, the screen is left; if dismissKeyboard is false, only the dropdown closes.
     */
    protected void performSearch(String keyword, String type, JSONObject extra, boolean dismissKeyboard) {
        // E.g. keyword null and box text "  cat " give "cat", while keyword "dog" ignores the box.
        String searchKeyword = StringUtils.isEmpty(keyword) ? searchInput.getText().toString().trim() : keyword;
        boolean hideDropdown = false;
        if (searchKeyword.length() > 0) {
            onBeforeSearch();
            onTipShow("input_keyword_search");
            // Hides the keyboard directly, without hideKeyboard's view checks; the dropdown is
            // closed below.
            this.inputMethodManager.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
            hideDropdown = true;
        } else if (dismissKeyboard) {
            goBack();
        } else {
            hideDropdown = true;
        }
        if (hideDropdown) {
            this.searchInput.dismissDropDown();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * isLoading lives in the parent class; searchInput is null before onCreateView, hence the
     * check.
     */
    protected void setLoading(boolean loading) {
        this.isLoading = loading;
        if (searchInput != null) {
            searchInput.setIsLoading(loading);
        }
    }

    /**
     * The event tag follows from: "content" and "tag" each get their own tag, and anything else,
     * null included, uses search_tab.
     */
    @Override
    protected void onTipShow(String event) {
        String eventTag = "search_tab";
        if ("content".equals(from)) {
            eventTag = "article_keyword_search";
        } else if ("tag".equals(from)) {
            eventTag = "article_tag_seach";
        }
        EventLogger.onEvent(getActivity(), eventTag, event);
    }

    protected void logSearchTab(String suffix, JSONObject extra) {
        // Skipped only when suffix is empty and extra is null.
        if (!StringUtils.isEmpty(suffix) || extra != null) {
            EventLogger.onEventWithExtra(getActivity(), "search_tab", suffix, 0, 0, extra);
        }
    }

    protected void logItemEvent(String eventBase, String eventAction) {
        logSearchData(eventBase, null, eventAction);
    }

    /**
     * Builds base, source suffix and optional action; e.g. "click" with from "tag" and action
     * "open" gives "click_tag_open". A non-empty from other than content, tag or hotword adds no
     * suffix.
     */
    protected void logSearchData(String eventBase, ItemId itemId, String eventAction) {
        if (!StringUtils.isEmpty(eventBase)) {
            if ("content".equals(from)) {
                eventBase = eventBase + "_keyword";
            } else if ("tag".equals(from)) {
                eventBase = eventBase + "_tag";
            } else if ("hotword".equals(from)) {
                eventBase = eventBase + "_hotword";
            } else if (StringUtils.isEmpty(from)) {
                eventBase = eventBase + "_tab";
            }
            String eventName = eventBase;
            if (!StringUtils.isEmpty(eventAction)) {
                eventName = eventBase + "_" + eventAction;
            }

            JSONObject extra = new JSONObject();
            // These locals shadow the fields of the same names, so only the ids of the passed
            // ItemId are logged, or zeros when it is null.
            long groupId = 0;
            long itemIdLong = 0;
            int aggrType = 0;
            if (null != itemId) {
                groupId = itemId.groupId;
                itemIdLong = itemId.itemId;
                aggrType = itemId.subType;
            }
            try {
                extra.put("item_id", itemIdLong);
                extra.put("aggr_type", aggrType);
            } catch (JSONException e) {
            }
            // The group id goes in the value slot, while item id and aggr type travel in extra.
            AppLog.onEvent(getActivity(), "search_data", "search", eventName, groupId, 0, extra);
        }
    }

    @Override
    public void onSuggestionClicked(String candidate, int position) {
        if (StringUtils.isEmpty(candidate)) {
            return;
        }
        // The raw query is read before setText below replaces it with the candidate.
        String rawQuery = this.searchInput.getText().toString();
        JSONObject clickExtra = new JSONObject();
        try {
            clickExtra.put("raw_query", rawQuery);
            clickExtra.put("click_query", candidate);
            // Rank is one-based: position 0 is sent as "1".
            clickExtra.put("rank", String.valueOf(position + 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEvent("search_inputsug_click", clickExtra);

        // Submitting before setText means performSearch gets the candidate as its explicit keyword
        // instead of reading the box.
        submitSearch(candidate);

        this.searchInput.setText(candidate);
        this.searchInput.setSelection(TextUtils.isEmpty(candidate) ? 0 : this.searchInput.length());
        this.searchInput.dismissDropDown();
    }

    @Override
    public void onHistoryKeywordClicked(String candidate) {
        if (StringUtils.isEmpty(candidate)) {
            return;
        }
        String rawQuery = this.searchInput.getText().toString();
        JSONObject params = new JSONObject();
        try {
            params.put("raw_query", rawQuery);
            params.put("click_query", candidate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The suffix is the typed length; e.g. raw query "ab" logs inputsug_2.
        String queryLength = rawQuery == null ? "0" : String.valueOf(rawQuery.length());
        logSearchTab("inputsug_" + queryLength, params);
        submitSearch(candidate);

        this.searchInput.setText(candidate);
        this.searchInput.setSelection(TextUtils.isEmpty(candidate) ? 0 : this.searchInput.length());
        this.searchInput.dismissDropDown();
    }

    @Override
    public void onLastSuggestionRemoved() {
    }

    /**
     * Keeps the dropdown visible while the confirmation dialog is up; ClearDialogDismissListener
     * turns the flag off once the dialog is dismissed.
     */
    @Override
    public void onNoMoreHistory() {
        if (this.searchInput != null) {
            this.searchInput.setDropDownAlwaysVisiable(true);
        }
        SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(getActivity());
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.search_clear_confirm_content);
        builder.setNegativeButton(R.string.cancel, new ClearHistoryCancelListener(this));
        builder.setPositiveButton(R.string.ok, new ClearHistoryConfirmListener(this));

        SSAlertDialog confirmDialog = builder.create();
        dismissCallback = new ClearDialogDismissListener(this);
        confirmDialog.setOnDismissListener(new AuthCallbackWrapper(dismissCallback));
        confirmDialog.show();
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case 1053:
                if (msg.obj instanceof SearchSuggestList) {
                    SearchSuggestList ssl = (SearchSuggestList) msg.obj;
                    if ((ssl.suggestions != null) && (ssl.suggestions.size() > 0)) ;
                }
            case 1054:
                break;
        }
        // Every message also reaches the parent's handleMessage, whatever its what value.
        super.handleMessage(msg);
    }
}
