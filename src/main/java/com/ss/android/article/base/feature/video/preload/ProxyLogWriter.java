package com.ss.android.article.base.feature.video.preload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * Appends one JSON line to a per-day file under the proxy_logs directory.
 */
class ProxyLogWriter
  implements Runnable
{
  final PreloadManager manager;
  final File logDir;
  final String logLine;
  
  ProxyLogWriter(PreloadManager paramPreloadManager, File paramFile, String paramString)
  {
    this.manager = paramPreloadManager;
    this.logDir = paramFile;
    this.logLine = paramString;
  }
  
  @Override
  public void run()
  {
    // getExternalFilesDir can return null when external storage is unavailable, so logging is
    // skipped then.
    if (this.logDir == null) {
      return;
    }
    if (!this.logDir.exists()) {
      this.logDir.mkdirs();
    }
    // one log file per day, appended to
    String localFileName = this.manager.dateFormat.format(new Date()) + ".txt";
    File localFile = new File(this.logDir, localFileName);
    FileOutputStream localFileOutputStream = null;
    try
    {
      // Opened in append mode so lines from earlier runs on the same day are kept.
      localFileOutputStream = new FileOutputStream(localFile, true);
      localFileOutputStream.write(this.logLine.getBytes("UTF-8"));
      localFileOutputStream.write("\n".getBytes());
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      localFileNotFoundException.printStackTrace();
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      localUnsupportedEncodingException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    finally
    {
      if (localFileOutputStream != null) {
        try
        {
          localFileOutputStream.close();
        }
        catch (IOException localIOException) {}
      }
    }
  }
}
