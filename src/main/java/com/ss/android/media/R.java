package com.ss.android.media;

public final class R {
}
