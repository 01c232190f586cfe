package com.ss.android.action;

public final class R
{
}
