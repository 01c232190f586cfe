package com.ss.android.offline;

public final class R {
}
