/*
 * Fetches a skin archive on a background thread and checks it against an MD5 checksum. download
 * stores its arguments in fields and starts a DownloadThread, an inner class that reads those
 * fields. The thread empties and recreates SkinManager.skinDir and saves the file there as
 * icon.zip. It reports onSuccess only when the file's MD5 matches, and otherwise onFailure.
 */
package com.ss.android.article.base.utils.skin;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.Md5Util;
import com.ss.android.common.DetailEventUtils;
import com.alvabex.storage.file.FileUtils;

import java.io.File;
import java.io.IOException;

public class SkinDownloader
{
  
  String url;
  
  private int version;
  
  String checksum;
  
  DownloadCallback callback;
  
  private DetailEventUtils downloadThread;
  
  public interface DownloadCallback
  {
    public void onSuccess();
    
    public void onFailure();
  
  }
  
  public void download(String url, int version, String checksum, DownloadCallback callback)
  {
    this.url = url;
    this.version = version;
    this.checksum = checksum;
    this.callback = callback;
    downloadThread = new DownloadThread("SkinDownloadThrad");
    if (downloadThread != null)
    {
       downloadThread.startThread();
    }
    
  }
  
  public class DownloadThread extends DetailEventUtils {
    public DownloadThread(String name) {
      super(name);
    }

    @Override
    public void run() {
      
      try {

        if (Logger.debug()) Logger.d("SkinDownloader", "start download");
        // A null skinDir makes this constructor throw, and the catch below turns that into
        // onFailure.
        File icon = new File(SkinManager.skinDir);
        if (icon.exists())
        {
          FileUtils.deleteRecursively(icon);
        }
        // mkdir creates only the last directory, so the parent cache directory must already exist.
        if (!icon.mkdir())
        {
          throw new IOException();
        }
        
        boolean success = NetworkUtils2.downloadFile(3145728, url, SkinManager.skinDir,
                null, "icon.zip", null, null, null, null, null, null);

        if (Logger.debug())
          Logger.d("SkinDownloader", "download success is" + success);


        // The download result is only logged; the checksum comparison alone decides which callback
        // runs.
        String currentChecksum = Md5Util.getMd5(new File(SkinManager.skinDir + "icon.zip"));
        // Case is ignored so upper- and lower-case hex digests match. The mismatched file is
        // deleted so that loadSkin cannot unzip it.
        if (!checksum.equalsIgnoreCase(currentChecksum)) {
          new File(SkinManager.skinDir + "icon.zip").delete();
          if (callback != null) {
            callback.onFailure();
          }
          return;
        }
        if (callback != null) {
          callback.onSuccess();
        }
        return;
      } catch (Throwable e) {
        if (callback != null) {
          callback.onFailure();
        }
        e.printStackTrace();
        if (Logger.debug())
          Logger.d("SkinDownloader", e.toString());
      }

    }
  }

}
