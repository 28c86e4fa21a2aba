// Stand-in for ARouter (com.alibaba.android.arouter): marks a field filled from the launching
// extras by ARouter.getInstance().inject(target).
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Autowired {
    /** The extra's key; empty means the field's own name. */
    String name() default "";
}
