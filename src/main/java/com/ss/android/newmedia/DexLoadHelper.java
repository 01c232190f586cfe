package com.ss.android.newmedia;

import android.content.Context;
import android.content.Intent;

import com.bytedance.common.utility.Logger;
import com.ss.android.dex.loader.DexInstaller;
import com.ss.android.dex.loader.DexLoadState;
import com.ss.android.newmedia.activity.LoadDexActivity;

import java.io.File;

public class DexLoadHelper
{
  public static void checkDexUpdate(Context paramContext)
  {
    if (paramContext != null)
    {
      try
      {
        File localFile = new File(paramContext.getApplicationInfo().sourceDir);
        long l = DexInstaller.getDexStamp(localFile);
        if ((!DexLoadState.loaded) && (DexInstaller.needLoadDex(paramContext, localFile, l)))
          launchLoadDex(paramContext);
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
  }

  public static void createLoadDexMarker(Context paramContext)
  {
    if (paramContext != null)
    {
      try
      {
        String str1 = paramContext.getCacheDir().getAbsolutePath();
        File localFile = new File(str1, "load_dex.tmp");
        if (!localFile.exists())
          localFile.createNewFile();
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
  }

  public static void deleteLoadDexMarker(Context paramContext)
  {
    if (paramContext != null)
    {
      try
      {
        String str1 = paramContext.getCacheDir().getAbsolutePath();
        File localFile = new File(str1, "load_dex.tmp");
        if (localFile.exists())
          localFile.delete();
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
  }

  public static void launchLoadDex(Context paramContext)
  {
    if (paramContext != null)
    {
      try
      {
        Intent localIntent = new Intent(paramContext, LoadDexActivity.class);
        localIntent.setFlags(268435456);
        paramContext.startActivity(localIntent);
        createLoadDexMarker(paramContext);
        waitForLoadDexMarker(paramContext);
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
  }

  // Polls until the marker file is gone, giving up after about a hundred checks
  public static boolean waitForLoadDexMarker(Context paramContext)
  {
    boolean bool = false;
    if (paramContext != null)
    {
      try
      {
        String str1 = paramContext.getCacheDir().getAbsolutePath();
        File localFile = new File(str1, "load_dex.tmp");
        int i = 0;
        while (localFile.exists())
        {
          Thread.currentThread();
          Thread.sleep(100L);
          Logger.i("PluginHelper", "sleep count = " + i);
          if (++i > 100)
            break;
        }
        return !localFile.exists();
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
    return bool;
  }
}
