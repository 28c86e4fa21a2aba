// Stand-in for ARouter (com.alibaba.android.arouter): the served arouter-api finds its routes by
// scanning dex files, which do not exist on the JVM. This one finds each path's activity among the
// activities the installed package declares (its manifest), by the class's run-time @Route, and
// runs `<Target>$$ARouter$$Autowired` on inject(target).
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final String SUFFIX_AUTOWIRED = "$$ARouter$$Autowired";
    private static final ARouter INSTANCE = new ARouter();

    private Context context;
    private Map<String, Class<?>> routes;
    private final SerializationService serializationService = new GsonSerializationService();

    private ARouter() {
    }

    /** Keeps the application context that navigation() starts activities from. */
    public static synchronized void init(Application application) {
        INSTANCE.context = application;
        INSTANCE.routes = null;
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    /**
     * An empty or null path throws IllegalArgumentException in this stub, where ARouter's own
     * build throws its HandlerException.
     */
    public Postcard build(String path) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("ARouter: empty path");
        }
        return new Postcard(path);
    }

    /** The service registered for the given type: here only the JSON SerializationService. */
    public <T> T navigation(Class<? extends T> service) {
        if (service.isInstance(serializationService)) {
            return (T) serializationService;
        }
        Log.w(TAG, "No service of type " + service.getName());
        return null;
    }

    /** Starts the activity serving the postcard's path with its extras; null when no route matches. */
    public Object navigation(Postcard postcard) {
        final Context current = context;
        // Before init this stub fails only when navigating, with IllegalStateException, while
        // ARouter already throws its InitException from getInstance.
        if (current == null) {
            throw new IllegalStateException("ARouter: call ARouter.init(application) first");
        }
        Class<?> target = findRoute(postcard.getPath());
        if (target == null) {
            Log.w(TAG, "There's no route matched! Path = [" + postcard.getPath() + "]");
            return null;
        }
        final Intent intent = new Intent(current, target);
        intent.putExtras(postcard.getExtras());
        if (!(current instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            current.startActivity(intent);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> current.startActivity(intent));
        }
        return null;
    }

    /**
     * Fills the target's @Autowired fields: through its generated `<Target>$$ARouter$$Autowired`
     * when that class exists, otherwise straight from the extras, as such an injector would.
     */
    public void inject(Object target) {
        ISyringe syringe = null;
        try {
            Class<?> injector = Class.forName(target.getClass().getName() + SUFFIX_AUTOWIRED,
                    true, target.getClass().getClassLoader());
            syringe = (ISyringe) injector.getConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            // no generated injector: the fields are read below
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter: cannot create the injector of " + target.getClass().getName(), e);
        }
        if (syringe != null) {
            syringe.inject(target);
        } else {
            injectFields(target);
        }
    }

    private synchronized Class<?> findRoute(String path) {
        // The route map is built lazily from the manifest on the first navigation and reset by
        // init, instead of being loaded from generated route tables at init as ARouter does.
        if (routes == null) {
            Map<String, Class<?>> found = new HashMap<>();
            try {
                PackageInfo info = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info.activities != null) {
                    for (ActivityInfo activity : info.activities) {
                        try {
                            Class<?> cls = Class.forName(activity.name, false, context.getClassLoader());
                            Route route = cls.getAnnotation(Route.class);
                            if (route != null) {
                                found.put(route.path(), cls);
                            }
                        } catch (ClassNotFoundException e) {
                            Log.w(TAG, "Declared activity not found: " + activity.name);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("ARouter: package not installed: " + context.getPackageName(), e);
            }
            routes = found;
        }
        return routes.get(path);
    }

    private static void injectFields(Object target) {
        Bundle extras = null;
        if (target instanceof Activity) {
            extras = ((Activity) target).getIntent().getExtras();
        } else if (target instanceof androidx.fragment.app.Fragment) {
            extras = ((androidx.fragment.app.Fragment) target).getArguments();
        }
        if (extras == null) {
            return;
        }
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                Autowired autowired = field.getAnnotation(Autowired.class);
                if (autowired == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String key = autowired.name().isEmpty() ? field.getName() : autowired.name();
                Object value = extras.get(key);
                if (value == null || !boxed(field.getType()).isInstance(value)) {
                    continue; // absent or of another type: the field keeps its value
                }
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("ARouter: cannot set " + field, e);
                }
            }
        }
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    private static final class GsonSerializationService implements SerializationService {
        private final Gson gson = new Gson();

        @Override
        public <T> T parseObject(String input, Type clazz) {
            return gson.fromJson(input, clazz);
        }

        @Override
        public String object2Json(Object instance) {
            return gson.toJson(instance);
        }
    }
}
