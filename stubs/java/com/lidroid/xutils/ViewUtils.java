// Stand-in for xUtils 2.x (com.lidroid.xutils), which no Maven registry serves: fills the @ViewInject fields of an
// object (its class and superclasses) by reflection with the views found by id.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        injectObject(activity, activity, null);
    }

    public static void inject(View view) {
        injectObject(view, null, view);
    }

    public static void inject(Object handler, View view) {
        injectObject(handler, null, view);
    }

    /** Views are looked up in the activity when it is given, else in the view. A view not found leaves its field as it was. */
    private static void injectObject(Object handler, Activity activity, View root) {
        for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                // Only @ViewInject is read here, whereas the library also handles its other
                // annotations, such as @ResInject and event ones like @OnClick.
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = activity != null ? activity.findViewById(inject.value()) : root.findViewById(inject.value());
                if (view != null) {
                    field.setAccessible(true);
                    try {
                        field.set(handler, view);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
