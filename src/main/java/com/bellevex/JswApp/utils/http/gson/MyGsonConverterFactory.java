package com.bellevex.JswApp.utils.http.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter for the app's server: request values go out as JSON; a reply is parsed into the
 * bean type the ApiService method declares, and the parsed JSON is kept beside the bean (weakly,
 * by identity) so that an observer expecting another bean class for the same reply can read it
 * as its own class ({@link #readAs}) without losing fields.
 */
public final class MyGsonConverterFactory extends Converter.Factory {
    static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");
    /** Replies kept for {@link #readAs}; bounded, oldest dropped first. */
    private static final int MAX_KEPT = 64;
    private static final List<Reply> REPLIES = new ArrayList<>();

    private final Gson gson;

    public static MyGsonConverterFactory create() {
        return create(new Gson());
    }

    public static MyGsonConverterFactory create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new MyGsonConverterFactory(gson);
    }

    private MyGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return body -> {
            try {
                JsonElement tree = JsonParser.parseString(body.string());
                Object bean = gson.fromJson(tree, type);
                if (bean == null) throw new JsonParseException("empty reply");
                remember(bean, type, tree, gson);
                return bean;
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                         Annotation[] methodAnnotations, Retrofit retrofit) {
        return value -> RequestBody.create(JSON, gson.toJson(value, type));
    }

    /**
     * The reply {@code value} (a bean this factory made, or any object) as an instance of
     * {@code type}: the value itself when it already is that type, else read again from its JSON.
     * A ResponseBody is made from the JSON text. Object (unknown type) returns the value as is.
     */
    public static Object readAs(Object value, Type type) {
        if (value == null || type == null || type == Object.class) return value;
        Reply reply = find(value);
        Class<?> raw = TypeToken.get(type).getRawType();
        if (raw == ResponseBody.class) {
            return ResponseBody.create(JSON, jsonOf(value).toString());
        }
        if (reply != null ? reply.type.equals(type) : raw.isInstance(value) && type instanceof Class) {
            return value;
        }
        Gson gson = reply != null ? reply.gson : new Gson();
        return gson.fromJson(jsonOf(value), type);
    }

    /** The JSON of a reply: as received when this factory made it, else as Gson writes it. */
    public static JsonElement jsonOf(Object value) {
        Reply reply = find(value);
        return reply != null ? reply.tree : new Gson().toJsonTree(value);
    }

    /** Drops what was kept for {@code value}, once its observer has read it. */
    public static void forget(Object value) {
        synchronized (REPLIES) {
            for (Iterator<Reply> it = REPLIES.iterator(); it.hasNext(); ) {
                Object bean = it.next().bean.get();
                if (bean == null || bean == value) it.remove();
            }
        }
    }

    private static void remember(Object bean, Type type, JsonElement tree, Gson gson) {
        synchronized (REPLIES) {
            for (Iterator<Reply> it = REPLIES.iterator(); it.hasNext(); ) {
                if (it.next().bean.get() == null) it.remove();
            }
            if (REPLIES.size() >= MAX_KEPT) REPLIES.remove(0);
            REPLIES.add(new Reply(bean, type, tree, gson));
        }
    }

    private static Reply find(Object value) {
        synchronized (REPLIES) {
            for (Reply reply : REPLIES) {
                if (reply.bean.get() == value) return reply;
            }
        }
        return null;
    }

    private static final class Reply {
        final WeakReference<Object> bean;
        final Type type;
        final JsonElement tree;
        final Gson gson;

        Reply(Object bean, Type type, JsonElement tree, Gson gson) {
            this.bean = new WeakReference<>(bean);
            this.type = type;
            this.tree = tree;
            this.gson = gson;
        }
    }
}
