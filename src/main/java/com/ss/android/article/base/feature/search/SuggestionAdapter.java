/*
 * Backs a search box's drop-down list with either saved history keywords or query suggestions, and
 * its filter drives the data. performFiltering gets a list for the typed text, and publishResults
 * stores it in historyKeywords, picks history or suggestion mode and calls rebuildList to fill
 * suggestions, the list actually shown. In the last two positions, an empty string renders as the
 * expand/clear footer and "show_hotwords" as the hot-word panel. Row clicks, the footer and the
 * delete animation all work on the shared adapter state (collapsed, historyCount, isHistoryMode)
 * and end in notifyDataSetChanged. Clicks and deletions are reported to SuggestionCallback and
 * logged through EventLogger.
 */
package com.ss.android.article.base.feature.search;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.search.suggest.SearchSuggestList;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.theme.RippleUtils;
import com.ss.android.theme.ThemeResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SuggestionAdapter extends BaseAdapter implements Filterable {

    /**
     * Receives the keyword choices and list changes that the adapter and its listeners report.
     */
    public interface SuggestionCallback {
        /**
         * Called for a suggestion row, where position is the row index, and for a hot-word tab,
         * where position is its index in hotWords.
         */
        public void onSuggestionClicked(String keyword, int position);

        public void onHistoryKeywordClicked(String keyword);

        /**
         * Called when the footer is tapped while the history list is expanded, where the footer
         * shows the clear-history label.
         */
        public void onNoMoreHistory();

        /**
         * Gets short tracking names such as "click_history" or "clicksug_1".
         */
        public void onTrackEvent(String eventName);

        /**
         * Called when a delete leaves exactly one row in the shown list.
         */
        public void onLastSuggestionRemoved();

    }

    private final int maxVisibleItems = 10;

    private final int collapsedCount = 2;

    /**
     * Passed to the suggestion fetch along with each non-empty query.
     */
    int searchType;
    /**
     * True when rows are saved history (clock icon, visible delete button) rather than query
     * suggestions; starts true and changes only on a non-empty filter result.
     */
    boolean isHistoryMode;

    private final LayoutInflater inflater;
    Context context;

    /**
     * True while a long history list shows only its first two and last two entries; it picks the
     * footer text and is flipped by FooterClickListener.
     */
    boolean collapsed = true;
    /**
     * Length in ms of the row-shrink animation started by deleteSuggestion.
     */
    private final int animDuration = 200;
    /**
     * Count of history entries, lowered by one per delete; at 2 or fewer, collapsing is switched
     * off.
     */
    int historyCount = 0;

    // Raw results of the last filtering (history or online suggestions).
    List<String> historyKeywords;
    // Items currently shown by the adapter.
    List<String> suggestions;

    // Hot words
    SearchSuggestList hotWords;

    /**
     * Row clicks and deletes check this for null before calling it.
     */
    SuggestionCallback callback;

    /**
     * Created on the first getFilter call and reused after that.
     */
    private SuggestionFilter filter;

    /**
     * One listener instance shared by every footer row.
     */
    private View.OnClickListener footerClickListener = new FooterClickListener(this);

    public SuggestionAdapter(Context context, int searchType, SuggestionCallback callback) {
        super();
        this.context = null;
        this.searchType = 0;
        isHistoryMode = true;
        this.context = context;
        this.searchType = searchType;
        this.callback = callback;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return suggestions != null && suggestions.size() > 0 ? suggestions.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a keyword row, 1 the footer and 2 the hot-word panel.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last two positions are checked for sentinels. For example, with 5 rows,
        // positions 0 to 2 are always keyword rows. A sentinel-free value in positions 3 or 4
        // still yields a keyword row.
        if (position < suggestions.size() - 2) {
            return 0;
        }
        if ("".equals(getItem(position))) {
            return 1;
        } else if ("show_hotwords".equals(getItem(position))) {
            return 2;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position or a null list returns the position boxed as an Integer, so
        // getKeyword then yields its digits, e.g. "7".
        return (suggestions != null && position >= 0 && position < suggestions.size()) ? suggestions.get(position) : Integer.valueOf(position);
    }

    public String getKeyword(int position) {
        Object item = getItem(position);
        return item != null ? item.toString() : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Gives a keyword row its side margins, a 2 dp right margin on the delete icon, the themed
     * clear icon and the container's clickable background.
     */
    private void bindItemStyle(SuggestionViewHolder viewHolder) {
        if (viewHolder != null) {
            com.ss.android.article.base.utils.ViewUtils.setMarginsRes(viewHolder.clockIcon, R.dimen.material_search_item_margin_left, 0,
                    R.dimen.material_search_item_margin_right, 0);
            com.ss.android.article.base.utils.ViewUtils.setMarginsRes(viewHolder.textView, R.dimen.material_search_item_margin_left, 0,
                    R.dimen.material_search_item_margin_right, 0);
            com.ss.android.article.base.utils.ViewUtils.setMarginsRes(viewHolder.divider, R.dimen.material_search_item_margin_left, 0, 0, 0);
            UIUtils.updateLayoutMargin(viewHolder.deleteIcon, 0, 0, ViewUtils.dpToPx(2.0f), 0);
            viewHolder.deleteIcon.setImageResource(ThemeResources
                    .resolveResource(R.drawable.material_ic_clear_black_26));
            RippleUtils.setClickableBackground(viewHolder.container, false);
        }
    }

    /**
     * Called only for the footer row, which never shows its divider.
     */
    private void hideDivider(SuggestionViewHolder viewHolder) {
        if (viewHolder != null) {
            UIUtils.setViewVisibility(viewHolder.divider, View.GONE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Keyword and footer rows ignore convertView and inflate a new layout on every call, so
        // their tags and listeners always match the current position.
        if (getItemViewType(position) == 0) {
            SuggestionViewHolder viewHolder = new SuggestionViewHolder();
            String keyword = getKeyword(position);

            view = inflater.inflate(R.layout.suggestion_item, null);
            viewHolder.container = view.findViewById(R.id.suggestion_layout);
            viewHolder.textView = (TextView) view.findViewById(R.id.suggestion);
            viewHolder.deleteIcon = (ImageView) view.findViewById(R.id.delete);
            viewHolder.divider = view.findViewById(R.id.divider);
            // The delete button carries its whole row view as a tag.
            viewHolder.deleteIcon.setTag(view);
            viewHolder.clockIcon = (ImageView) view.findViewById(R.id.clock);
            viewHolder.topShadow = view.findViewById(R.id.material_title_bar_shadow);

            view.setTag(viewHolder);
            // The keyword is stored on the container so SuggestionClickListener can read it back
            // from the clicked view.
            viewHolder.container.setTag(keyword);

            // Both listeners capture the position at bind time. After a delete,
            // notifyDataSetChanged makes rows rebind with fresh positions.
            viewHolder.container.setOnClickListener(new SuggestionClickListener(this, position));
            viewHolder.deleteIcon.setOnClickListener(new DeleteClickListener(this, position));

            // Suggestion rows get a search icon and no delete button; history rows get a clock
            // icon and a visible delete button.
            if (!isHistoryMode) {
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.clockIcon.setImageResource(
                        ThemeResources.resolveResource(R.drawable.material_ic_search_black_26));
            } else {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);

                viewHolder.clockIcon.setImageResource(
                        ThemeResources.resolveResource(R.drawable.material_ic_access_time_black));
            }

            bindItemStyle(viewHolder);
            viewHolder.textView.setText(keyword);
            RippleUtils.setClickableBackground(viewHolder.deleteIcon);
            // Only the first row shows the top shadow.
            if (position == 0) {
                UIUtils.setViewVisibility(viewHolder.topShadow, View.VISIBLE);
            } else {
                UIUtils.setViewVisibility(viewHolder.topShadow, View.GONE);
            }
        } else if (getItemViewType(position) == 1) {
            SuggestionViewHolder viewHolder = new SuggestionViewHolder();
            view = inflater.inflate(R.layout.suggestion_clear_item, null);
            viewHolder.container = view.findViewById(R.id.clear_history_layout);
            viewHolder.textView = (TextView) view.findViewById(R.id.content);
            viewHolder.divider = view.findViewById(R.id.bottom_divider);

            view.setTag(viewHolder);

            // The collapsed footer offers to show all history and the expanded one offers to clear
            // it, matching FooterClickListener's two branches.
            if (collapsed) {
                viewHolder.textView.setText(context.getString(R.string.all_search_history));
            } else {
                viewHolder.textView.setText(context.getString(R.string.clear_history));
            }
            hideDivider(viewHolder);
            viewHolder.container.setOnClickListener(footerClickListener);
            RippleUtils.setClickableBackground(viewHolder.container, false);
        } else if (getItemViewType(position) == 2) {
            HotWordsHolder holder;
            // A convertView is reused only when its tag is a HotWordsHolder; otherwise the panel
            // layout is inflated and its views looked up.
            if (view == null || !(view.getTag() instanceof HotWordsHolder)) {
                holder = new HotWordsHolder();
                view = inflater.inflate(R.layout.material_hotwords_layout, null);
                holder.bindViews(view);
            } else {
                holder = (HotWordsHolder) view.getTag();
            }
            // Listeners are reattached on every bind.
            holder.bindClickListeners();
            // The shadow is hidden when the panel is the only row, e.g. a list holding just
            // "show_hotwords".
            holder.topShadow.setVisibility(suggestions.size() <= 1 ? View.GONE : View.VISIBLE);
        }
        return view;
    }

    /**
     * History taps send a tracking event and a search_tab event with the keyword before notifying
     * the callback. Suggestion taps track a 1-based index, so row 0 sends "clicksug_1". Without a
     * callback nothing happens.
     */
    void onSuggestionClick(String keyword, int position) {
        if (callback != null) {
            if (isHistoryMode) {
                callback.onTrackEvent("click_history");

                // HistoryKeywordClicked事件
                JSONObject json = new JSONObject();
                try {
                    json.put("keyword", keyword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventLogger.onEvent(context, "search_tab", "history_keyword", 0, 0, json);

                callback.onHistoryKeywordClicked(keyword);
            } else {
                callback.onTrackEvent("clicksug_" + String.valueOf(position + 1));
                callback.onSuggestionClicked(keyword, position);
            }
        }
    }

    /**
     * Shrinks the given view from its current height to 1 px over animDuration.
     * HeightUpdateListener applies each frame and DeleteAnimatorListener removes the entry at the
     * end. The delete event is logged at once, with the keyword read before the list changes.
     */
    void deleteSuggestion(View v, int position) {
        ValueAnimator deleteAnimator = ValueAnimator.ofInt(v.getHeight(), 1).setDuration(animDuration);
        deleteAnimator.addListener(new DeleteAnimatorListener(v, position));
        deleteAnimator.addUpdateListener(new HeightUpdateListener(v));
        deleteAnimator.start();

        EventLogger.onEvent(context, "history_keyword", "delete", 0, 0, JsonUtils.newJsonObjectFromPairs("keyword", getKeyword(position)));
    }

    /**
     * Refills the shown list from historyKeywords, clearing it in place so the same list instance
     * is kept.
     */
    void rebuildList() {
        if (suggestions == null) {
            suggestions = new ArrayList();
        }
        suggestions.clear();
        // Lists of three or fewer entries are shown whole. Longer ones, while collapsed, show the
        // first two and last two, e.g. [a, b, c, d, e, ""] becomes [a, b, e, ""], which keeps the
        // footer sentinel last. An empty history shows nothing.
        if (isHistoryMode) {
            if (historyKeywords.size() == 1) {
                suggestions.addAll(historyKeywords);
            } else if (historyKeywords.size() == 2) {
                // A two-entry list led by an empty string loses that entry from historyKeywords
                // itself, not only from the shown copy.
                if ("".equals(historyKeywords.get(0))) {
                    historyKeywords.remove(0);
                }
                suggestions.addAll(historyKeywords);
            } else if (historyKeywords.size() == 3) {
                suggestions.addAll(historyKeywords);
            } else if (historyKeywords.size() > 3) {
                if (collapsed) {
                    suggestions.addAll(historyKeywords.subList(0, 2));
                    suggestions.addAll(historyKeywords.subList(historyKeywords.size() - 2,
                            historyKeywords.size()));
                } else {
                    suggestions.addAll(historyKeywords);
                }
            }
        } else {
            // Suggestion mode always shows the whole fetched list.
            suggestions.addAll(historyKeywords);
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SuggestionFilter();
        }
        return filter;
    }

    /**
     * Acts only when position indexes an entry of hotWords whose "word" is non-empty. The word
     * goes to the callback, then a hot_keyword event is logged with is_no_result "0".
     */
    void onHotWordClick(int position) {
        if (hotWords != null && hotWords.suggestions != null && position < hotWords.suggestions.size()
                && !StringUtils.isEmpty(hotWords.suggestions.get(position).get("word"))) {
            callback.onSuggestionClicked(hotWords.suggestions.get(position).get("word"), position);

            // 搜索事件
            JSONObject json = new JSONObject();
            try {
                json.put("keyword", hotWords.suggestions.get(position).get("word"));
                json.put("is_no_result", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventLogger.onEvent(context, "search_tab", "hot_keyword", 0, 0, json);
        }
    }

    /**
     * Does the lookup in performFiltering, which Filter runs off the UI thread, and applies it in
     * publishResults on the UI thread.
     */
    private class SuggestionFilter extends Filter {
        private long lastPublishTime = 0;
        private long minPublishInterval = 500;// ms

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<String> suggestionList = new ArrayList<String>();
            FilterResults results = new FilterResults();

            // A non-empty query asks SearchSuggestionFetcher for suggestions, using the current
            // searchType.
            if (!(constraint == null || constraint.length() == 0)) {
                // Fetch suggestion list from website server.
                suggestionList = SearchSuggestionFetcher
                        .getSuggestions(constraint.toString(), searchType);
            } else {
                // Sets historyCount and collapses any count other than 1 or 2, then appends the
                // empty-string footer sentinel to a non-empty list.
                if (suggestionList != null && suggestionList.size() > 0) {
                    historyCount = suggestionList.size();
                    collapsed = historyCount != 1 && historyCount != 2;
                }
                if (suggestionList != null) {
                    if (suggestionList.size() > 0) {
                        suggestionList.add("");
                    }
                }
            }

            if (Logger.debug()) {
                Logger.d("suggestion", "suggestionList = "
                        + (suggestionList == null ? "null" : Arrays.toString(suggestionList.toArray())));
            }
            results.values = suggestionList;
            // A null list is reported as zero results.
            results.count = suggestionList != null ? suggestionList.size() : 0;

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null result becomes an empty list, so rebuildList can always read its size.
            historyKeywords = results.values != null ? (List<String>) results.values : new ArrayList<String>();
            // A non-empty result switches to suggestion mode for a query and to history mode
            // otherwise.
            if (results.count > 0) {
                isHistoryMode = constraint == null || constraint.length() == 0;
            }

            rebuildList();

            // Only updates the stored publish time, at most once per 500 ms, while history rows
            // are shown.
            if (suggestions != null && suggestions.size() > 0 && isHistoryMode && callback != null) {
                long now = System.currentTimeMillis();
                if (Math.abs(now - lastPublishTime) > minPublishInterval) {
                    lastPublishTime = now;
                }
            }

            notifyDataSetChanged();
        }

    }

    /**
     * Views of one keyword or footer row; a footer row fills only container, textView and divider.
     */
    private class SuggestionViewHolder {
        TextView textView;
        ImageView deleteIcon;
        View divider;
        View container;
        ImageView clockIcon;
        View topShadow;
    }

    /**
     * Completes a row deletion once the shrink animation ends; the cancel, repeat and start
     * callbacks do nothing.
     */
    private class DeleteAnimatorListener implements Animator.AnimatorListener {

        private final View view;
        private final int position;

        public DeleteAnimatorListener(View view, int position) {
            this.view = view;
            this.position = position;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Sets the view's height to zero, past the 1 px where the animator stops.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = 0;
            view.setLayoutParams(layoutParams);

            // Skips out-of-range positions and empty-string rows such as the footer.
            if (suggestions != null && suggestions.size() > position && !StringUtils.isEmpty(suggestions.get(position))) {
                // Rows past the first two map onto the tail of historyKeywords, which a collapsed
                // list may skip into.
                historyKeywords.remove(position < 2 ? position : historyKeywords.size() - suggestions.size() + position);
                suggestions.remove(position);

                // A single remaining row triggers onLastSuggestionRemoved.
                if (suggestions.size() == 1 && callback != null) {
                    callback.onLastSuggestionRemoved();
                }

                // A footer sentinel at the head of the shown list is dropped.
                if (suggestions.size() > 0 && suggestions.get(0) != null && "".equals(suggestions.get(0))) {
                    suggestions.remove(0);
                }

                // Once two or fewer entries remain, collapsing is switched off, so rebuildList
                // shows them all.
                historyCount--;
                if (historyCount <= 2) {
                    collapsed = false;
                }
                // rebuildList regenerates suggestions from historyKeywords, so the shown rows
                // follow the removal made there.
                rebuildList();
                notifyDataSetChanged();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    }

    /**
     * Writes each animated height into the view's layout params; the params object is fetched once
     * and reused for every frame.
     */
    private class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private final View view;
        private final ViewGroup.LayoutParams layoutParams;

        public HeightUpdateListener(View view) {
            this.view = view;
            this.layoutParams = view.getLayoutParams();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            layoutParams.height = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holds the hot-word panel's views: the outer layout, the top shadow and six tab layouts with
     * their texts.
     */
    class HotWordsHolder {

        // the adapter whose hot words the tab listeners open
        final SuggestionAdapter adapter = SuggestionAdapter.this;
        private View hotwordsLayout;
        private TextView suggestionText1;
        private TextView suggestionText2;
        private TextView suggestionText3;
        private TextView suggestionText4;
        private TextView suggestionText5;
        private TextView suggestionText6;
        private View suggestionLayout1;
        private View suggestionLayout2;
        private View suggestionLayout3;
        private View suggestionLayout4;
        private View suggestionLayout5;
        private View suggestionLayout6;
        private View topShadow;

        /**
         * Holders are created only by the adapter, in getView.
         */
        private HotWordsHolder() {
        }

        void bindViews(View view) {
            this.hotwordsLayout = view.findViewById(R.id.hotwords_layout);
            this.topShadow = view.findViewById(R.id.top_shadow);
            this.suggestionLayout1 = view.findViewById(R.id.suggestion_layout1);
            this.suggestionLayout2 = view.findViewById(R.id.suggestion_layout2);
            this.suggestionLayout3 = view.findViewById(R.id.suggestion_layout3);
            this.suggestionLayout4 = view.findViewById(R.id.suggestion_layout4);
            this.suggestionLayout5 = view.findViewById(R.id.suggestion_layout5);
            this.suggestionLayout6 = view.findViewById(R.id.suggestion_layout6);

            this.suggestionText1 = (TextView) view.findViewById(R.id.suggestion1);
            this.suggestionText2 = (TextView) view.findViewById(R.id.suggestion2);
            this.suggestionText3 = (TextView) view.findViewById(R.id.suggestion3);
            this.suggestionText4 = (TextView) view.findViewById(R.id.suggestion4);
            this.suggestionText5 = (TextView) view.findViewById(R.id.suggestion5);
            this.suggestionText6 = (TextView) view.findViewById(R.id.suggestion6);
        }

        /**
         * Builds new listeners, each given this holder, for the outer layout and each of the six
         * tabs.
         */
        void bindClickListeners() {
            this.hotwordsLayout.setOnClickListener(new NoOpTabClickListener(this));
            this.suggestionLayout1.setOnClickListener(new FirstTabClickListener(this));
            this.suggestionLayout2.setOnClickListener(new SecondTabClickListener(this));
            this.suggestionLayout3.setOnClickListener(new ThirdTabClickListener(this));
            this.suggestionLayout4.setOnClickListener(new FourthTabClickListener(this));
            this.suggestionLayout5.setOnClickListener(new FifthTabClickListener(this));
            this.suggestionLayout6.setOnClickListener(new SixthTabClickListener(this));
        }
    }
}
