/*
 * Helpers between the Image model and Fresco. They build image requests from an Image, load a
 * resized image into a Drawee view, probe Fresco's encoded memory and disk caches for a URI, and
 * replace the thread factories of Fresco's executors. Both request builders take sources in the
 * same order: url_list when it is non-empty, else url, else local_uri. The cache probes build the
 * key with DefaultCacheKeyFactory from a plain request for the URI and no caller context.
 */
package com.ss.android.image;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.MessageDispatcherThread;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageUtils {
    public static ImageRequest[] createRequests(Image image) {
        ImageRequest requests[];
        // A null image gives an empty array rather than null, so callers can pass the result
        // straight to setFirstAvailableImageRequests.
        if (image == null) {
            requests = new ImageRequest[0];
        } else if (image.url_list != null && !image.url_list.isEmpty()) {
            requests = new ImageRequest[image.url_list.size()];
            for (int i = 0; i < image.url_list.size(); i++) {
                requests[i] = ImageRequest.fromUri(image.url_list.get(i).url);
            }
        } else {
            requests = new ImageRequest[1];
            // Without a list, a non-empty url is used before local_uri.
            String url = TextUtils.isEmpty(image.url) ? image.local_uri : image.url;
            requests[0] = ImageRequest.fromUri(url);
        }

        return requests;
    }

    /**
     * Uses the same source order as createRequests, but every request also enables auto-rotation
     * and asks the pipeline to resize to width x height.
     */
    public static ImageRequest[] createResizedRequests(Image image, int width, int height) {
        ImageRequest requests[];
        if (image == null) {
            requests = new ImageRequest[0];
        } else if (image.url_list != null && !image.url_list.isEmpty()) {
            requests = new ImageRequest[image.url_list.size()];
            for (int i = 0; i < image.url_list.size(); i++) {
                requests[i] = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(image.url_list.get(i).url)).setAutoRotateEnabled(true).setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(width, height)).build();
            }
        } else {
            requests = new ImageRequest[1];
            // The chosen string goes straight into Uri.parse, so it must be non-null.
            String url = TextUtils.isEmpty(image.url) ? image.local_uri : image.url;
            requests[0] = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setAutoRotateEnabled(true).setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(width, height)).build();
        }
        return requests;
    }

    public static void loadImage(SimpleDraweeView view, String url, int width, int height) {
        // Returns without touching the view for a null view, an empty url or any non-positive
        // dimension, so the current image stays.
        if (view == null || StringUtils.isEmpty(url) || width <= 0 || height <= 0) {
            return;
        }

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).
                setAutoRotateEnabled(true).setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(width, height));

        // Passing the old controller lets Fresco reuse it instead of building a fresh one.
        view.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build()).setOldController(view.getController()).build());
    }

    public static boolean isInImageCache(Uri uri) {
        boolean isCached = false;
        if (uri != null) {
            // The URI counts as cached if the encoded memory cache or the main disk cache holds
            // the key. The small-image disk cache is not checked here.
            com.facebook.cache.common.CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
            ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
            com.facebook.imagepipeline.cache.CountingMemoryCache memoryCache = factory.getEncodedCountingMemoryCache();
            com.facebook.cache.disk.FileCache imageFileCache = factory.getMainFileCache();
            if ((memoryCache != null && memoryCache.contains(key)) || (imageFileCache != null && imageFileCache.hasKey(key))) {
                isCached = true;
            }
        }
        return isCached;
    }

    public static File getCachedFile(Uri uri) {
        File file = null;
        if (uri != null) {
            com.facebook.cache.common.CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
            ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
            com.facebook.cache.disk.FileCache smallImageFileCache = factory.getSmallImageFileCache();
            com.facebook.cache.disk.FileCache imageFileCache = factory.getMainFileCache();
            com.facebook.binaryresource.BinaryResource resource = null;
            // The small-image disk cache is checked before the main one. A File is returned only
            // when the cached resource is file-backed, otherwise null.
            if (smallImageFileCache != null && smallImageFileCache.hasKey(key)) {
                resource = smallImageFileCache.getResource(key);
            } else if (imageFileCache != null && imageFileCache.hasKey(key)) {
                resource = imageFileCache.getResource(key);
            }
            if (resource instanceof com.facebook.binaryresource.FileBinaryResource) {
                file = ((com.facebook.binaryresource.FileBinaryResource)resource).getFile();
            }
        }
        return file;
    }

    /**
     * Replaces the thread factories of the four executors from config.getExecutorSupplier() so their threads get
     * names and report uncaught exceptions to the log.
     */
    public static void configureExecutors(com.facebook.imagepipeline.core.ImagePipelineConfig config) {
        if (config != null) {
            com.facebook.imagepipeline.core.ExecutorSupplier exeSupply = config.getExecutorSupplier();
            if (exeSupply != null) {
                LoggingExceptionHandler exeHandler = new LoggingExceptionHandler();
                // One handler, one background factory and one named factory are shared by all four
                // executors, so the Fresco-Background counter runs across all of them.
                BackgroundThreadFactory bgThreadFactory = new BackgroundThreadFactory(10, exeHandler);
                NamedThreadFactory namedThreadFactory = new NamedThreadFactory("Fresco", exeHandler);
                applyThreadFactory(exeSupply.forLocalStorageRead(), bgThreadFactory, namedThreadFactory);
                applyThreadFactory(exeSupply.forDecode(), bgThreadFactory, namedThreadFactory);
                applyThreadFactory(exeSupply.forBackgroundTasks(), bgThreadFactory, namedThreadFactory);
                applyThreadFactory(exeSupply.forLightweightBackgroundTasks(), bgThreadFactory, namedThreadFactory);
            }
        }
    }

    private static void applyThreadFactory(Executor exe, PriorityThreadFactory bgThreadFactory, MessageDispatcherThread namedThreadFactory) {
        ThreadFactory threadFactory = bgThreadFactory;
        // Executors that are not ThreadPoolExecutor instances keep their factory, since only
        // ThreadPoolExecutor exposes setThreadFactory.
        if (ThreadPoolExecutor.class.isInstance(exe)) {
            Class<PriorityThreadFactory> bgThBuilderClz =
                    PriorityThreadFactory.class;
            ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) exe;
            // Pools whose factory is not a PriorityThreadFactory get the named factory; pools already using one get
            // the background factory.
            if (!bgThBuilderClz.isInstance(threadPoolExecutor.getThreadFactory())) {
                threadFactory = namedThreadFactory;
            }
            if (threadFactory != null) {
                // The new factory only affects threads created after this call; existing pool
                // threads keep their names and handlers.
                threadPoolExecutor.setThreadFactory(threadFactory);
            }
        }
    }
}
