// Stand-in for droidparts' Injector, a small working replacement: inject(Activity) sets the
// activity's @InjectView fields to findViewById(id) and its @InjectBundleExtra fields to the
// intent extra under key. A key absent from the extras leaves the field at its current value
// (the app relies on absent ints reading 0 and absent strings null).
package org.droidparts;

import android.app.Activity;
import android.os.Bundle;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;

import java.lang.reflect.Field;

public class Injector {
    public static void inject(Activity activity) {
        Bundle extras = activity.getIntent() != null ? activity.getIntent().getExtras() : null;
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                InjectView view = field.getAnnotation(InjectView.class);
                InjectBundleExtra extra = field.getAnnotation(InjectBundleExtra.class);
                try {
                    if (view != null) {
                        field.setAccessible(true);
                        field.set(activity, activity.findViewById(view.id()));
                    } else if (extra != null && extras != null && extras.containsKey(extra.key())) {
                        field.setAccessible(true);
                        field.set(activity, extras.get(extra.key()));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot inject " + field, e);
                }
            }
        }
    }
}
