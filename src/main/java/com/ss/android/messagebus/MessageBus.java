package com.ss.android.messagebus;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.messagebus.hierarchy.ClassHierarchyCollector;
import com.ss.android.messagebus.hierarchy.HierarchyCollector;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Delivers posted events to the {@link Subscriber} methods of the registered objects, on the
 * main thread: at once when posted there, else through its handler. An object gets nothing
 * after it is unregistered; subscribers are held weakly, so one that is gone is dropped.
 */
public class MessageBus {

    private static final class Subscription {
        final WeakReference<Object> target;
        final Method method;

        Subscription(Object target, Method method) {
            this.target = new WeakReference<>(target);
            this.method = method;
        }
    }

    private static final Map<TypeTag, List<Subscription>> sSubscriptions = new HashMap<>();

    private static final HierarchyCollector sCollector = new ClassHierarchyCollector();

    private static Handler sMainHandler;

    public static void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (sSubscriptions) {
            for (Class<?> clazz = subscriber.getClass(); clazz != null && clazz != Object.class;
                 clazz = clazz.getSuperclass()) {
                for (Method method : clazz.getDeclaredMethods()) {
                    if (method.getAnnotation(Subscriber.class) == null || method.getParameterTypes().length != 1) {
                        continue;
                    }
                    method.setAccessible(true);
                    TypeTag tag = new TypeTag(method.getParameterTypes()[0], TypeTag.DEFAULT_SEQ);
                    List<Subscription> list = sSubscriptions.get(tag);
                    if (list == null) {
                        list = new ArrayList<>();
                        sSubscriptions.put(tag, list);
                    }
                    boolean known = false;
                    for (Subscription s : list) {
                        if (s.target.get() == subscriber && s.method.getName().equals(method.getName())) {
                            known = true;
                            break;
                        }
                    }
                    if (!known) {
                        list.add(new Subscription(subscriber, method));
                    }
                }
            }
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (sSubscriptions) {
            for (Iterator<List<Subscription>> lists = sSubscriptions.values().iterator(); lists.hasNext(); ) {
                List<Subscription> list = lists.next();
                for (Iterator<Subscription> it = list.iterator(); it.hasNext(); ) {
                    Object target = it.next().target.get();
                    if (target == null || target == subscriber) {
                        it.remove();
                    }
                }
                if (list.isEmpty()) {
                    lists.remove();
                }
            }
        }
    }

    public static void post(final Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
            return;
        }
        synchronized (MessageBus.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
    }

    private static void deliver(Object event) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (sSubscriptions) {
            for (TypeTag tag : sCollector.collectTypes(new TypeTag(event.getClass(), TypeTag.DEFAULT_SEQ), event)) {
                List<Subscription> list = sSubscriptions.get(tag);
                if (list != null) {
                    targets.addAll(list);
                }
            }
        }
        for (Subscription s : targets) {
            Object target = s.target.get();
            if (target == null || !isRegistered(s)) {
                continue;
            }
            try {
                s.method.invoke(target, event);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A subscriber unregistered by an earlier one of the same event gets it no more.
     */
    private static boolean isRegistered(Subscription subscription) {
        synchronized (sSubscriptions) {
            for (List<Subscription> list : sSubscriptions.values()) {
                if (list.contains(subscription)) {
                    return true;
                }
            }
        }
        return false;
    }
}
