package com.ss.android.danmaku;

public final class R {
}
