package com.ss.android.danmaku.danmaku.model;

import com.ss.android.danmaku.danmaku.model.android.DanmakuList;

/**
 * One loaded page of bullet comments and the window of video time [startTime, endTime] it covers.
 */
public class DanmakuData {

    public DanmakuList list;
    public int requestId;
    public long version;
    public long lastId;
    public String cursor;
    public long startTime;
    public long endTime;
    /** A suggested text for the input box, when the server sends one. */
    public String hintText;
}
