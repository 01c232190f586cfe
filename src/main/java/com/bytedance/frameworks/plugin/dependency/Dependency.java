package com.bytedance.frameworks.plugin.dependency;

/**
 * 依赖 Model
 */
public class Dependency {

    // 依赖的包名
    public String mPackageName;

    // 依赖的Plugin/Host最小版本
    public int mMinVersionCode;
    // 依赖的Plugin/Host最大版本
    public int mMaxVersionCode;

}
