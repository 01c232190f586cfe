/*
 * Shows a bottom-pinned panel listing the videos of one album next to a playing video. The
 * constructor hooks the dialog to its host. onCreate binds the views and starts AlbumLoadTask on a
 * background thread, which sends the server's item array as message 10 to a main-looper handler.
 * handleMessage passes that array to bindAlbumItems, which fills the shared items list and the
 * adapter, then scrolls to the current video. Picks made in the list come back through
 * AlbumSelectRelay to selectItem, which moves the highlight. Show and dismiss are announced on the
 * MessageBus as DialogEvents, and every dismissal logs how the panel was closed.
 */
package com.ss.android.article.base.feature.detail2.related;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.bytedance.common.utility.concurrent.NamedThread;
import com.ss.android.article.base.feature.detail2.VideoDetailHost;
import com.ss.android.article.base.feature.detail2.event.DialogEvent;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.ArticleSummary;
import com.ss.android.article.base.feature.model.Hashtag;
import com.ss.android.article.base.feature.video.VisibilityListener;
import com.ss.android.article.base.page.Page;
import com.ss.android.article.base.ui.ResolverDrawerLayout;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.CallbackHost;
import com.ss.android.common.app.HostCallback;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.dialog.BaseDialog;
import com.ss.android.common.dialog.WindowBase;
import com.ss.android.common.dialog.ViewGroupDialog;
import com.ss.android.common.ui.view.ScalableCanvasView;
import com.ss.android.common.ui.view.recyclerview.ExtendLinearLayoutManager;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.ui.view.recyclerview.MultiTypeAdapter;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.android.theme.RippleUtils;
import com.ss.android.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumDialog extends BaseDialog implements VisibilityListener {
   private MultiTypeAdapter adapter;
   Context context;
   ExtendRecyclerView contentsView;
   private Activity activity;
   /**
    * Group id of the highlighted video; it is compared against each entry's group_id while parsing
    * and while selecting.
    */
   private long selectedGroupId;
   private HostCallback.Adapter dismissCallback;
   private RelatedVideoAdapter itemAdapter;
   /**
    * Album entries in list order; getItems returns this same list, and it is cleared and refilled
    * on each bind.
    */
   private final List<Article> items;
   public final int pageSource;
   private TextView emptyView;
   final ArticleSummary albumInfo;
   private ItemSelectListener selectListener;
   /**
    * Height in pixels forced onto the window's layout params in setupRootView, overriding the
    * wrap-content height from AlbumLayoutDialog.
    */
   private int dialogHeight;
   public final int pageType;
   /**
    * Handler on the main looper, created with this dialog as its callback, so results from the
    * loader thread reach handleMessage on the UI thread.
    */
   CallbackHandler handler;
   private Resources resources;

   AlbumDialog(Activity activity, Context context, int pageType, int pageSource, long selectedGroupId, int dialogHeight, ArticleSummary albumInfo) {
      super(activity);
      this.items = new ArrayList<>();
      this.selectListener = new AlbumSelectRelay(this);
      this.handler = new CallbackHandler(Looper.getMainLooper(), this);
      this.activity = activity;
      this.context = context;
      this.resources = activity.getResources();
      this.pageType = pageType;
      this.pageSource = pageSource;
      this.selectedGroupId = selectedGroupId;
      this.dialogHeight = dialogHeight;
      this.albumInfo = albumInfo;
      // As a video listener, the dialog receives onToolBarVisibilityChanged from the detail host.
      if(context instanceof VideoDetailHost) {
         ((VideoDetailHost)context).setVideoListener(this);
      }

      // When the host dismisses, AlbumDismissCallback closes this dialog with reason -1 and no
      // animation, which is logged as "close_key".
      if(context instanceof CallbackHost) {
         CallbackHost callbackHost = (CallbackHost)context;
         this.dismissCallback = new AlbumDismissCallback(this);
         callbackHost.registerCallback(this.dismissCallback);
      }

   }

   /**
    * Parses the server array into Articles, feeds the adapter and scrolls to the selected video;
    * it runs on the main thread through handleMessage.
    */
   private void bindAlbumItems(JSONArray array) {
      if(array != null && array.length() >= 0) {
         int count = array.length();
         this.items.clear();
         Hashtag hashtag = null;
         // A shared hashtag is built only when the album has a positive column number or subject
         // id; the subject id wins when both are set. Example: colNo 7 and videoSubjectId 0 give
         // id 7.
         if(this.albumInfo != null && (this.albumInfo.colNo > 0 || this.albumInfo.videoSubjectId > 0L)) {
            Hashtag tag = new Hashtag();
            if(this.albumInfo.videoSubjectId > 0L) {
               tag.id = this.albumInfo.videoSubjectId;
            } else {
               tag.id = this.albumInfo.colNo;
            }

            tag.name = this.albumInfo.title;
            tag.tagType = 3;
            // The same Hashtag instance is attached to every article, and it is dropped if isValid
            // rejects it.
            hashtag = tag.isValid() ? tag : null;
         }

         int selectedIndex = -1;
         int index = 0;

         // a malformed entry stops parsing, the items read so far are still shown
         while(index < count) {
            try {
               JSONObject itemJson = array.getJSONObject(index);
               long groupId = itemJson.optLong("group_id");
               // Entries without a positive group id are skipped and get no index.
               if(groupId > 0L) {
                  long itemId = itemJson.optLong("item_id");
                  int aggrType = itemJson.optInt("aggr_type");
                  Article article = new Article(groupId, itemId, aggrType);
                  article.hashtag = hashtag;
                  JsonUtils.fillObject(itemJson, article);
                  if(groupId == this.selectedGroupId) {
                     // The index is taken before add, so it counts kept items only. Example: group
                     // ids 0, 5, 9 with 9 selected give index 1, because the 0 entry was skipped.
                     selectedIndex = this.items.size();
                  }

                  this.items.add(article);
               }

               ++index;
            } catch (Exception e) {
               break;
            }
         }

         // The first bind builds the adapter chain and attaches the item decoration once; later
         // binds only swap the items and refresh.
         if(this.adapter == null) {
            List adapters = new ArrayList<>();
            int colNo;
            if(this.albumInfo == null) {
               // With no album info, the adapter receives column number 0.
               colNo = 0;
            } else {
               colNo = this.albumInfo.colNo;
            }

            this.itemAdapter = new RelatedVideoAdapter(this.context, this.pageType, this.pageSource, this.selectedGroupId, colNo);
            this.itemAdapter.setListener(this.selectListener);
            adapters.add(this.itemAdapter);
            this.adapter = new MultiTypeAdapter(adapters);
            this.adapter.replaceItems(this.items);
            this.contentsView.setAdapter(this.adapter);
            this.contentsView.addItemDecoration(new AlbumItemDecoration(this, 0, 0, 0, 0));
         } else {
            this.adapter.replaceItems(this.items);
            this.adapter.notifyDataSetChanged();
         }

         if(selectedIndex >= 0) {
            // Posted to the view rather than run at once, so the list can take the new items
            // before scrolling.
            this.contentsView.post(new ScrollToItemTask(this, selectedIndex));
         }

         // A show event marked fromFloat: receivers only refresh the floating video.
         DialogEvent event = new DialogEvent(this, true);
         event.fromFloat = true;
         MessageBus.post(event);
      }

   }

   @Override
   @SuppressLint({"InflateParams"})
   public ViewGroup createRootView() {
      // Inflated once; later calls return the cached root.
      if(this.rootView == null) {
         this.rootView = (ViewGroup)LayoutInflater.from(this.getContext()).inflate(R.layout.video_album_dialog, null);
         // Dragging the drawer closed reports reason -4 through DrawerDismissListener.
         if(this.rootView instanceof ResolverDrawerLayout) {
            ((ResolverDrawerLayout)this.rootView).setOnDismissedListener(new DrawerDismissListener(this));
         }
      }

      return this.rootView;
   }

   @Override
   public WindowBase createWindowBase() {
      if(this.windowBase == null) {
         // Built with the application context and no container; setupRootView supplies the real
         // container before showing.
         this.windowBase = new AlbumLayoutDialog(this, NewMediaBaseApplication.getInstance(), null);
      }

      return this.windowBase;
   }

   @Override
   public void dismissInternal(int reason, boolean animate) {
      // The exit animation starts before the base dismissal runs.
      if(animate) {
         Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.input_method_exit);
         this.rootView.startAnimation(animation);
      }

      super.dismissInternal(reason, animate);
      String closeType;
      // Example: the close button sends -5 and logs "close_button", the drawer drag sends -4 and
      // logs "pulldown", and any other reason, such as -1 from the host, logs "close_key".
      switch(reason) {
      case -5:
         closeType = "close_button";
         break;
      case -4:
         closeType = "pulldown";
         break;
      default:
         closeType = "close_key";
      }

      AppLog.onEvent("album_float_close", "close_type", closeType);
   }

   public List<Article> getItems() {
      return this.items;
   }

   @Override
   public void handleMessage(Message message) {
      super.handleMessage(message);
      switch(message.what) {
      // album items loaded by AlbumLoadTask
      case 10:
         if(message.obj instanceof JSONArray) {
            this.bindAlbumItems((JSONArray)message.obj);
            this.emptyView.setText(R.string.ss_error_unknown);
         }
      default:
      }
   }

   /**
    * Views are bound only when album info exists; without it loadAlbum dismisses the dialog
    * straight away.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.input_method_enter);
      this.rootView.startAnimation(animation);
      if(this.albumInfo != null) {
         this.restoreWindowCallback();
      }
      this.loadAlbum();
   }

   @Override
   public void onDismissed(int reason) {
      super.onDismissed(reason);
      MessageBus.post(new DialogEvent(this));
   }

   /**
    * The dialog is hidden while the toolbar is visible and shown again when the toolbar hides;
    * nothing happens unless the dialog is showing.
    */
   @Override
   public void onToolBarVisibilityChanged(boolean visible) {
      if(this.isShowing()) {
         if(visible) {
            this.hide();
         } else {
            this.show();
         }
      }

   }

   /**
    * Moves the highlight to the entry whose group id matches the given article; it does nothing
    * unless the dialog is visible and its list is set up.
    */
   public void selectItem(Article article) {
      if(article != null && this.isShowing() && !this.isHidden() && this.adapter != null && this.contentsView != null) {
         int count = this.items.size();
         int position = 0;

         while(position < count) {
            if(this.items.get(position).groupId == article.groupId) {
               // Picking the video that is already selected finds its entry and stops without
               // refreshing or scrolling.
               if(this.selectedGroupId != article.groupId) {
                  this.selectedGroupId = article.groupId;
                  this.itemAdapter.setGroupId(this.selectedGroupId);
                  this.adapter.notifyDataSetChanged();
                  // A smooth scroll is queued on the handler, so it runs after the refresh has
                  // been posted to the list.
                  this.handler.post(new SmoothScrollToItemTask(this, position));
               }
               break;
            }

            ++position;
         }
      }

   }

   /**
    * Sizes the window and attaches it to a container inside the host's view tree before showing
    * it.
    */
   void setupRootView() {
      this.windowBase.getLayoutParams().height = this.dialogHeight;
      ViewGroup container;
      // A Page host supplies its content view; an Activity host supplies the view with id root in
      // its decor view; any other context returns without showing anything.
      if(this.context instanceof Page) {
         ViewGroup contentView = (ViewGroup)((Page)this.context).getContentView();
         // inside a scalable canvas the page content is its second child
         container = contentView instanceof ScalableCanvasView ? (ViewGroup)contentView.getChildAt(1) : contentView;
      } else {
         if(!(this.context instanceof Activity)) {
            return;
         }

         container = (ViewGroup)((Activity)this.context).getWindow().getDecorView().findViewById(R.id.root);
      }

      ((ViewGroupDialog)this.windowBase).setContainer(container);
      this.show();
   }

   @Override
   protected void sendShowMessage() {
      super.sendShowMessage();
      MessageBus.post(new DialogEvent(this, true));
   }

   /**
    * Binds the title bar, list and empty view; it reads albumInfo directly, so it needs album info
    * to be present.
    */
   private void restoreWindowCallback() {
      View titleBar = this.findViewById(R.id.video_album_title_bar);
      TextView titleView = (TextView)this.findViewById(R.id.video_album_title);
      ImageView closeView = (ImageView)this.findViewById(R.id.video_album_close);
      ImageView dividerView = (ImageView)this.findViewById(R.id.video_album_title_divider);
      this.contentsView = (ExtendRecyclerView)this.findViewById(R.id.video_album_contents);
      this.emptyView = (TextView)this.findViewById(R.id.empty);
      this.contentsView.setLayoutManager(new ExtendLinearLayoutManager(this.context));
      this.contentsView.setHasFixedSize(true);
      closeView.setImageResource(R.drawable.material_ic_close_black_87);
      closeView.setOnClickListener(new CloseClickListener(this));
      SpannableStringBuilder title = new SpannableStringBuilder();
      // The title reads as the formatted album name, a space, then the source.
      if(!StringUtils.isEmpty(this.albumInfo.title)) {
         title.append(this.activity.getString(R.string.album_title_prefix, this.albumInfo.title));
         title.append(" ");
      }

      if(!StringUtils.isEmpty(this.albumInfo.source)) {
         int start = title.length();
         title.append(this.albumInfo.source);
         // The source is sized at 11dp (true selects dip units), and flag 33 is
         // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the span covers only the source text.
         title.setSpan(new AbsoluteSizeSpan(11, true), start, title.length(), 33);
         title.setSpan(new ForegroundColorSpan(this.resources.getColor(ThemeResources.resolveResource(R.color.material_black_38, false))), start, title.length(), 33);
      }

      titleView.setText(title, TextView.BufferType.SPANNABLE);
      // Tablets drop the divider and use a 2dp elevation with a ripple on the close button; phones
      // keep the divider and use a press-alpha effect.
      if(DeviceUtils.isTablet()) {
         UIUtils.setViewVisibility(dividerView, View.GONE);
         ViewCompat.setElevation(titleBar, UIUtils.dpToPx(this.context, 2.0F));
         RippleUtils.setClickableBackground(closeView);
      } else {
         UIUtils.setViewVisibility(dividerView, View.VISIBLE);
         ViewUtils.setPressAlphaEffect(closeView);
      }

   }

   /**
    * Scrolls only when the target is outside the visible window. Positions are adjusted by the
    * header count before they are compared.
    */
   void scrollToItem(int position, boolean smooth) {
      if(position >= 0 && position < this.items.size()) {
         int headerCount = this.contentsView.getHeaderViewsCount();
         int firstVisible = this.contentsView.getFirstVisiblePosition();
         int lastVisible = this.contentsView.getLastVisiblePosition();
         // Example: 1 header with visible positions 3 to 8 scrolls only for positions 2 or less
         // and 7 or more; positions 3 to 6 stay put.
         if(position <= firstVisible - headerCount || position >= lastVisible - headerCount) {
            if(smooth) {
               this.contentsView.smoothScrollToPosition(position);
            } else {
               this.contentsView.scrollToPosition(position);
            }
         }
      }

   }

   private void loadAlbum() {
      // Without an album URL there is nothing to fetch, so the dialog is dismissed at once.
      if(this.albumInfo != null && !StringUtils.isEmpty(this.albumInfo.url)) {
         AlbumLoadTask task = new AlbumLoadTask(this);
         (new NamedThread(task, "video_album,", true)).start();
      } else {
         this.dismiss();
      }

   }

   /**
    * Callback the item adapter uses to report a chosen article.
    */
   public interface ItemSelectListener {
      void onItemSelected(Article article);
   }
}
