package com.ss.android.saveu;

public final class R {
}
