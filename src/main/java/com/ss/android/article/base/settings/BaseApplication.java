/*
 * Application base for the article app. The constructor calls LaunchMonitor.begin, and in every
 * process onCreate runs the parent setup and then registers download event reporting, initializes
 * AppSettings and sets the JSON object factory. Only the main process goes on to migrate
 * preferences, install the pull-to-refresh header, native library loader, Fresco image pipeline,
 * monitor callback and snackbar toasts, and then start the startup tasks. initComponents adds an
 * HTTP response cache, and getModuleServices extends the parent's service providers with this
 * module's own.
 */
package com.ss.android.article.base.settings;

import android.annotation.TargetApi;
import android.net.http.HttpResponseCache;
import android.os.Build;

import com.bytedance.article.common.monitor.MonitorManager;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.module.container.ServiceManager;
import com.bytedance.module.container.provider.Provider;
import com.facebook.common.soloader.SoLoaderShim;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alvabex.ugc.flags.UgcFlag;
import com.ss.android.abtest.AbManager;
import com.ss.android.account.v2.AccountLoginServiceImpl;
import com.ss.android.article.base.feature.wschannel.ChannelProviderFactory;
import com.ss.android.article.base.feature.detail2.DetailRouterImpl;
import com.ss.android.article.base.feature.developer.DeveloperConfig;
import com.ss.android.article.base.feature.download.DownloadEventReporter;
import com.ss.android.article.base.feature.message.CommentMessageManager;
import com.ss.android.article.base.feature.shrink.extend.ArticleBaseExtendManager;
import com.ss.android.article.base.utils.LaunchMonitor;
import com.ss.android.article.base.utils.prefs.PrefsMigrator;
import com.ss.android.article.base.utils.startup.StartupTaskManager;
import com.ss.android.article.common.ThumbPreviewServiceImpl;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadManager;
import com.ss.android.image.ImageNetworkFetcher;
import com.ss.android.image.ImageUtils;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.android.article.base.feature.app.GroupModelParser;
import com.ss.android.common.util.json.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public abstract class BaseApplication extends NewMediaBaseApplication
{
  protected BaseApplication(String appKey, String accountKey, String serverHost, int appId)
  {
    super(appKey, accountKey, serverHost, appId);
    LaunchMonitor.begin(10001);
  }

  @Override
  protected void initComponents()
  {
    super.initComponents();
    try
    {
      // HttpResponseCache exists from API 14, hence the version check; the cache is capped at
      // 10485760 bytes (10 MiB) under the app cache directory, and any failure is printed while
      // startup continues.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        HttpCacheInstaller.installHttpCache(new File(PackageUtils.getCacheDirectory(this), "ss-http-cache-v2"), 10485760L);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public String getExtraString()
  {
    return "";
  }

  @Override
  public String getAbClient()
  {
    return AbManager.getInstance().getAbClient();
  }

  @Override
  public List<Provider<?>> getModuleServices()
  {
    // The parent's providers come first, then this module's eight; a null or empty parent list
    // adds nothing.
    ArrayList services = new ArrayList();
    List parentServices = super.getModuleServices();
    if (!CollectionUtils.isEmpty(parentServices))
      services.addAll(parentServices);
    services.add(ChannelProviderFactory.create());
    services.add(CommentMessageManager.createProvider());
    services.add(AppData.createLazyAppService());
    services.add(AppData.createSettingsService());
    services.add(DeveloperConfig.create());
    services.add(ThumbPreviewServiceImpl.provider());
    services.add(AccountLoginServiceImpl.provideFactory());
    services.add(DetailRouterImpl.createFactory());
    return services;
  }

  @Override
  public String getPid()
  {
    return "";
  }

  @Override
  public long getExtraLong()
  {
    return 0L;
  }

  @Override
  public void initAnalytics()
  {
    super.initAnalytics();
  }

  @Override
  public String getAbVersion()
  {
    return AbManager.getInstance().getAbVersion();
  }

  @Override
  public void onCreate()
  {
    // Runs before super.onCreate, so it comes ahead of all of the parent's setup.
    ArticleBaseExtendManager.getInstance().onBaiduStatistics(getApplicationContext());
    super.onCreate();
    DownloadManager.setEventHandler(new DownloadEventReporter(this));
    // Initialized in every process with pruneOnStart false; later AppSettings.getInstance calls
    // depend on this having run.
    AppSettings.init(this, false);
    JsonUtils.setObjectFactory(GroupModelParser.getInstance());
    System.currentTimeMillis();
    // Secondary processes end the launch measurement here and skip all UI and image-pipeline setup
    // below.
    if (!PackageUtils.isMainProcess(this))
    {
      LaunchMonitor.end(10000);
      return;
    }
    PrefsMigrator.migrate();
    PullToRefreshBase.setAnimationStyle(new PullRefreshLoadingFactory(this));
    SoLoaderShim.setHandler(new NativeLibLoader(this));
    // Images are fetched with a new OkHttpClient, the bitmap memory cache is sized by
    // MemoryCacheParamsFactory, and downsampling is enabled.
    com.facebook.imagepipeline.core.ImagePipelineConfig config = com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(this).setNetworkFetcher(new ImageNetworkFetcher(new OkHttpClient())).setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsFactory(this)).setDownsampleEnabled(true).build();
    ImageUtils.configureExecutors(config);
    com.facebook.drawee.backends.pipeline.Fresco.initialize(this, config);
    // The callback reports header info once monitoring is ready; see MonitorInitCallback.
    MonitorManager.sInstance.setCallback(new MonitorInitCallback(this));
    UIUtils.setToastHandler(new ToastDelegate(this));
    StartupTaskManager.getInstance().start();
  }

  @Override
  public void onInstallFinished()
  {
    super.onInstallFinished();
    try
    {
      // Any Throwable from the flag lookup or the AppData update is swallowed, so install
      // completion always finishes.
      if (ServiceManager.get(UgcFlag.class).isEnabled())
        AppData.getInstance().setUgcPluginDownloadSuccessFlag(true);
    }
    catch (Throwable ignored)
    {
    }
  }

  /**
   * Kept in its own class annotated for API 14 so the HttpResponseCache reference sits behind the
   * version check in initComponents.
   */
  @TargetApi(14)
  static class HttpCacheInstaller
  {
    public static void installHttpCache(File directory, long maxSize)
      throws IOException
    {
      HttpResponseCache.install(directory, maxSize);
    }
  }
}
