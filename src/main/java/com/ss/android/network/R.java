package com.ss.android.network;

public final class R
{
    public R()
    {
    }
}
