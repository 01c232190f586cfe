/*
 * Static tables that SkinManager.loadSkin fills from the unpacked skin on its loader thread; both
 * are concurrent maps so that other threads can read them while it writes.
 */
package com.ss.android.article.base.utils.skin;

import android.graphics.drawable.Drawable;

import java.util.concurrent.ConcurrentHashMap;

public class SkinResources
{
  /**
   * Each name is looked up as "<name>.png" with an optional "<name>_press.png", and its index here
   * is its key in drawables.
   */
  public static final String[] IMAGE_NAMES = {"tab_home", "tab_video", "tab_follow", "tab_mine", "top_bar", "tab_home_refresh", "pull_home_background"};

  public static ConcurrentHashMap<Integer, Drawable> drawables = new ConcurrentHashMap<>();
  
  public static ConcurrentHashMap<Integer, Integer> tabTextColors = new ConcurrentHashMap<>();

}
