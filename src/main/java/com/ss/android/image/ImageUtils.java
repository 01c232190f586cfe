package com.ss.android.image;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.MessageDispatcherThread;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.d.t;
import com.facebook.imagepipeline.e.m;
import com.facebook.imagepipeline.e.n;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageUtils {
    /**
     * Gives an empty array for a null image, one request per entry when url_list is non-empty, and
     * otherwise one request from url, falling back to local_uri when url is empty.
     */
    public static ImageRequest[] createRequests(Image image) {
        ImageRequest requests[];
        if (image == null) {
            requests = new ImageRequest[0];
        } else if (image.url_list != null && !image.url_list.isEmpty()) {
            requests = new ImageRequest[image.url_list.size()];
            for (int i = 0; i < image.url_list.size(); i++) {
                requests[i] = ImageRequest.a(image.url_list.get(i).url);
            }
        } else {
            requests = new ImageRequest[1];
            // If url and local_uri are both empty, the request is built from a null or empty
            // string.
            String url = TextUtils.isEmpty(image.url) ? image.local_uri : image.url;
            requests[0] = ImageRequest.a(url);
        }

        return requests;
    }

    /**
     * Same choice of source as createRequests, but each request carries the given width and height
     * for resizing.
     */
    public static ImageRequest[] createResizedRequests(Image image, int width, int height) {
        ImageRequest requests[];
        if (image == null) {
            requests = new ImageRequest[0];
        } else if (image.url_list != null && !image.url_list.isEmpty()) {
            requests = new ImageRequest[image.url_list.size()];
            for (int i = 0; i < image.url_list.size(); i++) {
                requests[i] = ImageRequestBuilder
                        .a(Uri.parse(image.url_list.get(i).url)).a(true).a(new com.facebook.imagepipeline.common.c_2(width, height)).n();
            }
        } else {
            requests = new ImageRequest[1];
            // Uri.parse throws on a null url, so this needs url or local_uri to be set.
            String url = TextUtils.isEmpty(image.url) ? image.local_uri : image.url;
            requests[0] = ImageRequestBuilder.a(Uri.parse(url)).a(true).a(new com.facebook.imagepipeline.common.c_2(width, height)).n();
        }
        return requests;
    }

    public static void loadImage(SimpleDraweeView view, String url, int width, int height) {
        // Needs a positive size; otherwise nothing is loaded and the view is left untouched.
        if (view == null || StringUtils.isEmpty(url) || width <= 0 || height <= 0) {
            return;
        }

        ImageRequestBuilder builder = ImageRequestBuilder.a(Uri.parse(url)).
                a(true).a(new com.facebook.imagepipeline.common.c_2(width, height));

        view.setController(((com.facebook.drawee.a.a.f) ((com.facebook.drawee.a.a.f) com.facebook.drawee.a.a.c_2.a()
                .b(builder.n())).a(view.getController())).l());
    }

    /**
     * Checks the memory cache first, then the main disk cache; it does not block to load anything.
     */
    public static boolean isInImageCache(Uri uri) {
        boolean isCached = false;
        if (uri != null) {
            com.facebook.cache.common.b_2 key = t.a().c(ImageRequest.a(uri), null);
            m factory = m.a();
            com.facebook.imagepipeline.d.g memoryCache = factory.g();
            com.facebook.cache.disk.m imageFileCache = factory.l();
            if ((memoryCache != null && memoryCache.a(key)) || (imageFileCache != null && imageFileCache.d(key))) {
                isCached = true;
            }
        }
        return isCached;
    }

    public static File getCachedFile(Uri uri) {
        File file = null;
        if (uri != null) {
            com.facebook.cache.common.b_2 key = t.a().c(ImageRequest.a(uri), null);
            m factory = m.a();
            com.facebook.cache.disk.m smallImageFileCache = factory.h();
            com.facebook.cache.disk.m imageFileCache = factory.l();
            com.facebook.a.a_2 resource = null;
            // The small-image disk cache is checked before the main one.
            if (smallImageFileCache != null && smallImageFileCache.d(key)) {
                resource = smallImageFileCache.a(key);
            } else if (imageFileCache != null && imageFileCache.d(key)) {
                resource = imageFileCache.a(key);
            }
            // A file is returned only when the resource is file-backed; otherwise null.
            if (resource instanceof com.facebook.a.b_2) {
                file = ((com.facebook.a.b_2)resource).c();
            }
        }
        return file;
    }

    /**
     * Replaces the thread factories of the four executors from config.i() so their threads get
     * names and report uncaught exceptions to the log.
     */
    public static void configureExecutors(com.facebook.imagepipeline.e.i config) {
        if (config != null) {
            com.facebook.imagepipeline.e.e exeSupply = config.i();
            if (exeSupply != null) {
                LoggingExceptionHandler exeHandler = new LoggingExceptionHandler();
                BackgroundThreadFactory bgThreadFactory = new BackgroundThreadFactory(10, exeHandler);
                NamedThreadFactory namedThreadFactory = new NamedThreadFactory("Fresco", exeHandler);
                applyThreadFactory(exeSupply.a(), bgThreadFactory, namedThreadFactory);
                applyThreadFactory(exeSupply.c(), bgThreadFactory, namedThreadFactory);
                applyThreadFactory(exeSupply.d(), bgThreadFactory, namedThreadFactory);
                applyThreadFactory(exeSupply.e(), bgThreadFactory, namedThreadFactory);
            }
        }
    }

    private static void applyThreadFactory(Executor exe, n bgThreadFactory, MessageDispatcherThread namedThreadFactory) {
        ThreadFactory threadFactory = bgThreadFactory;
        // Executors that are not ThreadPoolExecutor are left alone.
        if (ThreadPoolExecutor.class.isInstance(exe)) {
            Class<n> bgThBuilderClz =
                    n.class;
            ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) exe;
            // Pools whose factory is not type n get the named factory; pools already using n get
            // the background factory.
            if (!bgThBuilderClz.isInstance(threadPoolExecutor.getThreadFactory())) {
                threadFactory = namedThreadFactory;
            }
            if (threadFactory != null) {
                threadPoolExecutor.setThreadFactory(threadFactory);
            }
        }
    }
}
