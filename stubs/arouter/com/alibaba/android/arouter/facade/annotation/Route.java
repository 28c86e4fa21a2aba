// Stand-in for ARouter (com.alibaba.android.arouter): marks an activity as the target of a path.
// Kept at run time so the stand-in ARouter finds it by reflection instead of generated route tables.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    /** The path that ARouter.getInstance().build(path) resolves to the annotated class. */
    String path();
}
