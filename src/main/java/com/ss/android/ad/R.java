package com.ss.android.ad;

public final class R {
}
