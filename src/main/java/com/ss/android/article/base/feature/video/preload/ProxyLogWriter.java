/*
 * Appends one proxy log line plus a newline to a file in the given directory, creating the
 * directory if needed. The file is named with the manager's date format. PreloadManager runs it on
 * its single-thread log executor. Write errors are printed and the line is lost, and the stream is
 * closed in finally either way.
 */
package com.ss.android.article.base.feature.video.preload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

class ProxyLogWriter
  implements Runnable
{
  final PreloadManager manager;
  final File logDir;
  final String logLine;
  
  ProxyLogWriter(PreloadManager manager, File logDir, String logLine)
  {
    this.manager = manager;
    this.logDir = logDir;
    this.logLine = logLine;
  }
  
  @Override
  public void run()
  {
    // getExternalFilesDir returns null when external storage is unavailable, and the line is then
    // discarded.
    if (this.logDir == null) {
      return;
    }
    if (!this.logDir.exists()) {
      this.logDir.mkdirs();
    }
    // one log file per day, appended to
    String fileName = this.manager.dateFormat.format(new Date()) + ".txt";
    File file = new File(this.logDir, fileName);
    FileOutputStream out = null;
    try
    {
      // Opening in append mode adds each line to the day's existing file instead of replacing it.
      out = new FileOutputStream(file, true);
      out.write(this.logLine.getBytes("UTF-8"));
      out.write("\n".getBytes());
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (out != null) {
        try
        {
          out.close();
        }
        catch (IOException e) {}
      }
    }
  }
}
