package com.bytedance.frameworks.plugin;

public final class R {

}
