package com.ss.android.account;

public final class R {
}
