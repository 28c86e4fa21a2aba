// Stand-in for ARouter (com.alibaba.android.arouter): the service that injectors fetch with
// ARouter.getInstance().navigation(SerializationService.class) to turn JSON extras into objects.
package com.alibaba.android.arouter.facade.service;

import java.lang.reflect.Type;

public interface SerializationService {
    /** Reads an object of the given type from JSON text. */
    <T> T parseObject(String input, Type clazz);

    /** Writes an object as JSON text. */
    String object2Json(Object instance);
}
