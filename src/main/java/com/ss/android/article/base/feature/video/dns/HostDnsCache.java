/*
 * Keeps per-host play statistics and uses them to decide whether a video URL should be resolved
 * through HTTP DNS. recordPlay finds or creates the HostStats for a record's host and raises its
 * counters after a successful play or lowers them after a failed one. setFailed flags a host, and
 * shouldUseHttpDns reads the flag and counters back for the host parsed from a URL. The hostStats
 * list is the only shared state; it is searched linearly by exact host string, and nothing here
 * synchronizes access to it.
 */
package com.ss.android.article.base.feature.video.dns;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class HostDnsCache
{
  /**
   * Holds one entry per non-empty host, because recordPlay and setFailed look a host up before
   * adding it.
   */
  public ArrayList<HostStats> hostStats = new ArrayList();
  public String lastHost = null;
  
  /**
   * Returns "" for a null or empty url; Uri.getHost returns null for a URL without an authority,
   * and findStats treats that the same as an empty host.
   */
  private String extractHost(String url)
  {
    if (TextUtils.isEmpty(url)) {
      return "";
    }
    Uri uri = Uri.parse(url);
    if (uri != null) {
      return uri.getHost();
    }
    return "";
  }
  
  public void clearHosts()
  {
    this.hostStats.clear();
  }
  
  /**
   * Returns null both for an empty host and for no match, which tells callers to create a new
   * entry.
   */
  public HostStats findStats(String host)
  {
    if (!TextUtils.isEmpty(host))
    {
      Iterator iterator = this.hostStats.iterator();
      while (iterator.hasNext())
      {
        HostStats stats = (HostStats)iterator.next();
        if (host.equals(stats.getHost())) {
          return stats;
        }
      }
    }
    return null;
  }
  
  public void recordPlay(PlayRecord record)
  {
    // Records without json are skipped because the play timing used below is read from that
    // object.
    if ((record == null) || (record.json == null) || (TextUtils.isEmpty(record.getHost()))) {
      return;
    }
    HostStats stats = findStats(record.getHost());
    if (stats == null)
    {
      stats = new HostStats(record.getHost());
      this.hostStats.add(stats);
    }
    // more than 2000 ms between "vt" and "et" counts as a successful play
    if (record.getEventTime() - record.getVideoTime() > 2000L)
    {
      // Example: vt=1000 and et=3500 give 2500 > 2000, a success; with usedHttpDns set,
      // useHttpDnsCount rises by one and useLocalDnsCount is untouched. The preload counter moves
      // independently of the DNS branch.
      if (record.usedPreLoad)
      {
        stats.preLoadCount += 1;
        Logger.d("ss_video", "play success host=" + stats.getHost() + " usePreLoadCount = " + stats.preLoadCount);
      }
      if (record.usedHttpDns)
      {
        stats.useHttpDnsCount += 1;
        Logger.d("ss_video", "play success host=" + stats.getHost() + " useHttpDnsCount = " + stats.useHttpDnsCount);
        // Returning here means each play moves exactly one of the HTTP DNS and local DNS counters.
        return;
      }
      stats.useLocalDnsCount += 1;
      return;
    }
    // The failure path mirrors the success path with decrements, so counters can go below zero.
    if (record.usedPreLoad)
    {
      stats.preLoadCount -= 1;
      Logger.d("ss_video", "play fail host=" + stats.getHost() + " usePreLoadCount = " + stats.preLoadCount);
    }
    if (record.usedHttpDns)
    {
      stats.useHttpDnsCount -= 1;
      Logger.d("ss_video", "play fail host=" + stats.getHost() + " useHttpDnsCount = " + stats.useHttpDnsCount);
      return;
    }
    stats.useLocalDnsCount -= 1;
  }
  
  /**
   * Creates the entry if it is absent, so the flag is kept even before any play is recorded; an
   * empty host never matches findStats and so adds a new entry on every call.
   */
  public void setFailed(String host, boolean failed)
  {
    HostStats stats = findStats(host);
    if (stats != null)
    {
      stats.isFail = failed;
      return;
    }
    stats = new HostStats(host);
    stats.isFail = failed;
    this.hostStats.add(stats);
  }
  
  public boolean shouldUseHttpDns(String url)
  {
    // Hosts with no recorded stats default to HTTP DNS.
    boolean useHttpDns = true;
    HostStats stats = findStats(extractHost(url));
    if (stats != null)
    {
      // Example: isFail false, useHttpDnsCount 2 and useLocalDnsCount -1 give a difference of 3 ≥
      // 3, so the result is false. A failed host, or a useHttpDnsCount of 3 or more, takes the
      // else branch and also gets false.
      if ((!stats.isFail) && (stats.useHttpDnsCount < 3))
      {
        if (stats.useHttpDnsCount - stats.useLocalDnsCount >= 3)
        {
          Logger.d("ss_video", "httpdns success more then localdns " + (stats.useHttpDnsCount - stats.useLocalDnsCount));
          useHttpDns = false;
        }
      }
      else
      {
        Logger.d("ss_video", "should use local dns isFail=" + stats.isFail + " useHttpDnsCount=" + stats.useHttpDnsCount);
        useHttpDns = false;
      }
    }
    return useHttpDns;
  }
}
