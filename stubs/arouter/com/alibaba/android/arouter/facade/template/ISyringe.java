// Stand-in for ARouter (com.alibaba.android.arouter): the injector that a `<Target>$$ARouter$$Autowired`
// class implements; ARouter.inject(target) creates it by name and calls inject.
package com.alibaba.android.arouter.facade.template;

public interface ISyringe {
    void inject(Object target);
}
