// Stand-in for the xcoder view injection library (com.xcoder.lib): reads the activity's
// annotations by reflection. Each @Injection field gets a new instance of its type (made with its
// no-argument constructor); each @OnClick method becomes the click listener of the views with its
// R ids, called with the clicked view.
package com.xcoder.lib.injection;

import android.app.Activity;
import android.view.View;

import com.xcoder.lib.annotation.Injection;
import com.xcoder.lib.annotation.event.OnClick;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(final Activity activity) {
        for (Class<?> type = activity.getClass(); type != null && type != Activity.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Injection.class)) {
                    try {
                        Constructor<?> constructor = field.getType().getDeclaredConstructor();
                        constructor.setAccessible(true);
                        field.setAccessible(true);
                        field.set(activity, constructor.newInstance());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("can't inject " + field, e);
                    }
                }
            }
            for (final Method method : type.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = activity.findViewById(id);
                    if (view == null) {
                        continue;
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                method.invoke(activity, v);
                            } catch (IllegalAccessException e) {
                                throw new IllegalStateException(e);
                            } catch (InvocationTargetException e) {
                                Throwable cause = e.getCause();
                                if (cause instanceof RuntimeException) {
                                    throw (RuntimeException) cause;
                                }
                                throw new IllegalStateException(cause);
                            }
                        }
                    });
                }
            }
        }
    }
}
