/*
 * Mutable counters and a fail flag for one host; the host is fixed at construction, and
 * HostDnsCache changes the other fields directly.
 */
package com.ss.android.article.base.feature.video.dns;

public class HostStats
{
  private String host;
  public boolean isFail = false;
  public int preLoadCount = 0;
  public int useHttpDnsCount = 0;
  public int useLocalDnsCount = 0;
  
  public HostStats(String host)
  {
    this.host = host;
  }
  
  public String getHost()
  {
    return this.host;
  }
}
