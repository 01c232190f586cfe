/*
 * Extends the package and version identity with a plugin's name, path, type, host and plugin
 * dependencies, and load state. mCheckFlag is the field that Circular reads and rewrites during
 * dependency checks. LifeCycle tracks install and resolve progress through a numeric index.
 * copyIfMissing merges another record into this one, filling only fields that are still unset,
 * with special rules for shared resources and the load sign.
 */
package com.bytedance.frameworks.plugin.dependency;

import android.text.TextUtils;

import java.util.List;

public class PluginAttribute extends BaseAttribute {

    public enum CheckFlag{
        NOTCHECK,// 未检查
        MATCHED,// 匹配的
        UNMATCHED, // 不匹配的
        UNCERTAIN, // 不确定的
    }
    public enum LifeCycle {
        PENDING(1),
        INSTALLING(2),
        INSTALL_FAILED(3),
        INSTALLED(4),
        RESOLVING(5),
        RESOLVE_FAILED(6),
        RESOLVED(7),
        ACTIVED(8);

        private int mIndex;
        LifeCycle(int index) {
            this.mIndex = index;
        }

        /**
         * Indexes run from 1 to 8 and rise in declaration order, for example INSTALLED is 4 and
         * RESOLVING is 5.
         */
        public int getIndex() {
            return mIndex;
        }
    }
    public enum LoadSign {
        LAZY, // 懒加载
        RIGHTNOW // 马上加载
    }
    /**
     * The types start at 1, so a 0 in mPluginType means unset, which is the value copyIfMissing
     * tests for.
     */
    public final static int TYPE_INSIDE = 1;    //内部插件
    public final static int TYPE_OUTSIDE = 2;    //外部插件
    public final static int TYPE_NORMAL = 3;    //普通插件
    public final static int TYPE_CORE = 4;//核心插件

    // 是否检查过所有依赖
    public CheckFlag mCheckFlag;

    // 插件名
    public String mPluginName;

    // 插件路径
    public String mPluginPath;

    // 插件类型
    public int mPluginType;

    // 是否作为插件王
    public boolean mPluginKing;

    // 是否支持共享res
    public boolean mShareRes = true;

    // 依赖Host某个范围版本
    public Dependency mDependOnHost;

    // 依赖Plugins多个不同版本
    public List<Dependency> mDependOnPlugins;

    // 加载状态
    public volatile LifeCycle mLifeCycle = LifeCycle.PENDING;

    // 加载方式
    public LoadSign mLoadSign = LoadSign.LAZY;

    public Object mLoadTrigger;

    /**
     * Each field is copied from other only when this one still holds its unset value (an empty
     * string, 0, false, null, or PENDING) and other's value differs. Dependency objects and lists
     * are copied by reference, so both records then share them.
     */
    public void copyIfMissing(PluginAttribute other) {
        if(TextUtils.isEmpty(this.mPackageName) && !TextUtils.isEmpty(other.mPackageName)) {
            this.mPackageName = other.mPackageName;
        }
        // Example: this is 0 and other is 5, giving 5; this is 3 and other is 5, so this stays 3.
        if(this.mVersionCode == 0 && this.mVersionCode != other.mVersionCode) {
            this.mVersionCode = other.mVersionCode;
        }
        if(TextUtils.isEmpty(this.mPluginPath) && !TextUtils.isEmpty(other.mPluginPath)) {
            this.mPluginPath = other.mPluginPath;
        }
        if(TextUtils.isEmpty(this.mPluginName) && !TextUtils.isEmpty(other.mPluginName)) {
            this.mPluginName = other.mPluginName;
        }
        // A zero or negative type in other is ignored.
        if(this.mPluginType == 0 && other.mPluginType > 0) {
            this.mPluginType = other.mPluginType;
        }
        if(!this.mPluginKing && other.mPluginKing) {
            this.mPluginKing = other.mPluginKing;
        }
        // mShareRes defaults to true, so here the non-default false from other wins. Once it is
        // false, it stays false.
        if(mShareRes && !other.mShareRes) {
            this.mShareRes = other.mShareRes;
        }
        if(this.mDependOnHost == null && other.mDependOnHost != null) {
            this.mDependOnHost = other.mDependOnHost;
        }
        if(this.mDependOnPlugins == null && other.mDependOnPlugins != null) {
            this.mDependOnPlugins = other.mDependOnPlugins;
        }

        if(this.mLifeCycle == LifeCycle.PENDING && other.mLifeCycle != LifeCycle.PENDING) {
            this.mLifeCycle = other.mLifeCycle;
        }
        // RIGHTNOW wins from either side. For example, LAZY merged with RIGHTNOW gives RIGHTNOW,
        // and RIGHTNOW merged with LAZY stays RIGHTNOW.
        if (this.mLoadSign!=other.mLoadSign){
            if(other.mLoadSign == LoadSign.RIGHTNOW){ //以马上加载优先
                this.mLoadSign = other.mLoadSign;
            }
        }
    }


}
