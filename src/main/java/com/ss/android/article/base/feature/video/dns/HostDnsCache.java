package com.ss.android.article.base.feature.video.dns;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Per-host play outcome counters used to choose between HTTP DNS and local DNS; entries are added
 * but never removed except by clearHosts, and lookups are a linear scan.
 */
public class HostDnsCache
{
  public ArrayList<HostStats> hostStats = new ArrayList();
  public String lastHost = null;
  
  /**
   * Returns "" for an empty string; Uri.getHost may still return null for a URL without an
   * authority, which findStats treats as no match.
   */
  private String extractHost(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return "";
    }
    Uri localUri = Uri.parse(paramString);
    if (localUri != null) {
      return localUri.getHost();
    }
    return "";
  }
  
  public void clearHosts()
  {
    this.hostStats.clear();
  }
  
  /**
   * Returns null for an empty host or when no entry matches; the first entry with an equal host
   * wins.
   */
  public HostStats findStats(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      Iterator localIterator = this.hostStats.iterator();
      while (localIterator.hasNext())
      {
        HostStats localHostStats = (HostStats)localIterator.next();
        if (paramString.equals(localHostStats.getHost())) {
          return localHostStats;
        }
      }
    }
    return null;
  }
  
  /**
   * A success adds one to each counter that applied and a failure subtracts one, so counts can go
   * negative. Local DNS is counted only when HTTP DNS was not used.
   */
  public void recordPlay(PlayRecord paramPlayRecord)
  {
    if ((paramPlayRecord == null) || (paramPlayRecord.json == null) || (TextUtils.isEmpty(paramPlayRecord.getHost()))) {
      return;
    }
    HostStats localHostStats = findStats(paramPlayRecord.getHost());
    if (localHostStats == null)
    {
      localHostStats = new HostStats(paramPlayRecord.getHost());
      this.hostStats.add(localHostStats);
    }
    // more than 2000 ms between "vt" and "et" counts as a successful play
    if (paramPlayRecord.getEventTime() - paramPlayRecord.getVideoTime() > 2000L)
    {
      if (paramPlayRecord.usedPreLoad)
      {
        localHostStats.preLoadCount += 1;
        Logger.d("ss_video", "play success host=" + localHostStats.getHost() + " usePreLoadCount = " + localHostStats.preLoadCount);
      }
      if (paramPlayRecord.usedHttpDns)
      {
        localHostStats.useHttpDnsCount += 1;
        Logger.d("ss_video", "play success host=" + localHostStats.getHost() + " useHttpDnsCount = " + localHostStats.useHttpDnsCount);
        return;
      }
      localHostStats.useLocalDnsCount += 1;
      return;
    }
    if (paramPlayRecord.usedPreLoad)
    {
      localHostStats.preLoadCount -= 1;
      Logger.d("ss_video", "play fail host=" + localHostStats.getHost() + " usePreLoadCount = " + localHostStats.preLoadCount);
    }
    if (paramPlayRecord.usedHttpDns)
    {
      localHostStats.useHttpDnsCount -= 1;
      Logger.d("ss_video", "play fail host=" + localHostStats.getHost() + " useHttpDnsCount = " + localHostStats.useHttpDnsCount);
      return;
    }
    localHostStats.useLocalDnsCount -= 1;
  }
  
  /**
   * Creates an entry when none exists so the failure flag persists even before any play is
   * recorded.
   */
  public void setFailed(String paramString, boolean paramBoolean)
  {
    HostStats localHostStats = findStats(paramString);
    if (localHostStats != null)
    {
      localHostStats.isFail = paramBoolean;
      return;
    }
    localHostStats = new HostStats(paramString);
    localHostStats.isFail = paramBoolean;
    this.hostStats.add(localHostStats);
  }
  
  /**
   * Defaults to true for unknown hosts; false once the host is marked failed, once HTTP DNS has 3
   * or more net successes, or when HTTP DNS leads local DNS by 3 or more.
   */
  public boolean shouldUseHttpDns(String paramString)
  {
    boolean bool = true;
    HostStats localHostStats = findStats(extractHost(paramString));
    if (localHostStats != null)
    {
      if ((!localHostStats.isFail) && (localHostStats.useHttpDnsCount < 3))
      {
        // Only reached with useHttpDnsCount below 3, so this needs local DNS to be negative, e.g.
        // HTTP 1 and local -2.
        if (localHostStats.useHttpDnsCount - localHostStats.useLocalDnsCount >= 3)
        {
          Logger.d("ss_video", "httpdns success more then localdns " + (localHostStats.useHttpDnsCount - localHostStats.useLocalDnsCount));
          bool = false;
        }
      }
      else
      {
        Logger.d("ss_video", "should use local dns isFail=" + localHostStats.isFail + " useHttpDnsCount=" + localHostStats.useHttpDnsCount);
        bool = false;
      }
    }
    return bool;
  }
}
