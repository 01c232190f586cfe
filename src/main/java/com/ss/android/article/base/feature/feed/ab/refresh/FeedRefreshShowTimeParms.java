package com.ss.android.article.base.feature.feed.ab.refresh;

/**
 * Parsed from JSON by field name, so these names must match the server keys; zero means use the
 * default.
 */
public class FeedRefreshShowTimeParms {

    public int tab_guide_disappear; //顶部tips消失时间，单位s

    public int tab_show_new; //顶部tab有刷新提示的新 show_new
    public int tab_show_period; //顶部tab有刷新提示的周期 show_period
    public int float_guide_disappear; //浮动tips消失的时间
    public int float_show_new; //浮动刷新显示new show_new
    public int float_show_period; //浮动有刷新提示的周期
    public int float_refresh_num; //浮动刷新次数
}
