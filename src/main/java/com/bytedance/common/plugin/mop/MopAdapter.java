package com.bytedance.common.plugin.mop;

import com.bytedance.common.plugin.baseface.BaseProxy;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Passes a call of a @MopAgent proxy method on to the @MopImpl method of the same name on the
 * plugin object behind the proxy, which the plugin's own class loader made, so the two sides share
 * no types but the platform's and the interfaces'.
 */
public abstract class MopAdapter {

    /**
     * For a method without result. types are the proxy method's parameter types, null for none.
     */
    protected void mopAction(Class[] types, Object... args) {
        mopFuncSingle(types, args);
    }

    /**
     * The plugin method's result, or null when there is no plugin or no such method.
     */
    protected Object mopFuncSingle(Class[] types, Object... args) {
        if (types == null) {
            types = new Class[0];
        }
        if (args == null) {
            args = new Object[0];
        }
        String methodName = callerMethodName();
        try {
            MopAgent agent = getClass().getMethod(methodName, types).getAnnotation(MopAgent.class);
            if (agent == null) {
                return null;
            }
            Object target = agent.targetType() == TargetType.Plugin && this instanceof BaseProxy
                    ? ((BaseProxy) this).getPlugin() : null;
            if (target == null) {
                return null;
            }
            if (agent.packageName().length() == 0 && types.length > 0 && types[types.length - 1] == String.class) {
                types = Arrays.copyOf(types, types.length - 1);
                args = Arrays.copyOf(args, args.length - 1);
            }
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.getName().equals(methodName) && method.isAnnotationPresent(MopImpl.class)
                            && Arrays.equals(method.getParameterTypes(), types)) {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The name of the proxy method that called mopAction or mopFuncSingle.
     */
    private String callerMethodName() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (int i = 0; i < stack.length; i++) {
            String name = stack[i].getMethodName();
            if (!name.equals("mopAction") && !name.equals("mopFuncSingle") && !name.equals("callerMethodName")) {
                return name;
            }
        }
        return "";
    }
}
