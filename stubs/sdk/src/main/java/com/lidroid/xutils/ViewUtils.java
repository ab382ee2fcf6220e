// Stand-in for xUtils 2's ViewUtils: reflective view injection for @ContentView, @ViewInject,
// @OnClick and @OnItemClick, walking the handler's own classes (not android/java ones).
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.IntFunction;

public class ViewUtils {
    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /** Sets the @ContentView layout (nearest class carrying it), then injects views from the activity. */
    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); isOwn(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        injectObject(activity, activity::findViewById);
    }

    /** Injects handler's annotated fields and methods with views found under view. */
    public static void inject(Object handler, View view) {
        injectObject(handler, view::findViewById);
    }

    private static boolean isOwn(Class<?> c) {
        if (c == null) return false;
        String n = c.getName();
        return !(n.startsWith("android.") || n.startsWith("androidx.") || n.startsWith("java.") || n.startsWith("javax."));
    }

    private static void injectObject(Object handler, IntFunction<View> finder) {
        for (Class<?> c = handler.getClass(); isOwn(c); c = c.getSuperclass()) {
            // Only @ViewInject fields are filled here; xUtils 2 also fills @ResInject fields,
            // which this stub leaves untouched.
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) continue;
                View view = finder.apply(inject.value());
                if (view == null) continue;
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (Exception e) {
                    Log.e(TAG, "cannot inject " + field, e);
                }
            }
            // Only @OnClick and @OnItemClick are bound here; the other xUtils 2 event annotations,
            // such as @OnLongClick, are ignored.
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    method.setAccessible(true);
                    for (int id : onClick.value()) {
                        View view = finder.apply(id);
                        if (view != null) view.setOnClickListener(v -> call(method, handler, v));
                    }
                }
                OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
                if (onItemClick != null) {
                    method.setAccessible(true);
                    for (int id : onItemClick.value()) {
                        if (finder.apply(id) instanceof AdapterView<?> adapterView) {
                            adapterView.setOnItemClickListener((parent, v, position, rowId) ->
                                    call(method, handler, parent, v, position, rowId));
                        }
                    }
                }
            }
        }
    }

    private static void call(Method method, Object handler, Object... args) {
        try {
            method.invoke(handler, method.getParameterTypes().length == 0 ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException r) throw r;
            if (t instanceof Error err) throw err;
            throw new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
