// Stand-in for AndroidEventBus's EventBus: tag-routed events delivered on the main thread to
// @Subscriber methods, with sticky events (last one per tag and event class) for registerSticky.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EventBus {
    private static final String TAG = "EventBus";
    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Map<List<Object>, Object> stickyEvents = new LinkedHashMap<>();
    private Handler mainHandler;

    private EventBus() {
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /** Registers subscriber's @Subscriber methods (its own classes, not android/java ones); registering twice is harmless. */
    public void register(Object subscriber) {
        if (subscriber == null) return;
        synchronized (this) {
            for (Class<?> c = subscriber.getClass(); isOwn(c); c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscriber s = m.getAnnotation(Subscriber.class);
                    if (s == null || m.getParameterTypes().length != 1) continue;
                    if (find(subscriber, m) != null) continue;
                    m.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, m, s.tag()));
                }
            }
        }
    }

    /** Registers, then delivers the stored sticky events that subscriber accepts. */
    public void registerSticky(Object subscriber) {
        register(subscriber);
        if (subscriber == null) return;
        List<Object[]> deliveries = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<List<Object>, Object> e : stickyEvents.entrySet()) {
                String tag = (String) e.getKey().get(0);
                for (Subscription s : subscriptions) {
                    if (s.subscriber.get() == subscriber && s.accepts(e.getValue(), tag)) {
                        deliveries.add(new Object[]{s, e.getValue()});
                    }
                }
            }
        }
        for (Object[] d : deliveries) deliver((Subscription) d[0], subscriber, d[1]);
    }

    public synchronized void unregister(Object subscriber) {
        for (Iterator<Subscription> it = subscriptions.iterator(); it.hasNext(); ) {
            Object target = it.next().subscriber.get();
            if (target == null || target == subscriber) it.remove();
        }
    }

    public void post(Object event, String tag) {
        if (event == null) return;
        List<Object[]> deliveries = new ArrayList<>();
        synchronized (this) {
            for (Iterator<Subscription> it = subscriptions.iterator(); it.hasNext(); ) {
                Subscription s = it.next();
                Object target = s.subscriber.get();
                if (target == null) it.remove();
                else if (s.accepts(event, tag)) deliveries.add(new Object[]{s, target});
            }
        }
        for (Object[] d : deliveries) deliver((Subscription) d[0], d[1], event);
    }

    /** Remembers event as the sticky one for (tag, event class), then posts it. */
    public void postSticky(Object event, String tag) {
        if (event == null) return;
        synchronized (this) {
            stickyEvents.put(Arrays.asList(tag, event.getClass()), event);
        }
        post(event, tag);
    }

    private Subscription find(Object subscriber, Method m) {
        for (Subscription s : subscriptions) {
            if (s.subscriber.get() == subscriber && s.method.equals(m)) return s;
        }
        return null;
    }

    private static boolean isOwn(Class<?> c) {
        if (c == null) return false;
        String n = c.getName();
        return !(n.startsWith("android.") || n.startsWith("androidx.") || n.startsWith("java.") || n.startsWith("javax."));
    }

    private void deliver(Subscription s, Object target, Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            s.invoke(target, event);
            return;
        }
        synchronized (this) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(() -> s.invoke(target, event));
    }

    private static final class Subscription {
        final WeakReference<Object> subscriber;
        final Method method;
        final Class<?> type;
        final String tag;

        Subscription(Object subscriber, Method method, String tag) {
            this.subscriber = new WeakReference<>(subscriber);
            this.method = method;
            this.type = box(method.getParameterTypes()[0]);
            this.tag = tag;
        }

        boolean accepts(Object event, String postTag) {
            return tag.equals(postTag) && type.isInstance(event);
        }

        /** Like AndroidEventBus, an exception thrown by the subscriber is logged, not rethrown. */
        void invoke(Object target, Object event) {
            try {
                method.invoke(target, event);
            } catch (Exception e) {
                Log.e(TAG, "subscriber " + method + " failed", e);
            }
        }

        private static Class<?> box(Class<?> c) {
            if (!c.isPrimitive()) return c;
            if (c == boolean.class) return Boolean.class;
            if (c == int.class) return Integer.class;
            if (c == long.class) return Long.class;
            if (c == double.class) return Double.class;
            if (c == float.class) return Float.class;
            if (c == char.class) return Character.class;
            if (c == byte.class) return Byte.class;
            return Short.class;
        }
    }
}
