/*
 * Checks whether the APK's dex files need loading and, if they do, opens LoadDexActivity and
 * blocks the calling thread until the cache-directory marker file load_dex.tmp disappears.
 * launchLoadDex creates the marker, deleteLoadDexMarker removes it, and waitForLoadDexMarker polls
 * for its removal. On a null context each method returns without effect, and each one prints
 * errors instead of throwing them.
 */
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
  public static void checkDexUpdate(Context context)
  {
    if (context != null)
    {
      try
      {
        File file = new File(context.getApplicationInfo().sourceDir);
        // The stamp is read from the installed APK at sourceDir, and loading starts only if
        // nothing is loaded yet and DexInstaller reports a need for this stamp.
        long dexStamp = DexInstaller.getDexStamp(file);
        if ((!DexLoadState.loaded) && (DexInstaller.needLoadDex(context, file, dexStamp)))
          launchLoadDex(context);
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
  }

  public static void createLoadDexMarker(Context context)
  {
    if (context != null)
    {
      try
      {
        File file = new File(context.getCacheDir().getAbsolutePath(), "load_dex.tmp");
        if (!file.exists())
          file.createNewFile();
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
  }

  public static void deleteLoadDexMarker(Context context)
  {
    if (context != null)
    {
      try
      {
        File file = new File(context.getCacheDir().getAbsolutePath(), "load_dex.tmp");
        if (file.exists())
          file.delete();
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
  }

  public static void launchLoadDex(Context context)
  {
    if (context != null)
    {
      try
      {
        Intent intent = new Intent(context, LoadDexActivity.class);
        // NEW_TASK is required to start an activity from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The marker is created after the activity starts, and the thread then waits for the
        // marker to be removed.
        createLoadDexMarker(context);
        waitForLoadDexMarker(context);
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
  }

  // Polls until the marker file is gone, giving up after about a hundred checks
  public static boolean waitForLoadDexMarker(Context context)
  {
    boolean markerGone = false;
    if (context != null)
    {
      try
      {
        File file = new File(context.getCacheDir().getAbsolutePath(), "load_dex.tmp");
        int i = 0;
        while (file.exists())
        {
          Thread.currentThread();
          Thread.sleep(100L);
          Logger.i("PluginHelper", "sleep count = " + i);
          // With a 100 ms sleep per check and a break once i passes 100, the wait lasts about 101
          // sleeps at most, roughly ten seconds. The result is true only if the marker is gone by
          // then; a null context or an exception gives false.
          if (++i > 100)
            break;
        }
        return !file.exists();
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
    return markerGone;
  }
}
