package com.ss.android.applog;

public final class R {}
