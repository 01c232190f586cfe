package com.ss.android.image;

public final class R {
}
