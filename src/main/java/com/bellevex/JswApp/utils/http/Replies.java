package com.bellevex.JswApp.utils.http;

import com.bellevex.JswApp.utils.http.gson.MyGsonConverterFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/** What the observers of this package share: their bean type, and a reply's code and message. */
final class Replies {
    private Replies() {
    }

    /**
     * The type argument that {@code observer}'s class gives to {@code base}'s one type parameter,
     * e.g. RespQrCodeBean for {@code object : BaseObserver<RespQrCodeBean>(this)}; Object when
     * the class leaves it open.
     */
    static Type beanType(Object observer, Class<?> base) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> c = observer.getClass();
        while (c != null && c != base) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) sup;
                Class<?> raw = (Class<?>) p.getRawType();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                Type[] args = p.getActualTypeArguments();
                for (int i = 0; i < vars.length; i++) {
                    Type arg = args[i];
                    bound.put(vars[i], arg instanceof TypeVariable && bound.containsKey(arg) ? bound.get(arg) : arg);
                }
                c = raw;
            } else {
                c = (Class<?>) sup;
            }
        }
        if (c == null) return Object.class;
        Type t = bound.get(base.getTypeParameters()[0]);
        return t == null || t instanceof TypeVariable ? Object.class : t;
    }

    /** The reply's {@code code}; 0 (success) when it carries none. */
    static int code(Object reply) {
        JsonElement code = field(reply, "code");
        try {
            return code == null ? 0 : code.getAsInt();
        } catch (RuntimeException notANumber) {
            return com.bellevex.JswApp.utils.http.exception.ApiException.OTHER;
        }
    }

    /** The reply's {@code message}, or null. */
    static String message(Object reply) {
        JsonElement message = field(reply, "message");
        return message == null ? null : message.getAsString();
    }

    private static JsonElement field(Object reply, String name) {
        JsonElement tree = MyGsonConverterFactory.jsonOf(reply);
        if (tree == null || !tree.isJsonObject()) return null;
        JsonElement value = ((JsonObject) tree).get(name);
        return value == null || !value.isJsonPrimitive() ? null : value;
    }
}
