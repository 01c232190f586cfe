/*
 * Lazily created singleton that implements IWsPushManager with no logic of its own. Each method,
 * like setAdapter for the IWsChannelDepend adapter, passes its declared parameter types and its
 * arguments to the inherited mopAction, or to mopFuncSingle for the two boolean queries. inst()
 * uses double-checked locking on the volatile sInstance, so concurrent first calls share one
 * instance. The boolean methods return false whenever the forwarded call yields null or anything
 * other than a Boolean.
 */
package com.bytedance.common.plugin.faces;

import android.content.Context;

import com.bytedance.common.plugin.baseface.BaseProxy;
import com.bytedance.common.plugin.interfaces.wschannel.IBaseWsApp;
import com.bytedance.common.plugin.interfaces.wschannel.IMessageHandler;
import com.bytedance.common.plugin.interfaces.wschannel.IWsChannelDepend;
import com.bytedance.common.plugin.interfaces.wschannel.IWsPushManager;
import com.bytedance.common.plugin.mop.MopAgent;
import com.bytedance.common.plugin.mop.TargetType;

import java.util.List;
import java.util.Map;

public class WsChannelProxy extends BaseProxy implements IWsPushManager {
    public static WsChannelProxy inst() {
        if (sInstance == null) {
            synchronized (WsChannelProxy.class) {
                if (sInstance == null) {
                    sInstance = new WsChannelProxy();
                }
            }
        }
        return sInstance;
    }

    private WsChannelProxy() {

    }

    @MopAgent(packageName = "com.bytedance.common.plugin.wschannel", targetType = TargetType.Plugin)
    public void setAdapter(IWsChannelDepend wsChannelDepend) {
        mopAction(new Class[]{IWsChannelDepend.class}, wsChannelDepend);
    }

    /**
     * ==============================================================
     * IWsPushManager
     * ==============================================================
     */

    @Override
    @MopAgent(packageName = "com.bytedance.common.plugin.wschannel", targetType = TargetType.Plugin)
    public void init(Context context, IMessageHandler msgHandler) {
        // Types are listed in the same order as the arguments that follow them.
        mopAction(new Class[]{Context.class, IMessageHandler.class}, context, msgHandler);
    }

    @Override
    @MopAgent(packageName = "com.bytedance.common.plugin.wschannel", targetType = TargetType.Plugin)
    public void onAppStateChanged(int state) {
        // int.class matches the primitive parameter of the declared method rather than Integer.
        mopAction(new Class[]{int.class}, state);
    }

    @Override
    @MopAgent(packageName = "com.bytedance.common.plugin.wschannel", targetType = TargetType.Plugin)
    public void onNetworkStateChanged(int type) {
        mopAction(new Class[]{int.class}, type);
    }

    @Override
    @MopAgent(packageName = "com.bytedance.common.plugin.wschannel", targetType = TargetType.Plugin)
    public boolean isConnected() {
        // Null type array, as in stopConnection, since isConnected takes no parameters.
        Object result = mopFuncSingle(null);
        // For example a null result reports false, while Boolean.TRUE reports true.
        return result instanceof Boolean ? ((Boolean) result).booleanValue() : false;
    }

    @Override
    @MopAgent(packageName = "com.bytedance.common.plugin.wschannel", targetType = TargetType.Plugin)
    public void openConnection(IBaseWsApp app, List<String> bizKeyList) {
        // The two openConnection overloads differ only in their type arrays: this one lists two
        // types, the other puts Map first and lists three.
        mopAction(new Class[]{IBaseWsApp.class, List.class}, app, bizKeyList);
    }

    @Override
    @MopAgent(packageName = "com.bytedance.common.plugin.wschannel", targetType = TargetType.Plugin)
    public void openConnection(Map<String, Object> commonParams, IBaseWsApp app, List<String> bizKeyList) {
        mopAction(new Class[]{Map.class, IBaseWsApp.class, List.class}, commonParams, app, bizKeyList);
    }

    @Override
    @MopAgent(packageName = "com.bytedance.common.plugin.wschannel", targetType = TargetType.Plugin)
    public void stopConnection() {
        // Null types and no arguments for a parameterless method.
        mopAction(null);
    }

    @Override
    @MopAgent(packageName = "com.bytedance.common.plugin.wschannel", targetType = TargetType.Plugin)
    public void onParameterChange(IBaseWsApp app, List<String> bizKeyList) {
        mopAction(new Class[]{IBaseWsApp.class, List.class}, app, bizKeyList);
    }

    @Override
    @MopAgent(packageName = "com.bytedance.common.plugin.wschannel", targetType = TargetType.Plugin)
    public void onParameterChange(Map<String, Object> params, IBaseWsApp app, List<String> bizKeyList) {
        mopAction(new Class[]{Map.class, IBaseWsApp.class, List.class}, params, app, bizKeyList);
    }

    @Override
    @MopAgent(packageName = "com.bytedance.common.plugin.wschannel", targetType = TargetType.Plugin)
    public boolean sendMessage(byte[] msg) {
        // Here the argument is wrapped in an explicit Object array, with byte[].class as its only
        // type.
        Object result = mopFuncSingle(new Class[]{byte[].class}, new Object[]{msg});
        return result instanceof Boolean ? ((Boolean) result).booleanValue() : false;
    }

    /**
     * Volatile so a thread reading outside the lock sees a fully constructed proxy.
     */
    private static volatile WsChannelProxy sInstance = null;
}
