/*
 * Full-screen image gallery opened with a list of large images and, optionally, matching
 * thumbnails. The static start methods pack the lists, start index, origin tag and a fade
 * animation pair into the intent. onCreate unpacks them, finishes at once when the intent, the
 * extras or the large image list is missing, and builds a ViewPager over ImagePagerAdapter. Each
 * page shows its thumbnail and a progress bar while Fresco loads a resized request for the large
 * image. updatePage keeps the page counter and save button in step with selectedIndex and
 * selectedStates, and downloadImage copies a cached image to external storage.
 */
package com.ss.android.article.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.common.utility.io.FileUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.alvabex.storage.file.StorageEnvironment;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.imagezoom.DraweeImageViewTouch;
import com.ss.android.common.ui.CircularProgressBar;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.common.util.StatusBarUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.image.ImageUtils;
import com.ss.android.newmedia.activity.TransitionActivity;
import com.ss.android.theme.ThemeResources;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThumbPreviewActivity extends TransitionActivity {
    private final static String TAG = "ThumbPreviewActivity";

    private final static String KEY_LARGE_IMAGES = "large_images";
    private final static String KEY_SMALL_IMAGES = "small_images";
    private final static String KEY_THUMB_WIDTH = "thumb_width";
    private final static String KEY_THUMB_HEIGHT = "thumb_height";
    private final static String KEY_SELECTED_INDEX = "selected_index";
    private final static String KEY_FROM = "from";

    /**
     * Non-empty once onCreate gets past its checks; the adapter's page count is its size.
     */
    List<Image> largeImages;
    /**
     * May be null or shorter than largeImages, since start does not pass it; pages without a
     * matching entry hide the thumbnail.
     */
    List<Image> smallImages;
    /**
     * Size of the tapped thumbnail when opened through startFromView, 0 otherwise; pages resize
     * their thumbnail only when both sizes are positive.
     */
    int thumbWidth;
    int thumbHeight;
    int screenWidth;
    int screenHeight;
    int selectedIndex;
    String from;
    /**
     * Per-position flags that gate the save button in updatePage; positions never set read as
     * false.
     */
    SparseBooleanArray selectedStates;

    private TextView pageNumberView;
    private TextView saveView;

    private ImagePagerAdapter adapter;

    /**
     * Uses the thumbnail's current width and height, so a view not yet laid out passes zeros and
     * page thumbnails keep their layout size. A null or empty from is stored as "". Both lists are
     * cast to Serializable, so they must be serializable list types such as ArrayList.
     */
    public static void startFromView(ImageView thumbView, List<Image> smallImages, List<Image> largeImages,
            int selectedIndex, String from) {
        Context ctx = thumbView.getContext();
        Intent intent = new Intent(ctx, ThumbPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_LARGE_IMAGES, (Serializable) largeImages);
        bundle.putSerializable(KEY_SMALL_IMAGES, (Serializable) smallImages);
        bundle.putInt(KEY_THUMB_WIDTH, thumbView.getWidth());
        bundle.putInt(KEY_THUMB_HEIGHT, thumbView.getHeight());
        bundle.putInt(KEY_SELECTED_INDEX, selectedIndex);
        bundle.putString(KEY_FROM, DeviceUtils.firstNonEmpty(from, ""));

        final int[] anim = {R.anim.fade_in, R.anim.fade_out};
        bundle.putIntArray("custom_trans_animation", anim);

        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    /**
     * A null image opens nothing; otherwise a one-element list is shown from index 0.
     */
    public static void startWithImage(Context ctx, Image image, String from) {
        if (image != null) {
            List<Image> images = new ArrayList<Image>();
            images.add(image);
            start(ctx, images, 0, from);
        }
    }

    /**
     * Passes no thumbnails and no thumbnail size, so pages show no thumbnail placeholder.
     */
    public static void start(Context ctx, List<Image> largeImages, int selectedIndex, String from) {
        Intent intent = new Intent(ctx, ThumbPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_LARGE_IMAGES, (Serializable) largeImages);
        bundle.putInt(KEY_SELECTED_INDEX, selectedIndex);
        bundle.putString(KEY_FROM, DeviceUtils.firstNonEmpty(from, ""));

        final int[] anim = {R.anim.fade_in, R.anim.fade_out};
        bundle.putIntArray("custom_trans_animation", anim);

        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarColor(this,
            ThemeResources.getColor(this, R.color.bg_full_image, false), false);
        setContentView(R.layout.image_preview_view);
        selectedStates = new SparseBooleanArray();
        pageNumberView = (TextView) findViewById(R.id.page_number);
        saveView = (TextView) findViewById(R.id.save_textview);
        ViewUtils.setPressAlphaEffect(saveView);

        // Screen size is read before the extras are checked and later sizes the resized image
        // requests.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }

        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            finish();
            return;
        }

        // noinspection unchecked
        largeImages = (List<Image>) bundle.getSerializable(KEY_LARGE_IMAGES);
        // noinspection unchecked
        smallImages = (List<Image>) bundle.getSerializable(KEY_SMALL_IMAGES);

        thumbWidth = bundle.getInt(KEY_THUMB_WIDTH);
        thumbHeight = bundle.getInt(KEY_THUMB_HEIGHT);
        // Read from the intent itself, which holds the same extras; a missing index gives 0.
        selectedIndex = intent.getIntExtra(KEY_SELECTED_INDEX, 0);
        from = intent.getStringExtra(KEY_FROM);

        if (CollectionUtils.isEmpty(largeImages)) {
            finish();
            return;
        }

        ViewPager viewPager = (ViewPager) this.findViewById(R.id.screenshot_gallery);
        adapter = new ImagePagerAdapter();
        adapter.registerDataSetObserver(dataSetObserver);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(selectedIndex);
        // Fills the counter and save state for the starting page right away.
        updatePage(selectedIndex);
        saveView.setOnClickListener(saveClickListener);
        
        // With a single image the "1/1" counter is hidden.
        if (largeImages.size() == 1) {
            UIUtils.setViewVisibility(pageNumberView, View.GONE);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is null when onCreate finished early, hence the check.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
    }
    
    private DataSetObserver dataSetObserver = new PreviewDataSetObserver(this);

    /**
     * Each page is keyed by its ImageItemHolder rather than its view; isViewFromObject and
     * destroyItem map back to the view through itemView.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return largeImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View view = inflater.inflate(R.layout.image_preview_item, container, false);
            ImageItemHolder holder = new ImageItemHolder(view);

            final Image largeImage = largeImages.get(position);
            final Image smallImage;
            
            if (smallImages != null && position < smallImages.size()) {
                smallImage = smallImages.get(position);
            } else {
                smallImage = null;
            }

            holder.imageView.setFitToScreen(true);
            // For example, a 3000 x 1000 image goes to a software layer, while a 2048 x 2048 image
            // stays on a hardware layer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Images larger than 2048 px on a side are drawn in software.
                if (largeImage.width > 2048 || largeImage.height > 2048) {
                    holder.imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                } else {
                    holder.imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }

            if (thumbWidth > 0 && thumbHeight > 0) {
                ViewGroup.LayoutParams lp = holder.thumbImage.getLayoutParams();
                lp.width = thumbWidth;
                lp.height = thumbHeight;
            }

            if (smallImage != null) {
                holder.thumbImage.setImage(smallImage);
                holder.thumbImage.setVisibility(View.VISIBLE);
            } else {
                holder.thumbImage.setVisibility(View.INVISIBLE);
            }

            // The large image starts hidden behind the thumbnail, and the progress bar is reset to
            // 0; PreviewImageHierarchy receives this page's holder and position.
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(0.0F);

            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true);
            // Fresco shows the first of these requests that it can serve; they are resized against
            // the screen dimensions.
            builder = builder.setFirstAvailableImageRequests(
                    ImageUtils.createResizedRequests(largeImage, screenWidth, screenHeight));
            if (holder.imageView.getController() != null) {
                builder.setOldController(holder.imageView.getController());
            }
            holder.imageView.setHierarchy(new PreviewImageHierarchy(this, holder, position));
            holder.imageView.setController(builder.build());

            container.addView(holder.itemView);
            return holder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((ImageItemHolder) object).itemView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((ImageItemHolder) object).itemView;
        }
    }
    
    /**
     * Views of one gallery page; a single click listener is bound to both the page and the
     * zoomable image.
     */
    class ImageItemHolder {
        View itemView;
        DraweeImageViewTouch imageView;
        AsyncImageView thumbImage;
        CircularProgressBar progressBar;
        
        ImageItemHolder(View view) {
            itemView = view;
            imageView = (DraweeImageViewTouch) view.findViewById(R.id.image);
            thumbImage = (AsyncImageView) view.findViewById(R.id.thumb_image);
            progressBar = (CircularProgressBar) view.findViewById(R.id.loading_progress);
            bindClickListeners();
        }
        
        private void bindClickListeners() {
            itemView.setOnClickListener(clickListener);
            imageView.setMyOnClickListener(clickListener);
        }
        
        /**
         * Field initializers run before the constructor body, so this is set by the time
         * bindClickListeners uses it.
         */
        private View.OnClickListener clickListener = new PreviewItemClickListener(this);
    }

    private View.OnClickListener saveClickListener = new SaveImageClickListener(this);

    private ViewPager.OnPageChangeListener pageChangeListener = new PreviewPageChangeListener(this);

    /**
     * Does nothing unless pos equals selectedIndex, so selectedIndex must be updated first. For
     * pos 2 of 5 images the label reads "3/5"; the save button keeps pos as its tag and is enabled
     * only when selectedStates holds true for it.
     */
    void updatePage(int pos) {
        if (selectedIndex == pos) {
            pageNumberView.setText(String.format("%d/%d", pos + 1, largeImages.size()));
            saveView.setTag(pos);
            saveView.setEnabled(selectedStates.get(pos));
        }
    }

    /**
     * key is the image URI used to find the cached file; with no cached file a toast says so and
     * nothing is saved.
     */
    public void downloadImage(Context ctx, String imageName, String key) {
        File imageFile = ImageUtils.getCachedFile(Uri.parse(key));
        if (imageFile == null || !imageFile.exists()) {
            UIUtils.displayToast(ctx, 0, R.string.toast_download_not_cached);
            return;
        }

        String destDirPath = StorageEnvironment.ensureExternalDirPath("/tt_video");
        // From API 23 the method only requests write permission, hands the file, key, name and
        // target directory to SaveImagePermissionCallback, and returns; when no Activity is found
        // behind ctx nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Activity activity = DeviceUtils.getActivity(ctx);
            if (activity != null) {
                PermissionManager.getInstance().requestPermissions(activity, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, new SaveImagePermissionCallback(this, ctx,
                    imageFile, key, imageName, destDirPath));
            }
            return;
        }

        String suffix = getSuffix(imageFile.getAbsolutePath(), key);
        // e.g. name "abc" with a PNG file and directory "/sdcard/tt_video" gives
        // "/sdcard/tt_video/abc.png"; the slash is added only when the directory lacks a trailing
        // one.
        String destFileName = imageName + suffix;
        String destFilePath;
        if (destDirPath.endsWith("/")) {
            destFilePath = destDirPath + destFileName;
        } else {
            destFilePath = destDirPath + "/" + destFileName;
        }

        File destFile = new File(destFilePath);
        // A regular file of the same length already at the target counts as saved, so success is
        // shown without copying.
        if (destFile.isFile() && imageFile.length() == destFile.length()) {
            UIUtils.displayToast(ctx, 0, R.string.toast_download_successful);
        } else {
            if (!FileUtils.copyFile(imageFile.getAbsolutePath(), destDirPath, destFile.getName())) {
                UIUtils.displayToast(ctx, 0, R.string.toast_download_failed);
                return;
            }

            // The media scan runs only after a successful copy.
            PackageUtils.scanFile(ctx, destFilePath);
            UIUtils.displayToast(ctx, 0, R.string.toast_download_successful);
        }
    }

    /**
     * Returns ".jpg" unless the file's detected type or the URL path says otherwise. A detected
     * JPG, PNG or GIF type wins. For UNKNOWN, the URL path's extension is kept if it is .jpg,
     * .jpeg, .png, .gif or .bmp in any letter case: "/p/a.PNG" gives ".PNG" and "/p/a.webp" gives
     * ".jpg". Any exception is logged and leaves the suffix reached so far.
     */
    String getSuffix(String imagePath, String urlPath) {
        String suffix = ".jpg";
        if (urlPath != null || imagePath != null) {
            try {
                FileUtils.ImageType type = FileUtils.getImageType(imagePath);
                switch (type) {
                    case JPG:
                        suffix = ".jpg";
                        break;
                    case PNG:
                        suffix = ".png";
                        break;
                    case GIF:
                        suffix = ".gif";
                        break;
                }

                if (FileUtils.ImageType.UNKNOWN.equals(type)) {
                    Uri uri = Uri.parse(urlPath);
                    String path = uri.getPath();
                    if (path != null) {
                        int lastIndex = path.lastIndexOf('.');
                        // The dot may be neither the first nor the last character, so "/p/a."
                        // keeps ".jpg".
                        if (lastIndex > 0 && (lastIndex + 1) < path.length()) {
                            suffix = path.substring(lastIndex);
                            if (!(suffix.equalsIgnoreCase(".jpg")
                                    || suffix.equalsIgnoreCase(".jpeg")
                                    || suffix.equalsIgnoreCase(".png")
                                    || suffix.equalsIgnoreCase(".gif")
                                    || suffix.equalsIgnoreCase(".bmp"))) {
                                suffix = ".jpg";
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.w(TAG, "getSuffix exception " + e);
            }
        }
        return suffix;
    }
}
